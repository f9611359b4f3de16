/*
 * Shows a multi-page novice guide in a dialog whose pages, texts and buttons come from JSON.
 * show() loads the Model in the background, first from the remote config under the given key and
 * then from a bundled asset file; if neither has pages, it reports onSkip and onFinish without
 * showing anything. Otherwise the dialog opens on page 0 and reports onShow; showPage rebuilds the
 * header image, rich texts, link and buttons for currentIndex, and the buttons step between pages
 * with a slide. Confirming dismisses and reports onConfirm, and every dismissal reports onFinish.
 * currentIndex and currentPage also decide whether outside taps and back presses close the dialog.
 */
package com.didi.carmate.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.framework.async.AsyncTaskUtils;
import com.didi.carmate.framework.utils.JsonParser;
import com.didi.carmate.gear.GearConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsDialog;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BtsNoviceGuideMenu extends BtsDialog {

    /**
     * Parsed configuration with at least one page, since show only constructs the dialog for such
     * a model.
     */
    private Model model;
    private GuideCallback callback;

    private LinearLayout contentLayout;
    private TextView linkView;

    /**
     * Index of the page on screen; it is updated even when no page exists at that index.
     */
    private int currentIndex;
    /**
     * Page at currentIndex, or null when the index is past the end.
     */
    private Page currentPage;

    /**
     * Entry point: activity supplies resources and the dialog's window, dataKey selects both the
     * remote config value and the asset fallback, and callback may be null.
     */
    public static void show(final Activity activity, final String dataKey, final GuideCallback callback) {
        // 异步读取 apollo 与本地配置项
        AsyncTaskUtils.execute(new AsyncTaskUtils.AsyncTask() {
            @Override
            protected void onPostExecute(Object result) {
                onModelLoaded((Model) result);
            }

            @Override
            protected Object doInBackground() {
                return loadModel();
            }

            protected Model loadModel() {
                // Remote config wins when it parses to a model with at least one page; otherwise
                // the asset for the same key is tried.
                String resp = ApolloConfig.getInstance().getValue("bts_novice_guide", dataKey, "");
                Model model = JsonParser.fromJson(resp, Model.class);
                if (model != null && model.page.size() > 0) {
                    return model;
                } else {
                    Logger.log().d("BtsNoviceGuide on key " + dataKey + " parse apollo fail");
                    model = JsonParser.fromJson(readAssetJson(dataKey), Model.class);
                    if (model != null && model.page.size() > 0) {
                        return model;
                    } else {
                        Logger.log().d("BtsNoviceGuide on key " + dataKey + " parse local fail");
                        return null;
                    }
                }
            }

            // Runs after loading; a null model means neither source had pages, so onSkip is
            // followed by onFinish, keeping the finish signal on every path.
            protected void onModelLoaded(Model model) {
                if (model == null) {
                    if (callback != null) {
                        callback.onSkip();
                        callback.onFinish();
                    }
                } else {
                    new BtsNoviceGuideMenu(activity, model, callback).show();
                }
            }

            /**
             * 读取本地 json
             */
            private String readAssetJson(String dataKey) {
                InputStream ins = null;
                try {
                    // Only these three keys map to asset files; any other key returns null and the
                    // local fallback is logged as failed.
                    switch (dataKey) {
                        case "guide_menu_drv_open":
                            ins = activity.getResources().getAssets().open("novice/bts_guide_drv_open.json");
                            break;
                        case "guide_menu_drv_open_hit":
                            ins = activity.getResources().getAssets().open("novice/bts_guide_drv_open_hit.json");
                            break;
                        case "guide_menu_invite_tip":
                            ins = activity.getResources().getAssets().open("novice/bts_guide_invite_tip.json");
                            break;
                    }
                    if (ins == null) {
                        return null;
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    // Reads the number of bytes reported by available() in one call and decodes
                    // them with the platform default charset; an IOException while opening or
                    // reading yields null, and close errors are only printed.
                    byte[] info = new byte[ins.available()];
                    ins.read(info);

                    stringBuilder.append(new String(info));
                    return stringBuilder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Abstract with empty defaults so callers override only the events they need.
     */
    public static abstract class GuideCallback {
        /**
         * 确定事件被回调
         */
        public void onConfirm() {
        }

        /**
         * 数据解析失败或弹窗关闭时被回调
         */
        public void onFinish() {
        }

        /** 引导弹出 */
        public void onShow() {
        }

        /** 没有可展示的引导(配置读取失败) */
        public void onSkip() {
        }
    }

    /**
     * Private, so instances come only from show, after a model has been loaded.
     */
    private BtsNoviceGuideMenu(Activity activity, Model model, GuideCallback callback) {
        super(activity, true, false, true);
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.bts_common_novice_guide_menu;
    }

    @Override
    protected boolean onInitView(View view) {
        // Views must exist before showPage fills them; onShow fires after page 0 is drawn.
        initViews();
        showPage(0);
        if (callback != null) {
            callback.onShow();
        }
        return true;
    }

    @Override
    protected void onOutsideClick() {
        // Outside taps close the dialog only when the current page sets bg_close, or when there is
        // no current page.
        if (currentPage == null || currentPage.bgClose) {
            super.onOutsideClick();
        }
    }

    @Override
    protected void onCancel() {
        // Back closes only on the last page; with a single page, index 0 is the last one, so back
        // works at once.
        if (currentIndex == model.page.size() - 1) {
            super.onCancel();
        }
    }

    private void initViews() {
        View rootLayout = findView(ResIds.Id.bts_novice_guide_layout);
        contentLayout = (LinearLayout) findView(ResIds.Id.bts_novice_guide_content);
        linkView = (TextView) findView(ResIds.Id.bts_novice_guide_link);

        // 设置高度
        if (rootLayout.getLayoutParams() != null) {
            // Zero keeps the layout's natural height; otherwise the value is halved and reduced by
            // 222 before dp conversion, so 900 becomes 450 - 222 = 228 dp.
            rootLayout.getLayoutParams().height = model.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : ScreenUtils.dpToPx((model.height / 2f) - 222f);
            rootLayout.setLayoutParams(rootLayout.getLayoutParams());
        }

        // Set once here so onFinish is reported on every dismissal, whether by confirm, close,
        // outside tap or back.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void showPage(int index) {
        currentIndex = index;
        // An index past the end leaves the views untouched and returns early.
        currentPage = model.page.size() <= index ? null : model.page.get(index);
        if (currentPage == null) {
            return;
        }

        // 设置关闭按钮
        setCloseVisible(currentPage.showClose);

        // 设置图片
        ImageLoader2.with(contentLayout.getContext())
                .load(currentPage.imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            setHeaderDrawable(new BitmapDrawable(bitmap));
                        }
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
        // Empties the base dialog's own text, since this page puts its texts into contentLayout.
        setTexts("");

        // 设置文本
        contentLayout.removeAllViews();
        // Old views are removed first so pages do not stack while navigating; each Rich entry
        // becomes a new TextView.
        if (currentPage.content != null) {
            for (Rich rich : currentPage.content) {
                // For app type 2 a fixed phrase in the message is replaced by a shorter one; the
                // Rich object is changed in place, so the text stays replaced on later visits.
                if (GearConfig.getAppType() == 2 && rich.message != null && rich.message.contains("示例科技")) {
                    rich.message = rich.message.replace("示例科技", "示例");
                }
                TextView text = new TextView(getContext());
                rich.bindView(text);
                // 设置文本上边距
                if (rich.topSpace > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Config values are halved before dp conversion, so top_space 40 gives a 20 dp
                    // top margin.
                    params.setMargins(0, ScreenUtils.dpToPx(rich.topSpace / 2f), 0, 0);
                    text.setLayoutParams(params);
                }
                if (rich.bold) {
                    text.setTypeface(text.getTypeface(), Typeface.BOLD);
                }
                // 设置文本行高
                if (rich.rowHeight > 0) {
                    // Extra spacing is the gap between the wanted row height and the font's line
                    // height: row_height 48 gives 24 dp, which at density 3 is 72 px; with a 57 px
                    // line height the 15 px difference is passed through toPxFloat as added
                    // spacing. Only a positive gap is applied.
                    int section = ScreenUtils.dpToPx(rich.rowHeight / 2f) - text.getLineHeight();
                    if (section > 0) {
                        text.setLineSpacing(ScreenUtils.toPxFloat(section), 1);
                        text.setIncludeFontPadding(true);
                    }
                }
                contentLayout.addView(text);
            }
        }

        // 设置链接
        if (currentPage.link == null) {
            linkView.setVisibility(View.GONE);
        } else {
            linkView.setVisibility(View.VISIBLE);
            currentPage.link.bindView(linkView);
        }

        // 设置按钮
        if (model.page.size() == 1) {
            // A single page gets one button labelled btn that confirms; this case is checked first
            // so a lone page never gets a next button as a first page would.
            setButtonMode(1);
            setButtonTexts(model.btn);
            setPositiveListener(new ButtonListener() {
                @Override
                public boolean event() {
                    dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    return false;
                }
            });
        } else if (currentIndex == model.page.size() - 1) {
            // Last of several pages: a back button plus the btn label, which confirms.
            setButtonMode(3);
            setButtonTexts(ResUtils.getString(ResIds.StringRes.bts_novice_guide_menu_last), model.btn);
            setPositiveListener(new ButtonListener() {
                @Override
                public boolean event() {
                    dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    return false;
                }
            });
            setNegativeListener(new ButtonListener() {
                @Override
                public boolean event() {
                    // The slide starts before the content is replaced; showPage then redraws the
                    // previous index.
                    slideToPage(false);
                    showPage(currentIndex - 1);
                    return false;
                }
            });
        } else if (index == 0) {
            // First of several pages: only a next button.
            setButtonMode(1);
            setButtonTexts(ResUtils.getString(ResIds.StringRes.bts_novice_guide_menu_next));
            setPositiveListener(new ButtonListener() {
                @Override
                public boolean event() {
                    slideToPage(true);
                    showPage(currentIndex + 1);
                    return false;
                }
            });
        } else {
            // Middle pages: back and next.
            setButtonMode(3);
            setButtonTexts(ResUtils.getString(ResIds.StringRes.bts_novice_guide_menu_last),
                    ResUtils.getString(ResIds.StringRes.bts_novice_guide_menu_next));
            setPositiveListener(new ButtonListener() {
                @Override
                public boolean event() {
                    slideToPage(true);
                    showPage(currentIndex + 1);
                    return false;
                }
            });
            setNegativeListener(new ButtonListener() {
                @Override
                public boolean event() {
                    slideToPage(false);
                    showPage(currentIndex - 1);
                    return false;
                }
            });
        }
    }

    /**
     * Every page change uses a 300 ms slide; true is passed when moving forward and false when
     * moving back.
     */
    private void slideToPage(boolean slideToLeft) {
        slide(300, slideToLeft);
    }

    /**
     * Root of the guide JSON; list order is display order, and btn labels the confirming button.
     */
    public static class Model implements BtsGsonStruct {
        // 动态高度
        public int height = 0;
        // 页面数组
        public List<Page> page = new ArrayList<>();
        // 按钮文本
        public String btn;
    }

    /**
     * One guide screen; show_close and bg_close default to false, so a page without them has no
     * close button and ignores outside taps.
     */
    public static class Page implements BtsGsonStruct {
        // 图片url
        @SerializedName("image_url")
        public String imageUrl;
        // 文本配置
        public List<Rich> content;
        // 链接配置
        public BtsRichInfo link;
        // 是否显示关闭按钮
        @SerializedName("show_close")
        public boolean showClose;
        // 背景点击关闭
        @SerializedName("bg_close")
        public boolean bgClose;
    }

    /**
     * Rich text line with extra layout hints; top_space and row_height are halved before use, and
     * zero means the hint is not applied.
     */
    public static class Rich extends BtsRichInfo implements BtsGsonStruct {
        // 文本上间隔
        @SerializedName("top_space")
        public int topSpace;
        // 文本行高
        @SerializedName("row_height")
        public int rowHeight;

        public boolean bold;
    }
}
