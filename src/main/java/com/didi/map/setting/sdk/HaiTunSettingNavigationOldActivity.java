/*
 * Builds the navigation settings screen. onCreate inflates the layout and copies the current
 * navSettings values into snapshot fields. It then calls one setup method per row, and each binds
 * a switch or radio group to a navSettings field. Most changes are written straight into
 * navSettings and announced by a LocalBroadcastManager intent whose setting_nav_tag extra names
 * the setting, and several also report a Tracker event pairing the page-open value with the new
 * one. Orientation layout runs through onStart, onConfigurationChanged and
 * adjustLayoutForOrientation, and only when lite mode is off and landscape is supported, the same
 * condition under which the orientation row is set up.
 */
package com.didi.map.setting.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.map.setting.sdk.pathprefer.PathPreferenceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HaiTunSettingNavigationOldActivity extends MapSettingBaseActivity {
    /**
     * Taken once in onCreate from navSettings.autoNav or navSettings.tripAutoNav, depending on
     * useAutoNavSetting().
     */
    private boolean autoNav;
    private View autoRecLayout;
    private PathPreferenceView pathPreferenceView;
    private View titleBackView;
    private RadioGroup directionGroup;
    private View directionLayout;
    /**
     * Each item's optionId is both its index in this list and the id of its RadioButton, which is
     * how the checked-change listener maps checkedId back to an item.
     */
    private final List<OptionItem> directionOptions = new ArrayList<>();
    private RadioGroup nightModeGroup;
    private View nightModeLayout;
    private final List<OptionItem> nightModeOptions = new ArrayList<>();
    private RadioGroup orientationGroup;
    private View orientationLayout;
    /**
     * Last orientation laid out by adjustLayoutForOrientation; it starts at 0, so the first call
     * with a portrait or landscape configuration always lays out, and later calls with the same
     * orientation return early.
     */
    private int orientation;
    private final List<OptionItem> orientationOptions = new ArrayList<>();
    /**
     * viewModel, nightMode, broadCast, lightColumn, traffic, dstGuideLine, mjoNavi and voiceAssist
     * hold the navSettings values from when the page opened and are never reassigned, so each
     * tracker event's type_before is the value at page open, not the value before the latest tap.
     */
    private int viewModel;
    private boolean broadCast;
    private View trafficBreviaryLayout;
    private boolean lightColumn;
    private boolean traffic;
    private View trafficLayout;
    private boolean dstGuideLine;
    private View guideLineLayout;
    private View mjoNavLayout;
    private boolean mjoNavi;
    private View ddVoiceLayout;
    private View autoExploreLayout;
    private LinearLayout speechPackageLayout;
    private boolean voiceAssist;
    private int nightMode;
    private View navVoiceLayout;
    private View musicReduceStyleLayout;
    /**
     * Read from the launching intent's tag extra; stays null when there is no intent or no such
     * extra, and is sent as from_page in every tracker event.
     */
    private String sourceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag is ORed into the existing flags so other system UI flags
        // already on the decor view are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android 6.0 状态栏黑色字体
            this.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.map_setting_haitun_navigation_layout_no_briefbroadcast);
        if (getIntent() != null) {
            sourceTag = getIntent().getStringExtra("tag");
        }
        // autoRecLayout is looked up inside pathPreferenceView rather than the activity layout;
        // adjustLayoutForOrientation resizes it later.
        this.pathPreferenceView = findViewById(R.id.path_preference_layout);
        this.autoRecLayout = this.pathPreferenceView.findViewById(R.id.auto_rec_layout);
        // When isFastNavi is true the path preference view is hidden and setup is never called on
        // it; the extra defaults to false.
        final boolean isFastNavi = getIntent().getBooleanExtra("isFastNavi", false);

        if (isFastNavi) {
            this.pathPreferenceView.setVisibility(View.GONE);
        } else {
            this.pathPreferenceView.setVisibility(View.VISIBLE);
            this.pathPreferenceView.setup(this.pathPreferenceMode, false, 3);
        }

        this.autoNav = this.useAutoNavSetting() ? navSettings.autoNav : navSettings.tripAutoNav;
        this.viewModel = navSettings.viewModel;
        this.nightMode = navSettings.nightMode;
        this.dstGuideLine = navSettings.dstGuideLine;
        this.broadCast = navSettings.broadCast;
        this.traffic = navSettings.traffic;
        this.lightColumn = navSettings.lightColumn;
        this.mjoNavi = navSettings.mjoNavi;
        this.voiceAssist = navSettings.voiceAssist;
        final TextView titleText = findViewById(R.id.map_setting_title_text);
        this.titleBackView = findViewById(R.id.map_setting_title_back);
        this.titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        titleText.setText(getResources().getString(R.string.map_setting_navigation_title));
        // Each setup method stores its row view in a field that adjustLayoutForOrientation later
        // adjusts, so all of them must run before onStart lays out for orientation.
        this.setupDirection();
        this.setupNightMode();

        //do not display orientation setting
        if (MapConfig.isLiteMode() || !PlatformConfig.isLandscapeSupported()) {
            // In lite mode or without landscape support, the orientation row and its divider are
            // hidden and setupScreenOrientation is skipped, so orientationGroup and
            // orientationLayout stay null.
            View orientationLay = findViewById(R.id.orientation_layout);
            if (orientationLay != null) {
                orientationLay.setVisibility(View.GONE);
            }
            View orientationLayLine = findViewById(R.id.orientation_layout_line_view);
            if (orientationLayLine != null) {
                orientationLayLine.setVisibility(View.GONE);
            }

            // The items container is resized once here with 214, the size used when the
            // orientation row is absent.
            LayoutUtils.setSize(findViewById(R.id.map_setting_items_layout), false, -3, 214);

        } else { // display orientation setting
            this.setupScreenOrientation();
        }

        this.setupTraffic();
        this.setupNavVoice();

        // Lite mode hides the music style row and skips its setup, leaving musicReduceStyleLayout
        // null; adjustLayoutForOrientation never runs in lite mode, so it never meets that null.
        if (MapConfig.isLiteMode()) {
            View musicReduceStyleLayout = findViewById(R.id.music_reduce_style_layout);
            if (musicReduceStyleLayout != null) {
                musicReduceStyleLayout.setVisibility(View.GONE);
            }
        } else {
            setupMusicReduceStyle();
        }

        this.setupGuideLine();
        this.setupTrafficBreviary();
        this.setupMjoNav();
        this.setupVoiceAssist();
        this.setupAutoExplore();
        // Must come after setupNavVoice, because when speech packages are disabled it adjusts the
        // padding of navVoiceLayout.
        this.setupSpeechPackage();

        // Reports one page access per creation; from_page may be null.
        Tracker.create("com_mapSet_route_access").put("driver_id", getDriverId()).put("from_page", sourceTag).report();

        // Both onBackPressed and onDestroy clear this flag, so a back press clears it once before
        // the base class finishes and again on destroy.
        setPageShowing(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The orientation row only writes the choice into MapConfig, so a new choice takes effect
        // here on the next start; the layout is then adjusted for the configuration currently in
        // force.
        if (!MapConfig.isLiteMode() && PlatformConfig.isLandscapeSupported()) {
            applyScreenOrientation();
            adjustLayoutForOrientation(getResources().getConfiguration());
        }

        // Without landscape support the page is pinned to portrait whatever MapConfig holds.
        if (!PlatformConfig.isLandscapeSupported()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns early on a null configuration or one whose orientation was already laid out.
     * Landscape uses side spacing of 44 and 304 for autoRecLayout, while portrait uses 20 or 22
     * and 144. Every row field must already be set by the setup methods, which holds because this
     * runs only when lite mode is off and the orientation row was set up.
     */
    private void adjustLayoutForOrientation(final Configuration newConfig) {
        if (newConfig == null || newConfig.orientation == this.orientation) {
            return;
        }

        // Recorded before the layout work so that onStart and onConfigurationChanged reporting the
        // same orientation lay out only once.
        this.orientation = newConfig.orientation;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            com.didi.map.sdk.util.ScreenUtil.applyLandscape(this, false);
            LayoutUtils.setPaddings(this.titleBackView, false, 24, -3, -3, -3);
            LayoutUtils.setSize(this.autoRecLayout, false, 304, -3);
            LayoutUtils.setMargins(this.pathPreferenceView, false, -3, -3, 44, -3);
            LayoutUtils.setPaddings(this.directionLayout, false, 44, -3, 44, -3);
            LayoutUtils.setPaddings(this.nightModeLayout, false, 44, -3, 44, -3);
            LayoutUtils.setPaddings(this.orientationLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.trafficLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.guideLineLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.trafficBreviaryLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.mjoNavLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.ddVoiceLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.autoExploreLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.speechPackageLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.navVoiceLayout, false, 44, -3, 44, -3);
            LayoutUtils.setMargins(this.musicReduceStyleLayout, false, 44, -3, 44, -3);
        } else { // orientation_portrait
            com.didi.map.sdk.util.ScreenUtil.applyPortrait(this);
            LayoutUtils.setPaddings(this.titleBackView, false, 0, -3, -3, -3);
            LayoutUtils.setSize(this.autoRecLayout, false, 144, -3);
            LayoutUtils.setMargins(this.pathPreferenceView, false, -3, -3, 20, -3);
            LayoutUtils.setPaddings(this.directionLayout, false, 20, -3, 20, -3);
            LayoutUtils.setPaddings(this.nightModeLayout, false, 20, -3, 20, -3);
            LayoutUtils.setPaddings(this.orientationLayout, false, 20, -3, 20, -3);
            LayoutUtils.setMargins(this.trafficLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.guideLineLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.trafficBreviaryLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.mjoNavLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.ddVoiceLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.autoExploreLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.speechPackageLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.navVoiceLayout, false, 22, -3, 22, -3);
            LayoutUtils.setMargins(this.musicReduceStyleLayout, false, 22, -3, 22, -3);
        }
    }

    @Override
    protected void onDestroy() {
        // The page-showing flag is cleared before the path preference view releases its resources
        // and before the base class tears down.
        setPageShowing(false);
        if (this.pathPreferenceView != null) {
            this.pathPreferenceView.release(this);
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        setPageShowing(false);
        super.onBackPressed();
    }
    private void applyScreenOrientation() {
        // The stored value uses the orientation row's values: 1 auto, 2 vertical, 3 horizontal.
        // For example, picking horizontal stores 3 and the next onStart requests sensor landscape;
        // 1 and any unknown value fall through to the sensor branch.
        int actionBarOrientation = MapConfig.getInstance(this).getScreenOrientation();
        // 2: always vertical, 3: always horizontal, otherwise follow the sensor
        if (actionBarOrientation == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (actionBarOrientation == 3) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void setupDirection() {
        // Must run after setContentView. directionGroup is assigned before addDirectionButtons
        // runs, because that method adds to this field rather than to a parameter.
        this.directionGroup = findViewById(R.id.map_setting_radiogroup_direction);
        directionLayout = findViewById(R.id.nav_direction_layout);
        this.fillDirectionOptions();
        this.addDirectionButtons(this.directionOptions);
        // The listener is attached after the buttons are added. At that point RadioGroup has no
        // listener to call for the pre-checked button, so the initial check neither writes
        // navSettings nor sends a broadcast.
        this.directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // checkedId is the button id taken from optionId and is used directly as a list
                // index. For example, tapping always north gives id 1, whose item holds value 2,
                // and that value is stored as viewModel.
                OptionItem option = directionOptions.get(checkedId);
                if (option == null) {
                    return;
                }

                navSettings.viewModel = option.value;
                final Intent intent = new Intent();
                // Every row uses this same action, and receivers tell the rows apart by
                // setting_nav_tag, here direction.
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "direction");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);

                Tracker.create("com_mapSet_ctfx_ck").put("driver_id", getDriverId())
                        .put("type_before", getDirectionTypeName(viewModel))
                        .put("type_after", getDirectionTypeName(navSettings.viewModel)).put("from_page", sourceTag).report();
            }
        });
    }

    private void fillDirectionOptions() {
        if (this.directionOptions != null) {
            this.directionOptions.clear();
        }

        // Arguments are label, optionId (list index and button id) and stored value. Follow car
        // maps 0 to 1 and always north maps 1 to 2, so in each list here the stored value is one
        // more than the index.
        this.directionOptions.add(this.createOption(R.string.map_setting_direction_follow_car, 0, 1));
        this.directionOptions.add(this.createOption(R.string.map_setting_direction_always_north, 1, 2));
    }

    private void setupNightMode() {
        this.nightModeGroup = findViewById(R.id.map_setting_radiogroup_nightmode);
        nightModeLayout = findViewById(R.id.night_mode_layout);
        this.fillNightModeOptions();
        // Buttons are pre-checked against navSettings.nightMode, whose values are 1 auto, 2 always
        // day and 3 always night.
        this.addOptionButtons(this.nightModeOptions, this.nightModeGroup, navSettings.nightMode);
        this.nightModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                OptionItem option = nightModeOptions.get(checkedId);
                if (option == null) {
                    return;
                }
                navSettings.nightMode = option.value;

                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "night");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                Tracker.create("com_mapSet_yjsz_ck").put("driver_id", getDriverId())
                        .put("type_before", getNightModeTypeName(nightMode))
                        .put("type_after", getNightModeTypeName(navSettings.nightMode)).put("from_page", sourceTag).report();
            }
        });

    }

    private void fillNightModeOptions() {
        if (this.nightModeOptions != null) {
            this.nightModeOptions.clear();
        }

        this.nightModeOptions.add(this.createOption(R.string.map_setting_pattern_auto, 0, 1));
        this.nightModeOptions.add(this.createOption(R.string.map_setting_pattern_always_day, 1, 2));
        this.nightModeOptions.add(this.createOption(R.string.map_setting_pattern_always_night, 2, 3));
    }

    private void setupScreenOrientation() {
        this.orientationGroup = findViewById(R.id.map_setting_radiogroup_screen_orientation);
        this.orientationLayout = findViewById(R.id.orientation_layout);
        this.fillOrientationOptions();
        // A stored screenOrientation of 0 is treated as 1, so the auto button is checked when no
        // choice has been saved yet.
        this.addOptionButtons(this.orientationOptions, this.orientationGroup, this.navSettings.screenOrientation == 0 ? 1 : this.navSettings.screenOrientation);

        this.orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                OptionItem option = orientationOptions.get(checkedId);
                if (option == null) {
                    return;
                }
                navSettings.screenOrientation = option.value;

                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "orientation");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);

                // The value is also copied into MapConfig, which applyScreenOrientation reads on
                // the next onStart. The requested orientation is not changed while this page is
                // showing.
                switch (option.value) {
                    case 1:
                        MapConfig.getInstance(HaiTunSettingNavigationOldActivity.this).setScreenOrientation(1);
                        break;
                    case 2:
                        MapConfig.getInstance(HaiTunSettingNavigationOldActivity.this).setScreenOrientation(2);
                        break;
                    case 3:
                        MapConfig.getInstance(HaiTunSettingNavigationOldActivity.this).setScreenOrientation(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void fillOrientationOptions() {
        this.orientationOptions.clear();
        // Indices 0 to 2 map to stored values 1 auto, 2 vertical and 3 horizontal.
        this.orientationOptions.add(this.createOption(R.string.map_setting_screen_orientation_auto, 0, 1));
        this.orientationOptions.add(this.createOption(R.string.map_setting_screen_orientation_vertical, 1, 2));
        this.orientationOptions.add(this.createOption(R.string.map_setting_screen_orientation_horizontal, 2, 3));
    }

    /**
     * Adds one equal-width button per item to directionGroup and checks the one whose value
     * matches navSettings.viewModel. It differs from addOptionButtons in using the field group, a
     * 12dp gap instead of 17.5dp, and clearing the indicator by reflection before
     * setButtonDrawable(0). A null or empty list adds nothing, and a null item is skipped but
     * still counts toward the index.
     */
    public void addDirectionButtons(final List<OptionItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        int size = items.size();
        for (int index = 0; index < size; index++) {
            OptionItem item = items.get(index);
            if (item == null) {
                continue;
            }

            RadioButton button = new RadioButton(this);
            // Width 0 with weight 1 shares the row equally among the buttons; height is 40dp.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, LayoutUtils.dp2px(this, 40.0F), 1.0F);
            // Only buttons after the first get a left margin, so the first stays flush with the
            // row start.
            if (index != 0) {
                layoutParams.setMargins(LayoutUtils.dp2px(this, 12.0F), 0, 0, 0);
            }

            button.setLayoutParams(layoutParams);
            // The button id must equal the item's list index for the listener's get(checkedId)
            // lookup to work.
            button.setId(item.optionId);
            button.setChecked(item.value == navSettings.viewModel);
            button.setText(item.label);
            button.setTextSize(15.0F);
            button.setTextColor(getResources().getColorStateList(R.color.map_setting_radiobtn_text));
            button.setGravity(Gravity.CENTER);
            removeButtonDrawableLegacy(button);
            button.setButtonDrawable(0);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_setting_radiobtn_bg_ht));
            directionGroup.addView(button);
        }
    }

    /**
     * Used by the night mode and orientation rows. The caller passes the group and the value to
     * pre-check, so it can map a default first, as setupScreenOrientation maps 0 to 1.
     */
    public void addOptionButtons(final List<OptionItem> items, final RadioGroup parent, final int optionValue) {
        if (items == null || items.isEmpty()) {
            return;
        }

        int size = items.size();
        for (int index = 0; index < size; index++) {
            OptionItem item = items.get(index);
            if (item == null) {
                continue;
            }

            RadioButton button = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, LayoutUtils.dp2px(this, 40.0F), 1.0F);
            if (index != 0) {
                layoutParams.setMargins(LayoutUtils.dp2px(this, 17.5F), 0, 0, 0);
            }

            button.setLayoutParams(layoutParams);
            button.setId(item.optionId);
            button.setChecked(item.value == optionValue);
            button.setText(item.label);
            button.setTextSize(15.0F);
            button.setTextColor(getResources().getColorStateList(R.color.map_setting_radiobtn_text));
            button.setGravity(Gravity.CENTER);
            // A resource id of 0 sets no button drawable, so the button draws only its text and
            // background.
            button.setButtonDrawable(0);
            removeButtonDrawableLegacy(button);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_setting_radiobtn_bg_ht));
            parent.addView(button);
        }
    }

    // On API 19 and below the check indicator is cleared through reflection
    private void removeButtonDrawableLegacy(RadioButton button) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                // The field is looked up on the direct superclass of the button's runtime class,
                // so this relies on a plain RadioButton whose parent class declares
                // mButtonDrawable. Any failure is printed and ignored, leaving the button as
                // setButtonDrawable left it.
                Field buttonDrawable = button.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                buttonDrawable.setAccessible(true);
                buttonDrawable.set(button, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSpeechPackage() {
        speechPackageLayout = findViewById(R.id.map_setting_item_speech_package);
        // When MapConfig has speech packages disabled, navVoiceLayout's padding is adjusted with
        // 8, the row is hidden, and no click listener is attached.
        if (!MapConfig.getInstance(this).isSpeechPackageEnabled()) {
            LayoutUtils.setPaddings(navVoiceLayout, false, -3, 8, -3, -3);
            speechPackageLayout.setVisibility(View.GONE);
            return;
        }
        speechPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Rapid repeat taps are dropped so the target page is not opened twice.
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                // Starts the speech page through a router URI carrying only data, with
                // from_page=naviset.
                intent.setData(Uri.parse("OneTravel://router/page/speechsquare?from_page=naviset&extra="));
                startActivity(intent);
            }
        });
    }

    private void setupAutoExplore() {
        ImageView autoExploreView = findViewById(R.id.map_setting_auto_explore);
        autoExploreLayout = findViewById(R.id.map_setting_auto_explore_layout);
        // The icon's selected state mirrors navSettings.exploreWay. Taps send an exploreway
        // broadcast with from=setting but report no tracker event.
        autoExploreView.setSelected(navSettings.exploreWay);
        autoExploreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The selection is flipped first and navSettings reads it back, so the view's
                // selected state decides the new value.
                view.setSelected(!view.isSelected());
                navSettings.exploreWay = view.isSelected();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "exploreway");
                intent.putExtra("from", "setting");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
            }
        });
    }

    private void setupNavVoice() {
        this.navVoiceLayout = findViewById(R.id.map_setting_item_nav_voice);

        ImageView navVoiceView = findViewById(R.id.map_setting_nav_voice);
        // Toggles navSettings.broadCast. The tracker event is reported before the voice broadcast,
        // which also carries from=setting.
        navVoiceView.setSelected(this.navSettings.broadCast);
        navVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setSelected(!v.isSelected());
                navSettings.broadCast = v.isSelected();
                Tracker.create("com_mapSet_bbyy_ck").put("driver_id", getDriverId())
                        .put("type_before", broadCast ? "true" : "false")
                        .put("type_after", navSettings.broadCast ? "true" : "false")
                        .put("from_page", sourceTag).report();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "voice");
                intent.putExtra("from", "setting");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
            }
        });
    }

    private void setupMusicReduceStyle() {
        musicReduceStyleLayout = findViewById(R.id.music_reduce_style_layout);
        final TextView reduceStyleView = findViewById(R.id.map_setting_music_reduce_style);
        final TextView blockStyleView = findViewById(R.id.map_setting_music_block_style);
        final TextView styleTip = findViewById(R.id.music_style_tip);
        // audioFocusStyle: 0 = reduce, 1 = block
        boolean selected = navSettings.audioFocusStyle == 1;
        reduceStyleView.setSelected(!selected);
        blockStyleView.setSelected(selected);

        // Colours and tip are set once from the stored style; each click handler then repeats the
        // same assignments for its own style.
        reduceStyleView.setTextColor(getResources().getColor(selected ?
                R.color.map_setting_music_style_unselect_color : R.color.map_setting_music_style_select_color));
        blockStyleView.setTextColor(getResources().getColor(selected ?
                R.color.map_setting_music_style_select_color : R.color.map_setting_music_style_unselect_color));
        styleTip.setText(getResources().getString(selected ?
                R.string.map_setting_music_control_block_tip :R.string.map_setting_music_control_reduce_tip));

        reduceStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reduceStyleView.setSelected(true);
                blockStyleView.setSelected(false);
                reduceStyleView.setTextColor(getResources().getColor(R.color.map_setting_music_style_select_color));
                blockStyleView.setTextColor(getResources().getColor(R.color.map_setting_music_style_unselect_color));
                styleTip.setText(getResources().getString(R.string.map_setting_music_control_reduce_tip));
                // The music style is only stored in navSettings; unlike most rows it sends no
                // broadcast and no tracker event.
                navSettings.audioFocusStyle = 0;
            }
        });

        blockStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reduceStyleView.setSelected(false);
                blockStyleView.setSelected(true);
                reduceStyleView.setTextColor(getResources().getColor(R.color.map_setting_music_style_unselect_color));
                blockStyleView.setTextColor(getResources().getColor(R.color.map_setting_music_style_select_color));
                styleTip.setText(getResources().getString(R.string.map_setting_music_control_block_tip));
                navSettings.audioFocusStyle = 1;
            }
        });
    }

    private void setupTrafficBreviary() {
        ImageView trafficBreviaryView = findViewById(R.id.map_setting_traffic_breviary);
        this.trafficBreviaryLayout = findViewById(R.id.traffic_breviary_layout);
        // This row's icon toggles navSettings.lightColumn and broadcasts with the tag
        // traffic_breviary.
        trafficBreviaryView.setSelected(this.navSettings.lightColumn);
        trafficBreviaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setSelected(!v.isSelected());
                navSettings.lightColumn = v.isSelected();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "traffic_breviary");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                Tracker.create("com_mapSet_gzt_ck").put("driver_id", getDriverId())
                        .put("type_before", lightColumn ? "true" : "false")
                        .put("type_after", navSettings.lightColumn ? "true" : "false")
                        .put("from_page", sourceTag).report();
            }
        });
    }

    private void setupTraffic() {
        ImageView trafficView = findViewById(R.id.map_setting_open_traffic);
        trafficLayout = findViewById(R.id.traffic_layout);
        trafficView.setSelected(this.navSettings.traffic);
        trafficView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // Setting the extra before the action has no effect on the broadcast; receivers
                // still see the traffic tag.
                navSettings.traffic = v.isSelected();

                final Intent intent = new Intent();
                intent.putExtra("setting_nav_tag", "traffic");
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                Tracker.create("com_mapSet_lkkg_ck").put("driver_id", getDriverId())
                        .put("type_before", traffic ? "true" : "false")
                        .put("type_after", navSettings.traffic ? "true" : "false")
                        .put("from_page", sourceTag).report();
            }
        });
    }

    private void setupGuideLine() {
        ImageView guideLineView = (ImageView) findViewById(R.id.map_setting_open_guide_line);
        guideLineLayout = findViewById(R.id.guide_line_layout);
        guideLineView.setSelected(navSettings.dstGuideLine);
        guideLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setSelected(!v.isSelected());
                // Toggles navSettings.dstGuideLine and broadcasts with the tag guide.
                navSettings.dstGuideLine = v.isSelected();
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SettingDirectionReceiver");
                intent.putExtra("setting_nav_tag", "guide");
                LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                Tracker.create("com_mapSet_zdydx_ck").put("driver_id", getDriverId())
                        .put("type_before", dstGuideLine ? "true" : "false")
                        .put("type_after", navSettings.dstGuideLine ? "true" : "false")
                        .put("from_page", sourceTag).report();
            }
        });
    }

    private void setupMjoNav() {
        mjoNavLayout = findViewById(R.id.map_setting_mjo_nav_layout);

        // When this feature is not supported, the row and its divider line are hidden and no
        // listener is attached. mjoNavLayout is still assigned, so adjustLayoutForOrientation can
        // set its margins.
        if (PlatformConfig.isMjoNavSupported()) {
            final ImageView mjoNavView = (ImageView) findViewById(R.id.map_setting_mjo_nav);
            mjoNavView.setSelected(navSettings.mjoNavi);

            mjoNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    navSettings.mjoNavi = v.isSelected();
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.SettingDirectionReceiver");
                    intent.putExtra("setting_nav_tag", "mjonav");
                    LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                    Tracker.create("com_mapSet_mjonav_ck").put("driver_id", getDriverId())
                            .put("type_before", mjoNavi ? "true" : "false")
                            .put("type_after", navSettings.mjoNavi ? "true" : "false")
                            .put("from_page", sourceTag).report();
                }
            });
        } else {
            mjoNavLayout.setVisibility(View.GONE);
            findViewById(R.id.map_setting_mjo_nav_line).setVisibility(View.GONE);
        }
    }

    private void setupVoiceAssist() {
        ddVoiceLayout = findViewById(R.id.map_setting_ddvoice_layout);
        // The voice assist row is shown or hidden by the Apollo toggle
        // map_navi_hmi_didi_assistant_feature, read once per creation.
        boolean on = com.didichuxing.apollo.sdk.Apollo.getToggle("map_navi_hmi_didi_assistant_feature").allow();

        if (on) {
            // This local view is the voice assist switch; it writes navSettings.voiceAssist and
            // broadcasts with the tag voice_assist.
            final ImageView mjoNavView = (ImageView) findViewById(R.id.map_setting_ddvoice);
            mjoNavView.setSelected(navSettings.voiceAssist);
            mjoNavView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    navSettings.voiceAssist = v.isSelected();

                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.SettingDirectionReceiver");
                    intent.putExtra("setting_nav_tag", "voice_assist");
                    LocalBroadcastManager.getInstance(HaiTunSettingNavigationOldActivity.this).sendBroadcast(intent);
                    Tracker.create("com_mapset_voiceassist_ck").put("driver_id", getDriverId())
                            .put("type_before", voiceAssist ? "true" : "false")
                            .put("type_after", navSettings.voiceAssist ? "true" : "false")
                            .put("from_page", sourceTag).report();
                }
            });
        } else {
            // With the toggle off, the row and its divider line are hidden, but ddVoiceLayout
            // stays assigned for the orientation layout.
            ddVoiceLayout.setVisibility(View.GONE);
            findViewById(R.id.map_setting_ddvoice_line).setVisibility(View.GONE);
        }
    }



    /**
     * Builds an item from a string resource. optionId becomes both the list position and the
     * RadioButton id, and value is what gets stored in navSettings.
     */
    private OptionItem createOption(int labelId, final int optionId, final int value) {
        OptionItem option = new OptionItem();
        option.label = getResources().getString(labelId);
        option.optionId = optionId;
        option.value = value;
        return option;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same guard as onStart: without the orientation row, the layout is never adjusted on
        // rotation.
        if (MapConfig.isLiteMode() || !PlatformConfig.isLandscapeSupported()) {
            return; // do not adjust orientation
        }

        adjustLayoutForOrientation(newConfig);
    }

    /**
     * Holds one radio choice; its fields are filled only through createOption.
     */
    private final class OptionItem {
        String label;
        int optionId;
        int value;
    }
}
