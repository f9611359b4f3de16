/*
 * Holds an IM dialog tip: its message, cancel and confirm labels, link, type and button state.
 * isAvailable says whether the tip is complete enough to use. equals and hashCode compare all six
 * fields, so two tips with the same content are equal even when they are separate objects, and
 * toString prints every field.
 */
package com.didi.carmate.common.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BtsImTip implements BaseModel2, Serializable {
    /**
     * IM消息填空按钮状态
     */
    @SerializedName("im_btn_able")
    public int imStatus;

    /**
     * 弹窗展示的内容
     */
    @SerializedName("alt_msg")
    public String altMsg;

    /**
     * 取消按钮文案
     */
    @SerializedName("cancel_btn")
    public String cancelBtn;

    /**
     * 确定按钮文案
     */
    @SerializedName("confirm_btn")
    public String confirmBtn;

    /**
     * 确定按钮跳转链接
     */
    @SerializedName("alt_url")
    public String altUrl;

    /**
     * 取值 1、2、3
     */
    @SerializedName("alt_type")
    public int altType;

    public BtsImTip() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * True only when all four strings are non-empty and altType is 1, 2 or 3; imStatus is not
     * checked. Example: altType 0, the default when alt_type is absent, gives false whatever the
     * texts are.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(altMsg)
                && !TextUtils.isEmpty(cancelBtn)
                && !TextUtils.isEmpty(confirmBtn)
                && !TextUtils.isEmpty(altUrl)
                && (altType == 1 || altType == 2 || altType == 3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // BtsImTip.
        if (o == null || getClass() != o.getClass()) return false;

        BtsImTip btsImTip = (BtsImTip) o;

        if (imStatus != btsImTip.imStatus) return false;
        if (altType != btsImTip.altType) return false;
        // Each string is compared in a null-aware way: two nulls match, while a null and a value
        // do not.
        if (altMsg != null ? !altMsg.equals(btsImTip.altMsg) : btsImTip.altMsg != null)
            return false;
        if (cancelBtn != null ? !cancelBtn.equals(btsImTip.cancelBtn) : btsImTip.cancelBtn != null)
            return false;
        if (confirmBtn != null ? !confirmBtn.equals(btsImTip.confirmBtn) : btsImTip.confirmBtn != null)
            return false;
        return altUrl != null ? altUrl.equals(btsImTip.altUrl) : btsImTip.altUrl == null;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals compares, multiplying by 31 at each step, so equal
        // tips get equal hashes; a null string adds 0.
        int result = imStatus;
        result = 31 * result + (altMsg != null ? altMsg.hashCode() : 0);
        result = 31 * result + (cancelBtn != null ? cancelBtn.hashCode() : 0);
        result = 31 * result + (confirmBtn != null ? confirmBtn.hashCode() : 0);
        result = 31 * result + (altUrl != null ? altUrl.hashCode() : 0);
        result = 31 * result + altType;
        return result;
    }

    @Override
    public String toString() {
        return "BtsImTip{" +
                "imStatus=" + imStatus +
                ", altMsg='" + altMsg + '\'' +
                ", cancelBtn='" + cancelBtn + '\'' +
                ", confirmBtn='" + confirmBtn + '\'' +
                ", altUrl='" + altUrl + '\'' +
                ", altType=" + altType +
                '}';
    }
}
