/*
 * Captures the outcome of one HTTP exchange as a status code and a decoded text body.
 * fromConnection is the only way to build one: it reads the status, picks the normal or error
 * stream, copies all bytes into memory, decodes them with the charset named in Content-Type, then
 * closes the streams and disconnects.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * A data structure representing the HTTP response contents.
 *
 */
public final class HttpResponse  {

	private int mStatusCode;
	private String mBody;

	private HttpResponse() {

		// -1 and null remain when the connection reports no valid response code.
		mStatusCode = -1;
		mBody = null;
	}

	/**
	 * Set the integer status code of the HTTP response.
	 * @param sc The HTTP response status code integer.
	 */
	private void setStatusCode( int sc ) { mStatusCode = sc; }

	/**
	 * Set the String body of the HTTP response.
	 * @param body The HTTP response body String.
	 */
	private void setBody( String body )  { mBody = body; }

	/**
	 * Returns the status code for the HTTP response represented by this
	 * object. May be -1 if no status code was returned.
	 * @return A positive integer (valid per the HTTP spec) or -1.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * Returns the HTTP response body or null if there was no body.
	 * @return A String containing the HTTP body or null.
	 */
	public String getBody() {
		return mBody;
	}

	/**
	 * Support method that will extract the character encoding of the body from an HTTP
	 * Content-Type header value or return ISO-8859-1 if no character set can be
	 * extracted from the given input String.
	 *
	 * @param headerValue A header value String, may be null.
	 * @return A String name of the character set of the body data, per HTTP spec.
	 */
	private static String extractCharset( String headerValue ) {

		String responseCharset = "ISO-8859-1";

		if( headerValue != null ) {

			// The first segment is the media type and is skipped. Example: "text/html;
			// charset=UTF-8" splits into "text/html" and " charset=UTF-8"; the second trims and
			// splits into "charset" and "UTF-8", giving UTF-8. The key match is case-sensitive and
			// a quoted value keeps its quotes.
			String[] mValues = headerValue.split(";");

			for( int i = 1; i < mValues.length; i++) {

				String[] mPairs = mValues[i].trim().split("=");

				if( mPairs.length == 2 ) {

					if( mPairs[0].equals("charset") ) {

						responseCharset = mPairs[1];
						break;
					}
				}
			}
		}

		return responseCharset;
	}

	/**
	 * Support factory method that will parse an HttpURLConnection instance and build
	 * a new HttpResponse object. The connection is disconnected afterwards.
	 *
	 * @param urlConnection A connection object that has completed.
	 * @return A new HttpResponse instance with the response contents.
	 * @throws IOException 
	 */
	static HttpResponse fromConnection( HttpURLConnection urlConnection ) throws IOException {

		HttpResponse resp = new HttpResponse();
		BufferedInputStream b = null;
		ByteArrayOutputStream baos = null;

		try {

			// Only read when a response code was returned
			if( urlConnection.getResponseCode() != -1 ) {
				resp.setStatusCode( urlConnection.getResponseCode() );
				// Only sizes the buffer; -1 (unknown length) or 0 falls back to 1024 bytes.
				int len = urlConnection.getContentLength();
				// Codes of 400 and above are read from the error stream, so the server's error
				// body is still captured; getInputStream would throw for them.
				InputStream in = urlConnection.getResponseCode() >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
				// The body is read whenever a response stream is available
				if (in != null){
					baos = new ByteArrayOutputStream( len > 0 ? len : 1024 );
					b = new BufferedInputStream( in );
					int read = 0;
					byte[] buf = new byte[1024];
					while( (read = b.read(buf)) != -1 ) {
						baos.write(buf, 0, read);
					}
					// Decoding runs once after all bytes are in, so a multi-byte character split
					// across two 1024-byte reads stays intact.
					resp.setBody(baos.toString( extractCharset(urlConnection.getContentType()) ));
				}
			}
		} catch( UnsupportedEncodingException uee ) {
			// Charset from Content-Type not supported; fall back to the default
			if(baos !=null){
				// Uses the platform default charset for the bytes already read.
				resp.setBody( baos.toString() );
			}
		} finally {
			// Runs on every path, including when an IOException propagates to the caller.
			if(baos !=null)
				baos.close();
			if( b != null ) {
				b.close();
			}
			if(urlConnection !=null){
				urlConnection.disconnect();
			}
		}
		return resp;
	}
}
