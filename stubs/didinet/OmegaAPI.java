/*
 * Stand-in for the network library's analytics hook (didinet.OmegaAPI).
 */
package didinet;

import java.util.Map;

public interface OmegaAPI {
    void trackEvent(String eventId, String label, Map<String, Object> attributes);
}
