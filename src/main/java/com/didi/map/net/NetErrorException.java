/*
 * IOException subtype that doGetOrPost throws when no connection opens or the status code falls
 * outside its handled sets; DnsVisitor still retries it.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

public class NetErrorException extends IOException {
	private static final long serialVersionUID = 44589011224567704L;

	public NetErrorException() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public NetErrorException(String msg) {
		super(msg);
	}

	public NetErrorException(String message, Throwable cause) {
		super(message);
        initCause(cause);
	}
}
