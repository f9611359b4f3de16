/*
 * Shows a forced home-page image popup: a full-screen PopupWindow with an advert image and a close
 * button, sized by hand from the screen width and content height. The constructor inflates and
 * lays out the views once and stores the instance in the static current. show stores the bean and
 * page class, opens the window, loads the image through the OpLoader and reports type 2. Tapping
 * the image dismisses the popup and, when a target URL exists, reports type 1 and opens the URL as
 * H5. The close button dismisses and reports type 4, and a failed or empty image also dismisses.
 */
package com.didi.theonebts.operation.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.theonebts.operation.R;
import com.didi.theonebts.operation.api.ImageCallback;
import com.didi.theonebts.operation.api.OpLoader;
import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.common.OpWindowUtil;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.HashMap;
import java.util.Map;

public class HomeForcePopupView extends BaseOpPresenter {

    private String targetUrl;           // 跳转h5地址

    private View contentView;           // 挂载View
    private RelativeLayout popupLayout; // 内容实体windows
    private ImageView imageView;             // 广告Card
    private Button closeButton;         // 关闭BTN
    private ProgressBar loadingView; //加载框
    private PopupWindow popupWindow = null; //弹窗
    private Activity activity; //挂载window

    private String imageUrl;            // 图片地址
    /**
     * Used only for the first imageUrl in the constructor; show replaces imageUrl from the bean it
     * is passed.
     */
    BtsOpBean initialBean; // 初始对象
    BtsOpBean opBean; //储存OP对象

    /**
     * Set by show. reportOp reads its simple name to decide on extra tracking, so reporting before
     * show would dereference null.
     */
    Class pageClass;

    /**
     * Holds the most recently built instance; dismiss clears it only when the window was actually
     * showing.
     */
    static HomeForcePopupView current;

    /**
     * initialBean and its data must be non-null. Views are built here once, so later show calls
     * reuse the same views and window.
     */
    public HomeForcePopupView(Activity ctx, BtsOpBean initialBean) {
        this.activity = ctx;
        this.initialBean = initialBean;
        imageUrl = initialBean.data.getFitImgUrl(ctx);
        setupViews(); //第一次直接初始化
        current = this; //记录当前静态单例对象
    }

    /**
     * Returns false when the activity is null or finishing or the popup fails to show. opBean
     * and pageClass are stored first because loadImage and reportOp read them.
     */
    public boolean show(BtsOpBean opBean, Class pageClass) {
        this.pageClass = pageClass;
        this.opBean = opBean;//记录入参给全局成员
        imageUrl = opBean.data.getFitImgUrl(activity); //解析图片URL
        targetUrl = opBean.data.targetUrl; //解析跳转H5
        if (showPopup()) { //成功弹出PopupWindow弹框
            loadImage();
            reportOp(this.opBean,2); //上报展示事件
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                LogUtils2.error("", "BtsHomeForcePopupView dissmis error.", e);
            }
            current = null; //销毁全局静态对象
        }
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            reportOp(opBean, 4); //上报关闭弹框事件
        }
    };
    /**
     * Every tap dismisses the popup; the click report and the H5 navigation happen only when
     * targetUrl is non-empty.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            if (!TextUtils.isEmpty(targetUrl)) {
                reportOp(opBean, 1); //上报点击
                OpLoader loader = OpManager.getInstance().getOpLoader(); //获取后台交互对象
                if (loader != null) {
                    loader.openH5(activity, targetUrl); //打开h5页面
                }
            }
        }
    };

    private void setupViews() {
        initViews();
        bindCloseClick();
    }

    /**
     * The inflated root becomes the window content, while layoutViews resizes popupLayout, the
     * inner layout.
     */
    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.bts_op_img_view, null); //初始化contentView (挂载view)
        popupLayout = (RelativeLayout) contentView.findViewById(R.id.rl_popup_layout); //内容windows
        closeButton = (Button) contentView.findViewById(R.id.close); //关闭按钮
        loadingView = (ProgressBar) contentView.findViewById(R.id.wind_loading_view); //加载框
        imageView = (ImageView) contentView.findViewById(R.id.imageViewAnnoun); //图片广告位
        imageView.setOnClickListener(imageClickListener); //设置点击监听
        contentView.setFocusableInTouchMode(true); //当前View设置为焦点,作用是响应返回按钮
        layoutViews(popupLayout,  closeButton); //比例自适应设置
    }

    private void bindCloseClick() {
        if (closeButton != null) {
            closeButton.setOnClickListener(closeClickListener); //closeButton绑定点击监听
        }
    }

    /**
     * 显示浮层
     */
    private boolean showPopup()  {
        // The window is built only once, so the status-bar padding is added only once and repeated
        // show calls do not stack it.
        if (popupWindow == null) {
            int paddingTop = contentView.getPaddingTop();
            contentView.setPadding(0, paddingTop + OpWindowUtil.getStatusBarHeight(activity), 0, 0);  //解决状态栏覆盖问题
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        contentView.setFocusable(true); //获取焦点以响应back按键
        loadingView.setVisibility(View.VISIBLE); //展示加载框
        if (null != activity && !activity.isFinishing()) {
            final View decorView = activity.getWindow().getDecorView();  //获取DecorView
            // A window that is already showing counts as success: the branch is skipped and true
            // is returned, so show reloads the image and reports again.
            if (decorView != null && !popupWindow.isShowing()) {
                if (null == activity || activity.isFinishing()) {
                    return false;
                }
                //Activity可能已finish，捕捉异常处理
                try {
                    popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0); //在根View中居中展示
                } catch (Exception e) {
                    LogUtils2.error("BtsHomeForcePopupView", "showAtLocation Exception", e);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads opBean, so it must run after show. When the loader delivers a bitmap, the corners are
     * rounded by 2dp and the spinner is hidden. If rounding returns null, the unrounded bitmap is
     * shown instead. A null or zero-height bitmap, or a failed load, dismisses the popup.
     */
    public void loadImage() {
        if (opBean.data.hideClose) {
            OpWindowUtil.hideView(closeButton); //根据字段隐藏Close按钮
        }
        OpLoader loader = OpManager.getInstance().getOpLoader(); //获取后台交互对象
        if (loader != null) {
            loader.loadImage(imageUrl, imageView, new ImageCallback() {
                @Override
                public void onLoadStart() {}

                @Override
                public void onLoadComplete(Bitmap bitmap) {
                    if (bitmap != null && bitmap.getHeight() > 0) {
                        Bitmap b = roundBitmapEdges(bitmap, dpToPx(activity, 2), false); //2dp圆角
                        imageView.setImageBitmap(b); //设置圆角图片
                        if (b == null) imageView.setImageBitmap(bitmap); //设置图片
                        loadingView.setVisibility(View.GONE); //不显示加载框
                    } else {
                        LogUtils2.debug("BtsHomeForcePopupView adapterView bitMapError -->");
                        dismiss();
                    }
                }

                @Override
                public void onLoadFailed() { //图片加载失败销毁弹窗
                    dismiss();
                }

            });
        }
    }

    /**
     * 转像素
     * @param context 上下文
     * @param dip 数值
     */
    private int dpToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density; //获取屏幕密度压缩系数
        // Example: 2dp at density 3.0 gives round(6.0) = 6 px.
        return Math.round(dip * scale); //dip (屏幕密度独立像素)
    }


    /**
     * Returns the input unchanged when roundPx is not positive or the bitmap is null; otherwise it
     * returns a rounded copy of the same size, or null if the copy could not be allocated.
     */
    public static Bitmap roundBitmapEdges(Bitmap bitmap, int roundPx,
                                          boolean needRecycle) {
        Bitmap output = bitmap;
        if (roundPx > 0 && bitmap != null) {
            output = createRoundedBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), roundPx, needRecycle);
        }
        return output;
    }


    /**
     * Draws an opaque rounded rectangle on a transparent ARGB_8888 bitmap, then draws the source
     * with SRC_IN. Source pixels survive only inside the rectangle, leaving the corners
     * transparent, and the mask colour matters only for its alpha.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, int targetWidth,int targetHeight, int roundPx, boolean needRecycle) {
        if (targetWidth == 0 || targetHeight == 0 || roundPx <= 0
                || bitmap == null) {
            return bitmap;
        }

        // A zero target size returns the source unchanged, but an OutOfMemoryError while
        // allocating yields null, which callers must handle.
        Bitmap targetBitmap = null;
        try {
            targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {

        }
        if (targetBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(targetBitmap);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The caller in this class passes false, so the source bitmap stays usable as the fallback
        // image.
        if (needRecycle) {
            recycleBitmap(bitmap);
        }
        return targetBitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && Build.VERSION.SDK_INT < 14) {
            // 仅在API 14以下主动回收
            bitmap.recycle();
        }
    }

    @Override
    public void reportOp(@NonNull BtsOpBean opBean, int clicktType) {
        if (opBean == null) {
            return;
        }

        OpLoader opLoader = OpManager.getInstance().getOpLoader();
        if (opLoader != null) {
            opLoader.handleClick(opBean, clicktType);
        }

        //此处上报mk
        if (pageClass.getSimpleName().equalsIgnoreCase("BtsEntrancePsgFragment") ||
                pageClass.getSimpleName().equalsIgnoreCase("BtsEntranceDriverFragment")) {
            String key = clicktType == 1 ? "beat_p_home_window_ck" : "beat_p_home_window_sw";
            if (opLoader != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("udid", DeviceUtils.getDeviceId(activity)); //通用参数
                params.put("mk_id", opBean.mkId); //上报参数
                params.put("type", clicktType);
                params.put("op", 1); //强制弹窗
                opLoader.trackEvent(key, params);
            }
        }

    }

    /**
     * 手工排版图片与关闭按钮
     */
    public void layoutViews(View contentView, View closeBtn) {
                // Sizes the popup layout to 71.2% of the screen width at a 534:712 aspect and sets
                // the close button's top margin. Example: with screen width 1000, content height
                // 2000 and 20dp converting to 60px, the image is 712 by (int) 949.33 = 949. The
                // image top is 940 - 474 = 466, and the close margin is (2000 - 466 - 949) * 0.47
                // - 30 = 244.95, stored as 244.
                int displayHeight = OpWindowUtil.getContentHeight(activity);  //使用ContentView的Windows高度
                LogUtils2.debug(ReusableStringBuilder.getInstance().append("displayHeight->").append(displayHeight).toString());

                //设置图片宽度高度
                final double WIDHT_RATIO = 0.712; //(屏宽的0.712)
                final int SOURCE_WIDTH = 534;
                final int SOURCE_HEIGHT = 712;
                double widthRatio = OpWindowUtil.getScreenWidth(activity) * WIDHT_RATIO;
                int mImageWidth = (int) widthRatio;
                int mImageHeight = (int) (widthRatio * SOURCE_HEIGHT / SOURCE_WIDTH);
                LogUtils2.debug(ReusableStringBuilder.getInstance().append("mImageWidth = ").append(mImageWidth).append(" ").append("mImageHeight = ").append(mImageHeight).toString());

                //关闭按钮 手工排版
                final double NOTICE_CLOSE_PER = 0.47;   //关闭按钮居中的比例
                final int NOTICE_CLOSE_BTN_W = 20; //20dp
                final int NOTICE_CLOSE_BTN_H = 20;

                double imageTopMargin = displayHeight * NOTICE_CLOSE_PER - (mImageHeight >> 1);  //左移取代/2  高度的0.47减去图片高度的一半即为图片上边距
                //关闭按钮位于图片下方剩余空间的0.47处，再减去按钮高度的一半
                double closeTopMargin = (displayHeight - imageTopMargin - mImageHeight) * NOTICE_CLOSE_PER - (OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_H) >> 1);

                LogUtils2.info(ReusableStringBuilder.getInstance().append("imageTopMargin = ").append(imageTopMargin).append(" ").append("closeTopMargin = ").append(closeTopMargin).toString());

                // 图片广告层
                RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) contentView.getLayoutParams(); //RelativeLayout.LayoutParams为父容器布局参数
                paramsImg.setMargins(0, (int) imageTopMargin, 0, 0); //设置上边距
                paramsImg.width = mImageWidth; //设置大小
                paramsImg.height = mImageHeight;
                contentView.setLayoutParams(paramsImg);

                // 关闭浮层
                RelativeLayout.LayoutParams paramsCloseBtn = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams(); //使用closeBtn参数,RelativeLayout.LayoutParams为父容器布局参数
                // Unlike setClosePosition in the web popups, the button's top margin here is the
                // gap alone, not added to the image top and height.
                paramsCloseBtn.width = OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);
                paramsCloseBtn.height =  OpWindowUtil.dp2px(activity, NOTICE_CLOSE_BTN_W);

                //上边距设为closeTopMargin  保留其余边距
                paramsCloseBtn.setMargins(paramsCloseBtn.leftMargin , (int) (closeTopMargin), paramsCloseBtn.rightMargin, paramsCloseBtn.bottomMargin);
                closeBtn.setLayoutParams(paramsCloseBtn);

    }
}
