/*
 * Each row class returns one of these codes from getType. The values are distinct but not in
 * declaration order (1 to 20, with 5, 14 and 15 not assigned here), so match on the constant,
 * never on position.
 */
package com.didi.theonebts.business.list.item;

public interface ListItem {

    int TYPE_EMPTY = 4;

    int TYPE_DIVIDER = 2;

    int TYPE_ROUTE = 3;

    int TYPE_RICH_TITLE = 11;

    int TYPE_OPERATION = 6;

    int TYPE_CARD_BRIEF = 7;

    int TYPE_CARD_DETAIL = 8;

    int TYPE_AUTO_MATCH = 9;

    int TYPE_RICH_INFO = 10;

    int TYPE_CARD = 1;

    int TYPE_ADD_PRICE = 12;

    int TYPE_RICH_DESC = 13;

    int TYPE_ORDER = 16;

    int TYPE_ORDER_INFO = 17;

    int TYPE_INDEX_PAIR = 20;

    int TYPE_ORDER_STATE = 19;

    int TYPE_TAGS = 18;

    int getType();

}
