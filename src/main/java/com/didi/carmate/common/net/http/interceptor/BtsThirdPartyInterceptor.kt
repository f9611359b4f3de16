/*
 * Logs the outcome of each RPC call without changing it. The request goes down the chain, and the
 * response comes back as received after one info line with the URL.
 */
package com.didi.carmate.common.net.http.interceptor

import com.didi.carmate.framework.utils.StringUtils2
import com.didi.carmate.microsys.Logger
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponse

class BtsThirdPartyInterceptor : RpcInterceptor<RpcRequest, RpcResponse> {

    private val tag = "BtsNoResponseInterceptor"

    override fun intercept(chain: RpcInterceptor.RpcChain<RpcRequest, RpcResponse>): RpcResponse {
        val request = chain.request
        val response = chain.proceed(request)

        if (response!!.isSuccessful) {
            Logger.getLogService().info(tag, StringUtils2.concat("Successful : ", request!!.url))
        } else {
            // Only HTTP responses carry a status code; any other response type is logged as -1.
            val errno = if (response is HttpRpcResponse) response.status else -1
            Logger.getLogService().info(tag, StringUtils2.concat("Failed : ", errno, ",url = ", request!!.url))
        }

        return response
    }

}
