/*
 * Chooses which home tab starts selected, returning the id and index of the last selected tab when
 * it is still in the list, otherwise the entrance tab at index zero.
 */
package com.didi.sdk.componentspi;

import android.text.TextUtils;
import android.util.Pair;

import com.didi.sdk.component.protocol.IHomeTabComponent;
import com.didi.sdk.home.navibar.TabInfo;
import com.didi.sdk.home.store.HomeTabStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

@ServiceProvider(IHomeTabComponent.class)
public class HomeTabComponent implements IHomeTabComponent {
    private Logger logger = LoggerFactory.getLogger("MisConfigStore");

    @Override
    public Pair<String, Integer> getDefaultSelectId(List<TabInfo.TabItemInfo> firstTabInfos, ArrayList<FirstTabInfo> realTabInfos, String tabId,
                                                    final String lastTabId) {
        Pair<String, Integer> tabSelectIdPair = null;
        // A null list yields null rather than the default pair, so callers must handle both
        // results.
        if (firstTabInfos == null) {
            logger.info("HomeTabStore getDefaultSelectId : firstTabInfos == null");
            return null;
        }
        // Locks on the HomeTabStore singleton so the scan does not interleave with other code
        // synchronized on that store.
        synchronized (HomeTabStore.getInstance()) {
            tabSelectIdPair = new Pair<String, Integer>("entrance", 0);
            if(!TextUtils.isEmpty(lastTabId)) {
                // Example: lastTabId "b" with tab ids a, b, c returns ("b", 1); the first matching
                // index wins, and no match keeps ("entrance", 0).
                for (int i = 0; i < firstTabInfos.size(); i++) {
                    if (lastTabId.equals(firstTabInfos.get(i).getId())) {
                        tabSelectIdPair = new Pair<String, Integer>(lastTabId, i);
                        logger.info("HomeTabStore getDefaultSelectId : last update preSelectBizId" + lastTabId);
                        return tabSelectIdPair;
                    }
                }
            }
            return tabSelectIdPair;
        }
    }
}
