/*
 * Callback pair that receives either a JSON result together with its phone list, or an error
 * message.
 */
package com.didi.sdk.fusionbridge;

import java.util.List;

/*
 * fusion侧读取通讯录信息的回调，将获取到的通讯录结果返回给调用方。
*/
public interface ContactCallback {
    void onSuccess(String json, List<String> phoneList);
    void onFail(String errMsg);
}
