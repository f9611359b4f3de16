/*
 * IOException subtype that NetClient throws when NetManager.isInitialized() is false; the
 * two-argument constructor attaches the cause through initCause.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

/***
 * 网络组件未初始化异常
 */
public class NetUnInitializedException extends IOException {
	private static final long serialVersionUID = 6588893571223450L;
	public NetUnInitializedException() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}
	
	public NetUnInitializedException(String msg) {
		super(msg);
	}
	
	public NetUnInitializedException(String message, Throwable cause) {
		super(message);
        initCause(cause);
	}
}
