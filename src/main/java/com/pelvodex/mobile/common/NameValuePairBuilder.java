/*
 * Collects form pairs in insertion order for ApiClient._post, either through a chained builder or
 * by extending an existing array.
 */
package com.pelvodex.mobile.common;

import org.apache.commons.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the NameValuePair[] form parameters of ApiClient._post.
 */
public class NameValuePairBuilder {

	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public static NameValuePairBuilder newBuilder() {
		return new NameValuePairBuilder();
	}

	public NameValuePairBuilder add(String name, String value) {
		pairs.add(new NameValuePair(name, value));
		return this;
	}

	public NameValuePair[] array() {
		return pairs.toArray(new NameValuePair[pairs.size()]);
	}

	/** a copy of nvps with one more pair at the end */
	public static NameValuePair[] append(NameValuePair[] nvps, String name, String value) {
		// A null array counts as empty, so append(null, "a", "b") gives a one-element array; the
		// input array itself is left as it was.
		int n = nvps == null ? 0 : nvps.length;
		NameValuePair[] result = new NameValuePair[n + 1];
		if (n > 0) {
			System.arraycopy(nvps, 0, result, 0, n);
		}
		result[n] = new NameValuePair(name, value);
		return result;
	}
}
