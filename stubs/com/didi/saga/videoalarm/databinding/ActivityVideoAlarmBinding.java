/*
 * Stand-in for the binding that the data binding compiler generates from the layout sg_activity_video_alarm
 * (com.didi.saga.videoalarm.databinding.ActivityVideoAlarmBinding): its views by id, and the call state shown in
 * the status text.
 */
package com.didi.saga.videoalarm.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.didi.passenger.R;
import com.didi.saga.videoalarm.ui.model.ViewState;
import com.didi.saga.videoalarm.ui.viewmodel.VideoAlarmViewModel;

public class ActivityVideoAlarmBinding extends ViewDataBinding {
    public final TextView statusText;
    public final TextView waitText;
    public final TextView timerText;
    public final TextView closeButton;
    public final View call110Button;
    public final View hangUpButton;
    private VideoAlarmViewModel viewModel;
    private ViewState viewState;

    public ActivityVideoAlarmBinding(View root) {
        super(root);
        statusText = root.findViewById(R.id.status_text);
        waitText = root.findViewById(R.id.wait_text);
        timerText = root.findViewById(R.id.timer_text);
        closeButton = root.findViewById(R.id.waiting_hangup);
        call110Button = root.findViewById(R.id.call_110_button);
        hangUpButton = root.findViewById(R.id.calling_hangup);
    }

    /**
     * Only stores the model, whereas a generated binding's setter also notifies the change and
     * requests a rebind.
     */
    public void setViewModel(VideoAlarmViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public VideoAlarmViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Sets the text at once, whereas a generated binding defers it to executeBindings.
     */
    public void setViewState(ViewState viewState) {
        this.viewState = viewState;
        if (viewState != null && viewState.status != null) {
            statusText.setText(viewState.status.getInfo());
        }
    }

    public ViewState getViewState() {
        return viewState;
    }
}
