/*
 * Stand-in for the KD (designated-driver) login SDK's listener types.
 */
package com.didi.kdlogin.listener;

import com.didi.kdlogin.net.pojo.KDInfo;

public class KdInfoListener {

    public interface KDListener {
        void onSucc(KDInfo kdInfo);

        void onFail(int errno, String msg);
    }
}
