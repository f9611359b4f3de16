/*
 * Public entry for GET and POST. Both refuse to run until NetManager reports it is initialized,
 * then hand the request to DnsVisitor's three-attempt retry loop.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

public class NetClient {
	public NetClient() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e1) {}
		}
	}

	/***
	 * HTTP的GET请求
	 */
	public static HttpResponse get(String url, String userAgent)
			throws NetUnInitializedException, NetUnavailableException,
			Exception {
		if (!NetManager.isInitialized()) {
			throw new NetUnInitializedException("net isn't initialized!");
		}
		return request(true, url, userAgent, null);
	}

	/***
	 * HTTP的POST请求
	 */
	public static HttpResponse post(String url, String userAgent,
			byte[] postData) throws NetUnInitializedException,
			NetUnavailableException, Exception {
		if (!NetManager.isInitialized()) {
			throw new NetUnInitializedException("net isn't initialized!");
		}
		return request(false, url, userAgent, postData);
	}

	/**
	 * Always passes false for firstAttemp, which reaches doGetOrPost as its keep-alive flag, so no
	 * Keep-Alive header is sent.
	 */
	private static HttpResponse request(boolean isGet, String url,
			String userAgent, byte[] postData) throws NetUnavailableException,
			Exception {
		HttpResponse response = DnsVisitor.visit(isGet, url, userAgent,
				postData, false);
		return response;
	}
}
