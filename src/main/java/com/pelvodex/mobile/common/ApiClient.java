/*
 * Sends blocking GET and POST requests with commons-httpclient and returns the reply body as UTF-8
 * text, carrying the server session by hand. execute copies the stored "cookie" property into a
 * Cookie header, and after a 200 reply keepSessionCookie writes any JSESSIONID from Set-Cookie
 * back into that property. A non-200 status and every other exception surface as
 * AppException.network, while AppExceptions thrown inside are rethrown unchanged.
 */
package com.pelvodex.mobile.common;

import com.pelvodex.mobile.mgr.AppContext;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.EncodingUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP requests (commons-httpclient 3.1). The server's session cookie is kept in the
 * application property "cookie" ("JSESSIONID=...") and sent back on every request.
 */
public class ApiClient {

	private static final String UTF_8 = "UTF-8";
	/**
	 * Used as both the connect timeout and the socket read timeout, ten seconds each.
	 */
	private static final int TIMEOUT_MS = 10 * 1000;
	private static final String COOKIE_PROPERTY = "cookie";
	private static final String SESSION_COOKIE = "JSESSIONID";

	public static String http_get(AppContext appContext, String url) throws AppException {
		try {
			return execute(appContext, new GetMethod(url));
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw AppException.network(e);
		}
	}

	/** POSTs the parameters as a UTF-8 form, or as multipart when files are given */
	public static String _post(AppContext appContext, String url, NameValuePair[] params,
			Map<String, File> files) throws AppException {
		try {
			PostMethod post = new PostMethod(url);
			// Files switch the body to multipart: each param becomes a UTF-8 StringPart (a null
			// value is sent as ""), then one FilePart per map entry under its key as field name.
			if (files != null && !files.isEmpty()) {
				List<Part> parts = new ArrayList<Part>();
				if (params != null) {
					for (NameValuePair p : params) {
						parts.add(new StringPart(p.getName(), p.getValue() == null ? "" : p.getValue(), UTF_8));
					}
				}
				for (Map.Entry<String, File> f : files.entrySet()) {
					parts.add(new FilePart(f.getKey(), f.getValue()));
				}
				post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
						post.getParams()));
			} else {
				// Null params still send an empty body with the form content type.
				String body = params == null ? "" : EncodingUtil.formUrlEncode(params, UTF_8);
				post.setRequestEntity(new StringRequestEntity(body, "application/x-www-form-urlencoded", UTF_8));
			}
			return execute(appContext, post);
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw AppException.network(e);
		}
	}

	/** the value of the kept JSESSIONID cookie, or null when there is no session */
	public static String getJSessionId(AppContext appContext) {
		String cookie = appContext.getProperty(COOKIE_PROPERTY);
		if (cookie == null) {
			return null;
		}
		// Example: a stored "JSESSIONID=abc" gives "abc"; splitting on ';' also finds it inside a
		// longer cookie string.
		for (String c : cookie.split(";")) {
			c = c.trim();
			if (c.startsWith(SESSION_COOKIE + "=")) {
				return c.substring(SESSION_COOKIE.length() + 1);
			}
		}
		return null;
	}

	private static String execute(AppContext appContext, HttpMethod method) throws Exception {
		// A new client per call, so the stored cookie property is the only state shared between
		// requests.
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_MS);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_MS);
		// cookies are handled here, not by the client's own state
		client.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
		String cookie = appContext.getProperty(COOKIE_PROPERTY);
		if (cookie != null && cookie.length() > 0) {
			method.setRequestHeader("Cookie", cookie);
		}
		try {
			int status = client.executeMethod(method);
			// Checked before keepSessionCookie, so a failed reply never replaces the stored
			// session.
			if (status != HttpStatus.SC_OK) {
				throw AppException.network(new HttpException("HTTP " + status + " " + method.getURI()));
			}
			keepSessionCookie(appContext, method);
			InputStream in = method.getResponseBodyAsStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			// A missing or empty body yields "".
			return new String(out.toByteArray(), UTF_8);
		} finally {
			// Runs on every path, including the non-200 throw, so the connection is always
			// released.
			method.releaseConnection();
		}
	}

	private static void keepSessionCookie(AppContext appContext, HttpMethod method) {
		for (Header h : method.getResponseHeaders("Set-Cookie")) {
			// Only the name=value part before the first ';' is kept and Path or other attributes
			// are dropped; with several JSESSIONID headers the last one wins.
			String first = h.getValue().split(";")[0].trim();
			if (first.startsWith(SESSION_COOKIE + "=")) {
				appContext.setProperty(COOKIE_PROPERTY, first);
			}
		}
	}
}
