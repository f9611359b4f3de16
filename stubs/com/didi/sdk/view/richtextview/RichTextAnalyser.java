/*
 * Stand-in for the maker's rich text parser: text marks its highlights with braces,
 * "Pay {first} with {this}". parse answers the plain text ("Pay first with this") as the first
 * item, then one item for each highlight with its place in the plain text; an empty list when the
 * text has no highlight.
 */
package com.didi.sdk.view.richtextview;

import java.util.ArrayList;

public class RichTextAnalyser {

    public ArrayList<HighlightItem> parse(String text, String color) {
        ArrayList<HighlightItem> items = new ArrayList<>();
        if (text == null || text.indexOf('{') < 0) {
            return items;
        }
        StringBuilder plain = new StringBuilder();
        ArrayList<HighlightItem> highlights = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('{', i);
            int close = open < 0 ? -1 : text.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                plain.append(text.substring(i));
                break;
            }
            plain.append(text, i, open);
            int start = plain.length();
            String part = text.substring(open + 1, close);
            plain.append(part);
            HighlightItem item = new HighlightItem(part, start, plain.length());
            item.color = color;
            highlights.add(item);
            i = close + 1;
        }
        if (highlights.isEmpty()) {
            return items;
        }
        items.add(new HighlightItem(plain.toString(), 0, plain.length()));
        items.addAll(highlights);
        return items;
    }
}
