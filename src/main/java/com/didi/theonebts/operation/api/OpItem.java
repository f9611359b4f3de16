package com.didi.theonebts.operation.api;

/**
 * An operation item shown on a page (a banner, a card): the server model that carries it gives its
 * id, channel, flag and third-party data.
 */
public interface OpItem extends BtsOpDataProvider {
}
