/*
 * Signals that NetManager reports no network, either before an attempt starts or after one fails;
 * DnsVisitor rethrows it at once instead of retrying.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

/***
 * 网络不可用异常
 */
public class NetUnavailableException extends IOException {
	private static final long serialVersionUID = 875438913765566L;
	public NetUnavailableException() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public NetUnavailableException(String msg) {
		super(msg);
	}
	
	public NetUnavailableException(String message, Throwable cause) {
		super(message);
        initCause(cause);
	}
}
