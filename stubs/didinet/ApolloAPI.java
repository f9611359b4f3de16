/*
 * Stand-in for the network library's toggle hook (didinet.ApolloAPI): a named toggle and its
 * experiment parameters.
 */
package didinet;

public interface ApolloAPI {
    Toggle getToggle(String name);

    interface Toggle {
        boolean allow();

        Experiment getExperiment();
    }

    interface Experiment {
        <T> T getParam(String key, T defaultValue);
    }
}
