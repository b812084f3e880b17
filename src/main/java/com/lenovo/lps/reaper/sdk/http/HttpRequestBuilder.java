/*
 * Collects request settings through chained setters and passes them to HttpRequest through build,
 * whose constructor reads the package-private fields directly. The constructor defaults mean a
 * bare builder produces a GET with a text/plain ISO-8859-1 content type, the enabled flag off and
 * a 300000 ms read timeout; URL, body, headers and form parameters start null.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.net.URL;
import java.util.HashMap;

/**
 * A builder class for HTTP requests.
 *
 */
public final class HttpRequestBuilder {

	// The various properties we can build
	int method;
	/**
	 * These fields are package-private so the HttpRequest constructor can read them without
	 * getters; a new field needs a matching assignment there.
	 */
	String contentType;
	URL url;
	byte[] body;
	HashMap<String,String> headers;
	HashMap<String,String> formParams;
	boolean enabled;
	/**
	 * In milliseconds; the executor passes it unchanged to setReadTimeout, where 0 means wait
	 * without limit.
	 */
	int readTimeout;

	/**
	 * Creates a builder with GET, a text/plain ISO-8859-1 content type and
	 * a read timeout of 300000 ms.
	 */
	public HttpRequestBuilder() {
		method = 0;
		contentType = "text/plain; charset=ISO-8859-1";
		enabled=false;
		readTimeout=300000;
	}

	/**
	 * Build a new HttpRequest instance based on the properties collected by 
	 * this builder instance. No validation is done.
	 * @return A new HttpRequest.
	 */
	public HttpRequest build() {
			// Each call creates a new HttpRequest, but all of them share this builder's header and
			// form maps.
			return  new HttpRequest(this);
	}

	/**
	 * Set the method type of this request: 0 for GET, 1 for POST.
	 * If a method is not set, then GET the default is assumed.
	 * @param method The HTTP method to use for the request body.
	 * @return A builder that has been configured for the "method" param.
	 */
	public HttpRequestBuilder setMethod( int method ) {
		this.method = method;
		return this;
	}

	/**
	 * Set the content-type header for the request.
	 * If a custom type is not set, then text/plain, \w ISO-8859-1 charset, is used.
	 * @param contentType A content type string, per HTTP spec.
	 * @return A builder that has been configured for the "Content-Type" header.
	 */
	public HttpRequestBuilder setContentType( String contentType ) {
		this.contentType = contentType;
		return this;
	}

	/**
	 * Adds a new header to the current set of header values, or replaces
	 * the header value if the header name already exists.
	 * @param name Name of a request header.
	 * @param value Value to set the request header to.
	 * @return A builder that was configured for the given header name and value.
	 */
	public HttpRequestBuilder addHeader(String name, String value) {

		// Created on first use, so a request built with no headers returns null from getHeaders
		// rather than an empty map.
		if( headers == null ) {
			headers = new HashMap<String,String>();
		}

		// Names are matched exactly, case included; a repeated name keeps only the last value.
		if( headers.containsKey(name) ) {
			headers.remove(name);
			headers.put(name, value);
		} else {

			headers.put(name, value);
		}
		return this;
	}

	/**
	 * Set the URL of the HTTP resource (e.g. servlet).
	 * @param url A URL to call in a request.
	 * @return A builder that has been configured to use the given URL.
	 */
	public HttpRequestBuilder setUrl( URL url ) {
		this.url = url;
		return this;
	}
	
	public HttpRequestBuilder setEnabled(boolean enabled){
		this.enabled=enabled;
		return this;
	}

	/**
	 * Set the value added as the request body. If no body is set then the form
	 * parameters, if any, are sent as the body. The format of the body value
	 * must be accepted by the HTTP resource.
	 * @param payload Arbitrary data that is added as the HTTP body.
	 * @return A HttpRequest Builder configured with the provided payload.
	 */
	public HttpRequestBuilder setBody( byte[] payload ) {
		body = payload;
		return this;
	}


	public HttpRequestBuilder setReadTimeout(int timeout){
		readTimeout=timeout;
		return this;
	}

	/**
	 * Same replace-on-duplicate rule as addHeader; the map stays null until the first call, and
	 * HttpRequest then builds no form body.
	 */
	public HttpRequestBuilder addFormParam( String key, String value ) {

		if( formParams == null ) {
			formParams = new HashMap<String,String>();
		}

		if( formParams.containsKey(key) ) {
			formParams.remove(key);
			formParams.put( key, value);
		} else {
			formParams.put( key, value);
		}

		return this;
	}
}
