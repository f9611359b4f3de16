/*
 * Gives resource ids under static final names grouped into nested classes. layout, id, drawable,
 * dimen and string mirror the inner classes of R, so callers write AppResources.string.x where
 * they would write R.string.x. LayoutIds and IdRes hold further layout ids and view ids under
 * their own group names. Every value is read straight from the matching R field, so a renamed or
 * removed resource must change here as well. All values are int resource ids, used wherever
 * Android expects one.
 */
package com.didi.carmate.resources;

import com.didi.carmate.resource.R;

/**
 * The app's resource ids under the names that the standalone (blord) pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class AppResources {

    /**
     * A holder of constants only, so no instances are made.
     */
    private AppResources() {
    }

    /**
     * Layout resource ids for inflating views.
     */
    public static final class layout {
        public static final int blord_payment_v_pay_sign_card = R.layout.blord_payment_v_pay_sign_card;
        public static final int blord_payment_v_pay_sign_list = R.layout.blord_payment_v_pay_sign_list;
        public static final int blord_payment_v_sign_popup = R.layout.blord_payment_v_sign_popup;
        public static final int v_divider = R.layout.v_divider;
        public static final int a_account_edit_item_normal = R.layout.a_account_edit_item_normal;
    }

    /**
     * View ids, for looking up views inside inflated layouts.
     */
    public static final class id {
        public static final int account_edit_arrow = R.id.account_edit_arrow;
        public static final int account_edit_name = R.id.account_edit_name;
        public static final int info = R.id.info;
        public static final int container = R.id.container;
        public static final int layout_retry = R.id.layout_retry;
        public static final int popup_cancel_btn = R.id.popup_cancel_btn;
        public static final int popup_item_container = R.id.popup_item_container;
        public static final int rl_info = R.id.rl_info;
        public static final int root = R.id.root;
        public static final int sign_card_content = R.id.sign_card_content;
        public static final int sign_card_icon = R.id.sign_card_icon;
        public static final int sign_card_status_info = R.id.sign_card_status_info;
        public static final int title_bar = R.id.title_bar;
        public static final int tv_agent_retry = R.id.tv_agent_retry;
    }

    /**
     * Drawable ids for the back-button selector and the two payment icons.
     */
    public static final class drawable {
        public static final int common_title_bar_btn_back_selector = R.drawable.common_title_bar_btn_back_selector;
        public static final int icon_mianmi_alipay = R.drawable.icon_mianmi_alipay;
        public static final int icon_mianmi_wechat = R.drawable.icon_mianmi_wechat;
    }

    public static final class dimen {
        /**
         * A dimension id: its pixel size comes from Resources at runtime, not from this int.
         */
        public static final int blord_payment_sign_popup_item_height = R.dimen.blord_payment_sign_popup_item_height;
    }

    /**
     * String ids, resolved through Context or Resources.
     */
    public static final class string {
        public static final int blord_i_know = R.string.blord_i_know;
        public static final int blord_payment_alipay_agent_binded_confirm_title = R.string.blord_payment_alipay_agent_binded_confirm_title;
        public static final int blord_payment_cancel = R.string.blord_payment_cancel;
        public static final int blord_payment_confirm = R.string.blord_payment_confirm;
        public static final int blord_payment_driver_info_loading_txt = R.string.blord_payment_driver_info_loading_txt;
        public static final int blord_payment_network_error = R.string.blord_payment_network_error;
        public static final int blord_payment_pay_bind_but_not_open = R.string.blord_payment_pay_bind_but_not_open;
        public static final int blord_payment_pay_not_opened_text = R.string.blord_payment_pay_not_opened_text;
        public static final int blord_payment_pay_opened_default_text = R.string.blord_payment_pay_opened_default_text;
        public static final int blord_payment_pay_opened_text = R.string.blord_payment_pay_opened_text;
        public static final int blord_payment_sign_alipay_title = R.string.blord_payment_sign_alipay_title;
        public static final int blord_payment_sign_bank_sign_cancel = R.string.blord_payment_sign_bank_sign_cancel;
        public static final int blord_payment_sign_data_error = R.string.blord_payment_sign_data_error;
        public static final int blord_payment_sign_data_error_3 = R.string.blord_payment_sign_data_error_3;
        public static final int blord_payment_sign_data_error_4 = R.string.blord_payment_sign_data_error_4;
        public static final int blord_payment_sign_list_wechat_title = R.string.blord_payment_sign_list_wechat_title;
        public static final int blord_payment_sign_network_error = R.string.blord_payment_sign_network_error;
        public static final int blord_payment_sign_popup_disable_no_password = R.string.blord_payment_sign_popup_disable_no_password;
        public static final int blord_payment_sign_popup_enable_no_password = R.string.blord_payment_sign_popup_enable_no_password;
        public static final int blord_payment_sign_popup_priority = R.string.blord_payment_sign_popup_priority;
        public static final int blord_payment_sign_popup_unlink_card = R.string.blord_payment_sign_popup_unlink_card;
        public static final int blord_payment_str_save_success = R.string.blord_payment_str_save_success;
        public static final int blord_payment_str_set_freepay_title = R.string.blord_payment_str_set_freepay_title;
        public static final int blord_payment_wxagent_binded_confirm_title = R.string.blord_payment_wxagent_binded_confirm_title;
        /**
         * Unlike its neighbours, this entry has no blord prefix and maps to R.string.loading_txt
         * as named.
         */
        public static final int loading_txt = R.string.loading_txt;
    }

    /**
     * Layout ids kept apart from the layout group, for the home views.
     */
    public static final class LayoutIds {
        public static final int bts_hp_shadow_view = R.layout.bts_hp_shadow_view;
        public static final int bts_home_drv_pre_explore_guide_view = R.layout.bts_home_drv_pre_explore_guide_view;
        public static final int bts_home_title_view = R.layout.bts_home_title_view;
        public static final int bts_home_safe_center_layout = R.layout.bts_home_safe_center_layout;
    }

    /**
     * View ids kept apart from the id group, for views of the home layouts.
     */
    public static final class IdRes {
        public static final int close_btn_top = R.id.close_btn_top;
        public static final int dynamic_view = R.id.dynamic_view;
        public static final int bts_home_drv_pre_explore_guide_iv = R.id.bts_home_drv_pre_explore_guide_iv;
        public static final int bts_home_drv_pre_explore_hand_iv = R.id.bts_home_drv_pre_explore_hand_iv;
        public static final int bts_home_title = R.id.bts_home_title;
        public static final int bts_home_title_right_btn = R.id.bts_home_title_right_btn;
        public static final int bts_home_safe_center_img = R.id.bts_home_safe_center_img;
    }
}
