/*
 * Flags trace-tree nodes whose recorded cost exceeds a per-class limit and renders them as a
 * comma-separated "name:cost" string. A lazily created singleton reads the remote toggle once, at
 * construction. Limits are parsed only when the toggle allows and its "v" parameter equals 1;
 * otherwise the checker stays disabled. Limits come from a JSON object, keyed by class name, in
 * which the key "common" overrides the default for untracked classes. describeSlowNodes does not
 * consult the enabled flag itself.
 */
package fensalia.internal.trace;

import com.didi.hotpatch.Hack;

import fensalia.internal.Util;

import didinet.ApolloAPI;
import didinet.NetEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class InterceptorCostChecker {
    /**
     * Default limit for every class except the two tracked interceptors.
     */
    private static final int defaultCommonLimit = 50;
    /**
     * Default limit for the two tracked interceptors, used when no class-specific key is
     * configured.
     */
    private static final int defaultInterceptorLimit = 200;
    private static final String connectSwitcherName = "ConnectSwitcherInterceptor";
    private static final String callServerName = "CallServerInterceptor";

    private boolean enabled = false;
    private Map<String, Integer> limits = new HashMap<>();

    private static class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call, so the configuration is loaded only once.
         */
        private static InterceptorCostChecker instance = new InterceptorCostChecker();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    private InterceptorCostChecker() {
        loadConfig();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static InterceptorCostChecker getInstance() {
        return SingletonHolder.instance;
    }

    private void loadConfig() {
        ApolloAPI apolloAPI = NetEngine.getInstance().getApolloAPI();
        enabled = apolloAPI.getToggle("icp_conf").allow();
        if (enabled) {
            ApolloAPI.Experiment exp = apolloAPI.getToggle("icp_conf").getExperiment();
            // Any value other than exactly 1, including the default 0 when the parameter is
            // absent, leaves the checker disabled.
            int switchOpen = exp.getParam("v", 0);
            if (switchOpen == 1) {
                parseLimits(exp);
            } else {
                enabled = false;
            }
        }
    }

    private void parseLimits(ApolloAPI.Experiment exp) {
        String limitJson = exp.getParam("l", "");
        try {
            // Malformed JSON throws in the constructor before any entry is added, so the map stays
            // empty and the defaults apply.
            limits.clear();
            JSONObject jsonObject = new JSONObject(limitJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String clsName = it.next();
                // optInt yields 0 for a non-numeric value, and a limit of 0 flags any positive
                // cost.
                int limit = jsonObject.optInt(clsName);
                limits.put(clsName, limit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isTrackedInterceptor(String clsName) {
        return clsName.equals(connectSwitcherName)
                || clsName.equals(callServerName);
    }

    public String describeSlowNodes(Tree roots) {
        if (roots == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<Node> nodes = roots.transformToList();
        for (Node n : nodes) {
            String clsName = Util.fixClassName(n.value.toString());
            int limit;
            if (isTrackedInterceptor(clsName)) {
                limit = defaultInterceptorLimit;
                // Example: CallServerInterceptor uses 200 by default; with
                // {"CallServerInterceptor":300}, a cost of 250 is not reported.
                if (limits.containsKey(clsName)) {
                    limit = limits.get(clsName);
                }
            } else {
                limit = defaultCommonLimit;
                if (limits.containsKey("common")) {
                    limit = limits.get("common");
                }
            }
            // The comparison is strict, so a cost equal to the limit is not reported. Example: an
            // untracked class with cost 80 against the default of 50 appends "Name:80,".
            if (n.cost > limit) {
                stringBuilder.append(clsName).append(":").append(n.cost).append(",");
            }
        }
        if (stringBuilder.length() > 0) {
            // Drops the trailing comma. An empty result means either a null tree or no slow nodes.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
