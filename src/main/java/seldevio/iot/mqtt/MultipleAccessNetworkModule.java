/*
 * Wraps several Paho network modules as one, so a client can fall back between server addresses.
 * start must succeed before the streams can be used, and it fixes which submodule serves the
 * streams, the server URI and stop. The modules list is only appended to, so its order is the
 * order of preference.
 */
package seldevio.iot.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.NetworkModule;

/**
 * One network module over several server addresses: start() tries the submodules in the order they
 * were added and keeps the first that connects; the streams and the server URI are that one's.
 */
public class MultipleAccessNetworkModule implements NetworkModule {
	private final List<NetworkModule> modules = new ArrayList<>();
	private NetworkModule current;

	public void addModule(NetworkModule module) {
		modules.add(module);
	}

	@Override
	public void start() throws IOException, MqttException {
		// Holds the most recent failure, so that after every submodule has failed, that failure is
		// rethrown with its own type.
		Exception last = null;
		for (NetworkModule module : modules) {
			try {
				module.start();
				// current is set only after start returns without an exception, so it never points
				// at a module that failed.
				current = module;
				return;
			} catch (IOException | MqttException e) {
				last = e;
			}
		}
		if (last instanceof MqttException) {
			throw (MqttException) last;
		}
		// An empty module list leaves last null and gives the "no server uri" IOException.
		throw last != null ? (IOException) last : new IOException("no server uri");
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return connected().getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return connected().getOutputStream();
	}

	@Override
	public void stop() throws IOException {
		// Stop before any successful start does nothing.
		if (current != null) {
			current.stop();
		}
	}

	@Override
	public String getServerURI() {
		if (current != null) {
			return current.getServerURI();
		}
		// Before a connection this reports the first address as the one to be tried, or null when
		// no module was added.
		return modules.isEmpty() ? null : modules.get(0).getServerURI();
	}

	private NetworkModule connected() throws IOException {
		// Reading a stream before start has succeeded fails with "not connected".
		if (current == null) {
			throw new IOException("not connected");
		}
		return current;
	}
}
