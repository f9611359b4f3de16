package com.didi.carmate.common.layer.func.pay.rpc;

import com.didichuxing.foundation.net.rpc.http.FormSerializer;

/**
 * Writes the payment params of PayServer as a form body: each param as name=value, a value that
 * is no string, number or boolean as its JSON text, null values left out.
 */
public class PayParamsSerializer extends FormSerializer {
}
