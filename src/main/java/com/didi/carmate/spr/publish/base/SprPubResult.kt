/*
 * Wraps a request's state and its optional data in one sealed type. toString prints the state and
 * the data, for example Success(null).
 */
package com.didi.carmate.spr.publish.base

/**
 * 发布页请求的结果：加载中、失败、成功，都可带数据
 */
sealed class SprPubResult<T>(val data: T?) {
    class Loading<T>(data: T?) : SprPubResult<T>(data)
    class Error<T>(data: T?) : SprPubResult<T>(data)
    class Success<T>(data: T?) : SprPubResult<T>(data)

    override fun toString(): String = "${javaClass.simpleName}($data)"
}
