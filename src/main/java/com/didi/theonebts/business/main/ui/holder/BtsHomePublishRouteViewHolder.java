/*
 * Driver-role version of the top publish holder. It reports its role type, pre-fills a valid start
 * address and opens the driver publish-route page. `openPublishPage` reads the base holder's
 * `crossCitySelected`, `startSource` and `startAddress`. Before redirecting, it sends the start
 * address through `searchAddress`, which passes it to the `PublishPriceView` service, sets the
 * country code and flag, and asks the entrance fragment to check for a city change.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.view.ViewGroup;

import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.order.publish.api.PublishPriceView;

import java.util.HashMap;
import java.util.Map;

public class BtsHomePublishRouteViewHolder extends BtsHomeTopPubHolder {

    public BtsHomePublishRouteViewHolder(ViewGroup parent) {
        super(parent);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    public int getRoleType() {
        return 2;
    }

    /**
     * Pre-fills only when the stored start address passes `isValidAddress`, passing source 2. An
     * invalid address leaves the start empty.
     */
    @Override
    public void initSubViews() {
        Address addr = Address.getStartAddress();
        if (isValidAddress(addr)) {
            setStartAddress(addr, 2);
        }
    }

    @Override
    public void openPublishPage() {
        Map<String, Object> paramList = new HashMap<String, Object>(5);
        paramList.put("iscrosscity", crossCitySelected ? 1 : 0);
        paramList.put("is_reorder", 0);
        // address_from is 23 when the start came from source 2, as set by `initSubViews`, and 21
        // otherwise.
        if (startSource == 2) {
            paramList.put("address_from", 23);
        } else {
            paramList.put("address_from", 21);
        }
        if (crossCitySelected) {
            paramList.put("page_source", 2);
        } else {
            paramList.put("page_source", 1);
        }
        paramList.put("is_jump_sug", 1);
        // Runs before the redirect so the price view and the country state already hold the start
        // address when the page opens.
        searchAddress(true, startAddress);
        DispatchRouter.getInstance().redirect(activity, "/beatles/driver_publishroute", paramList);
    }

    @Override
    void searchAddress(boolean isStart, Address address) {
        LogUtils2.debug("", "setBtsPubStoreData Psg:" + isStart + ";" + address);
        PublishPriceView publishPriceView = BtsServiceProvider.getService(PublishPriceView.class);
        if (publishPriceView != null) {
            publishPriceView.setAddress(this.activity, address, false, isStart);
        }

        // Only start addresses update the country code, flag and city check. The fragment check is
        // skipped while no `sInstance` exists.
        if (isStart) {
            CountryManager2.getInstance().setCountryIsoCode(address.getCountryCode());
            CountryManager2.getInstance().setCountryFlag(address.getCityId());
            if (BtsEntranceFragment.sInstance != null) {
                BtsEntranceFragment.sInstance.checkCityChange(address);
            }
        }
    }

}
