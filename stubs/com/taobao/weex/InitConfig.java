/*
 * Stand-in for the Weex engine's init options (com.taobao.weex.InitConfig).
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {
    private final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(IWXImgLoaderAdapter imgAdapter) {
        this.imgAdapter = imgAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    /**
     * Keeps only the image adapter, unlike Weex's builder, which also takes HTTP and storage
     * adapters.
     */
    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            this.imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(imgAdapter);
        }
    }
}
