/*
 * Builds the about page in code as a single centered TextView showing the version name with a V in
 * front. It also keeps the BusinessContext that is set through IComponent.
 */
package com.didi.sdk.sidebar.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.util.SystemUtil;

/**
 * The settings' "about" page: the app's version.
 */
public class AboutDIDIFragment extends Fragment implements IComponent {

    private BusinessContext businessContext;

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // An opaque white background hides whatever lies under the fragment's container.
        view.setBackgroundColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        // A version name x.y gives the text "Vx.y".
        view.setText("V" + SystemUtil.getVersionName());
        // A clickable view takes the taps itself, so they do not reach the views under the page.
        view.setClickable(true);
        return view;
    }
}
