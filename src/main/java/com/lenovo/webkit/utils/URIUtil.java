package com.lenovo.webkit.utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIUtil {

	public static String encodingStringIfContainCNChar(String url) {
		// The whole url is encoded, ':' and '/' included, once any such character appears.
		return isContainCN(url) ? encoding(url) : url;
	}

	public static String encoding(String url) {
		return URLEncoder.encode(url);
	}

	/**
	 * Matches runs of characters in the range U+4E00 to U+9FA5.
	 */
	private static final String CN_Pattern_Regex_String = "[\u4e00-\u9fa5]+";
	private static final Pattern Pattern_CN = Pattern
			.compile(CN_Pattern_Regex_String);

	public static boolean isContainCN(String url) {

		Matcher m = Pattern_CN.matcher(url);

		return m.find();
	}

}
