package com.pelvodex.mobile.common;

/**
 * A failure of the app's own requests (network, HTTP status).
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(String message, Throwable cause) {
		super(message, cause);
	}

	/** a network or HTTP failure caused by e */
	public static AppException network(Exception e) {
		return new AppException("网络异常:" + e.getMessage(), e);
	}
}
