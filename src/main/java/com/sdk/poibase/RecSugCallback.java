/*
 * One hook: request recommended suggestions for a string and report them to the ResultCallback.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.ResultCallback;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 *  * @brief 请求推荐sug
 *  
 */
public interface RecSugCallback {
    void requestRecSug(String s, ResultCallback<RpcRecSug> rpcRecSugResultCallback);
}
