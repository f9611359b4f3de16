/*
 * Lets a type expose its items as a list of E.
 */
package com.didi.theonebts.business.social.entity;

import java.util.List;

public interface ItemListProvider<E> {
    List<E> getItems();
}
