/*
 * Common base for home-list cards. The constructor inflates the card layout and looks up its
 * container and optional bottom line, and bind drives each refresh. bind first lets the subclass
 * fill its views through bindItem, then applyCardStyle picks the container's background, padding
 * and bottom-line visibility from the model's bgType, and finally it sets the container's bottom
 * margin. Base top and bottom padding is kept per holder, so repeated binds add shadow space to
 * the same base values. Callers supply the store, activity and fragment through the setters for
 * subclasses that read them.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeBrandBanner;
import com.didi.theonebts.business.main.model.BtsHomeH5Data;
import com.didi.theonebts.business.main.store.BtsAbsRoleFragmentStore;

/**
 * 首页卡片基类型.处理不同的背景
 */
public abstract class BaseCardHolder extends RecyclerView.ViewHolder {
    protected ViewGroup container;
    /**
     * Bottom margin in dp; any value above 0 replaces the per-model margin rule in bind.
     */
    protected int bottomGap;
    protected Activity activity;
    protected Fragment fragment;
    protected BtsAbsRoleFragmentStore store;
    protected ViewGroup parentGroup;
    /**
     * Optional divider; every use checks it for null, and applyCardStyle shows it only for bgType
     * 3 and 4.
     */
    protected View bottomLine;

    /**
     * Base top and bottom padding that the shadow heights are added to; filled in by
     * initContainerPadding.
     */
    private int defaultPaddingTop = 0;
    private int defaultPaddingBottom = 0;
    /**
     * Per holder: each holder records its own padding the first time it reaches
     * initContainerPadding without custom padding.
     */
    public boolean paddingInited = false;

    public BaseCardHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        parentGroup = parent;
        container = (ViewGroup) itemView.findViewById(R.id.bts_home_container);
        bottomLine = itemView.findViewById(R.id.bts_home_bottom_line);

        LogUtils2.debug(getClass().getSimpleName());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }

    public void setStore(BtsAbsRoleFragmentStore store) {
        this.store = store;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Order matters: content is filled before styling, and the margin step runs last, so its
     * bottom margin replaces any set earlier in the bind.
     */
    public void bind(BtsBaseItemModel model) {
        bindItem(model);
        applyCardStyle(model);

        //如果bottomGap 不大于0，则按照默认的计算
        if (bottomGap > 0) {
            // Example: a bottomGap of 8 gives an 8dp bottom margin converted to pixels, and the
            // method returns without the per-model rule below.
            if (container != null && container.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, ScreenUtils.dp2px(bottomGap));
                container.setLayoutParams(params);
            }
            return;
        }
        if (container != null && container.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
            // H5 and brand-banner cards keep their current bottom margin; every other card gets 0.
            if (model instanceof BtsHomeH5Data || model instanceof BtsHomeBrandBanner) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
            }
            container.setLayoutParams(params);
        }
    }

    protected void applyCardStyle(BtsBaseItemModel model) {
        //根据 model 的 bgType 设置不同的背景及padding
        //bgType  1、顶 + 底；2、仅底；3、仅顶 ；4、无圆角；5、无背景；6、不改背景

        int[] defaultResIds = new int[]{R.drawable.bts_list_corner_all_round, R.drawable.bts_list_corner_round_top,
                R.drawable.bts_list_corner_no_round, R.drawable.bts_list_corner_round_bottom};
        // A null array turns styling off entirely, leaving background, padding and the bottom line
        // untouched. Any length other than 4 falls back to the defaults, so custom arrays must use
        // the same order: all corners round, top round, none round, bottom round.
        int[] customResIds = getCornerDrawables();
        if (customResIds == null) {
            return;
        }

        if (customResIds.length != 4) {
            customResIds = defaultResIds;
        }

        // Shadow heights in pixels, added as extra padding on the sides that receive a rounded
        // edge: both for bgType 1, bottom for 2, top for 3.
        int topShadowShape = parentGroup.getContext().getResources().getDimensionPixelSize(R.dimen.bts_home_card_top_shadow_height);
        int bottomShadowShape = parentGroup.getContext().getResources().getDimensionPixelSize(R.dimen.bts_home_card_bottom_shadow_height);

        switch (model.getBgType()) {
            case 1:
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(parentGroup.getContext(), customResIds[0]));
                // Types 20, 1 and 37 only take the all-round background. Every other type gets
                // base padding plus both shadow heights; for example, a recorded top padding of
                // 10px and a 4px top shadow give 14px.
                if (model.getType() != 20 && model.getType() != 1 && model.getType() != 37) {
                    initContainerPadding(container);
                    container.setPadding(container.getPaddingLeft(), defaultPaddingTop + topShadowShape
                            , container.getPaddingRight(), defaultPaddingBottom + bottomShadowShape);
                } else if (model.getType() == 1) {
                    // Type 1 gets a 3dp top margin instead of shadow padding.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    if (model != null) {
                        params.topMargin = ScreenUtils.dp2px(3.0F);
                    } else {
                        params.topMargin = ScreenUtils.dp2px(6.0F);
                    }
                    container.setLayoutParams(params);
                } else if (model.getType() == 37) {
                    // Type 37 gets 16dp side padding and no vertical padding.
                    container.setPadding(ScreenUtils.dp2px(16.0F), 0, ScreenUtils.dp2px(16.0F), 0);
                }
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }

                break;
            case 2:
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(parentGroup.getContext(), customResIds[3]));
                // Called to record base padding, or to apply custom left and right padding; top
                // and bottom are replaced right after.
                initContainerPadding(container);
                container.setPadding(container.getPaddingLeft(), 0
                        , container.getPaddingRight(), bottomShadowShape);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            case 3:
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(parentGroup.getContext(), customResIds[1]));

                LogUtils2.debug("", "mContainer paddingTop -->" + container.getPaddingTop());
                // Same role as for bgType 2; only the top shadow height is applied as padding.
                initContainerPadding(container);
                container.setPadding(container.getPaddingLeft(), topShadowShape
                        , container.getPaddingRight(), 0);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                ViewUtils2.setViewBackground(container, ResourcesHelper.getDrawable(parentGroup.getContext(), customResIds[2]));
                // Same role as above; with no rounded edge, top and bottom padding are both 0.
                initContainerPadding(container);
                container.setPadding(container.getPaddingLeft(), 0
                        , container.getPaddingRight(), 0);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // Removes the background; padding is left as it is.
                ViewUtils2.setViewBackground(container, (Drawable) null);
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            case 6:
                // Background and padding stay unchanged; only the bottom line is hidden.
                if (bottomLine != null) {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            // An unknown bgType changes nothing, so the bottom line keeps whatever state the
            // holder's previous bind left.
            default:
                break;
        }
    }

    /**
     * 初始化container的边距
     * <p>有自定义padding时直接使用，否则只记录一次控件原有的上下padding。
     */
    private void initContainerPadding(ViewGroup container) {
        // Custom padding is read as left, top, right, bottom and needs at least four entries; on
        // every call its top and bottom become the base values. Without it, the view's own padding
        // is recorded only once, before any shadow padding is added, so later binds do not stack
        // shadows.
        int[] result = getCustomPadding();
        if (result == null) {
            if (!paddingInited && container != null) {
                defaultPaddingTop = container.getPaddingTop();
                defaultPaddingBottom = container.getPaddingBottom();
                LogUtils2.debug("", "mContainer tryInitItemPadding -->" + defaultPaddingTop + ";" + defaultPaddingBottom);
                paddingInited = true;
            }
        } else {
            if (container != null) {
                defaultPaddingTop = result[1];
                defaultPaddingBottom = result[3];
                container.setPadding(result[0], result[1], result[2], result[3]);
            }
        }
    }

    /**
     * 自定义card的四角图片
     */
    protected abstract int[] getCornerDrawables();

    /**
     * The default of null makes initContainerPadding record the container's own padding.
     */
    protected int[] getCustomPadding() {
        return null;
    }

    protected abstract void bindItem(BtsBaseItemModel model);
}
