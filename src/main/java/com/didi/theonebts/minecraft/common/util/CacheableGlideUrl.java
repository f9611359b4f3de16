/*
 * Wraps a Glide URL so that its cache key is the text returned by normalizeUrl, which here is the
 * input unchanged, with Glide's own key used when that text is empty.
 */
package com.didi.theonebts.minecraft.common.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;

/**
 * 以处理后的url作为glide的缓存key，为空时使用glide默认的key。
 */


public class CacheableGlideUrl extends GlideUrl {

    private String cacheKey;

    public CacheableGlideUrl(String url) {
        super(url);
        cacheKey = normalizeUrl(url);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    @Override
    public String getCacheKey() {
        return TextUtil.isEmpty(cacheKey) ? super.getCacheKey() : cacheKey;
    }

    /**
     * 在这里将url处理为glide的key值，请注意使用
     */
    private String normalizeUrl(String url) {
        return url;
    }


    /**
     * Null or empty input is replaced by a fixed placeholder URL, so the superclass always
     * receives non-empty text.
     */
    public static CacheableGlideUrl create(String url) {
        if (TextUtil.isEmpty(url)) {
            url = "http://null";
        }

        return new CacheableGlideUrl(url);
    }
}
