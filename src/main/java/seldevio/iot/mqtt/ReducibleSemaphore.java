/*
 * Makes Semaphore's protected reducePermits public, so code holding this semaphore can shrink the
 * available permits.
 */
package seldevio.iot.mqtt;

import java.util.concurrent.Semaphore;

public class ReducibleSemaphore extends Semaphore {
	private static final long serialVersionUID = -5307973872353370257L;

	public ReducibleSemaphore(int permits) {
		super(permits);
	}

	@Override
	public void reducePermits(int reduction) {
		super.reducePermits(reduction);
	}

}
