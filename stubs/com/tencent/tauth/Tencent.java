/*
 * Stand-in for the QQ open SDK's entry (com.tencent.tauth.Tencent): no QQ app shares here; a result
 * that comes back to a QQ request code is taken as cancelled.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
