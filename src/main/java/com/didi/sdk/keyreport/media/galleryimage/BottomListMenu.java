/*
 * Shows a full-width popup at the bottom of a parent view with two selectable rows and a cancel
 * row. The constructor inflates the layout, sets the row labels from a string array, wires the
 * clicks and builds the PopupWindow once. showDialog and dismiss then open or close that window
 * and play slide-in or slide-out animations on its content. A row click dismisses the popup and
 * reports 0 or 1 through the ListMenuListener. A tap on the cancel row or on the root view goes
 * through onCancel, which also notifies the OnDismissListener.
 */
package com.didi.sdk.keyreport.media.galleryimage;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;

/**
 * Function: 底部弹窗.
 */
public class BottomListMenu implements View.OnClickListener {
    private TextView mCancelView;
    private PopupWindow mPopupWindow;
    /**
     * mParent is used only as the anchor for showAtLocation; mContentView holds the root, bottom,
     * row and cancel views that the other methods look up by id.
     */
    private View mParent, mContentView;
    private Activity mContext;

    public interface ListMenuListener {
        /**
         * 0 = 拍照. 1=从相册中选择.
         */
        void onItemSelected(int selection);
    }

    public interface OnDismissListener {

        /**
         * On Dismiss pop
         */
        void dismiss();
    }

    private ListMenuListener mListMenuListener;
    private OnDismissListener mDismissListener;

    /**
     * item[0] labels the tack_pic row and item[1] labels select_gallery, and any further entries
     * are ignored. A null or shorter array leaves the layout's own text and visibility for the
     * missing rows.
     */
    public BottomListMenu(Activity context, View parent, String[] item) {
        this.mContext = context;
        this.mParent = parent;
        this.mContentView = View.inflate(mContext, R.layout.report_v_bottom_list_menu, null);
        mCancelView = (TextView) mContentView.findViewById(R.id.cancel_text);

        mContentView.findViewById(R.id.select_gallery).setOnClickListener(this);
        mContentView.findViewById(R.id.tack_pic).setOnClickListener(this);
        if (item != null) {
            TextView selectText, tackPic;
            if (item.length >= 1) {
                tackPic = (TextView) mContentView.findViewById(R.id.tack_pic);
                tackPic.setText(item[0]);
                mContentView.findViewById(R.id.tack_pic).setVisibility(View.VISIBLE);
            }
            if (item.length >= 2) {
                selectText = (TextView) mContentView.findViewById(R.id.select_gallery);
                selectText.setText(item[1]);
                mContentView.findViewById(R.id.select_gallery).setVisibility(View.VISIBLE);
            }
        }
        // One listener is shared by the root view and the cancel row, so a tap on the root area
        // outside the rows cancels the same way the cancel row does.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        };
        mContentView.findViewById(R.id.root).setOnClickListener(clickListener);
        mCancelView.setOnClickListener(clickListener);
        mPopupWindow = newSelectPopupWindow(mContentView);
    }

    @Override
    public void onClick(View view) {
        // select_gallery maps to 1 and tack_pic maps to 0. The popup is dismissed before the
        // listener runs, and a row click never calls the OnDismissListener; only onCancel does.
        int viewId = view.getId();
        if (viewId == R.id.select_gallery) {
            dismiss();
            if (mListMenuListener != null) {
                mListMenuListener.onItemSelected(1);
            }
        } else if (viewId == R.id.tack_pic) {
            dismiss();
            if (mListMenuListener != null) {
                mListMenuListener.onItemSelected(0);
            }
        }
    }

    /**
     * The window is as wide as the screen in pixels and as tall as its content. A non-null
     * background together with outside-touchable lets a touch outside close the window; that path
     * closes the PopupWindow directly, so neither onCancel nor the OnDismissListener runs.
     */
    private PopupWindow newSelectPopupWindow(View contentView) {
        Resources resources = contentView.getContext().getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        PopupWindow popupWindow = new PopupWindow(contentView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * The isShowing guard makes repeated calls no-ops, so the slide-out animation runs only on a
     * real close.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            downAnimation(null);
        }
    }

    /**
     * The guard stops a second showAtLocation while the popup is already open; the popup is placed
     * at the bottom of the anchor's window with zero offsets.
     */
    public void showDialog() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            upAnimation(null);
        }
    }

    /**
     * The listener goes only on the footer slide of the bottom view, not on the root's background
     * animation; both callers here pass null.
     */
    public void upAnimation(Animation.AnimationListener animationListener) {
        Animation bgAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.report_tone_share_bg_slide_in);
        Animation slideAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.report_tone_share_footer_slide_in);
        slideAnim.setAnimationListener(animationListener);
        mContentView.findViewById(R.id.bottom).startAnimation(slideAnim);
        mContentView.findViewById(R.id.root).startAnimation(bgAnim);
    }

    public void downAnimation(Animation.AnimationListener animationListener) {
        Animation bgAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.report_tone_share_bg_slide_out);
        Animation slideAnim = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.report_tone_share_footer_slide_out);
        slideAnim.setAnimationListener(animationListener);
        mContentView.findViewById(R.id.bottom).startAnimation(slideAnim);
        mContentView.findViewById(R.id.root).startAnimation(bgAnim);
    }

    public void setListMenuListener(ListMenuListener mListMenuListener) {
        this.mListMenuListener = mListMenuListener;
    }

    public void onCancel() {
        dismiss();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }
}
