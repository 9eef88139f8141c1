/*
 * A DefaultHttpClient whose constructor registers the default SSL socket factory for https on port
 * 443, with browser-compatible hostname verification; CollectHttp.httpPost builds one for each
 * request.
 */
package com.elvano.bcore.module.collect.utils;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient extends DefaultHttpClient {
	/**
	 * Registers an https scheme on port 443 with hostname verification.
	 */
	public CustomHttpClient() {
		SSLSocketFactory sslSocketFactory = SSLSocketFactory
				.getSocketFactory();
		sslSocketFactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		Scheme scheme = new Scheme("https", sslSocketFactory, 443);
		getConnectionManager().getSchemeRegistry().register(scheme);
	}
}
