/*
 * Opens HTTP connections, performs one GET or POST, and turns the status code into a body, a null,
 * or an exception for DnsVisitor's retry loop. openConnection uses the default proxy when
 * NetManager asks for it. For the gateway's https prefix it first runs initSsl and attaches the
 * pinned socket factory and hostname verifier kept in static fields. The finally block disconnects
 * any opened connection, so readResponse must drain the body before doGetOrPost returns.
 */
package com.didi.map.net;

import android.util.Log;

import com.didi.hotpatch.Hack;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpHelper {

    /**
     * Null until initSsl builds it from the single certificate in a raw resource.
     */
    static SSLSocketFactory sslSocketFactory;
    /**
     * Accepts a host only when it has the gateway prefix and the platform's default verifier also
     * accepts it.
     */
    static HostnameVerifier hostnameVerifier;

    public HttpHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

	/**
	 * Each part is skipped once its field is set, so repeat calls are cheap. Any setup failure,
	 * such as a missing resource or a bad certificate, surfaces as an AssertionError.
	 */
	public static void initSsl(){
		try
        {
			if (sslSocketFactory == null) {
                // Load CAs from an InputStream
                // (could be from a resource or ByteArrayInputStream or ...)
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");
				InputStream caInput = NetManager.getContext().getResources().openRawResource(R.raw.xiaojukeji);
				Certificate ca;
				try {
					ca = cf.generateCertificate(caInput);
					Log.d("NetSsl", ca.toString());
				} finally {
					caInput.close();
				}

                // Create a KeyStore containing our trusted CAs
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with null creates an empty keystore, so the one certificate added below
				// is the only trusted anchor.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory
						.getInstance(tmfAlgorithm);
				tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, tmf.getTrustManagers(), null);

                sslSocketFactory = context.getSocketFactory();
			}

            // Accept only hosts under the API domain
            if (hostnameVerifier== null) {
                hostnameVerifier = new HostnameVerifier() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e1) {}
                        }
                    }

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection
                                .getDefaultHostnameVerifier();
                        return hostname.startsWith("gateway.example")
                                && hv.verify(hostname, session);

                    }
                };
            }
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}




    /**
     * Returns null when the URL is malformed or opening throws an IOException; doGetOrPost turns
     * that null into a NetErrorException.
     */
    public static HttpURLConnection openConnection(String u) {
        HttpURLConnection uc = null;
        URL url = null;
        try {
            url = new URL(u);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
		if (!NetManager.useProxy()) {
			try {
				// Only URLs with this exact https prefix get the pinned trust; other https URLs
				// keep the platform defaults.
				if(u.startsWith("https://gateway.example")){
					initSsl();
					HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
					uc =  httpsConn;
					httpsConn.setSSLSocketFactory(sslSocketFactory);
					httpsConn.setHostnameVerifier(hostnameVerifier);
				}else{
                    uc = (HttpURLConnection) url.openConnection();
                }

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
                uc = openProxyConnection(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uc;
	}

    /**
     * A non-blank host overrides the Host header. Returns the body for 200 or 206 and null for
     * 404. Throws a plain IOException for statuses worth retrying and NetErrorException for the
     * rest.
     */
    public static HttpResponse doGetOrPost(boolean isGet, String u,
			String userAgent, String host, byte[] postData, boolean bKeepAlive,boolean firstAttemp)
            throws NetUnavailableException, NetErrorException, Exception {
		HttpResponse resp = null;
		HttpURLConnection uc = null;
		DataOutputStream os = null;
		if (!NetManager.isNetworkAvailable()) {
			// 网络不可用，不尝试，直接抛出异常
			throw new NetUnavailableException();
		}
		try {
			uc = openConnection(u);
			if (uc == null) {
				throw new NetErrorException("cannot open connection to " + u);
			}
			if (host != null && host.trim().length() != 0) {
				uc.setRequestProperty("Host", host);
			} else if (uc.getURL().getHost() == null
					|| uc.getURL().getHost().trim().length() == 0) {
			}
			if (isGet) {
				// Request method
				uc.setRequestMethod("GET");
			} else {
				uc.setRequestMethod("POST");
			}
			uc.setConnectTimeout(15000);// 15 seconds
			uc.setReadTimeout(45000);// 45 seconds;
			uc.setRequestProperty("User-Agent", userAgent);
			uc.setDoInput(true);
			uc.setDoOutput(isGet ? false : true);
			uc.setUseCaches(false);
			// DnsVisitor passes its firstAttemp flag here, and NetClient always sets that flag to
			// false, so requests from NetClient never send this header.
			if (bKeepAlive) {
				uc.setRequestProperty("Connection", "Keep-Alive");
			}
			uc.connect();
			// The body is written after connect() and only when non-empty; a POST with null or
			// empty data sends no body.
			if (!isGet) {
				if (postData != null && postData.length > 0) {
					os = new DataOutputStream(uc.getOutputStream());
					os.write(postData);
					os.flush();
					os.close();
					os = null;
				}

			}
			int responseCode = uc.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
				resp = readResponse(uc, isGet);
				return resp;
			} else if (responseCode == HttpURLConnection.HTTP_ACCEPTED
					|| responseCode == HttpURLConnection.HTTP_CREATED
					|| responseCode == HttpURLConnection.HTTP_NO_CONTENT
					|| responseCode == HttpURLConnection.HTTP_RESET
					|| responseCode == HttpURLConnection.HTTP_NOT_MODIFIED
					|| responseCode == HttpURLConnection.HTTP_USE_PROXY
					|| responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT
					|| responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT || responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
				// DnsVisitor catches this, sleeps and tries again, unless the catch below replaces
				// it because the network dropped meanwhile.
				throw new IOException("doGetOrPost retry");
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // resp is still null here, so a 404 reaches NetWrapper and BytesFetcher as a null
                // result.
                return resp;
			} else {
				throw new NetErrorException("response code is " + responseCode);
			}
		} catch (NetErrorException e) {
			throw e;
		} catch (Exception e) {
			// If the network went away during the attempt, a NetUnavailableException replaces the
			// error, and DnsVisitor rethrows that without further attempts.
			if (NetManager.isNetworkAvailable()) {
				throw e;
			} else {
				throw new NetUnavailableException();
			}
		} finally {
			if (os != null) {
				os.close();
				os = null;
			}

			if (uc != null) {
				uc.disconnect();
			}
		}
	}


	/**
	 * For a GET whose content type NetManager flags with needsReconnect, the connection is
	 * disconnected and reconnected before the body is read.
	 */
	private static HttpResponse readResponse(HttpURLConnection uc, boolean isGet)
			throws IOException {
		InputStream in = null;
		try {
			HttpResponse resp = new HttpResponse();
			String contentType = uc.getContentType();
			resp.charset = parseCharset(contentType);
			if (isGet && NetManager.needsReconnect(contentType)) {
				uc.disconnect();
				uc.connect();
			}
			in = uc.getInputStream();
			if (in != null) {
				int len = -1;
				resp.data = new byte[0];
				byte[] buf = new byte[1024];
				// Grows resp.data by one copy per chunk. For example, a 2500-byte body read as
				// 1024, 1024 and 452 bytes makes it 1024, 2048, then 2500 long. A read returning 0
				// also ends the loop.
				do {
					len = in.read(buf);
					if (len > 0) {
						int oldLen = resp.data.length;
						byte[] data = new byte[oldLen + len];
						System.arraycopy(resp.data, 0, data, 0, oldLen);
						System.arraycopy(buf, 0, data, oldLen, len);
						resp.data = data;
					}
				} while (len > 0);
			}
			return resp;
		} finally {
			if (in != null) {
				try {
					in.close();
				}catch (IOException e){

				}

			}
		}
	}

	/**
	 * Takes the first ';'-separated part containing "charset" and returns the trimmed text after
	 * its first '='. For example, "text/html; charset=UTF-8" gives "UTF-8". A null type, no such
	 * part, or no '=' leaves GBK.
	 */
	private static String parseCharset(String contentType) {
		String charset = "GBK";
		if (contentType == null)
			return charset;
		String[] items = contentType.split(";");
		int i = 0;
		int len = items.length;
		while (i < len) {
			String str = items[i];
			if (str.contains("charset")) {
				items = str.split("=");
				if (items.length > 1) {
					charset = items[1].trim();
				}
				break;
			}
			i++;
		}
		return charset;
	}


    /**
     * 创建一个带代理的连接。确保使用前，网络组件是可用的。
     */
    private static HttpURLConnection openProxyConnection(URL url)
            throws IOException {
        InetSocketAddress address;
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		if (proxyPort == -1) {
			// no default proxy port set, fall back to 80
			proxyPort = 80;
		}
		address = new InetSocketAddress(proxyHost, proxyPort);
		java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, address);
		return (HttpURLConnection) url.openConnection(proxy);
	}
}
