package com.didi.sdk.sidebar.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.safety.alarm.EmergencyContacter;
import com.didi.sdk.safety.contacter.EmergencyContacterAddActivity;
import com.didi.sdk.safety.manager.SafetyContactManager;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didi.sdk.safety.share.SafetyAutoShareTravelActivity;

/**
 * Built-in travel safety page of the settings (used when the travel safety plugin is not loaded).
 * It opens over the settings list and shows the emergency contacts (a tap edits one, the add row
 * adds one, both on EmergencyContacterAddActivity) and the trip auto-share, which
 * SafetyAutoShareTravelActivity turns on; without a contact the add page comes first and goes on
 * to it. The argument path "travel_autoshare" (AbsSettingFragment.onTravel) opens the auto-share
 * at once. The rows are read again on every resume.
 */
public class TravelSafetyFragment extends Fragment {

    private LinearLayout listContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFFFFFFF);
        // The page covers the list below it, so taps do not fall through to the rows.
        view.setClickable(true);
        view.addView(row("行程安全", null));
        listContainer = new LinearLayout(inflater.getContext());
        listContainer.setOrientation(LinearLayout.VERTICAL);
        view.addView(listContainer);
        if (savedInstanceState == null && getArguments() != null
                && "travel_autoshare".equals(getArguments().getString("path"))) {
            openAutoShare();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        listContainer.removeAllViews();
        AutoShareTravelState state = SafetyContactManager.getInstance(getContext()).getState();
        listContainer.addView(row(getString(R.string.onealarm_emc), null));
        for (final EmergencyContacter contacter : state.mDefaultContacter) {
            listContainer.addView(row(contacter.name + "  " + contacter.phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), EmergencyContacterAddActivity.class)
                            .putExtra("contact", contacter));
                }
            }));
        }
        listContainer.addView(row(getString(R.string.add_contact_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), EmergencyContacterAddActivity.class));
            }
        }));
        listContainer.addView(row(getString(state.autoShare ? R.string.travel_auto_share_on : R.string.travel_auto_share_off),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAutoShare();
                    }
                }));
    }

    /** The auto-share page; without a contact the add page first, which goes on to it once one is saved. */
    private void openAutoShare() {
        boolean noContact = SafetyContactManager.getInstance(getContext()).getState().mDefaultContacter.isEmpty();
        startActivity(new Intent(getContext(), noContact ? EmergencyContacterAddActivity.class
                : SafetyAutoShareTravelActivity.class).putExtra("toShareTravel", true));
    }

    private TextView row(String text, View.OnClickListener listener) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setTextSize(16);
        row.setText(text);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        return row;
    }
}
