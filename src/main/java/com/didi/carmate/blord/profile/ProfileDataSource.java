/*
 * Builds the profile cache with its request, data class and bundled asset under ProfileFragment's
 * cache key, and forwards load calls to it.
 */
package com.didi.carmate.blord.profile;

import com.didi.carmate.blord.profile.model.BtsBlordProfileData;
import com.didi.carmate.blord.profile.request.BtsBlordProfileRequest;

public class ProfileDataSource {
    GuaranteedDataCache<BtsBlordProfileData> cache;

    public ProfileDataSource() {
        cache = new GuaranteedDataCache<BtsBlordProfileData>(new BtsBlordProfileData());
        // createDefault returns null, so the default always comes from the blord_profile.json
        // asset.
        GuaranteedDataCache.DataSourceConfig config = new GuaranteedDataCache.DataSourceConfig() {
            @Override
            public BtsBlordProfileData createDefault() {
                return null;
            }
        };
        config.dataClass = BtsBlordProfileData.class;
        config.request = new BtsBlordProfileRequest();
        config.assetName = "blord_profile.json";
        cache.init(ProfileFragment.CACHE_KEY, config);
    }

    public void load(GuaranteedDataCache.LoadCallback callback) {
        cache.load(callback);
    }
}
