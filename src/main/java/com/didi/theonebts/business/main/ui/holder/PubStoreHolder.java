/*
 * Passenger variant of the top publish card: it reports role type 1 and prefills the start field
 * from the stored start address when that address is valid. openPublishPage acts only when the
 * entrance fragment instance exists. It opens the address search for the start, syncs country and
 * city through searchAddress, then posts the fragment's delayed runnable for currentTab after 500
 * ms. searchAddress acts only for start addresses: it pushes the country code and city flag to
 * CountryManager2 and asks the fragment to check for a city change.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.view.ViewGroup;

import com.didi.carmate.common.CountryManager2;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;

public class PubStoreHolder extends BtsHomeTopPubHolder {
    public PubStoreHolder(ViewGroup parent) {
        super(parent);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    @Override
    public int getRoleType() {
        return 1;
    }

    @Override
    public void initSubViews() {
        final Address address = Address.getStartAddress();
        if (isValidAddress(address)) {
            setStartAddress(address, 2);
        }
    }

    @Override
    public void openPublishPage() {
        if (BtsEntranceFragment.sInstance != null) {
            openAddressSearch(false, startAddress);
            searchAddress(true, startAddress);
            BtsEntranceFragment fragment = BtsEntranceFragment.sInstance;
            // Posted after the search is opened and the address is synced; the runnable is built
            // for the tab that is current at the time of the tap.
            UiThreadHandler.postDelayed(fragment.createDelayedRunnable(currentTab), 500);
        }
    }

    // 起点地址：同步国家信息并通知首页
    @Override
    void searchAddress(boolean isStartAddress, Address address) {
        LogUtils2.debug("", "setBtsPubStoreData Drv:" + isStartAddress + ";" + address);
        if (isStartAddress) {

            CountryManager2.getInstance().setCountryIsoCode(address.getCountryCode());
            CountryManager2.getInstance().setCountryFlag(address.getCityId());

            if (BtsEntranceFragment.sInstance != null) {
                BtsEntranceFragment.sInstance.checkCityChange(address);
            }
        }
    }

}
