/*
 * Generic picker contract tied to a PickerModel subtype. setModel and updateModel pass the model
 * in, onReset and isValid take no arguments, and PickerCallback.onPickerDone reports completion to
 * the view side.
 */
package com.didi.theonebts.business.order.publish.api.picker;

import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;

public interface PickerContract<T extends PickerContract.PickerModel> {

    void onReset();

    void setModel(@NonNull T model);

    void updateModel(@NonNull T model);

    boolean isValid();

    interface PickerCallback {

        void onPickerDone();

    }

    /**
     * Base model for the display texts shared by the passenger-count and time pickers; subclasses
     * add their own data.
     */
    class PickerModel {

        public CharSequence title;
        public CharSequence subtitle;
        public CharSequence hint;
        public CharSequence footer;

        public PickerModel() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

}
