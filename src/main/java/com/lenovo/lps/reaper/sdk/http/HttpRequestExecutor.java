/*
 * Sends an HttpRequest over HTTPS and returns the parsed HttpResponse in one blocking call.
 * execute opens the connection, optionally with a pinned trust manager, sets fixed connection
 * options, applies headers, then the method and body, and finally hands the connection to
 * HttpResponse.fromConnection, which reads the reply and disconnects. The order matters: request
 * properties and the output body can only be set before the response is read, so headers and
 * method must be applied before fromConnection.
 */
package com.lenovo.lps.reaper.sdk.http;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * A utility class used to execute HttpRequest objects. 
 *
 */
public final class HttpRequestExecutor {

	/**
	 * Execute an HttpRequest. If a primary or backup certificate hash is
	 * provided, the connection uses a PinnedTrustManager that checks those
	 * hashes. If the pinned trust manager cannot be installed, or no hash is
	 * provided, the connection keeps its default trust settings.
	 *
	 * @param httpRequest A constructed HttpRequest to execute.
	 * @param primarycert Primary SHA-256 certificate hash, may be empty.
	 * @param backupertcert Backup SHA-256 certificate hash, may be empty.
	 * @return The HttpResponse read from the connection.
	 * @throws IOException If the connection or the transfer fails.
	 */
	public static HttpResponse execute( HttpRequest httpRequest, String primarycert ,String backupertcert) 
			throws IOException {

		final HttpURLConnection sslConn = openConnection(
				httpRequest.getUrl(),
				httpRequest.isEnabled(),
				primarycert,
				backupertcert);

		sslConn.setDoInput( true );
		sslConn.setUseCaches( false );
		// Fixed regardless of the request; only the read timeout comes from HttpRequest.
		sslConn.setConnectTimeout(300000); // 5 min
		sslConn.setReadTimeout(httpRequest.getReadTimeout());
		// Asks the server not to keep the connection alive, matching the disconnect that
		// fromConnection performs after each response.
		sslConn.setRequestProperty("Connection", "close");

		applyHeaders( sslConn, httpRequest );
		applyMethod( sslConn, httpRequest );

		// For a GET, asking for the response code inside fromConnection is what sends the request;
		// a POST was already sent while its body was written.
		final HttpResponse httpResponse = HttpResponse.fromConnection( sslConn );

		return httpResponse;
	}

	/**
	 * Opens an HTTPS connection to the given URL. If certificate hashes are
	 * provided, a pinned trust manager is installed on the connection.
	 * 
	 * @param sURL
	 *            The URL for this connection.
	 * @param mUsePinning
	 *            Not used by this method.
	 * @param primarycert Primary SHA-256 certificate hash, may be empty.
	 * @param backupertcert Backup SHA-256 certificate hash, may be empty.
	 * @return The opened connection.
	 * @throws IOException 
	 */
	private static HttpURLConnection openConnection(
			URL sURL,
			boolean mUsePinning,
			String primarycert,
			String backupertcert) throws IOException {

		// The cast requires an https URL; an http URL gives a plain HttpURLConnection and this
		// line throws ClassCastException. No network traffic happens until the first I/O call.
		final HttpsURLConnection mURLConnection = (HttpsURLConnection) sURL.openConnection();
		// Pinning is tried when at least one hash is non-empty; the trust manager itself skips an
		// empty pin.
		if ( (!TextUtils.isEmpty(primarycert)|| !TextUtils.isEmpty(backupertcert)) ) {
			try {
				installPinnedTrust( mURLConnection, primarycert,backupertcert );
			} catch( Exception e) {
				// Keep the connection with its default trust settings.
			}
		}
		return mURLConnection;
	}


	/**
	 * Set all of the configured headers on the connection.
	 * @param urlConnection Connection to update headers in.
	 * @param httpRequest Data structure to read headers from.
	 */
	private static void applyHeaders(
			final HttpURLConnection urlConnection, final HttpRequest httpRequest) {

		// Set before the map so that an entry named Content-Type in the headers replaces this
		// value.
		urlConnection.setRequestProperty("Content-Type", httpRequest.getContentType() );

		final HashMap<String,String> mHeaders = httpRequest.getHeaders();
		if( mHeaders != null ) {

			for( Map.Entry<String, String> header : mHeaders.entrySet() ) {

				urlConnection.setRequestProperty( header.getKey(), header.getValue() );
			}
		}
	}

	/**
	 * Install a PinnedTrustManager on the connection so that the server's
	 * certificates are checked against the given certificate hashes.
	 * 
	 * @param urlConn URLConnection which will be updated for certificate pinning.
	 * @param primaryPin Primary SHA-256 certificate hash.
	 * @param backupPin Backup SHA-256 certificate hash.
	 * @throws java.security.NoSuchAlgorithmException 
	 * @throws java.security.KeyManagementException 
	 */
	private static void installPinnedTrust(
			final HttpsURLConnection urlConn, String primaryPin,String backupPin )
					throws KeyManagementException, NoSuchAlgorithmException {

		final SSLContext sslCtx;

		// The context gets only this trust manager and no key managers, so server checks go
		// through PinnedTrustManager and no client certificate is offered.
		final TrustManager tm[] = { new PinnedTrustManager(primaryPin,backupPin) };

		sslCtx = SSLContext.getInstance("TLS");
		sslCtx.init( null, tm, null );
		// Changes only this connection, not the process-wide default socket factory.
		urlConn.setSSLSocketFactory( sslCtx.getSocketFactory() );
	}

	/**
	 * Set the HTTP method in the URLConnection; a POST also writes the body.
	 * @param urlConn Connection to configure.
	 * @param httpRequest Request to read the method and body from.
	 * @throws IOException 
	 */
	private static void applyMethod(
			final HttpURLConnection urlConn, final HttpRequest httpRequest) 
					throws IOException {

		switch ( httpRequest.getMethod() ) {

		case 0: // GET
			urlConn.setRequestMethod("GET");
			break;

		case 1: // POST
			urlConn.setRequestMethod("POST");
			writeBody( urlConn, httpRequest );
			break;

		// Only 0 and 1 are handled; any other value, such as 2, throws before anything is sent.
		default:
			throw new IllegalStateException( "Unknown method type." );
		}
	}

	/**
	 * Add the provided body (if any) to the connection output stream.
	 * @param mURLConnection Connection to write to.
	 * @param httpRequest Request to read the body from.
	 * @throws IOException 
	 */
	private static void writeBody(
			final HttpURLConnection mURLConnection, final HttpRequest httpRequest) 
					throws IOException {

		final byte httpBody[] = httpRequest.getBody();

		// A POST with neither body nor form parameters writes nothing and leaves doOutput false.
		if( httpBody != null ) {

			mURLConnection.setDoOutput( true );
			DataOutputStream wr = new DataOutputStream(mURLConnection.getOutputStream());
			wr.write(httpBody);
			wr.close();
		}
	}
}
