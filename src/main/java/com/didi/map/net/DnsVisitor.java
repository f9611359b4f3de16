/*
 * Runs HttpHelper.doGetOrPost up to three times, sleeping ten seconds after each failed attempt,
 * then gives up with an IOException.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

class DnsVisitor {
	DnsVisitor() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e1) {}
		}
	}

	public static HttpResponse visit(boolean isGet, String url,
			String userAgent, byte[] postData, boolean firstAttemp)
			throws NetUnavailableException, Exception {
		return visitWithRetry(isGet, url, userAgent, postData, firstAttemp, 3);
	}

	private static HttpResponse visitWithRetry(boolean isGet, String url,
			String userAgent, byte[] postData, boolean firstAttemp, int times)
			throws NetUnavailableException, Exception {
		// NetUnavailableException ends the loop at once, but any other exception,
		// NetErrorException included, leads to the pause. The pause also follows the third
		// failure, so three failures cost 30 seconds of sleep plus the timeouts.
		for (int i = 0; i < times; i++) {
			try {
				HttpResponse resp = HttpHelper.doGetOrPost(isGet, url,
						userAgent, null, postData, firstAttemp, i == 0);
				return resp;
			} catch (NetUnavailableException e) {
				throw e;
			} catch (Exception e) {
				// NET异常
				e.printStackTrace();
				// wait before the next attempt
				try {
					Thread.sleep(10000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					// Restores the interrupt flag and stops retrying, so the IOException below is
					// thrown.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		throw new IOException("doDnsVisit HttpResponse = null");
	}
}
