/*
 * Builds one composite network module for the custom mtcp and mssl schemes, holding a Paho TCP or
 * SSL module per server URI. createNetworkModule takes the server list, socket factory, SSL
 * properties and timeouts from the connect options, and adds each module to the returned
 * MultipleAccessNetworkModule in list order.
 */
package seldevio.iot.mqtt;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.MqttException;

public class MultipleAccessNetworkModuleFactory  implements org.eclipse.paho.client.mqttv3.spi.NetworkModuleFactory {
	public MultipleAccessNetworkModuleFactory() {}
	@Override
	public Set<String> getSupportedUriSchemes() {
		// Only mtcp and mssl are claimed; the set is rebuilt on each call and cannot be changed by
		// callers.
		return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new String[] { "mtcp", "mssl" })));
	}
	@Override
	public void validateURI(URI uri) throws IllegalArgumentException {
		String path = uri.getPath();
		if ((path != null) && (!path.isEmpty())) {
			throw new IllegalArgumentException(uri.toString());
		}
	}
	@Override
	public org.eclipse.paho.client.mqttv3.internal.NetworkModule createNetworkModule(URI uri, org.eclipse.paho.client.mqttv3.MqttConnectOptions options, String clientId) throws 		MqttException {
		String[] serverUris = options.getServerURIs();
		// With no server list in the options, the URI given by the caller becomes the only entry.
		if (serverUris == null) {
			serverUris = new String[] { uri.toString() };
		}
		URI[] uris = new URI[serverUris.length];
		for (int i = 0; i < serverUris.length; i++) {
			try {
				uris[i] = new URI(serverUris[i]);
			} catch (URISyntaxException e) { e.printStackTrace(); }
		}
		// A socket factory supplied in the options is shared by all URIs. An SSL factory built here
		// is kept separately and used only by ssl entries.
		SocketFactory socketFactory = options.getSocketFactory();
		SocketFactory sslSocketFactory = null;
		MultipleAccessNetworkModule multipleModule = new MultipleAccessNetworkModule();
		org.eclipse.paho.client.mqttv3.internal.security.SSLSocketFactoryFactory sslFactoryFactory = null;
		for (URI serverUri : uris){
			// "mtcp" maps to plain tcp, every other scheme to ssl
			String scheme;
			if (serverUri.getScheme().equals("mtcp")) {
				scheme = "tcp";
			} else {
				scheme = "ssl";
			}
			// This is -1 when the URI gives no port; the default MQTT port for the scheme is used then.
			int port = serverUri.getPort();
			if (port == -1) {
				port = "ssl".equals(scheme) ? 8883 : 1883;
			}
			String host = serverUri.getHost();
			if ("ssl".equalsIgnoreCase(scheme)) {
				// The factory is built at most once per call, and only when the options supply no
				// socket factory; later ssl entries reuse sslSocketFactory.
				if (socketFactory == null && sslFactoryFactory == null) {
					sslFactoryFactory = new org.eclipse.paho.client.mqttv3.internal.security.SSLSocketFactoryFactory();
					Properties sslProperties = options.getSSLProperties();
					if (sslProperties != null) {
						sslFactoryFactory.initialize(sslProperties, null);
					}
					sslSocketFactory = sslFactoryFactory.createSocketFactory(null);
				}
				// A supplied socket factory must be an SSLSocketFactory, or this cast throws
				// ClassCastException.
				org.eclipse.paho.client.mqttv3.internal.SSLNetworkModule sslModule = new org.eclipse.paho.client.mqttv3.internal.SSLNetworkModule((SSLSocketFactory) (socketFactory != null ? socketFactory : sslSocketFactory), host, port, clientId);
				sslModule.setSSLhandshakeTimeout(options.getConnectionTimeout());
				sslModule.setSSLHostnameVerifier(options.getSSLHostnameVerifier());
				sslModule.setHttpsHostnameVerificationEnabled(options.isHttpsHostnameVerificationEnabled());
				// Cipher suites come from the SSL properties, so they are set only when this call
				// built the factory.
				if (sslFactoryFactory != null) {
					String[] enabledCiphers = sslFactoryFactory.getEnabledCipherSuites(null);
					if (enabledCiphers != null) {
						sslModule.setEnabledCiphers(enabledCiphers);
					}
				}
				multipleModule.addModule(sslModule);
			} else if ("tcp".equalsIgnoreCase(scheme)) {
				// An SSL socket factory in the options cannot serve a plain tcp entry, so the
				// whole call fails with an MqttException.
				if ((socketFactory instanceof SSLSocketFactory)) {
					throw org.eclipse.paho.client.mqttv3.internal.ExceptionHelper.createMqttException(32105);
				}
				org.eclipse.paho.client.mqttv3.internal.TCPNetworkModule tcpModule = new org.eclipse.paho.client.mqttv3.internal.TCPNetworkModule(socketFactory != null ? socketFactory : SocketFactory.getDefault(), host, port, clientId);
				tcpModule.setConnectTimeout(options.getConnectionTimeout());
				multipleModule.addModule(tcpModule);
			}
		}
		return multipleModule;
	}
}
