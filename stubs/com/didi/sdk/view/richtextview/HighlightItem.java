/*
 * Stand-in for the maker's rich text item: a stretch of text [start, end) to highlight, or (as
 * the first item of a parse) the plain text itself.
 */
package com.didi.sdk.view.richtextview;

public class HighlightItem {
    public String text;
    public int start;
    public int end;
    public String color;

    public HighlightItem(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
