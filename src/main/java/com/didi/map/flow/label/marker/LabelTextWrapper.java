/*
 * Splits a label string into at most two lines for LabelMarker. It breaks after 9 characters, or
 * after 7 for texts of 10 to 12 characters, and keeps a parenthesis together with the text it
 * opens or closes. An overlong second line is shortened with "...". The line count is returned
 * through the first element of a caller-supplied array, which must have at least one element.
 */
package com.didi.map.flow.label.marker;

import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelTextWrapper {

    // Label Marker一行字的最大显示长度
    private static final int SPLIT_THRESHOLD = 9;

    /**
     * The total length (two full 9-character lines) up to which a 9-character second line is still
     * kept whole.
     */
    private static final int MAX_TWO_LINE_LENGTH = 18;

    /**
     * Empty text is returned unchanged with a count of 0; everything else goes to splitText.
     */
    public static String wrap(String text, int[] linesCount) {
        String result;
        if (TextUtil.isEmpty(text)) {
            linesCount[0] = 0;
            result = text;
        } else {
            result = splitText(text, linesCount);
        }
        return result;
    }

    // 具体折行逻辑
    private static String splitText(String text, int[] linesCount) {
        String result;
        if (TextUtil.isEmpty(text)) {
            result = "";
        } else {
            int rawLength = text.length();
            if (rawLength > SPLIT_THRESHOLD) {
                int len1 = SPLIT_THRESHOLD;
                // Texts of 10 to 12 characters break after 7, so an 11-character text becomes 7 +
                // 4 rather than 9 + 2.
                if (rawLength >= 10 && rawLength <= 12) {
                    len1 = 7;
                }
                List<String> list = new ArrayList<String>();
                list.add(text.substring(0, len1));
                list.add(text.substring(len1));
                //折行逻辑
                String first = list.get(0);
                StringBuilder sb = new StringBuilder();
                char last = first.charAt(first.length() - 1);
                String second = list.get(1);
                // A '(' ending the first line moves down to start the second, and a ')' starting
                // the second moves up to end the first. For example, "ABCDEFGH(XYZ)" splits into
                // "ABCDEFGH(" and "XYZ)", which become "ABCDEFGH" and "(XYZ)".
                if ('(' == last) {
                    first = first.substring(0, first.length() - 1);
                    second = "(" + second;
                } else if (')' == second.charAt(0)) {
                    first = first + ")";
                    // If the ')' was the only character left, the second line becomes empty and
                    // the result is a single line.
                    if (second.length() > 1) {
                        second = second.substring(1);
                    } else {
                        second = "";
                    }
                }
                //添加第1行文字
                sb.append(first);
                //文字折行
                int len2 = second.length();
                if (len2 > 0) {
                    sb.append("\n");
                    String secondText;
                    // A second line shorter than 9, or of 9 for a text of at most 18 characters,
                    // is kept whole. An 18-character text whose
                    // second line became "(" plus 9 is kept whole. For a 19-character text, a
                    // 9-character second line keeps 8 plus "...". Otherwise the first 9 are kept
                    // plus "...", for example 20 characters → 9 + "...".
                    if (len2 < SPLIT_THRESHOLD || (len2 == SPLIT_THRESHOLD && rawLength <= MAX_TWO_LINE_LENGTH)) {
                        secondText = second;
                    } else if ((rawLength == MAX_TWO_LINE_LENGTH && len2 == 10 && second.startsWith("(") && second.contains(")"))) {
                        secondText = second;
                    } else if (rawLength == MAX_TWO_LINE_LENGTH + 1 && len2 == SPLIT_THRESHOLD) {
                        secondText = second.substring(0, SPLIT_THRESHOLD - 1) + "...";
                    } else {
                        secondText = second.substring(0, SPLIT_THRESHOLD) + "...";
                    }
                    sb.append(secondText);
                    // The count is 2 only when a non-empty second line was appended after the line
                    // break.
                    linesCount[0] = 2;
                } else {
                    linesCount[0] = 1;
                }
                result = sb.toString();
            } else {
                // Texts of up to 9 characters are returned unsplit, and linesCount is not written,
                // so the caller's initial value stands.
                result = text;
            }
        }
        return result;
    }

    /**
     * Scales value by ratio and rounds half up by adding 0.5 before truncating. For example, 3.3 ×
     * 1.5 = 4.95 gives 5. Truncation goes toward zero, so a product of -1.2 gives 0.
     */
    public static int roundProduct(float value, float ratio) {
        value *= ratio;
        value += 0.5f;
        return (int) value;
    }
}
