/*
 * Shows an HTML string in this TextView and, for each span tag, turns the color and font-size in
 * its style attribute into spans. setHtmlText cuts the text at the start of every span tag. It
 * parses each piece on its own with Html.fromHtml and the shared tagHandler, then appends the
 * results, so a style span set over a whole piece reaches only that piece. The handler reads tag
 * attributes by reflection into a map. The map is filled on the opening tag and used on the
 * closing tag, and tagName tells the handler which tag to watch.
 */
package com.didi.sdk.payment.newwallet.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.sdk.util.StringUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * 解析 span 标签 style 属性中的 color 与 font-size
 */
 @Deprecated
public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tag the handler reacts to. setHtmlText switches it to xspan on API 24 and later, and it
     * stays that way for later calls.
     */
    private String tagName = "span";

    public void setHtmlText(String text) {
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        // From API 24, Html.fromHtml handles span itself and does not pass it to the TagHandler,
        // so the tags are renamed to an unknown name that does reach the handler.
        if (Build.VERSION.SDK_INT >= 24 ) {
            text = text.replace("<span", "<xspan").replace("</span", "</xspan");
            tagName = "xspan";
        }

        // 按标签起始位置分段，逐段解析
        List<Integer> indexs = new ArrayList<>();
        // Piece boundaries are 0, the index of each tag start, then text.length(). For
        // "a<span>b</span>c" this gives [0, 1, 16], so the pieces are "a" and "<span>b</span>c".
        // Text that starts with a tag adds 0 twice, which gives an empty first piece that appends
        // nothing.
        indexs.add(0);
        int spanIndex = -1;
        do {
            spanIndex = text.indexOf("<" + tagName, spanIndex + 1);
            if (spanIndex >= 0) {
                indexs.add(spanIndex);
            } else {
                indexs.add(text.length());
            }
        } while (spanIndex >= 0);

        if (indexs.size() > 1) {
            // Old content is cleared here because the pieces are added with append.
            setText("");
            for (int i = 0; i < indexs.size(); i++) {
                if (i < indexs.size() - 1) {
                    Spanned spanned = Html.fromHtml(text.substring(indexs.get(i),
                            indexs.get(i + 1)), null, tagHandler);
                    append(spanned);
                }
            }
        } else {
            setText(Html.fromHtml(text, null, tagHandler));

        }
    }

    private Html.TagHandler tagHandler = new Html.TagHandler() {
        //能获取所有属性,在此以style为例
        final HashMap<String, String> attributes = new HashMap<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            try {
                if (tag.equalsIgnoreCase(tagName) && opening) {
                    // Each opening tag starts with an empty map, so a tag with no style does not
                    // reuse the previous tag's style.
                    attributes.clear();
                    parseAttributes(xmlReader);
                }
                if (tag.equalsIgnoreCase(tagName)) {
                    // Spans are applied on the closing tag, when output already holds the tag's
                    // text. They cover output from 0, which is the whole current piece.
                    if (!opening && attributes.get("style") != null) {
                        String sColor;
                        String sSize;
                        // Whitespace is stripped and the style is split into name:value pairs. For
                        // example, "color: #ff0000; font-size: 28px" yields color -> #ff0000 and
                        // font-size -> 28px.
                        String rStyle = attributes.get("style").replaceAll("\\s*", "");
                        String[] styles = rStyle.split(";");
                        sSize = sColor = "";
                        for (int i = 0; i < styles.length; i++) {
                            String[] s = styles[i].split(":");
                            if ("font-size".equalsIgnoreCase(s[0])) {
                                sSize = s[1];
                            }
                            if ("color".equalsIgnoreCase(s[0])) {
                                sColor = s[1];
                            }
                        }
                        if (!StringUtils2.isEmpty(sColor) && sColor.length() > 2) {
                            // Drops the first character (the '#') and prefixes ff as alpha:
                            // #ff0000 -> ffff0000. This is parsed as a long and cast to the int
                            // 0xFFFF0000, which is opaque red.
                            sColor = "ff".concat(String.valueOf(sColor.substring(1)));
                            output.setSpan(new ForegroundColorSpan(
                                    (int) Long.parseLong(sColor, 16)), 0, output.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(sSize) && sSize.length() > 2) {
                            // Cuts the last two characters as the unit and halves the number as
                            // dip: 28px -> 28 -> AbsoluteSizeSpan(14, true). A number that is not
                            // an integer throws, the catch below swallows it, and no size span is
                            // set.
                            int size = Integer.parseInt(sSize.substring(0, sSize.length() - 2));
                            output.setSpan(new AbsoluteSizeSpan(size / 2, true), 0, output.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Reaches the parser's current element and its attribute list through private fields. If
        // any field is missing, the exception is swallowed and the map stays empty, so no style is
        // applied.
        private void parseAttributes(XMLReader xmlReader) {
            try {
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                int len = (Integer) lengthField.get(atts);

                // The array holds five strings per attribute (uri, local name, qualified name,
                // type, value), as in the SAX AttributesImpl layout. So offset +1 is the name and
                // +4 is the value.
                for (int i = 0; i < len; i++) {
                    attributes.put(data[(i * 5) + 1], data[(i * 5) + 4]);
                }
            } catch (Exception e) {
            }
        }
    };

}
