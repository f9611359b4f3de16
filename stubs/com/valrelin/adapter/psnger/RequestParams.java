/*
 * Stand-in for the passenger adapter's request of a Hummer page (com.valrelin.adapter.psnger.RequestParams).
 */
package com.valrelin.adapter.psnger;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public String baseUrl;
    public String path;
    public String tag;
    public Map<String, String> headers = new HashMap<>();
    public Map<String, Object> body = new HashMap<>();
}
