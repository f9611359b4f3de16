/*
 * Supplies the IMBaseUrl service by reusing IMApiUrlChina as is; it adds no members.
 */
package com.didi.sdk.app.delegate;

import com.didi.beatles.im.api.url.IMApiUrlChina;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IMBaseUrl.class)
public class IMUrlDelegate extends IMApiUrlChina {
}
