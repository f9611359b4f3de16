/*
 * Sends location requests as raw POST bodies. post rewrites the URL onto the local base through
 * toLocal and writes the bytes. It then reads the status, and the body from the normal or error
 * stream. init only keeps the application context. Each call opens and disconnects its own
 * connection.
 */
package com.didi.loc.business.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 定位业务的 HTTP 请求。请求发往本机服务（设置 didi.rpc.base，默认 http://127.0.0.1:8080），保留原地址的路径与参数
 */
public final class NetUtils {
    /**
     * Used for both connect and read, so one call can wait up to 10 s to connect and 10 s for each
     * blocking read.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /** 一次请求的结果：HTTP 状态码与响应内容 */
    public static class HttpResponse {
        public int httpRespCode;
        public String body;
    }

    private static Context appContext;

    private NetUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    static String toLocal(String url) {
        String base = System.getProperty("didi.rpc.base", "http://127.0.0.1:8080");
        // The trailing slash is dropped so that joining with a path starting with '/' does not
        // give '//'.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * POST 二进制内容（gzip 压缩），返回状态码与 UTF-8 文本；连接失败时抛出异常
     */
    public static HttpResponse post(String url, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(toLocal(url)).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // The header only declares gzip; the bytes are written as given, so the body must
            // already be compressed.
            conn.setRequestProperty("Content-Encoding", "gzip");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            HttpResponse response = new HttpResponse();
            response.httpRespCode = conn.getResponseCode();
            // Status 400 and above reads the error stream, which may be null, in which case body
            // stays null.
            InputStream in = response.httpRespCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = stream.read(chunk)) > 0) {
                        buf.write(chunk, 0, n);
                    }
                    response.body = new String(buf.toByteArray(), "UTF-8");
                }
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
