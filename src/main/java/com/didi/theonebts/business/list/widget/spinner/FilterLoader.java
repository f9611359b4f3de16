/*
 * Turns a FilterProvider's raw parse result into a list for a FilterLoadCallback. fetchFilters
 * gives the provider an anonymous JsonCallback. On success, the parsed array is copied into a new
 * list, and a single default entry is added if that list is empty, so onLoaded always receives at
 * least one filter. On failure, the error is logged and passed to onError with the same text.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterLoader {

    /**
     * Receiver for fetchFilters results: onLoaded gets a non-empty list and onError gets a fixed
     * message string.
     */
    public interface FilterLoadCallback {
        public void onLoaded(@NonNull List<BtsConfiguration.BtsFilter> filters);

        public void onError(String msg);
    }

    /**
     * callback is used in both branches without a null check, so it must be non-null; the provider
     * decides whether its callback runs at once or later.
     */
    public static void fetchFilters(FilterProvider provider, final FilterLoadCallback callback) {
        provider.loadFilters(new JsonUtils.JsonCallback<BtsConfiguration.BtsFilter[]>() {
            @Override
            public void onSuccess(@Nullable BtsConfiguration.BtsFilter[] model) {
                // A fresh list is built so that a null array and an empty array follow the same
                // path below.
                List<BtsConfiguration.BtsFilter> list = new ArrayList<>();
                if (model != null) {
                    list.addAll(Arrays.asList(model));
                }

                // Fallback entry with key 0 and the default spinner label from resources, added
                // whether the array was null or had zero elements.
                if (list.size() == 0) {
                    BtsConfiguration.BtsFilter item = new BtsConfiguration.BtsFilter();
                    item.key = 0; // default value
                    item.value = ResourceStrings.getString2(R.string.bts_list_spinner_default);
                    list.add(item);
                }

                callback.onLoaded(list);
            }

            @Override
            public void onFailure() {
                LogUtils2.error("get spinnerItemData error");
                callback.onError("get spinnerItemData error");
            }
        });
    }

}
