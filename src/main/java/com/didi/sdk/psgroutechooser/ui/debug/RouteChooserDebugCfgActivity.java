/*
 * Debug screen that edits the route chooser's mock settings in a private preferences file named
 * router_chooser_debug_config. The settings are data mode 1 to 3, loop interval in seconds, a
 * mock-location flag and native data type 1 or 2. onCreate binds the views, wires the mode
 * listener and the confirm button, and then calls loadConfig to show the stored values. Confirm
 * calls saveConfig and closes the screen a second later. The static getters read the same keys for
 * other code.
 */
package com.didi.sdk.psgroutechooser.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.apm.DialogTracker;
import com.didi.sdk.psgroutechooser.R2;

public class RouteChooserDebugCfgActivity extends Activity {

    private RadioGroup modeContainer;

    private RadioButton modeOne;

    private RadioButton modeTwo;

    private RadioButton modeThree;

    private RadioGroup nativeDataContainer;

    private RadioButton dataOne;

    private RadioButton dataTwo;

    private TextView loopTimeHint;

    private EditText loopTimeInput;

    private CheckBox locationCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.activity_debug_cfg);
        modeContainer = (RadioGroup) findViewById(R2.Id.debug_mode_container);
        modeOne = (RadioButton) findViewById(R2.Id.mode_one);
        modeTwo = (RadioButton) findViewById(R2.Id.mode_two);
        modeThree = (RadioButton) findViewById(R2.Id.mode_three);

        nativeDataContainer = (RadioGroup) findViewById(R2.Id.native_data_container);
        dataOne = (RadioButton) findViewById(R2.Id.data_one);
        dataTwo = (RadioButton) findViewById(R2.Id.data_two);

        loopTimeHint = (TextView) findViewById(R2.Id.debug_loop_tv_hint);
        loopTimeInput = (EditText) findViewById(R2.Id.debug_loop_time);
        locationCheckBox = (CheckBox) findViewById(R2.Id.cb_location);

        // Mode one hides the location, loop-time and data options and unchecks location. The other
        // modes show them and restore the checkbox from the stored flag. loadConfig sets the
        // checkbox first and then checks a mode radio. When that changes the group's selection to
        // mode two or three, this listener resets the checkbox through isMockLocation, whose
        // default is false.
        modeContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R2.Id.mode_one) {
                    locationCheckBox.setChecked(false);
                    locationCheckBox.setVisibility(View.GONE);
                    loopTimeHint.setVisibility(View.GONE);
                    loopTimeInput.setVisibility(View.GONE);
                    nativeDataContainer.setVisibility(View.GONE);
                } else {
                    locationCheckBox.setVisibility(View.VISIBLE);
                    locationCheckBox.setChecked(isMockLocation(getApplicationContext()));
                    loopTimeHint.setVisibility(View.VISIBLE);
                    loopTimeInput.setVisibility(View.VISIBLE);
                    nativeDataContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        Button confirmBtn = (Button) findViewById(R2.Id.debug_config_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
                Toast.makeText(RouteChooserDebugCfgActivity.this, "更新成功，重启多路线生效！！！", Toast.LENGTH_SHORT).show();
                // Finishes the screen one second after the toast is shown, posted through a view's
                // message queue.
                modeContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RouteChooserDebugCfgActivity.this.finish();
                    }
                }, 1000);
            }
        });

        // Runs after the listeners are attached, so restoring the mode radio also applies the
        // visibility rules.
        loadConfig();
    }

    private void loadConfig() {
        SharedPreferences sp = DialogTracker.getPreferences(this, "router_chooser_debug_config", Context.MODE_PRIVATE);
        int mode = sp.getInt("data_mode", 1);
        int loopTime = sp.getInt("loop_time", 3);
        boolean isMock = sp.getBoolean("mock_location", true);
        int dataType = sp.getInt("data_type", 1);

        if (loopTimeInput != null) {
            loopTimeInput.setText(String.valueOf(loopTime));
        }

        if (locationCheckBox != null) {
            locationCheckBox.setChecked(isMock);
        }

        // A stored mode outside 1 to 3 leaves the radios as the layout set them.
        switch (mode) {
            case 1:
                if (modeOne != null) {
                    modeOne.setChecked(true);
                }
                break;
            case 2:
                if (modeTwo != null) {
                    modeTwo.setChecked(true);
                }
                break;
            case 3:
                if (modeThree != null) {
                    modeThree.setChecked(true);
                }
                break;
        }

        switch (dataType) {
            case 1:
                if (dataOne != null) {
                    dataOne.setChecked(true);
                }
                break;
            case 2:
                if (dataTwo != null) {
                    dataTwo.setChecked(true);
                }
                break;
        }
    }

    private void saveConfig() {
        SharedPreferences sp = DialogTracker.getPreferences(this, "router_chooser_debug_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (modeContainer != null) {
            int checkedId = modeContainer.getCheckedRadioButtonId();
            View radioButton = findViewById(checkedId);
            // The mode comes from the checked button's tag, not its id. Tags "one", "two" and
            // "three" map to 1, 2 and 3, and any other tag leaves data_mode unchanged.
            String mode = (String) radioButton.getTag();
            if ("one".equals(mode)) {
                editor.putInt("data_mode", 1);
            } else if ("two".equals(mode)) {
                editor.putInt("data_mode", 2);
            } else if ("three".equals(mode)) {
                editor.putInt("data_mode", 3);
            }
        }

        // Saved only when the field is shown and not empty. Text that is not an integer leaves
        // loop_time as stored. The value is in seconds.
        if (loopTimeInput != null && loopTimeInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(loopTimeInput.getText())) {
            try {
                editor.putInt("loop_time", Integer.valueOf(loopTimeInput.getText().toString()));
            } catch (NumberFormatException e) {
                // Keep the stored value.
            }
        }

        // Written on every save, even in mode one, where the listener has unchecked the hidden
        // box, so mode one stores false.
        if (locationCheckBox != null) {
            editor.putBoolean("mock_location", locationCheckBox.isChecked());
        }

        // data_type is saved only while the group is visible, which means not in mode one. Tags
        // other than "data_one" and "data_two" leave it unchanged.
        if (nativeDataContainer != null && nativeDataContainer.getVisibility() == View.VISIBLE) {
            int dataId = nativeDataContainer.getCheckedRadioButtonId();
            View checkedRadioButton = findViewById(dataId);
            String tag = (String) checkedRadioButton.getTag();
            if ("data_one".equals(tag)) {
                editor.putInt("data_type", 1);
            } else if ("data_two".equals(tag)) {
                editor.putInt("data_type", 2);
            }
        }

        // apply() commits to memory at once and writes to disk in the background, so the static
        // getters see the new values straight away in this process.
        editor.apply();
    }

    /**
     * The default here is false, while loadConfig defaults the same key to true.
     */
    public static boolean isMockLocation(Context context) {
        SharedPreferences sp = DialogTracker.getPreferences(context, "router_chooser_debug_config", Context.MODE_PRIVATE);
        return sp.getBoolean("mock_location", false);
    }

    /**
     * mock数据方式
     */
    public static int getDataMode(Context context) {
        SharedPreferences sp = DialogTracker.getPreferences(context, "router_chooser_debug_config", Context.MODE_PRIVATE);
        return sp.getInt("data_mode", 1);
    }

    /**
     * 动态循环时间，毫秒
     */
    public static int getLoopTimeMillis(Context context) {
        SharedPreferences sp = DialogTracker.getPreferences(context, "router_chooser_debug_config", Context.MODE_PRIVATE);
        int recycleSeconds = sp.getInt("loop_time", 3);
        // The stored value is in seconds, so the default of 3 gives 3000 ms.
        return recycleSeconds * 1000;
    }

    /**
     * 原生数据类型
     */
    public static int getDataType(Context context) {
        SharedPreferences sp = DialogTracker.getPreferences(context, "router_chooser_debug_config", Context.MODE_PRIVATE);
        return sp.getInt("data_type", 1);
    }
}
