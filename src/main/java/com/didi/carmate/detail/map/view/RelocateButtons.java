/*
 * Wires the two "relocate to station" image buttons found in a given root view to an
 * OnRelocateListener and shows or hides them together. Each missing view is skipped.
 */
package com.didi.carmate.detail.map.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.didi.carmate.detail.R;

public class RelocateButtons {

    private ImageView upButton;
    private ImageView downButton;
    private OnRelocateListener listener;

    public interface OnRelocateListener {
        void onRelocateUp();
        void onRelocateDown();
    }

    /**
     * Click handlers are bound here, before any listener is set; they read the field on each
     * click, so setListener can be called later or again.
     */
    public RelocateButtons(@NonNull View rootView) {
        upButton = (ImageView) rootView.findViewById(R.id.relocate_to_station_up);
        downButton = (ImageView) rootView.findViewById(R.id.relocate_to_station_down);
        bindClickListeners();
    }

    public void setListener(@NonNull OnRelocateListener listener) {
        this.listener = listener;
    }

    /**
     * Buttons missing from the layout are skipped, so this and showButtons are harmless on any
     * root view.
     */
    public void hideButtons() {
        if (upButton != null) {
            upButton.setVisibility(View.GONE);
        }

        if (downButton != null) {
            downButton.setVisibility(View.GONE);
        }
    }

    public void showButtons() {
        if (upButton != null) {
            upButton.setVisibility(View.VISIBLE);
        }

        if (downButton != null) {
            downButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        if (upButton != null) {
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setListener are ignored instead of failing.
                    if (listener != null) {
                        listener.onRelocateUp();
                    }
                }
            });
        }

        if (downButton != null) {
            downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRelocateDown();
                    }
                }
            });
        }
    }
}
