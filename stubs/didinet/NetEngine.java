/*
 * Stand-in for the network library's engine (didinet.NetEngine): it hands out the toggle and
 * analytics hooks of the library. Toggles read the Apollo stand-in (settings); analytics do nothing.
 */
package didinet;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.Map;

public class NetEngine {
    private static final NetEngine INSTANCE = new NetEngine();

    private final ApolloAPI apolloAPI = new ApolloAPI() {
        @Override
        public Toggle getToggle(String name) {
            final IToggle toggle = Apollo.getToggle(name);
            return new Toggle() {
                @Override
                public boolean allow() {
                    return toggle.allow();
                }

                @Override
                public Experiment getExperiment() {
                    return new Experiment() {
                        @Override
                        public <T> T getParam(String key, T defaultValue) {
                            return toggle.getExperiment().getParam(key, defaultValue);
                        }
                    };
                }
            };
        }
    };

    private final OmegaAPI omegaAPI = new OmegaAPI() {
        @Override
        public void trackEvent(String eventId, String label, Map<String, Object> attributes) {
        }
    };

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    public ApolloAPI getApolloAPI() {
        return apolloAPI;
    }

    public OmegaAPI getOmegaAPI() {
        return omegaAPI;
    }
}
