/*
 * Drives a settings list whose rows are identified by the integer command ids declared below.
 * initAdapterData fills row values from stored preferences and feature toggles and hides rows that
 * don't apply. Row clicks go through onListItemClicked, which opens web pages, activities or
 * fragments, and switch rows go through onSwitchChecked, which saves the value, records an
 * analytics event and refreshes the row. Fragment arguments are kept from onCreate until
 * onViewCreated, where onTravel can act on a "path" entry. A receiver is registered in onCreate
 * and unregistered in onDestroy, and when it fires it starts MainActivity.
 */
package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.broadcast.LoginReceiver;
import com.didi.passenger.sdk.R;
import com.didi.sdk.address.AddressException;
import com.didi.sdk.address.DidiAddressApiFactory;
import com.didi.sdk.address.IDidiAddressApi;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.AddressParamCheckInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.util.CheckParamUtil;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.app.TheOneTravelPath;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.Location;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.setting.SettingContainerActivity;
import com.didi.sdk.shake.ShakeHelper;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.sidebar.setup.manager.UpdateManager;
import com.didi.sdk.sidebar.setup.model.SetListModel;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.setup.store.SetupStore;
import com.didi.sdk.spi.VirtualApkSwitcher;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.ILoadListener;
import com.didi.virtualapk.utils.PluginUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Each command id must stay distinct, because onSwitchChecked, onListItemClicked and getH5Url all
 * branch on the same int values to decide what a row does.
 */
public abstract class AbsSettingFragment extends BaseSetupFragment implements TheOneTravelPath{
    protected final int COMD_ACCOUNT = 0;//账户安全

    private final int COMD_PRIVACY = 1;//隐私政策

    protected final int COMD_VOICE_SWITCH = 2;//声音开关




    protected final int COMD_SHAKE_SWITCH = 3;//摇动呼叫

    protected final int COMD_SERVICE = 4;//服务记录

    /**
     * onListItemClicked has a case for this id that does nothing, so a click on this row has no
     * effect.
     */
    protected final int COMD_NO_PSW = 5;

    protected final int COMD_GUIDE = 6;//用户指南

    protected final int COMD_VERSION = 7;//检查更新


    protected final int COMD_HELP = 8;//帮助与反馈

    protected final int COMD_ACCIDENT_GUIDE = 9;//事故处理指南

    protected final int COMD_LAW = 10; //法律条文


    protected final int COMD_ABOUT = 11; //关于


    protected final int COMD_EXIT = 12;//退出当前账号

    /**
     * A click opens the emergency contact activity through an implicit intent that is limited to
     * this app's package. initAdapterData shows this row every time.
     */
    protected final int COMD_ALARM_CONTACTORS = 13;

    /**
     * Opens the travel-safety screen, taken from a downloadable plugin when that switch is on and
     * otherwise from the built-in fragment.
     */
    protected final int COMD_TRAVEL_SAFETY = 14;

    protected final int COMD_ROAD_CONDITION = 15;

    protected final int COMD_MUTIL_LANGUAGE = 16;//多语言


    protected final int COMD_RATE_99 = 17;//评分


    /**
     * Holds the fragment arguments from onCreate until onViewCreated. It is cleared once onTravel
     * handles them, and also in onDestroyView, so a view rebuilt later (when onCreate does not run
     * again) does not repeat the deep link.
     */
    protected Bundle mBd = null;

    /**
     * No branch handles this id, so a click falls to openH5Page. The getH5Url here returns null
     * for it, so nothing opens unless a subclass override of getH5Url returns a URL.
     */
    protected final int COMD_HIDE_NUM = 18;

    protected final int COMD_NOTICATION_SHAKE = 19;

    /**
     * The row is shown only when the prepay toggle allows it, and its URL comes from the toggle's
     * "url" parameter.
     */
    protected final int COMD_PREPAY = 20;

    public AbsSettingFragment(){
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = view;
        initKeyListener(rootView);
        if(null != mBd && onTravel(mBd)) {
            mBd = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBd = getArguments();
        // This registration is paired with LoginReceiver.unRegister in onDestroy.
        LoginReceiver.registerLoginOutReceiver(getContext(), loginReceiver);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Making the root focusable in touch mode and requesting focus lets it receive key events. The
     * listener returns false, so no key is consumed and every event goes on to default handling.
     */
    private void initKeyListener(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }});
    }

    @Override
    public void onSwitchChecked(int comd, boolean isChecked) {
        switch (comd) {
            case COMD_VOICE_SWITCH:
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.SoundsSwitch, isChecked);

                SetListModel voiceSwitchModel = getModelByComd(comd);
                Map<String,Object> voice =new HashMap<>();
                voice.put("state",isChecked?1:0);
                OmegaSDK.trackEvent("tone_p_x_sound_ck","",voice);

                if (null != voiceSwitchModel) {
                    updateItemByComdId(comd, voiceSwitchModel.getInfor(), isChecked);
                }
                break;
            case COMD_ROAD_CONDITION:
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.RoadConditionSwitch, isChecked);
                SetListModel roadConditionModel = getModelByComd(comd);
                if (null != roadConditionModel) {
                    updateItemByComdId(comd, roadConditionModel.getInfor(), isChecked);
                }
                Map traffic = new HashMap();
                traffic.put("state", isChecked ? 1 : 0);
                OmegaSDK.trackEvent("tone_p_x_trafficSwitch_ck", "", traffic);
                // 交通状况开关改变，通知地图更新状态
                Intent i = new Intent("com.xiaojukeji.action.MAP_TRAFFIC");
                i.putExtra("isEnabled", isChecked);
                // Other components learn of the traffic switch only through this broadcast, which
                // is sent with the application context.
                BroadcastSender.getInstance(getContext().getApplicationContext()).sendBroadcast(i);
                break;

            case COMD_NOTICATION_SHAKE:
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.NOTICATION_SHAKE_STATE, isChecked);
                SetListModel NotificationModel = getModelByComd(comd);
                Map noticationMap = new HashMap();
                noticationMap.put("state", isChecked ? 1 : 0);
                OmegaSDK.trackEvent("tone_set_vibrate_switch_ck", "", noticationMap);
                if (null != NotificationModel) {
                    updateItemByComdId(comd, NotificationModel.getInfor(), isChecked);
                }
                break;
            case COMD_SHAKE_SWITCH:
                // Besides saving the value, this branch starts or stops the shake helper.
                // initAdapterData always hides this row.
                SideBarConfigeSpManager.getInstance(getActivity()).put(SideBarConfiger.ShakeSwitch, isChecked);
                Map<String,Object> shake = new HashMap<>();
                if(isChecked){
                    shake.put("state",1);
                    ShakeHelper.getIntance(getContext()).start();
                }else{
                    ShakeHelper.getIntance(getContext()).stop();
                    shake.put("state",0);
                }
                OmegaSDK.trackEvent("tone_p_x_shake_ck","",shake);
                SetListModel shakeSwitchModel = getModelByComd(comd);

                if (null != shakeSwitchModel) {
                    updateItemByComdId(comd, shakeSwitchModel.getInfor(), isChecked);
                }
                break;
        }
    }

    @Override
    public void onListItemClicked(int comd) {
        switch (comd) {
            case COMD_ACCOUNT: {
                SettingContainerActivity.startSettingContainerActivity(getContext(), 1);
                break;
            }
            case COMD_PRIVACY:{
                this.openH5Page(comd);
                    OmegaSDK.trackEvent("beat_p_my_privacy_ck");
                break;
            }
            case COMD_EXIT:
                SetupStore.getInstance().exit(getBusinessContext(), getChildFragmentManager());
                break;

            case COMD_VERSION:
                // When there is no current business context, null is passed as the business info.
                BusinessInfo bi = BusinessContextManager
                        .getInstance().getCurBusinessContext() != null
                        ? BusinessContextManager.getInstance()
                        .getCurBusinessContext().getBusinessInfo() : null;
                UpdateManager.getInstance().performUpdate(
                        getActivity(), false, bi);
                break;

            case COMD_ALARM_CONTACTORS:
                Intent intent = new Intent();
                intent.setAction("didi.passenger.intent.action.EmergencyContacterActivity");
                intent.setPackage(getContext().getPackageName());
                startActivity(intent);
                break;

            case COMD_MUTIL_LANGUAGE:
                Intent mutiIntent = new Intent("com.didi.sdk.localeactivity");
                mutiIntent.setPackage(getActivity().getPackageName());
                startActivity(mutiIntent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case COMD_GUIDE:{
                this.openH5Page(comd);
                break;
            }
            case COMD_TRAVEL_SAFETY:
                // When the plugin switch is on, the module is loaded asynchronously and the screen
                // opens from the callback. On code 1, the plugin's resources are hooked into the
                // activity and its fragment class is loaded through the plugin's class loader. Any
                // Throwable on that path, or any other code, falls back to the built-in
                // TravelSafetyFragment.
                if (VirtualApkSwitcher.isApolloEnabledForVA()) {
                    final PluginManager pluginManager = PluginManager.getInstance(getContext());
                    DownloadManager.getInstance(getContext()).loadModule("com.didichuxing.plugin.travelsafe", true, getContext(), new ILoadListener() {
                        @Override
                        public void onLoadEnd(int code) {
                            if (code == 1) {
                                // Resources are hooked before the plugin class is loaded, so the
                                // plugin fragment can inflate its own layouts in this activity.
                                PluginUtil.hookActivityResources(AbsSettingFragment.this.getActivity(), "com.didichuxing.plugin.travelsafe");

                                try {
                                    ClassLoader cl = pluginManager.getLoadedPlugin("com.didichuxing.plugin.travelsafe").getClassLoader();
                                    final Class c = cl.loadClass("com.didichuxing.plugin.travelsafelibrary.TravelSafetyFragmentPlugin");
                                    AbsSettingFragment.this.gotoFragment(c);
                                    OmegaSDK.trackEvent("rd_virtualapk_travelsafe", "ok");

                                } catch (Throwable e) {
                                    Log.e("VirtualPlugin", "load plugin class error call native", e);
                                    AbsSettingFragment.this.gotoFragment(TravelSafetyFragment.class);
                                    OmegaSDK.trackEvent("rd_virtualapk_travelsafe", "load_error");
                                }

                            } else {
                                OmegaSDK.trackEvent("rd_virtualapk_travelsafe", "no_plugin");
                                AbsSettingFragment.this.gotoFragment(TravelSafetyFragment.class);
                            }

                            // This runs after every outcome, so the runtime report is sent whether
                            // the plugin loaded, failed or was missing.
                            OmegaSDK.trackEvent("rd_virtualapk_runtime", "", PluginUtil.reportJson);
                        }
                    });

                } else {
                    gotoFragment(TravelSafetyFragment.class);
                }


                break;

            case COMD_NO_PSW:
                break;
            case COMD_PREPAY:
                this.openH5Page(comd);
                break;
            // Ids without their own case open a web page, and only if getH5Url maps them to a
            // non-empty URL.
            default: {
                this.openH5Page(comd);
                break;
            }
        }
    }

    @Override
    public void initAdapterData() {

        String currentVersionName = "V" + Utils.getCurrentVersion(getActivity()) + "_" + SystemUtil.getVersionCode();
        String channel = Utils.getTDChannel(getContext());
        updateItemByComdId(COMD_VERSION,
                (TextUtil.isEmpty(channel) || channel.equals("null")) ? currentVersionName : currentVersionName + "_" + Utils.getTDChannel(getContext()), false);
        // The accident-guide row is always hidden, even though getH5Url still maps a URL for it.
        hideItemByComdId(COMD_ACCIDENT_GUIDE);

        // Switch rows start from the saved preference values and use an empty info text.
        updateItemByComdId(COMD_VOICE_SWITCH, "", SideBarConfigeSpManager.getInstance(getContext()).getBoolean(SideBarConfiger.SoundsSwitch));
        updateItemByComdId(COMD_ROAD_CONDITION, "", SideBarConfigeSpManager.getInstance(getContext()).getBoolean(SideBarConfiger.RoadConditionSwitch));
        updateItemByComdId(COMD_NOTICATION_SHAKE,"",SideBarConfigeSpManager.getInstance(getContext()).getBoolean(SideBarConfiger.NOTICATION_SHAKE_STATE));

        // getString needs the fragment to be attached to an activity, so descriptions are set only
        // when isAdded is true.
        if (isAdded()) {
            updateDescriptionByComdId(COMD_VOICE_SWITCH, getString(R.string.about_setting_sound));
            updateDescriptionByComdId(COMD_ROAD_CONDITION, getString(R.string.about_setting_roadcondition));
            updateDescriptionByComdId(COMD_SHAKE_SWITCH, getString(R.string.about_setting_shake));
            updateDescriptionByComdId(COMD_NOTICATION_SHAKE, getString(R.string.about_setting_noticationshake));
        }
        hideItemByComdId(COMD_SHAKE_SWITCH);
        // The language row appears only when the locale helper reports support for several
        // locales.
        if (!(MultiLocaleStore.getInstance().getLocaleHelper().isSupportMultiLocale())){
            hideItemByComdId(COMD_MUTIL_LANGUAGE);
        }else{
            updateItemByComdId(COMD_MUTIL_LANGUAGE, "", false);
        }

        if (MultiLocaleStore.getInstance().hideForNotChinese() ) {
            hideItemByComdId(COMD_GUIDE);
        }

        // A missing toggle is treated the same as a disallowed one. getH5Url checks the same
        // toggle again before it reads the URL.
        IToggle payToggle = Apollo.getToggle("beatles_switch_type_client_prepay");
        if (payToggle == null || !payToggle.allow()) {
            hideItemByComdId(COMD_PREPAY);

        }
        showItemByComdId(COMD_ALARM_CONTACTORS);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the fragment through its no-argument constructor and gives the business context to
     * the two types that take it. It then adds the fragment to the host's
     * setting_parent_container, using a back-stack name such as "Setting#TravelSafetyFragment" as
     * both tag and entry. If creating the fragment throws, nothing is added.
     */
    protected void gotoFragment(Class c) {
        FragmentManager fm = getFragmentManager();
        try {
            String rootName = "Setting#" + c.getSimpleName();
            Fragment f = (Fragment) c.newInstance();
            if (f instanceof AboutDIDIFragment) {
                AboutDIDIFragment aboutDIDIFragment = (AboutDIDIFragment) f;
                aboutDIDIFragment.setBusinessContext(getBusinessContext());
            }
            if (f instanceof AccountSecurityFragment) {
                AccountSecurityFragment aboutDIDIFragment = (AccountSecurityFragment) f;
                aboutDIDIFragment.setBusinessContext(getBusinessContext());
            }

            // commitAllowingStateLoss lets this commit even after the activity has saved its
            // state, as can happen when it runs from the plugin-load callback. In that case the
            // transaction is not restored with the saved state.
            fm.beginTransaction().add(R.id.setting_parent_container, f, rootName).addToBackStack(rootName).commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Fills the product id and key only for a non-null param. Subclasses can override this to
     * change those values.
     */
    protected void addCommonAddressParams(AddressParam param) {
        if (null != param) {
            param.productid = 256;
            param.accKey = "YOUR_ACC_KEY";
        }
    }

    private void setCommonAddress() {
        AddressParam param = new AddressParam();
        param.token = LoginFacade.getToken();
        param.uid = LoginFacade.getUid();
        param.phoneNumber = LoginFacade.getPhone();
        param.sdkMapType = NationTypeUtil.getMapTypeString();
        param.mapType = NationTypeUtil.getMapTypeString();
        final DIDILocation didiLocation = Location.getLastKnownLocation(getActivity());
        addCommonAddressParams(param);
        Address currentAddress = new Address();
        param.currentAddress = currentAddress;
        if (null != didiLocation) {
            currentAddress.latitude = didiLocation.getLatitude();
            currentAddress.longitude = didiLocation.getLongitude();
        }
        currentAddress.cityId = Integer.valueOf(ReverseLocationStore.getsInstance().getCityId());
        currentAddress.cityName = ReverseLocationStore.getsInstance().getCityName();
        param.targetAddress = param.currentAddress;

        AddressParamCheckInfo checkInfo = CheckParamUtil.checkCommonAddrParam(param);
        if ((null == checkInfo) || (checkInfo.errCode() == 1)) {
            IDidiAddressApi apiAddress = DidiAddressApiFactory.createDidiAddress(getActivity());
            try {
                apiAddress.setCommonAddress(this, param, 1);
            } catch (AddressException e) {
            }
        } else {
            ToastHelper.showLongInfo(getContext().getApplicationContext(), R.string.common_address_fail);
        }
    }

    /**
     * Nothing happens if the row model is missing or getH5Url yields an empty URL. A title set by
     * getH5Url is kept, and otherwise the row's title is used. The page opens in WebActivity under
     * the "web_view_model" extra, with the same slide animation as the language screen.
     */
    private void openH5Page(int comd) {
        SetListModel model = getModelByComd(comd);
        if (null != model) {
            WebViewModel webViewModel = new WebViewModel();
            // The model is passed in so that an override of getH5Url can also set a title.
            webViewModel.url = getH5Url(webViewModel, comd);
            if (!TextUtils.isEmpty(webViewModel.url)) {
                if (TextUtils.isEmpty(webViewModel.title)) {
                    webViewModel.title = model.getTitle();
                }
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("web_view_model", webViewModel);
                getContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    /**
     * Maps a command id to a web URL. Ids without a case get null, which makes openH5Page do
     * nothing.
     */
    protected String getH5Url(WebViewModel webViewModel, int comd) {
        String url = null;
        switch (comd) {
            case COMD_SERVICE:
                url = SetupH5Provider.getHelpService();
                break;

            case COMD_HELP:
                url = SetupH5Provider.getHelpAndFeedback();
                break;

            case COMD_GUIDE:
                url = SetupH5Provider.getUserGuideEntrace();
                break;

            case COMD_PRIVACY:
                url = SetupH5Provider.PRIVACY_WEB_URL;
                break;


            case COMD_LAW:
                url = SetupH5Provider.LAW_BTS_ITEMS_WEB_URL;
                break;


            case COMD_ACCIDENT_GUIDE:
                url = SetupH5Provider.GUIDE_ACCIDENT;
                break;

            case COMD_PREPAY:
                IToggle payToggle = Apollo.getToggle("beatles_switch_type_client_prepay");
                if (payToggle != null && payToggle.allow()) {
                    // If the experiment has no "url" parameter the default is null, so the prepay
                    // row opens nothing.
                    url = payToggle.getExperiment().getParam("url", null);
                }
                break;

        }
        return url;
    }

    /**
     * When notified, this returns the user to MainActivity by starting it from this fragment.
     */
    private LoginReceiver loginReceiver = new LoginReceiver() {
        {
            if (false) {
                System.out.println(Hack.class);
            }
        }
        @Override
        public void onNotify(Bundle data) {
            AbsSettingFragment.this.startActivity(new Intent(AbsSettingFragment.this.getContext(), MainActivity.class));
        }
    };

    @Override
    public boolean onTravel(Bundle args) {
        if(args != null) {
            String path = args.getString("path");
            if(path != null) {
                switch (path) {
                    case "emergency_contacts":
                        onListItemClicked(COMD_ALARM_CONTACTORS);
                        return true;
                    case "travel_safty":
                        onListItemClicked(COMD_TRAVEL_SAFETY);
                        return true;
                    case "travel_autoshare":
                        Intent travelAutoshare = new Intent(getActivity(), TravelSafetyFragment.class);
                        travelAutoshare.putExtra("path", "travel_autoshare");
                        getBusinessContext().getNavigation().transition(getBusinessContext(), travelAutoshare);
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        mBd = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginReceiver.unRegister(getContext(), loginReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
