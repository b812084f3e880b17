package com.lenovo.browser.core.utils;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/** String helpers of URLs and texts: coding, digests, query parameters, names and sizes. */
public final class StringHelper {

	private static final String UTF8 = "UTF-8";
	/** The package the browser's channel builds extend with ".channel". */
	private static final String BASE_PACKAGE = "com.lenovo.browser";

	private StringHelper() {
	}

	/** URL-encodes the text as UTF-8; null stays null. */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLEncoder.encode(text, UTF8);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** URL-decodes the text; text that is not well coded comes back as it is. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, UTF8);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** Resolves HTML entities such as &amp;amp; in the text. */
	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
	}

	/** The MD5 of the text as 32 lower-case hex digits. */
	public static String digest(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			Logger.error(e);
			return null;
		}
	}

	/** "1.5MB" style: bytes in B, KB, MB or GB with one decimal. */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes;
		int unit = -1;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", size, units[unit]);
	}

	/** A package or class name as a plain identifier: "a.b.c" becomes "a_b_c". */
	public static String formatName(String name) {
		return name == null ? null : name.replace('.', '_');
	}

	/** The channel that a channel build's package carries after the browser's package, or null. */
	public static String parseChannel(String packageName) {
		if (packageName == null || !packageName.startsWith(BASE_PACKAGE + ".")) {
			return null;
		}
		return packageName.substring(BASE_PACKAGE.length() + 1);
	}

	public static String getHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return Uri.parse(ChannelUtils.fixUrl(url)).getHost();
	}

	/** The value of the query parameter in the URL, or null. */
	public static String getParamValue(String url, String name) {
		if (TextUtils.isEmpty(url) || name == null) {
			return null;
		}
		return parseUrlParams(url).get(name);
	}

	/** The query parameters of the URL, in order, with their values still coded. */
	public static Map<String, String> parseUrlParams(String url) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (url == null) {
			return params;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return params;
		}
		String query = url.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	/** Adds the query text to the URL with "?" or "&". */
	public static String appendQuery(String url, String query) {
		if (TextUtils.isEmpty(query)) {
			return url;
		}
		if (url == null) {
			return query;
		}
		String q = query.startsWith("&") || query.startsWith("?") ? query.substring(1) : query;
		return url + (url.indexOf('?') >= 0 ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + q;
	}

	/** The URL with surrounding spaces gone and a scheme in front. */
	public static String normalizeUrl(String url) {
		return ChannelUtils.fixUrl(url);
	}

	/** True when the two URLs differ at most in scheme, a "www.", case of the host or a last "/". */
	public static boolean isSameUrl(String a, String b) {
		if (a == null || b == null) {
			return a == b;
		}
		return comparable(a).equals(comparable(b));
	}

	private static String comparable(String url) {
		String stripped = url.trim().replaceFirst("(?i)^[a-z]+://", "").replaceFirst("(?i)^www\\.", "");
		if (stripped.endsWith("/")) {
			stripped = stripped.substring(0, stripped.length() - 1);
		}
		int slash = stripped.indexOf('/');
		return slash < 0 ? stripped.toLowerCase(Locale.US) : stripped.substring(0, slash).toLowerCase(Locale.US) + stripped.substring(slash);
	}

	/** The first web address found in the text, or null. */
	public static String extractUrl(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Patterns.WEB_URL.matcher(text);
		return m.find() ? m.group() : null;
	}

	/** The last part of the URL's path (without query), or "" when it has none. */
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		return slash < 0 ? path : path.substring(slash + 1);
	}

	/** A title for a page that has none: its host, else the URL. */
	public static String getTitleFromUrl(String url) {
		String host = getHost(url);
		return TextUtils.isEmpty(host) ? url : host;
	}
}
