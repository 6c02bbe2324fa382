/*
 * Splits an Alipay pay result string into resultStatus and result with one regex scan; memo is
 * matched but not kept, and a null input or missing field leaves its getter returning null.
 */
package com.pelvodex.mobile.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay pay result string "resultStatus={..};result={..};memo={..}", split into its fields.
 */
public class PayResult {

	/**
	 * The lazy value ends only where the next known key or the end follows, so a value like "a}b"
	 * stays whole.
	 */
	private static final Pattern FIELD = Pattern.compile(
			"(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
