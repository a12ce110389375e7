package com.callatra.appcenterjni;

/**
 * 创建 AppClient 时没有可用的 Handler
 */
public class HandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public HandlerException(String msg) {
		super(msg);
	}
}
