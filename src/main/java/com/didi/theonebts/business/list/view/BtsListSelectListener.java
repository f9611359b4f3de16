/*
 * Declares no methods, so implementing it imposes no obligations on a class.
 */
package com.didi.theonebts.business.list.view;

public interface BtsListSelectListener {
}
