/*
 * Changes how the language picker applies a choice. Picking en-US first shows a confirmation
 * dialog that cannot be cancelled or closed. Confirming dismisses the dialog and calls
 * updateLocale; declining dismisses it and calls resetSelected. Any other locale is applied at
 * once. Both button listeners rely on the inherited enTipDialog field being set before the dialog
 * is shown.
 */
package com.didi.sdk.sidebar.setup.multilocale;

import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleActivity;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class MultiLocaleActivityImpl extends MultiLocaleActivity {

    @Override
    protected void switchLang() {
        // Looks at the entry at selectedIndex in the adapter, so the list selection must be
        // updated before switchLang runs.
        if ("en-US".equals(adapter.getItem(selectedIndex).getLocaleCode())) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            builder.setIcon(R.drawable.common_dialog_icon_info)
                    .setCancelable(false)
                    .setCloseVisible(false)
                    .setMessage(getResources().getString(R.string.switch_en_tip))
                    .setPositiveButton(R.string.switch_en_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enTipDialog.dismiss();
                            updateLocale();
                        }
                    })
                    .setPositiveButtonDefault()
                    .setNegativeButton(R.string.switch_en_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enTipDialog.dismiss();
                            resetSelected();
                        }
                    });
            // The dialog is stored before it is shown because the button listeners dismiss it
            // through this field.
            enTipDialog = builder.create();
            enTipDialog.show(getSupportFragmentManager(), "showAlarmFailDialog");
        } else {
            updateLocale();
        }
    }
}
