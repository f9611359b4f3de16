/*
 * Shows the carpool strip of the passenger detail: a rich title, a row of small co-rider avatars,
 * and a route plan link that opens a RoutePlanDialog. bind first refreshes an open dialog with new
 * route data, or dismisses it when that data is null. It then rebinds the title, avatars and link
 * from the carpool card. setAvatars reuses existing avatar ImageViews where it can. The dialog is
 * created on the first click and dropped on dismiss, and its show event goes to the listener given
 * to setShowListener.
 */
package com.didi.carmate.detail.psg.v.v;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.view.widget.RoutePlanDialog;
import com.didi.carmate.widget.ui.DrawableBuilder;

import java.util.List;

public class BtsDetailPsgCarpoolView extends LinearLayout {

    private static final String TAG = "BtsDetailPsgCarpoolView";
    private BtsRichView titleView;
    private LinearLayout avatarsLayout;
    private TextView planDetailView;
    /**
     * Non-null only from a plan click until that dialog is dismissed.
     */
    private RoutePlanDialog routePlanDialog;
    private DialogInterface.OnShowListener showListener;

    public BtsDetailPsgCarpoolView(Context context) {
        this(context, null);
    }

    public BtsDetailPsgCarpoolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailPsgCarpoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_detail_psg_carpool_view, this);
        setOrientation(HORIZONTAL);
        titleView = (BtsRichView) findViewById(R.id.bts_detail_psg_carpool_title);
        avatarsLayout = (LinearLayout) findViewById(R.id.bts_detail_psg_carpool_avatars);
        planDetailView = (TextView) findViewById(R.id.bts_detail_psg_view_plan_detail);

        Drawable carPoolRightArrowDrawable = new DrawableBuilder(getContext())
                .setWidth(5, true)
                .setHeight(10, true)
                .setColor(R.color.bts_color_128BCB)
                .build();
        // The bounds must be set because setCompoundDrawables does not size the drawable itself.
        carPoolRightArrowDrawable.setBounds(0, 0, carPoolRightArrowDrawable.getMinimumWidth(),
                carPoolRightArrowDrawable.getMinimumHeight());
        planDetailView.setCompoundDrawables(null, null, carPoolRightArrowDrawable, null);
    }

    public void bind(BtsDetailPsngerModel.CarpoolCard carpoolCard, final
    BtsDetailModelV3.RoutePlanDetail routePlanDetail) {
        // This runs before the carpoolCard null check, so an open dialog is still updated or
        // closed when the card is missing.
        if (routePlanDialog != null && routePlanDialog.isShowing()) {
            if (routePlanDetail != null) {
                routePlanDialog.update(routePlanDetail);
            } else {
                routePlanDialog.dismiss();
            }
        }
        if (carpoolCard == null) {
            return;
        }

        setAvatars(carpoolCard.imgs);

        if (carpoolCard.desc != null) {
            ViewUtils.show(titleView);
            carpoolCard.desc.bindView(titleView);
        } else {
            ViewUtils.hide(titleView);
        }

        if (carpoolCard.routePlan != null) {
            ViewUtils.show(planDetailView);
            carpoolCard.routePlan.bindView(planDetailView);
            planDetailView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A null route plan detail makes the click do nothing. The detail used is the
                    // one captured by the latest bind.
                    if (routePlanDetail != null) {
                        // The first click creates the dialog. Later clicks, while it still exists,
                        // update it with this bind's detail.
                        if (routePlanDialog == null) {
                            routePlanDialog = new RoutePlanDialog((FragmentActivity)
                                    getContext(), routePlanDetail);
                        } else {
                            routePlanDialog.update(routePlanDetail);
                        }
                        // The listeners are set again on each click. The show wrapper reads
                        // showListener when it fires, so a later setShowListener still applies.
                        routePlanDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (showListener != null) {
                                    showListener.onShow(dialog);
                                }

                            }
                        });
                        routePlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the field on dismiss means the next click builds a new
                                // dialog and bind no longer touches the closed one.
                                routePlanDialog = null;
                            }
                        });
                        routePlanDialog.show();
                    }
                }
            });

        } else {
            ViewUtils.hide(planDetailView);
        }
    }

    private void setAvatars(List<String> avatars) {
        // A null or empty list hides the avatar row and leaves its old children in it.
        if (avatars == null || avatars.size() == 0) {
            ViewUtils.hide(avatarsLayout);
            return;
        }
        ViewUtils.show(avatarsLayout);
        int oldViewCount = avatarsLayout.getChildCount();

        // The children are copied out before removeAllViews so they can be added back one by one.
        View[] avatarViews = new View[oldViewCount];
        for (int i = 0; i < oldViewCount; i++) {
            avatarViews[i] = avatarsLayout.getChildAt(i);
        }

        avatarsLayout.removeAllViews();
        // With no previous children, one new 20dp ImageView is made per URL.
        if (oldViewCount == 0) {
            for (String url : avatars) {
                ImageView imageView = getImageView();
                avatarsLayout.addView(imageView);
                ImageLoader2.with(getContext()).load(url, imageView);
            }
        }

        // Views are reused in order. With 3 old ImageViews and 5 URLs, the first 3 URLs reuse them
        // and 2 new views are made. With 5 old views and 2 URLs, 2 are reused and 3 are dropped.
        int viewIndex = 0;
        if (oldViewCount > 0) {
            for (String url : avatars) {
                ImageView view = null;
                if (viewIndex < oldViewCount) {
                    View child = avatarViews[viewIndex];
                    // A child that is not an ImageView does not advance viewIndex, so the index
                    // stays on it and every remaining URL gets a new view.
                    if (child instanceof ImageView) {
                        view = (ImageView) child;
                        viewIndex++;
                    }
                }
                if (view == null) {
                    view = getImageView();
                }
                avatarsLayout.addView(view);
                ImageLoader2.with(getContext()).load(url, view);
            }
        }
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(getContext());
        int size = ViewUtils.dp2px(getContext(), 20);
        // LayoutParams here is LinearLayout.LayoutParams, which matches the LinearLayout avatar
        // row these views are added to.
        LayoutParams imageParams = new LayoutParams(size, size);
        imageView.setLayoutParams(imageParams);
        return imageView;
    }

    public void setShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }
}
