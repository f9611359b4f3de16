/*
 * Base screen that wraps every subclass layout in a shared frame: a toolbar with a back button, a
 * title text or custom title view and an optional single menu button, plus a content area and an
 * empty view that is inflated on first use. Subclasses must call setContentView after
 * super.onCreate, because it inflates into the content area instead of replacing the frame. One
 * progress dialog fragment is reused for every show and dismiss call, and progressShowing guards
 * against showing it twice. The showingEmpty flag records whether the content or the empty view is
 * up, and tapping the empty view asks the subclass to reload through loadContentView(null).
 */
package com.sdk.address.fastframe;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.sdk.address.R;

public abstract class BaseActivity extends FragmentActivity implements IView {

    /**
     * 通用REQUEST CODE
     */
    protected static final int COMMON_REQUEST_CODE = 1;

    /**
     * showDialog
     */
    private ProgressDialogFragment progressDialog = null;
    /**
     * Set as soon as a show is requested, because DialogFragment.show commits asynchronously and
     * isAdded stays false until the transaction runs; without it, two quick calls would add the
     * fragment twice.
     */
    private boolean progressShowing = false;
    /**
     * showToast
     */
    private Toast toast = null;
    /**
     * title摟
     */
    private RelativeLayout toolbar = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    /**
     * title文字旁边自定义布局
     */
    private ViewGroup titleLayout = null;
    /**
     * 内容区
     */
    private ViewGroup contentLayout = null;
    /**
     * 空白视图
     */
    private ViewStub emptyViewStub = null;
    /**
     * Stays null until showEmptyView first inflates the stub.
     */
    private ViewGroup emptyLayout = null;
    /**
     * menu摟
     */
    private TextView menuView = null;
    /**
     * 是否正在显示空白视图
     */
    private boolean showingEmpty = false;
    /**
     * 地图页是否把地图 logo 和比例尺挪到卡片之上，以及它们的左边距
     */
    protected boolean isDisplayMapLogo = false;
    protected int logoLeft = 0;

    /**
     * 默认afterOnCreate
     *
     * @param savedInstanceState ..
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar listener runs before super.onCreate, ahead of any content being attached
        // to the window.
        TransparentStatusBarManager.OnStatusBarTransparentListener transListener = TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        if (transListener != null) {
            transListener.OnStartusBarTransparent(this);
        }
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because this class overrides setContentView to inflate
        // into the content area, which does not exist yet.
        super.setContentView(R.layout.poi_one_address_fastframe_activity_base);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar_main);
        // Clears the window title; titles are shown through titleView instead.
        super.setTitle("");

        // After recreation the fragment manager restores a previously shown progress fragment
        // under the same tag. It is dismissed because the new instance starts with progressShowing
        // false and its progressDialog field refers to a different fragment.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            ProgressDialogFragment progressFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
            if (progressFragment != null) {
                progressFragment.dismiss();
            }
        }
        // This single fragment instance is reused by every later show and dismiss.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        backButton = (ImageView) findViewById(R.id.image_title_default);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.txt_title);
        titleLayout = (ViewGroup) findViewById(R.id.layout_title);
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        menuView = (TextView) findViewById(R.id.txt_menu);
    }

    /**
     * 设置内容布局摟
     *
     * @param layoutId ..
     */
    @Override
    public void setContentView(int layoutId) {
        // Does nothing when called before onCreate has found the content area. Repeated calls add
        // layouts side by side inside it rather than replacing earlier ones.
        if (contentLayout != null) {
            LayoutInflater.from(this).inflate(layoutId, contentLayout);
        }
    }

    /**
     * 设置标题文字摟
     *
     * @param title ..
     */
    public void setTitle(String title) {
        super.setTitle("");
        // The text view is made visible even for an empty title.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitleTextVisible(true);
        }
    }

    /**
     * 设置标题栏visibility
     *
     * @param visibility ..
     */
    public void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /**
     * 设置标题自定义布局，替换默认文字
     *
     * @param view ..
     */
    public void setTitle(View view) {
        super.setTitle("");
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
            // Removing earlier views means only the latest custom view is shown, while the text
            // title stays hidden.
            titleLayout.removeAllViews();
            titleLayout.addView(view);
        }
    }

    /**
     * 标题文字显隐控制
     *
     * @param visible ..
     */
    public void setTitleTextVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示菜单按钮摟
     *
     * @param txt      menu文字
     * @param listener 点击事件回调
     */
    public void setSingleMenu(String txt, View.OnClickListener listener) {
        if (menuView != null) {
            // Both a non-empty text and a listener are needed. For example, setSingleMenu("Done",
            // null) hides the button and clears its text and listener.
            if (!TextUtils.isEmpty(txt) && listener != null) {
                menuView.setVisibility(View.VISIBLE);
                menuView.setText(txt);
                menuView.setOnClickListener(listener);
            } else {
                menuView.setVisibility(View.GONE);
                menuView.setText(null);
                menuView.setOnClickListener(null);
            }
        }
    }

    /**
     * Getter that provide ability to obtain titleLayout.
     *
     * @return ..
     */
    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    /**
     * Getter that provide ability to obtain contentLayout.
     *
     * @return ..
     */
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * 显示加载等待框摟
     *
     * @param desc       文案
     * @param cancelable 是否系统按键取消
     */
    @Override
    public void showProgressDialog(String desc, boolean cancelable) {

        try {
            // The content is updated on every call, including when the dialog is already showing.
            progressDialog.setContent(desc, cancelable);
            if (!progressShowing && !progressDialog.isAdded()) {
                progressShowing = true;
                // show commits with commit(), which throws IllegalStateException once state has
                // been saved; that case lands in the fallback below.
                progressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());

                // Cancelling with the back key routes through dismissProgressDialog, so the flag
                // is reset.
                progressDialog.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
                    }
                });
            }

        } catch (Exception ex) {
            // Fallback after a failed show: it adds the same fragment with
            // commitAllowingStateLoss, which does not throw after state is saved. This path
            // attaches no cancel listener. If it fails too, the flag stays false so a later call
            // can retry.
            progressShowing = false;
            try {
                progressDialog.setContent(desc, cancelable);
                getSupportFragmentManager().beginTransaction().add(progressDialog, progressDialog.getClass().getSimpleName()).commitAllowingStateLoss();
                progressShowing = true;
            } catch (Exception e) {

            }
        }
    }

    /**
     * 显示加载等待框摟
     *
     * @param cancelable 是否系统按键取消
     */
    @Override
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), cancelable);
    }

    /**
     * 关闭加载等待框摟
     */
    @Override
    public void dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss, so even if dismiss throws, the next show is not
            // blocked.
            progressShowing = false;
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 显示警示对话框摟
     *
     * @param title    标题文案
     * @param message  正文文案
     * @param positive 左按钮文案
     * @param nagetive 右按钮文案
     */
    @Override
    public void showDialog(String title, String message, String positive, String nagetive) {

    }

    /**
     * 显示完成提示摟
     *
     * @param msgResId 文案
     */
    @Override
    public void showToastComplete(String msgResId) {

        if (msgResId != null) {
            // Messages longer than MAX_MESSAGE_LENGTH characters are passed with clip set: a
            // 25-character message gives true, a 20-character one gives false. A null message is
            // ignored.
            showToastComplete(msgResId, msgResId.length() > MAX_MESSAGE_LENGTH);
        }
    }

    /**
     * Character count above which a message counts as long, both for the clip flag and for the
     * toast duration.
     */
    static final int MAX_MESSAGE_LENGTH = 20;

    /**
     * 显示对话框摟
     *
     * @param msg  文案
     * @param clip 是否进程自己处理
     */
    @Override
    public void showToastComplete(String msg, boolean clip) {

    }

    /**
     * 显示信息提示摟
     *
     * @param msgResId 文案
     */
    @Override
    public void showToastInfo(String msgResId) {

        if (msgResId != null) {
            // Same null check and length rule as showToastComplete.
            showToastInfo(msgResId, msgResId.length() > MAX_MESSAGE_LENGTH);
        }
    }

    /**
     * 显示对话框摟
     *
     * @param msg  文案
     * @param clip 是否进程自己处理
     */
    @Override
    public void showToastInfo(String msg, boolean clip) {

    }

    /**
     * 显示错误提示摟
     *
     * @param errMsg 异常信息
     */
    @Override
    public void showToastError(String errMsg) {

        if (errMsg != null) {
            // Same null check and length rule as the other toast methods.
            showToastError(errMsg, errMsg.length() > MAX_MESSAGE_LENGTH);
        }
    }

    /**
     * 显示对话框摟
     *
     * @param msg  文案
     * @param clip 是否进程自己处理
     */
    @Override
    public void showToastError(String msg, boolean clip) {

    }

    /**
     * 显示Toast摟
     *
     * @param msg 内容
     */
    @Deprecated
    @Override
    public void showToast(String msg) {
        // An empty or null message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            boolean LENGTH_LONG = msg.length() > MAX_MESSAGE_LENGTH;

            // Cancelling the previous toast makes rapid calls replace each other instead of
            // queueing.
            if (toast != null) {
                toast.cancel();
            }

            // A message over 20 characters uses LENGTH_LONG; otherwise LENGTH_SHORT is used.
            toast = Toast.makeText(this, msg, LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示内容视图摟
     */
    @Override
    public void showContentView() {
        // The empty layout stays inflated and is only hidden, so a later showEmptyView reuses it.
        showingEmpty = false;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示空白视图摟
     */
    @Override
    public void showEmptyView() {
        showingEmpty = true;
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        // The stub is inflated only on the first call, and later calls reuse emptyLayout; a
        // ViewStub can be inflated only once.
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.viewstub_empty);
            emptyViewStub.inflate();
            emptyLayout = (ViewGroup) findViewById(R.id.layout_empty);
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            // Tapping the empty view asks the subclass to reload with a null bundle; the listener
            // is replaced on every call.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContentView(null);
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the view recorded in showingEmpty. The flag is not put in the Bundle here, so
        // its value comes only from calls made on this instance before this point.
        if (showingEmpty) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    /**
     * 是否在显示内容布局摟
     *
     * @return true表示正在显示
     */
    @Override
    public boolean inContentView() {
        // False before onCreate and whenever the empty view has hidden the content.
        return contentLayout != null
                && contentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the last toast reference so it is not held past destruction.
        toast = null;
    }

    @Override
    public abstract void loadContentView(Bundle bundle);

    /**
     * 页面已经关闭或正在关闭
     */
    public static boolean isDestroy(android.app.Activity activity) {
        // A null activity counts as gone, so callers can skip UI work with one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
