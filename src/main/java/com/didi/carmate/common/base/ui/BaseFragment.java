package com.didi.carmate.common.base.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

/**
 * Plain base fragment of the carmate pages.
 */
public class BaseFragment extends Fragment {

    /**
     * Workaround for bug 19917 (as BtsBaseFragment): the saved bundle is never empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Whether the fragment is shown to the user now.
     */
    public boolean isOnTop() {
        return isResumed() && isVisible() && getUserVisibleHint();
    }
}
