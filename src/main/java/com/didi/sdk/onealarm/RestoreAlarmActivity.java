/*
 * On launch, shows a dialog that back presses and outside touches cannot dismiss, so the activity
 * ends only through one of its two buttons. The positive button reopens AlarmActivity with
 * EXTRA_CONTINUE set and forwards any received hint; the negative button asks OneAlarmManager to
 * cancel the alarm.
 */
package com.didi.sdk.onealarm;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.didi.sdk.onealarm.R;
import com.didi.sdk.onealarm.util.Logger;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class RestoreAlarmActivity extends AppCompatActivity {

    /**
     * Intent key read in onCreate; the hint is later forwarded under the same literal text.
     */
    public static final java.lang.String EXTRA_HINT = "EXTRA_HINT";
    private AlertDialogFragment dlg;
    private String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, hint stays null and nothing is forwarded later.
        if (getIntent().hasExtra(EXTRA_HINT)) {
            hint = getIntent().getStringExtra(EXTRA_HINT);
        }

        dlg = new AlertDialogFragment.Builder(this)
                .setIcon(R.drawable.common_dialog_icon_info)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.onealarm_restore_text))
                .setPositiveButton(R.string.onealarm_is_end_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(RestoreAlarmActivity.this, AlarmActivity.class);
                intent.putExtra("EXTRA_CONTINUE", true);
                // Null and empty hints are both skipped, so AlarmActivity only gets the extra when
                // there is text.
                if (hint != null && !hint.equals("")) {
                    intent.putExtra("EXTRA_HINT", hint);
                    Logger.log("RestoreAlarmActivity hint:" + hint);
                }
                startActivity(intent);
                finish();
            }
        }).setPositiveButtonDefault().setNegativeButton(R.string.onealarm_is_end_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                OneAlarmManager.getInstance().cancelAlarm();
                finish();
            }
        }).create();
        dlg.show(getSupportFragmentManager(), "RestoreAlarmActivity");
    }
}
