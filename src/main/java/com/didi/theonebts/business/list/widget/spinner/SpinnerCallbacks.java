/*
 * Groups the listener interfaces used around the spinner: item selection with a global position,
 * display hooks for loading state, timed messages and a tag, and get/set access to the selected
 * home tag.
 */
package com.didi.theonebts.business.list.widget.spinner;

import com.didi.theonebts.business.main.api.BtsHomeTagModel;

public interface SpinnerCallbacks {
    public interface ItemSelectListener {
        public void onItemSelected(BtsSpinnerItem selected, int globalPos);
    }

    public interface DisplayCallback {
        public void setLoading(boolean loading);

        public void showMessage(CharSequence message, long duration);

        public void showTag(BtsHomeTagModel tag);
    }

    public interface TagSelectListener {
        public void setSelectedTag(BtsHomeTagModel tag);

        public BtsHomeTagModel getSelectedTag();
    }
}
