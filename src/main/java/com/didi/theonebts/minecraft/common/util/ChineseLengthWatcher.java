/*
 * Limits an EditText by a weighted length: each character in the ideograph ranges of isChineseOnly
 * counts 2, and any other char counts 1. Attach it to the same EditText passed to the constructor.
 * onTextChanged reads that field's text, cuts it before the first char that pushes the total past
 * maxLength, and puts the cursor back. An optional StateListener is told on every change whether
 * the text is non-empty.
 */
package com.didi.theonebts.minecraft.common.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.didi.hotpatch.Hack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseLengthWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;
    private StateListener stateListener;

    public interface StateListener {
        void onStateChanged(boolean hasText);
    }

    public ChineseLengthWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        String content = editable.toString();

        if (null != stateListener) {
            if (s.length() > 0) {
                stateListener.onStateChanged(true);
            } else {
                stateListener.onStateChanged(false);
            }
        }

        // 累计字节数 (汉字算2)
        int l = 0;
        // Example with maxLength 4 and text "ab中文": the totals run 1, 2, 4, 6, so at i = 3 the
        // text is cut to "ab中". setText fires this watcher again, but the shorter text stays
        // within the limit.
        char[] toCharArr = content.toCharArray();
        for (int i = 0; i < toCharArr.length; i++) {
            String byteStr = toCharArr[i] + "";
            if (isChineseOnly(byteStr)) {
                l += 2;
            } else {
                l += 1;
            }
            if (l > this.maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);// 光标所在位置
                String str = editable.toString();// 改变之前的内容
                str = str.substring(0, i);
                editText.setText(str);
                // 设置新光标所在的位置
                editable = editText.getText();// 取设置后的内容
                int newLen = editable.length();
                // The old cursor may lie past the end of the cut text, so it is clamped to the new
                // length.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String content = s.toString();

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 是否只含有汉字
     */
    public static boolean isChineseOnly(String str) {
        String regex = "^[\u4E00-\u9FA5\uF900-\uFA2D]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
