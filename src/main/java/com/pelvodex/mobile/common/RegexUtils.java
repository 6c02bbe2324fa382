package com.pelvodex.mobile.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class RegexUtils {

	private static final Pattern IMG_SRC = Pattern.compile(
			"<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

	/** the src values of all img tags, in document order; empty for null html */
	public static String[] parseHtmlImgSrc(String html) {
		List<String> srcs = new ArrayList<String>();
		if (html != null) {
			Matcher m = IMG_SRC.matcher(html);
			while (m.find()) {
				String src = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
				srcs.add(src);
			}
		}
		return srcs.toArray(new String[srcs.size()]);
	}
}
