/*
 * Raw response body plus the charset used to decode it, which defaults to GBK.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

public class HttpResponse {
	public byte[] data;
	public String charset;

    public HttpResponse() {
        this.charset = "GBK";
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns an empty string when decoding fails, such as with null data or an unknown charset
     * name.
     */
    @Override
    public String toString() {
		String strReturn = "";
		try {
			strReturn = new String(this.data, this.charset);
		} catch (Exception e) {
		}
		return strReturn;
	}
}
