/*
 * Holds everything HttpRequestExecutor needs to send one request; the constructor takes the
 * builder's fields once and the executor reads them through the getters. The body is resolved when
 * asked for: getBody returns the explicit byte payload if one was set, and otherwise URL-encodes
 * the form parameters as UTF-8, building a new array on every call.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A data type that represents an HTTP or HTTPS request and the properties
 * needed to service that request.
 */
public final class HttpRequest  {

	private int mMethod;
	private URL mURL;
	private String mContentType;
	private byte[] mBody;
	private HashMap<String,String> mHeaders;
	private HashMap<String,String> mFormParams;
	
	private boolean mEnable;
	private int mReadTimeout;

	/**
	 * Creates a new HttpRequest based on the passed in RequestBuilder instance.
	 * @param requestBuilder A complete (but possibly invalid) Request.
	 */
	public HttpRequest( HttpRequestBuilder requestBuilder ) {

		mMethod = requestBuilder.method;
		mURL = requestBuilder.url;
		mContentType = requestBuilder.contentType;
		// These maps are the builder's own objects, not copies, so later addHeader or addFormParam
		// calls on the same builder also show up in this request.
		mHeaders = requestBuilder.headers;
		mFormParams = requestBuilder.formParams;
		mBody = requestBuilder.body;
		mEnable =requestBuilder.enabled;
		mReadTimeout=requestBuilder.readTimeout;
	}

	/**
	 * Build a byte array in the given charset from a hash map. This is used to support
	 * traditional POST URL parameters formats (viz. x-www-form-urlencoded).
	 * @param formParams Form parameters to move to the HTTP body.
	 * @param charsetName Charset used for URL encoding and for the bytes.
	 * @return A byte[] containing a URL-encoded parameter list.
	 */
	private byte[] encodeForm( Map<String,String> formParams, String charsetName ) {

		StringBuilder formBody = new StringBuilder();
		byte[] encodedForm = null;

		try {

			// HashMap iteration order decides the parameter order. Example: {a="1 2"} encodes as
			// a=1+2& because every pair, the last included, ends with '&'.
			for( Map.Entry<String,String> param : formParams.entrySet() ) {

				formBody.append(URLEncoder.encode(param.getKey(), charsetName));
				formBody.append('=');
				formBody.append(URLEncoder.encode(param.getValue(), charsetName));
				formBody.append('&');
			}

			encodedForm = formBody.toString().getBytes( charsetName );
		} catch( UnsupportedEncodingException uee ) {

			// Wraps the checked exception so callers need not handle it; with the UTF-8 name
			// passed by buildFormBody this branch is not reached, since every Java platform
			// supports UTF-8.
			throw new RuntimeException("Encoding not supported: " + charsetName, uee );
		}		
		return encodedForm;
	}

	/**
	 * Returns a byte[] representing the data added for the HTTP form parameters
	 * or returns null if no parameters were provided. 
	 * @return A byte[] of correctly encoded form params, or null.
	 */
	private byte[] buildFormBody() {

		byte[] formBody = null;

		// A null map and an empty map both give null, so the caller sees no body at all.
		if( mFormParams != null ) {

			if( mFormParams.size() > 0 ) {
				formBody = encodeForm(mFormParams, "UTF-8");
			}
		}
		return formBody;
	}

	/**
	 * Returns the HTTP request method: 0 for GET, 1 for POST.
	 * @return An int describing the HTTP method.
	 */
	public int getMethod() {
		return mMethod;
	}

	/**
	 * Returns a reference to the HTTP servlet URL for the request.
	 * @return The target HTTP servlet's URL.
	 */
	public URL getUrl() {
		return mURL;
	}

	/**
	 * Returns the request's set Content-Type  header value.
	 * @return The requests Content-Type header value.
	 */
	public String getContentType() {
		return mContentType;
	}

	/**
	 * Returns the hash map of request headers, or null if no header was added.
	 * 
	 * @return A hash map reference of headers, or null.
	 */
	public HashMap<String,String> getHeaders() {
		return mHeaders;
	}

	/**
	 * Returns the request body if one was set, else the encoded form
	 * parameters, or null if neither is available.
	 * @return Request body if it exists, or null if no body is available.
	 */
	public byte[] getBody() {
		// An explicit body wins: the form parameters are ignored whenever setBody received a
		// non-null array.
		byte[] formBody;
		if( mBody != null) {
			formBody = mBody;
		} else {
			formBody = buildFormBody();
		}
		return formBody;
	}

	public boolean isEnabled() {
		return mEnable;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}
}
