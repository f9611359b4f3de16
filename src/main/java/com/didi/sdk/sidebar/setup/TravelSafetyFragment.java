package com.didi.sdk.sidebar.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Built-in travel safety page of the settings (used when the travel safety plugin is not loaded).
 * It opens over the settings list and shows the row's title.
 */
public class TravelSafetyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setText("行程安全");
        // The page covers the list below it, so taps do not fall through to the rows.
        view.setClickable(true);
        return view;
    }
}
