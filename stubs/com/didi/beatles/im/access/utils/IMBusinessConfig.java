/*
 * Stand-in for the IM SDK's per-business settings (com.didi.beatles.im.access.utils.IMBusinessConfig),
 * handed to IMEngine.registerBusinessConfig. The values are only kept: no chat screen reads them here.
 */
package com.didi.beatles.im.access.utils;

import java.util.ArrayList;
import java.util.List;

public class IMBusinessConfig {

    private final int businessId;
    private boolean floatShowQuickButton;
    private boolean showEmoji;
    private String schemeHost;
    private String bottomBarClass;
    private final List<String> cardViewProviders = new ArrayList<>();
    private ConfigLoadListener configListener;

    public IMBusinessConfig(int businessId) {
        this.businessId = businessId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setIsFloatShowQuickButton(boolean show) {
        this.floatShowQuickButton = show;
    }

    public boolean isFloatShowQuickButton() {
        return floatShowQuickButton;
    }

    /** Class name of a custom message card provider. */
    public void registCradViewProvider(String className) {
        cardViewProviders.add(className);
    }

    public List<String> getCardViewProviders() {
        return cardViewProviders;
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public void setSchemeHost(String schemeHost) {
        this.schemeHost = schemeHost;
    }

    public String getSchemeHost() {
        return schemeHost;
    }

    public void setBottomBarClass(String className) {
        this.bottomBarClass = className;
    }

    public String getBottomBarClass() {
        return bottomBarClass;
    }

    public void setConfigListener(ConfigLoadListener listener) {
        this.configListener = listener;
    }

    public ConfigLoadListener getConfigListener() {
        return configListener;
    }
}
