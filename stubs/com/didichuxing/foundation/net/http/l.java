/*
 * Stand-in for the foundation library's multipart writer under its shrunk name
 * (MultipartSerializer).
 */
package com.didichuxing.foundation.net.http;

public class l extends MultipartSerializer {
}
