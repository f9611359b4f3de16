/*
 * Intercepts an HTTP RPC request, parses its form-encoded body into an ordered map, and swaps in a
 * body that re-encodes that map after filling the city_id, lat and lng entries. Non-empty,
 * non-zero values of those keys are saved to PreferenceStore under homeparam_ keys. Missing or
 * zero values are taken from the saved copies, and the request is flagged with poi_cache=1.
 * Parsing runs once in intercept, while caching and encoding run each time the new body's
 * getContent is called.
 */
package com.didi.carmate.common.layer.biz.hpserver.request;

import android.text.TextUtils;

import com.didi.carmate.common.store.PreferenceStore;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class BtsHomeReqInterceptor implements RpcInterceptor<RpcRequest, RpcResponse> {

   private static final String[] HOME_PARAM_KEYS = new String[]{"city_id", "lat", "lng"};

   @Override
   public RpcResponse intercept(RpcInterceptor.Chain<RpcRequest, RpcResponse> chain) throws IOException {
      HttpRpcRequest request = (HttpRpcRequest) chain.getRequest();
      com.didichuxing.foundation.net.http.HttpEntity body = request.getEntity();
      // LinkedHashMap keeps the original parameter order when the body is re-encoded.
      Map<String, String> params = new LinkedHashMap(48);
      if (body != null) {
         try {
            String paramStr = new StringDeserializer().deserialize(body.getContent());
            if (!TextUtils.isEmpty(paramStr)) {
               String[] param = paramStr.split("&");
               for(String p : param) {
                  // Pairs without '=' are dropped, and only the first '=' splits a pair, so a=b=c
                  // gives key a and value b=c.
                  int index = p.indexOf("=");
                  if (index >= 0) {
                     String key = URLDecoder.decode(p.substring(0, index), "UTF-8");
                     index += 1;
                     String value = URLDecoder.decode(p.substring(index, p.length()), "UTF-8");
                     params.put(key, value);
                  }
               }
            }
         } catch (Exception e) {
            Logger.e().log(e.getCause());
         }
      }

      return chain.proceed(request.newBuilder().setMethod(request.getMethod(), new HttpBody() {
         @Override
         public MimeType getContentType() {
            MimeType contentType;
            if (body != null) {
               contentType = body.getContentType();
            } else {
               contentType = null;
            }

            return contentType;
         }

         @Override
         public InputStream getContent() throws IOException {
            com.didichuxing.foundation.codec.Serializer encoder = new FormSerializer();
            // With no parsed pairs, the original content is returned unchanged. With no body at
            // all, params is empty, so all three keys come from the cache and poi_cache is set.
            if (!params.isEmpty() || body == null) {
               BtsHomeReqInterceptor.this.cacheHomeParams(params);
               return encoder.serialize(params);
            }
            return body.getContent();
         }

         @Override
         public void close() {
         }
      }).build());
   }

   // Stores valid location params; missing or zero ones are filled from the cache and marked with poi_cache.
   private void cacheHomeParams(Map<String, String> params) {
      for (String key : HOME_PARAM_KEYS) {
         String param = params.get(key);
         // Only the exact string "0" counts as zero: lat=0 is replaced by the cached lat, while
         // lat=0.0 is stored as-is.
         if (!TextUtils.isEmpty(param) && !TextUtils.equals(param, "0")) {
            PreferenceStore.get(this).putString("homeparam_".concat(String.valueOf(key)), param);
         } else {
            String value = PreferenceStore.get(this).getString("homeparam_".concat(String.valueOf(key)));
            if (!TextUtils.isEmpty(value)) {
               params.put(key, value);
            }

            // Set whenever any key falls back, whether or not a cached value existed.
            params.put("poi_cache", "1");
         }
      }

   }
}
