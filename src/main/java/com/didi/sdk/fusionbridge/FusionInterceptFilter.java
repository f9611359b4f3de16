/*
 * Decides, per URL, whether the hybrid engine should intercept a resource load and which resources
 * to preload, using a remotely configured toggle whose name comes from the registered business
 * agent. Each public method re-reads that toggle; an empty name or a disallowed toggle means no
 * optimization, no interception and an empty preload list. The intercept whitelist is cached in
 * whiteUrls on the shared sInstance and is rebuilt only when the experiment's updateFlag rises
 * above the last version seen.
 */
package com.didi.sdk.fusionbridge;

import android.text.TextUtils;

import com.didi.onehybrid.FusionEngine;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于通用filter机制的fusion过程拦截，借用Apollo 下发的白名单来控制是否使用fusion拦截
 */
public class FusionInterceptFilter {

    private static final String updateFlagKey = "updateFlag";

    private static final String whiteListKey = "whiteList";

    private static final String preloadListKey = "preloadList";

    public static FusionInterceptFilter sInstance = new FusionInterceptFilter();

    private Set<String> whiteUrls = new HashSet<>();

    /**
     * Highest updateFlag seen so far. Because it starts at 0, the first call with an enabled
     * toggle always loads the whitelist, since a missing flag counts as 1.
     */
    private int updateVersion = 0;

    public boolean needUseFusionOptimize() {
        String filterApolloName = FusionEngine.getBusinessAgent().getResFilterApolloName();
        if (!TextUtils.isEmpty(filterApolloName)) {
            IToggle toggle = Apollo.getToggle(filterApolloName, false);
            return toggle.allow();
        }
        return false;
    }


    public boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String filterApolloName = FusionEngine.getBusinessAgent().getResFilterApolloName();
        if (TextUtils.isEmpty(filterApolloName)) {
            return false;
        }
        IToggle toggle = Apollo.getToggle(filterApolloName, false);
        if (!toggle.allow()) {
            return false;
        }
        IExperiment experiment = toggle.getExperiment();
        if (isNewerUpdate(experiment)) {
            loadWhiteList(experiment);
        }
        String[] strings = url.split("\\?");
        if (strings != null && strings.length > 0) {
            String urlPrefix = strings[0];
            return whiteUrls.contains(urlPrefix);
        }
        return false;
    }

    public List<String> getPreloadResourceList() {
        List<String> preloadList = Collections.emptyList();
        String filterApolloName = FusionEngine.getBusinessAgent().getResFilterApolloName();
        if (TextUtils.isEmpty(filterApolloName)) {
            return preloadList;
        }
        IToggle toggle = Apollo.getToggle(filterApolloName, false);
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            // Entries are split on commas without trimming; when there is no list, the immutable
            // empty list from Collections is returned.
            String resList = experiment.getParam(preloadListKey, "");
            if (!TextUtils.isEmpty(resList)) {
                preloadList = new ArrayList<>();
                for (String res : resList.split(",")) {
                    preloadList.add(res);
                }
                return preloadList;
            }
        }
        return preloadList;
    }

    private boolean isNewerUpdate(IExperiment experiment) {
        int newVersion;
        try {
            newVersion = Integer.parseInt(experiment.getParam(updateFlagKey, "1"));
        } catch (Exception e) {
            newVersion = 1;
        }
        if (newVersion > updateVersion) {
            updateVersion = newVersion;
            return true;
        }
        return false;
    }

    private void loadWhiteList(IExperiment experiment) {
        String whiteListStr = experiment.getParam(whiteListKey, "");
        // The set is cleared first so that dropped URLs stop matching; an empty whiteList param
        // leaves the set empty and nothing is intercepted.
        whiteUrls.clear();
        if (!TextUtils.isEmpty(whiteListStr)) {
            String[] whiteUrlArray = whiteListStr.split(",");
            for (String url : whiteUrlArray) {
                whiteUrls.add(url);
            }
        }

    }
}
