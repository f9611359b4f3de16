/*
 * Shows a banner-type hot item inside a container found in the parent view. bindView must run
 * first; without it showBanner returns false and shows nothing. showBanner fills the button text,
 * starts the image load with a progress indicator and makes the container visible. Pressing the
 * button hides the container, cancels the load and passes the model to onHotDismissed.
 */
package com.didi.theonebts.business.main.hot;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsHotModel;
import com.didi.carmate.home.R;

public class HotBannerView extends HotViewBase {
    private LinearLayout container;

    @Override
    public boolean showBanner(final BtsHotModel m) {
        // A null container means bindView was not called or the parent lacked bts_hot_container;
        // returning false signals that nothing was shown.
        if (container == null) {
            return false;
        }
        final Context context = container.getContext();
        final ImageView hotImage = (ImageView) container.findViewById(R.id.bts_hot_site);
        final View progressBar = container.findViewById(R.id.progress_bar);
        TextView confirmButton = (TextView) container.findViewById(R.id.confirm_btn);
        // When the model has no button or the text is empty, the button keeps whatever text it
        // already has.
        if (m.getBtn() != null) {
            if (!TextUtils.isEmpty(m.getBtn().text)) {
                confirmButton.setText(m.getBtn().text);
            }
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image load is cancelled after hiding, so a load still in flight does not
                // keep working on a view that is gone.
                container.setVisibility(View.GONE);
                ImageLoaderFactory.getLoader(context).cancel(hotImage);
                onHotDismissed(m);
            }
        });
        // pickFitUrl chooses the image URL for this context; the progress view appears on start
        // and hides on success.
        ImageLoaderFactory.getLoader(context).load(m.getResource().pickFitUrl(context, m.getResource()), hotImage, new ImageLoadCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {

            }
        });
        // The container becomes visible at once, before the image has loaded, so the progress view
        // is what the user sees first.
        container.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void bindView(View parent) {
        container = (LinearLayout) parent.findViewById(R.id.bts_hot_container);
    }

    @Override
    public void onHotDismissed(BtsHotModel m) {
        super.onHotDismissed(m);
    }
}
