/*
 * Supplies side-bar configuration through the service-provider interface: the name of the default
 * config file, whether the grid view is hidden, and four menu items. Each item getter builds a new
 * item from a numeric first argument, a title looked up in the passed Resources, an icon drawable
 * and the command class tied to that item.
 */
package com.didi.sdk.sidebar;

import android.content.res.Resources;

import com.didi.product.zh.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.adapter.MultiSideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.WalletItem;
import com.didi.sdk.sidebar.commands.HelpCommand;
import com.didi.sdk.sidebar.commands.MyOrderCommand;
import com.didi.sdk.sidebar.commands.SettingCommand;
import com.didi.sdk.sidebar.commands.WalletCommand;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = ISideBarCompact.class)
public class SideBarCompact implements ISideBarCompact{
    private Logger logger = LoggerFactory.getLogger("GuaranSideBarCompact");
    @Override
    public String getDefaultCfg() {
        return "default_side_bar_cfg.txt";
    }

    @Override
    public boolean hideGridView() {
        // Hidden when either locale check in the store returns true; both are read from the same
        // singleton.
        return MultiLocaleStore.getInstance().hideForNotChinese() || MultiLocaleStore.getInstance().hideForInternational();
    }

    @Override
    public SideBarItem getOrder(Resources resources) {
        // Order and customer-service items both pass 0 as the first argument, while wallet passes
        // 2 and setting 3.
        return new SideBarItem(0, resources.getString(R.string.my_order), R.drawable.newsidebar_icon_trip, MyOrderCommand.class);
    }

    @Override
    public WalletItem getWallet(Resources resources) {
        return new WalletItem(2, resources.getString(R.string.wallet_title), R.drawable.newsidebar_icon_wallet, WalletCommand.class);
    }

    @Override
    public MultiSideBarItem getSetting(Resources resources) {
        // Built as a multi item with null for both trailing arguments.
        return new MultiSideBarItem(3, resources.getString(R.string.setting), R.drawable.newsidebar_icon_setting, SettingCommand.class, null, null);
    }

    @Override
    public SideBarItem getCustomService(Resources resources) {
        return new SideBarItem(0, resources.getString(R.string.new_setting_service_title),
                R.drawable.newsidebar_icon_help,
                HelpCommand.class);
    }
}
