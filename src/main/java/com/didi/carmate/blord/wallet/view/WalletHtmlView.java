/*
 * Text view that renders an HTML string through Html.fromHtml with its own tag handler, adding
 * color and font size from the style attribute of span tags. At an opening span, the handler
 * records the output length and copies the tag's attributes into a map by reading the parser's
 * private fields. At the closing span, it parses that style and sets a ForegroundColorSpan and an
 * AbsoluteSizeSpan over the text produced in between. Any exception in a tag is printed, and that
 * span stays unstyled.
 */
package com.didi.carmate.blord.wallet.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.carmate.common.utils.ColorUtils;
import com.didi.sdk.util.StringUtils2;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * 处理Html.fromHtml不支持的span字体颜色、字号
 */
public class WalletHtmlView extends AppCompatTextView {

    public WalletHtmlView(Context context) {
        super(context);
    }

    public WalletHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * String arguments resolve to this overload and go through the HTML parsing below; other
     * CharSequence arguments still reach the plain TextView setter.
     */
    public void setText(String content) {
        setText(Html.fromHtml(content, null, mTagHandler));
    }

    private Html.TagHandler mTagHandler = new Html.TagHandler() {
        // This map is shared by all tags and cleared at each opening span. A closing span uses the
        // attributes parsed at its opening tag.
        final HashMap<String, String> styles = new HashMap<>();
        int spanStart;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, final XMLReader xmlReader) {
            try {
                if (tag.equalsIgnoreCase("span") && opening) {
                    styles.clear();
                    spanStart = output.length();
                    parseAttributes(xmlReader);
                }
                // Spans go from the position recorded at the opening tag to output.length(),
                // covering only the text inside this span.
                if (tag.equalsIgnoreCase("span") && !opening) {
                    if (styles.get("style") != null) {
                        String cssStype = styles.get("style");
                        if (null == cssStype) {
                            cssStype = "";
                        }
                        // All whitespace is removed first, so "color: #ff0000; font-size: 14px"
                        // becomes "color:#ff0000;font-size:14px" before it is split on ';' and
                        // then on ':'.
                        cssStype = cssStype.replaceAll("\\s*", "");
                        String[] css = cssStype.split(";");
                        String color = "";
                        String fontSize = "";
                        for (int i = 0; i < css.length; i++) {
                            // A color or font-size declaration with no value after the colon
                            // leaves css2 with one element, so css2[1] throws and the catch below
                            // drops styling for the whole span.
                            String[] css2 = css[i].split(":");
                            if ("font-size".equalsIgnoreCase(css2[0])) {
                                fontSize = css2[1];
                            }
                            if ("color".equalsIgnoreCase(css2[0])) {
                                color = css2[1];
                            }
                        }

                        if (!StringUtils2.isEmpty(color)) {
                            // Prepends a full alpha byte to a #RRGGBB value, so #ff0000 becomes
                            // ffff0000 and is handed to ColorUtils.parseNumber with radix 16; the
                            // first character is dropped whatever it is.
                            String textColor = "ff";
                            textColor += color.substring(1);
                            output.setSpan(new ForegroundColorSpan((int) ColorUtils.parseNumber(textColor, 16, 0L)),
                                    spanStart,
                                    output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The trailing unit is cut off, so "14px" becomes 14, applied in dip.
                        if (!TextUtils.isEmpty(fontSize)) {
                            // 去掉单位后缀，如 px
                            fontSize = fontSize.replaceAll("[^0-9.]+$", "");
                            output.setSpan(new AbsoluteSizeSpan(ColorUtils.parseSize(fontSize), true), spanStart,
                                    output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // TagHandler receives only the tag name, so this reads theNewElement from Android's
        // TagSoup parser, then that element's theAtts and their data and length fields, by
        // reflection. If any of these is null or missing, nothing is stored and the span gets no
        // style.
        private void parseAttributes(XMLReader xmlReader) {
            if (xmlReader == null) {
                return;
            }
            try {
                Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
                elementField.setAccessible(true);
                Object element = elementField.get(xmlReader);
                if (element == null) {
                    return;
                }
                Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                Object atts = attsField.get(element);
                if (atts == null) {
                    return;
                }
                Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                String[] data = (String[]) dataField.get(atts);
                if (data == null) {
                    return;
                }
                Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                Integer len = (Integer) lengthField.get(atts);
                if (len == null) {
                    return;
                }
                // 每个属性占5个槽位：下标1为名称，下标4为值
                for (int i = 0; i < len; i++) {
                    // For class="a" style="color:#f00", this stores both names with their values;
                    // only the style entry is read later.
                    styles.put(data[i * 5 + 1], data[i * 5 + 4]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

}
