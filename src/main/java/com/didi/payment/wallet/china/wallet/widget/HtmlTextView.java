/*
 * Renders an HTML string in this TextView and styles span elements from their inline style,
 * reading only color and font-size. setHtmlText cuts the string into pieces that each begin at a
 * span tag and parses each piece with Html.fromHtml and the shared tag handler. At each opening
 * tag the handler captures the attributes, and at the closing tag it turns them into spans. Each
 * span covers its whole parsed piece, so the split is what keeps one tag's style to its own piece.
 */
package com.didi.payment.wallet.china.wallet.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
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

public class HtmlTextView extends TextView {

    /**
     * Tag name the handler reacts to. setHtmlText switches it to xspan on N and later, and it
     * stays switched for later calls.
     */
    private String tagName = "span";

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Html.TagHandler tagHandler = new Html.TagHandler() {
        // Holds the attributes of the latest opening tag. It is cleared at each opening tag and
        // read at the closing tag, so a nested tag overwrites the outer tag's values.
        final HashMap<String, String> attributes = new HashMap<String, String>();

        @Override
        public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
            // Any exception, such as a declaration without a colon or a non-numeric size, ends
            // handling of this tag and is ignored. Spans already set stay.
            try {
                if (tag.equalsIgnoreCase(tagName) && opening) {
                    attributes.clear();
                    readTagAttributes(xmlReader);
                }

                if (tag.equalsIgnoreCase(tagName) && !opening) {
                    if (attributes.get("style")==null) {
                        return;
                    }

                    String fontSize = "";
                    String color = "";
                    // Whitespace is stripped first, so "font-size: 28px; color: #ff0000" becomes
                    // "font-size:28px;color:#ff0000" before it is split on ; and :.
                    String cssStr = attributes.get("style").replaceAll("\\s*", "");
                    String[] cssArr = cssStr.split(";");
                    for (int i = 0;i < cssArr.length; i++) {
                        String[] styleArr = cssArr[i].split(":");
                        if ("font-size".equalsIgnoreCase(styleArr[0])) {
                            fontSize = styleArr[1];
                        }

                        if ("color".equalsIgnoreCase(styleArr[0])) {
                            color = styleArr[1];
                        }
                    }

                    // Replaces the first character with ff for full opacity. For example,
                    // "#ff0000" becomes "ffff0000", which is parsed as a long and narrowed to the
                    // int 0xffff0000.
                    if (!StringUtils2.isEmpty(color) && color.length() > 2) {
                        color = "ff"+color.substring(1);
                        editable.setSpan(new ForegroundColorSpan((int) Long.parseLong(color, 16)), 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Drops the last two characters as the unit and halves the number as a dp
                    // size, so "28px" gives 28 and then a 14dp span.
                    if (!TextUtils.isEmpty(fontSize) && fontSize.length() > 2) {
                        String sizeStr = fontSize.substring(0, fontSize.length()-2);
                        int size = Integer.parseInt(sizeStr);
                        editable.setSpan(new AbsoluteSizeSpan(size/2, true), 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }catch (Exception e) {

            }
        }

        // reads the attributes of the current element from the parser's internal fields via reflection
        private void readTagAttributes(XMLReader xmlReader) {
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

                for (int i = 0; i < len; i++) {
                    // Each attribute takes five slots in data: slot 1 is used as the name and slot
                    // 4 as the value. If any field lookup fails, the map stays empty and the
                    // closing tag adds no style.
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            } catch (Exception e) {

            }
        }
    };

    public void setHtmlText(String content) {
        if (TextUtils.isEmpty(content)){
            setText("");
            return;
        }
        // newer versions handle span natively, so a custom tag name routes it to the tag handler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content=content.replaceAll("(</?)span", "$1xspan");
            tagName = "xspan";
        }

        // Records where each tag starts and then content.length(), so the list has more than one
        // entry only when a tag exists.
        int index =-1;
        List<Integer> indexList = new ArrayList<>();
        do {
            index = content.indexOf("<"+tagName, index + 1);
            if (index >= 0) {
                indexList.add(index);
            } else {
                indexList.add(content.length());
            }
        } while (index>=0);

        if (indexList.size() > 1) {
            setText("");
            // Text before the first tag is parsed alone, then each piece from one tag start to the
            // next. For "a<span>b</span>c<span>d</span>" the pieces are "a", "<span>b</span>c" and
            // "<span>d</span>", so a style also covers the text after its closing tag.
            append(Html.fromHtml(content.substring(0, indexList.get(0)), null, tagHandler));
            for (int i=0; i<indexList.size(); i++) {
                if (i<indexList.size()-1) {
                    append(Html.fromHtml(content.substring(indexList.get(i), indexList.get(i+1)), null, tagHandler));
                }
            }
        } else {
            setText(Html.fromHtml(content, null, tagHandler));
        }
    }
}
