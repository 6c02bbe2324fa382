package com.pelvodex.mobile.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends UTF-8 encoded query parameters to a base URL.
 */
public class URLBuilder {

	private final StringBuilder url;
	private boolean hasQuery;

	private URLBuilder(String baseUrl) {
		this.url = new StringBuilder(baseUrl);
		this.hasQuery = baseUrl.indexOf('?') >= 0;
	}

	public static URLBuilder newBuilder(String baseUrl) {
		return new URLBuilder(baseUrl);
	}

	/** a null value is sent as an empty one */
	public URLBuilder addParam(String name, String value) {
		url.append(hasQuery ? '&' : '?');
		hasQuery = true;
		url.append(encode(name)).append('=').append(encode(value == null ? "" : value));
		return this;
	}

	public String newURL() {
		return url.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
