/*
 * String helpers for URLs: a format check, percent encoding and decoding, host and domain
 * extraction, and reading and editing of the query string. The helpers built on java.net.URL
 * return an empty string or an empty map when the URL cannot be parsed. hostMatches and
 * getDomainName both start from getHost.
 */
package com.didi.theonebts.minecraft.common.util;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class UrlUtils {

    public UrlUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 判断是否是url
     */
    public static boolean isValidUrl(String url) {
        if (!TextUtil.isEmpty(url)) {
            // The whole string must match: an optional scheme, at least two dot-separated labels,
            // then an optional path. So "example.com/a" passes and "localhost" fails.
            String rulStr = "(((http|ftp|https|file)://)?([\\w\\-]+\\.)+[\\w\\-]+(/[\\w\\u4e00-\\u9fa5\\-\\./?\\@\\%\\!\\&=\\+\\~\\:\\#\\;\\,]*)?)";
            return url.matches(rulStr);
        }
        return false;
    }

    public static String encodeSpaces(String s) {
        String ret = "";
        // Returning the delimiters makes each space and asterisk a token of its own; they become
        // %20 and %2A, while other tokens go through URLEncoder, which would give "+" for a space
        // and leave "*" unchanged. Example: "a b*c" becomes "a%20b%2Ac".
        StringTokenizer tokens = new StringTokenizer(s, " *", true);

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals(" ")) {
                ret += "%20";
            } else if (token.equals("*")) {
                ret += "%2A";
            } else {
                try {
                    ret += URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String encode(String in) {
        if (TextUtil.isEmpty(in)) {
            return "";
        }
        String encodeStr = new String();
        try {
            encodeStr = URLEncoder.encode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static String decode(String in) {
        if (TextUtil.isEmpty(in)) {
            return "";
        }
        String decodeStr = new String();
        try {
            // A malformed escape such as a lone "%" throws IllegalArgumentException, which is
            // caught, so the result is an empty string.
            decodeStr = URLDecoder.decode(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }

    public static String replacePath(String url, String p) {
        String ret = "";
        try {
            URL u = new URL(url);
            ret = new URL(u.getProtocol(), u.getHost(), u.getPort(), p).toString();
        } catch (MalformedURLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getHost(String url) {
        String host = "";
        try {
            // java.net.URL has no handler for rtmp, so the scheme is swapped for http only so that
            // the host can be parsed.
            if (url.startsWith("rtmp://")) {
                url = url.replace("rtmp://", "http://");
            }
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }

    public static String getDomainName(String url) {
        String site = UrlUtils.getHost(url);
        int sIndex = site.lastIndexOf('.');
        if (sIndex == -1) {
            return "";
        }

        // Keeps the last two labels of the host, so "m.example.com" gives "example.com". A host
        // with fewer than three labels, such as "example.com", gives an empty string.
        sIndex = site.substring(0, sIndex).lastIndexOf('.');
        if (sIndex == -1) {
            return "";
        } else {
            String domain = site.substring(sIndex + 1);

            if (domain.startsWith("com.cn")) {
                // 兼容.sh.com.cn一类的域名
                sIndex = site.substring(0, sIndex).lastIndexOf('.');
                if (sIndex != -1) {
                    domain = site.substring(sIndex + 1);
                }
            }

            if (domain.endsWith("/")) {
                domain = domain.substring(0, domain.length() - 1);
            }
            return domain;
        }
    }

    public static String stripQuery(String url) {
        String noQueryUrl = "";
        if (!TextUtil.isEmpty(url)) {
            int index = url.indexOf("?");
            // Only a '?' after the first character splits the url; a '?' at the start leaves the
            // url whole.
            if (index > 0) {
                noQueryUrl = url.substring(0, index);
            } else {
                noQueryUrl = url;
            }
        }
        return noQueryUrl;
    }

    public static Map<String, String> getQueryParams(String url) {
        String query = "";
        try {
            URL u = new URL(url);
            query = u.getQuery();
        } catch (MalformedURLException e) {
        }
        Map<String, String> params = new HashMap<String, String>();
        // A pair is kept only when splitting on '=' gives exactly two parts, so "a=" and "a=b=c"
        // are skipped. Values stay percent-encoded, and a repeated key keeps its last value.
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] p = pair.split("=");
                if (p.length == 2) {
                    params.put(p[0], p[1]);
                }
            }
        }
        return params;
    }

    public static String getQueryParam(String url, String param) {
        // Returns null when either argument is null or when the parameter is not in the query.
        String value = null;
        if (url != null && param != null) {
            Map<String, String> params = getQueryParams(url);
            value = params.get(param);
        }
        return value;
    }

    public static String appendQuery(String url, String query) {
        String newUrl = url;
        if (query != null && url != null) {
            if (url.indexOf("?") == -1) {
                newUrl = url + "?" + query;
            } else {
                newUrl = url + "&" + query;
            }
        }
        return newUrl;
    }

    public static String[] splitSemicolon(String str) {
        String[] retArr = null;
        // Empty or null input returns null rather than an empty array, so callers must check for
        // null.
        if (!TextUtil.isEmpty(str)) {
            retArr = str.split(";");
        }
        return retArr;
    }

    public static boolean hostMatches(String url, String matchStr) {
        boolean isMatch = false;
        String[] arr = splitSemicolon(matchStr);
        if (arr != null && arr.length > 0) {
            String host = getHost(url);
            for (String temp : arr) {
                // The host is the entry or one of its subdomains, so the entry "example.com" matches
                // the host "m.example.com". An entry equal to the whole url also matches.
                if (host.equals(temp) || host.endsWith("." + temp) || temp.equals(url)) {
                    isMatch = true;
                    break;
                }
            }
        }
        return isMatch;
    }

    public static String replaceQueryParam(String url, String key, String value) {
        if (TextUtil.isEmpty(url) || value == null) {
            return url;
        }
        String newUrl = url;
        int index = url.indexOf(key + "=");
        // Skips any key= that sits inside a longer name, such as "uid=" when the key is "id", by
        // requiring a '?' or '&' just before the match.
        while (index > 0 && url.charAt(index - 1) != '?' && url.charAt(index - 1) != '&') {
            index = url.indexOf(key + "=", index + 1);
        }
        if (index != -1) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url.substring(0, index));
            urlBuilder.append(key + "=");
            urlBuilder.append(value);
            int index2 = url.indexOf("&", index);
            if (index2 != -1) {
                urlBuilder.append(url.substring(index2));
            }
            newUrl = urlBuilder.toString();
        }
        return newUrl;
    }
}
