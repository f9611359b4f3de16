/*
 * Shows a grid of emergency actions, two per row, built from the list prepareData returns and laid
 * out by addItem. Each cell image carries its action string as a tag, and onClick dispatches on
 * that tag. The three numbered actions dial through AlarmRecordUtil, the contact action overlays
 * EmergencyContactFragment, and safe help opens the recording screen only once four runtime
 * permissions are granted. The activity registers with OneAlarmManager in onCreate and unregisters
 * in onDestroy, and every contact-list change rebuilds the grid on the main thread. While the
 * fragment is attached, the back key removes it instead of leaving the screen.
 */
package com.didi.sdk.onealarm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.commoninterfacelib.permission.IntentUtil;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.onealarm.util.AlarmRecordUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * oneAlarm Page entrance
 */
public class AlarmEntranceActivity extends TheOneBaseActivity implements OnClickListener, IEmcChangeListener {

    /**
     * Parent of the generated rows; addItem clears and refills it.
     */
    private LinearLayout container;
    /**
     * The most recently added contact fragment; onKeyDown removes this one when back is pressed.
     */
    private EmergencyContactFragment emcFragment;
    private ImageView imageViewEmc;
    private TextView emcTv;
    /**
     * Created on the main thread in onCreate so that onEmcChange can post grid rebuilds to it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and status bar are set before super.onCreate so that they apply when the window is
        // first created.
        setTheme(R.style.GlobalActivityTheme);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onealarm_entrance);

        initTitleBar();

        container = (LinearLayout) findViewById(R.id.item_container);
        // First build of the grid, reading the current contact state.
        addItem(prepareData());

        // The handler exists before the listener is registered, so onEmcChange always finds it
        // non-null.
        handler = new Handler();
        OneAlarmManager.getInstance().regEmcChangeListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the manager stops calling back into a destroyed
        // activity.
        OneAlarmManager.getInstance().removeEmcChangeListener(this);
    }

    private void initTitleBar() {
        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.title_mid);
        tv.setText(getResources().getString(R.string.onealarm_onealarm_confirm));
        tv.setContentDescription(getResources().getString(R.string.onealarm_dialog_close));
    }

    @Override
    public void onClick(View v) {

        // Tags are the action strings that addItem copies from prepareData, so they must match
        // these literals exactly, spelling included.
        String tag = (String) v.getTag();
        if ("ACTION_110".equals(tag)) {
            // Each branch logs an analytics event before acting.
            OmegaSDK.trackEvent("sos_110_ck");
            AlarmRecordUtil.callContact("110", this);
        } else if ("ACTION_120".equals(tag)) {
            OmegaSDK.trackEvent("sos_120_ck");
            AlarmRecordUtil.callContact("120", this);
        } else if ("ACTION_122".equals(tag)) {
            OmegaSDK.trackEvent("sos_122_ck");
            AlarmRecordUtil.callContact("122", this);
        } else if ("ACTION_EMC".equals(tag)) {
            OmegaSDK.trackEvent("sos_con_ck");
            toEmcChoice();
        } else if ("ACTION_SAFLE_HELP".equals(tag)) {
            OmegaSDK.trackEvent("sos_didiemergency_ck");
            // The recording screen opens either from here or from onRequestPermissionsResult,
            // depending on whether all four permissions are already granted.
            checkAlarmPermission();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkAlarmPermission() {
        // All four must be granted; if even one is missing, the whole set is requested again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            toAlarmPage();
        } else {
            // Results arrive in onRequestPermissionsResult under this request code, in this array
            // order.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_AUDIO_PERMISSION);
        }
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to checkAlarmPermission.
     */
    private final int REQUEST_CODE_AUDIO_PERMISSION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_PERMISSION:
                // An empty permissions array means the request was interrupted, and nothing
                // happens.
                if (permissions.length > 0) {
                    // Reads results in the order they were requested: audio, write storage, read
                    // storage, phone state. Indexes 1 to 3 assume the full array came back.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED&&
                            grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                        toAlarmPage();
                    } else {
                        // The dialog is given the first permission name that was refused.
                        int denied = 0;
                        // Example: results of granted, denied, granted, granted stop the loop at
                        // index 1; the loop never goes past the last index.
                        while (denied < grantResults.length - 1 && grantResults[denied] == PackageManager.PERMISSION_GRANTED) {
                            denied++;
                        }
                        IntentUtil.showPermissionDialog(this, permissions[denied], null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toAlarmPage() {
        // Implicit intent by action string; setPackage limits resolution to an activity in this
        // app.
        Intent intent = new Intent("com.didi.sdk.onealarm.record");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void handleOnItemClickListener(View v) {
        String action = ((EntranceAdapter.ViewHolder) v.getTag()).action;
        switch (action) {
            case "ACTION_110":
                AlarmRecordUtil.callContact("110", this);
                break;
            case "ACTION_120":
                AlarmRecordUtil.callContact("120", this);
                break;
            case "ACTION_122":
                AlarmRecordUtil.callContact("122", this);
                break;
            case "ACTION_EMC":
                toEmcChoice();
                break;
            case "ACTION_SAFLE_HELP":
                break;
        }
    }

    private void toEmcChoice() {
        // Each tap adds a fresh fragment to fr_container, and the field then points only at the
        // newest one.
        emcFragment = new EmergencyContactFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fr_container, emcFragment);
        // Allowing state loss keeps the commit from throwing if the activity state was already
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the fragment attached removes the fragment and consumes the key, so the
        // activity stays open; otherwise the default handling runs.
        if (emcFragment != null && keyCode == KeyEvent.KEYCODE_BACK
                && emcFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(emcFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEmcChange(List<EmergencyContact> emcList) {
        // The passed list is ignored: prepareData re-reads the contact state from OneAlarmManager,
        // and the rebuild runs on the handler's main-thread looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addItem(prepareData());
            }
        });

    }

    private void setEmcState() {
        if (OneAlarmManager.getInstance().hasEmergencyContact()) {
            imageViewEmc.setBackgroundResource(R.drawable.emchelp_emc_selector);
            emcTv.setTextColor(getResources().getColor(R.color.onealarm_entrance_item));
        } else {
            imageViewEmc.setBackgroundResource(R.drawable.emehelp_icon_contact_dis);
            emcTv.setTextColor(getResources().getColor(R.color.onealarm_entrance_dis));
        }
    }

    /**
     * Builds the entries in display order, four or five in all: three numbered dial actions, then
     * the contact entry if OneAlarmManager supports contacts, then safe help.
     */
    private List<EntranceItem> prepareData() {
        List<EntranceItem> data = new ArrayList<>();

        EntranceItem item110 = new EntranceItem();
        item110.name = getString(R.string.onealarm_110);
        item110.action = "ACTION_110";
        item110.resId = R.drawable.emchelp_110_selector;
        // Only this entry is highlighted, which gives its label the red colour in addItem.
        item110.isHighlight = true;
        data.add(item110);

        EntranceItem item120 = new EntranceItem();
        item120.name = getString(R.string.onealarm_120);
        item120.action = "ACTION_120";
        item120.resId = R.drawable.emchelp_120_selector;
        data.add(item120);

        EntranceItem item122 = new EntranceItem();
        item122.name = getString(R.string.onealarm_122);
        item122.action = "ACTION_122";
        item122.resId = R.drawable.emchelp_122_selector;
        data.add(item122);


        if(OneAlarmManager.getInstance().suportEmergencyContact()) {
            EntranceItem emergencyContactItem = new EntranceItem();
            emergencyContactItem.name = getString(R.string.onealarm_emc);
            emergencyContactItem.action = "ACTION_EMC";
            emergencyContactItem.resId = R.drawable.emchelp_emc_selector;
            // Without a saved contact the entry shows disabled, with its own icon and text colour,
            // but it still receives clicks.
            emergencyContactItem.isDisable = !OneAlarmManager.getInstance().hasEmergencyContact();
            emergencyContactItem.disableResId = R.drawable.emehelp_icon_contact_dis;
            emergencyContactItem.disableTvColorId= R.color.onealarm_entrance_dis;
            data.add(emergencyContactItem);
        }
        EntranceItem safeHelpItem = new EntranceItem();
        safeHelpItem.name = getString(R.string.onealarm_safe_help);
        safeHelpItem.action = "ACTION_SAFLE_HELP";
        safeHelpItem.resId = R.drawable.emchelp_safe_help_selector;
        data.add(safeHelpItem);

        return data;
    }

    private void addItem(List<EntranceItem> items) {
        if (items == null || items.isEmpty()) {
            // Null or empty input leaves the container blank.
            container.removeAllViews();
            return;
        }
        container.removeAllViews();
        int num = items.size();
        int line = num / 2;
        int mod = num % 2;
        int index = 0;
        // each row holds two items: left and right
        while (index < num) {
            // Example: five items give rows (0, 1), (2, 3) and (4) alone; four items give two full
            // rows, and the loop ends when index reaches num.
            View itemContain = LayoutInflater.from(this).inflate(R.layout.entrance_item1, null);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContain.setLayoutParams(layoutParams);

            ImageView imgLeft = ((ImageView) itemContain.findViewById(R.id.img_left));
            // The listener is the activity itself, so taps reach onClick with the tag set below.
            imgLeft.setOnClickListener(this);
            TextView tvLeft = ((TextView) itemContain.findViewById(R.id.tv_left));
            EntranceItem leftItem = items.get(index);
            tvLeft.setText(leftItem.name);
                imgLeft.setTag(leftItem.action);
            // Default dark text; highlight wins over disable when both are set.
            tvLeft.setTextColor(0xff333333);
            if(leftItem.isHighlight) {
                tvLeft.setTextColor(0xFFFF525D);
            }
            else if(leftItem.isDisable) {
                tvLeft.setTextColor(getResources().getColor(leftItem.disableTvColorId));
            }
            // The icon follows only isDisable, whatever the highlight.
            imgLeft.setBackgroundResource(leftItem.isDisable ? leftItem.disableResId : leftItem.resId);
            container.addView(itemContain);
            // currentIndex now points at the right-hand item.
            int currentIndex = ++index;
            if (currentIndex == num) {
                // INVISIBLE rather than GONE keeps the empty half's space in the row; returning
                // ends the build because no items remain.
                itemContain.findViewById(R.id.layout_right).setVisibility(View.INVISIBLE);
                return;
            }

            ImageView imgRight = ((ImageView) itemContain.findViewById(R.id.img_right));
            imgRight.setOnClickListener(this);
            TextView tvRight = ((TextView) itemContain.findViewById(R.id.tv_right));
            EntranceItem rightItem = items.get(currentIndex);
            tvRight.setText(rightItem.name);
            imgRight.setTag(rightItem.action);
            tvRight.setTextColor(0xff333333);
            if(rightItem.isHighlight) {
                tvRight.setTextColor(0xFFFF525D);
            }
            else if(rightItem.isDisable) {
                tvRight.setTextColor(getResources().getColor(rightItem.disableTvColorId));
            }
            imgRight.setBackgroundResource(rightItem.isDisable ? rightItem.disableResId : rightItem.resId);

            // Steps past the right-hand item to start the next row.
            ++index;
        }

    }
}
