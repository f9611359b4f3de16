/*
 * Draws a campaign image over a named view in the current activity. parse resolves the target by
 * resource name inside the content root. applyFactors turns the template's factors into pixel
 * offsets based on the target's size. insertTargetView then places an ImageView built by
 * createImageView into the target's parent; when the image would not fit there, the offsets are
 * shifted by the current view's position through cloneWithOffset and the attempt repeats one level
 * up. Each placed view is tagged with the bean's mkId so findAndRemoveTarget can detect or remove
 * an earlier one, and setActivity must be called before parse because parse reads the activity
 * field.
 */
package com.didi.theonebts.operation.parser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.R;
import com.didi.theonebts.operation.api.ImageCallback;
import com.didi.theonebts.operation.api.OpLoader;
import com.didi.theonebts.operation.common.OpManager;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责将活动头像框渲染到view上的解析器
 */
public class AncViewParser extends BtsOpParser {
    /**
     * Set by setActivity; parse dereferences it without a null check, so it must be assigned
     * before any parse call.
     */
    Activity activity;
    int type = 101;

    /**key：过程识别码*/
    public final int TRANS_RELATIVE = 1 ;
    /**
     * The positive codes name the parent layout type that received the new view and are what
     * insertTargetView returns after a successful add.
     */
    public final int TRANS_FRAME = 2 ;

    public final int TRANS_CONSTRAINT = 3 ;
    /**
     * Returned when a view tagged with the same mkId already sits in the chosen parent and removal
     * was not requested.
     */
    public final int TRANS_ALREADY_SHOWN = 10 ;

    /**
     * TARGET_STAY_THERE means the current view has no parent; TARGET_HIDDEN is returned whenever
     * removal was requested and the position fits, in which case nothing new is added.
     */
    public final int TARGET_STAY_THERE = -1 ;
    public final int TARGET_HIDDEN = -10 ;

    /**
     * Early exits of insertTargetView: the parent is not a ViewGroup, climbing would pass the
     * content FrameLayout, the image URL is missing, or mkId is missing.
     */
    public final int PARENT_NOT_GROUP = -2;
    public final int PARENT_IS_CONTENT = -3;
    public final int IMG_IS_NULL = -4;
    public final int MKID_IS_NULL =-5;



    static final String TAG = AncViewParser.class.getSimpleName();

    public AncViewParser() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     *第一步：获取目标view
     *第二步：insertTargetView
     *@param matchCity 为true时移除已显示的活动view
     */
    @Override
    public void parse(final BtsOpBean bean, boolean matchCity, Class request) {
        // Lookup is limited to the activity's content root, so views elsewhere in the decor view
        // are never matched.
        FrameLayout ancContentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if(ancContentView == null || bean.template == null
                || TextUtils.isEmpty(bean.template.targetViewName)){
            return;
        }

        // getIdentifier returns 0 when no id resource has that name, and -1 stays only if the
        // lookup throws; both values fail the id > 0 check below.
        int id = -1;
        try {
            /**
             * 将targetViewName转为view target view Id
             */
            id = activity.getResources().getIdentifier(bean
                    .template.targetViewName, "id", activity.getPackageName());
        }catch (Throwable e){
            LogUtils2.debug(TAG, "view Identifier Exception-->" + e);
        }
        LogUtils2.info(TAG, "view Identifier-->" + id);

        if (id > 0) {
            /** 无差别找到目标view ，注意此时该view可能是fragment或者跨级radioButton等
             * 需要一一校验层级
             * */
            View newTargetView = ancContentView.findViewById(id);
            if (newTargetView != null) {
                LogUtils2.debug(TAG, "view Identifier getFinal -->" + newTargetView.getContentDescription());
                // Offsets come from the target's current size, so before the first layout pass
                // width and height are 0 and both offsets become 0.
                applyFactors(newTargetView.getWidth() , newTargetView.getHeight(), bean);
                // matchCity is passed as canAdd: when true, an earlier view with the same mkId is
                // removed instead of a new one being added. The result code is only logged.
                int isShowResult = insertTargetView(newTargetView, bean,
                        activity, matchCity);
                LogUtils2.info(TAG, "BtsOpAncViewParser parse addResult -->" + isShowResult);
            }
        }
    }

    /**
     * 按目标view的宽高和比例系数计算偏移量
     * insertTargetView 前的一次动作
     * */
    public void applyFactors(int targetViewWidth,int targetViewHeight,BtsOpBean bean){
        // Factors are fractions of the target's pixel size; for example, xHorFactor 0.5 on a 120
        // px wide target gives xHorValue 60, and yVerFactor -0.25 on a 40 px tall target gives
        // yVerValue -10.
        if (bean.template !=null){
            bean.template.xHorValue = bean.template.xHorFactor * targetViewWidth;
            bean.template.yVerValue = bean.template.yVerFactor * targetViewHeight;
        }
    }

    /**
     * 初始化资源创建
     * @param bean       活动数据交换实体类
     * @param activity  当前focus activity
     * @return ImageView 目标承载view
     */
    public ImageView createImageView(final BtsOpBean bean, final Activity activity) {
        // The view is returned right away while the bitmap arrives later through the loader
        // callback, so it stays empty if the URL is empty or loading fails.
        ImageView imageView = new ImageView(activity);
        String imgUrl = bean.data.imgUrl;
        // With no URL only a log line is written, but the click listener below is still attached.
        if(TextUtils.isEmpty(imgUrl)){
            LogUtils2.info("", "BtsOpAncViewParser createImageView-->Non Image Source");
        }
        else {
            OpManager.getInstance().getOpLoader().loadImage(imgUrl, imageView, new ImageCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadComplete(Bitmap bitmap) {
                    // forceLayout marks the view to be laid out again on the next layout pass, so
                    // the loaded bitmap is measured.
                    imageView.setImageBitmap(bitmap);
                    imageView.forceLayout();
                }

                @Override
                public void onLoadFailed() {
                }
            });
            // The exposure event is tracked only for this one target view name and only when an
            // image URL is present; the click handler tracks the matching click event.
            if (bean.template.targetViewName.equals("bts_nav_services_view")){

                OpLoader loader = OpManager.getInstance().getOpLoader();
                if (loader != null){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("SHOW_URL", bean.data.imgUrl);
                    map.put("CLICK_URL", bean.data.targetUrl);
                    map.put("page_from", 11);
                    map.put("type",15);
                    loader.trackEvent("beat_*_x_yung_page_sw",map);
                }
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // Opens targetUrl first and then reports the click to the loader. The click event
                // is tracked only for the same target view name used for the exposure event.
                OpManager.getInstance().getOpLoader().openH5(activity,bean.data.targetUrl);
                OpLoader loader = OpManager.getInstance().getOpLoader();
                if (loader != null) {
                    loader.handleClick(bean, 1);
                }
                if (bean.template.targetViewName.equals("bts_nav_services_view") && loader != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("SHOW_URL", bean.data.imgUrl);
                    map.put("CLICK_URL", bean.data.targetUrl);
                    map.put("page_from", 11);
                    map.put("type", 15);
                    loader.trackEvent("beat_*_x_yung_page_ck", map);
                }
            }
        });

        return imageView;
    }

    /**
     * 将活动view插入目标view的父层级中，放不下时逐级向上查找
     * @param targetView    当前目标view
     * @param bean           活动数据实体
     * @param activity      目标view所在的activity
     * @param canAdd        为true时移除已显示的活动view
     */
    public int insertTargetView(View targetView, BtsOpBean bean, Activity activity,
                                final boolean canAdd) {
        LogUtils2.info(TAG, "BtsOpAncViewParser showTargetViewInParent isRemove-->"
                + canAdd );

        // Each call handles one level, and recursion passes the parent in as the new targetView.
        // The chain ends at a layout where the image fits, a parentless view, a non-ViewGroup
        // parent, or the content FrameLayout.
        ViewParent targetViewParent = targetView.getParent();
        if(targetView.getParent() == null){
            return TARGET_STAY_THERE;
        }
        if(!(targetView.getParent() instanceof ViewGroup)){
            return PARENT_NOT_GROUP;
        }
        int addType = 0;
        // The bean checks run after the parent checks, so a parentless target returns
        // TARGET_STAY_THERE even for a bean without an image or mkId.
        if(bean == null || bean.data == null || TextUtils.isEmpty(bean.data.imgUrl)){
            return IMG_IS_NULL;
        }
        else if(TextUtils.isEmpty(bean.mkId)){
            return MKID_IS_NULL;
        }

        if(targetViewParent instanceof  RelativeLayout){
            /**1.RelativeLayout 方式 */
            RelativeLayout targetParentView = (RelativeLayout)targetViewParent;
            // The template size is in dp and is converted to pixels here; calcPosition converts it
            // again for its bounds check.
            int width = dp2px(activity,bean.template.viewWidth);
            int height = dp2px(activity,bean.template.viewHeight);
            RelativeLayout.LayoutParams relLayoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            // If any edge falls outside this parent, the call retries one level up with the
            // offsets shifted by the target's own position. For example, a target at left 30 with
            // xHorValue 10 becomes xHorValue 40 relative to the next parent.
            ViewPosition position = calcPosition(targetView, bean, activity, targetParentView);
            if (!position.inside){
                return insertTargetView(targetParentView, cloneWithOffset(bean, targetView), activity, canAdd);
            }
            else {
                // With canAdd true this call always returns true, so removal mode never adds a
                // view and returns TARGET_HIDDEN. Otherwise, an existing view with this mkId
                // blocks adding a second one.
                if (findAndRemoveTarget(targetParentView, bean, canAdd)){
                    return canAdd ? TARGET_HIDDEN : TRANS_ALREADY_SHOWN;
                }
                else {
                    // Only left and top margins are set, because the position was computed from
                    // the parent's top-left corner.
                    relLayoutParams.setMargins(position.left,position.top,0,0);
                    ImageView dynamicView = createImageView(bean, activity);
                    LogUtils2.debug(TAG, "view findTargetParentView RelativeLayout-->" + targetParentView.getContentDescription());
                    targetParentView.addView(dynamicView, relLayoutParams);
                    // findAndRemoveTarget matches on this mkId tag later, so every added view must
                    // carry it.
                    dynamicView.setTag(R.id.bts_op_viewid_tag, bean.mkId);
                    addType = TRANS_RELATIVE;
                }
            }


       }
        else if(targetViewParent instanceof  FrameLayout){
            /**2.FrameLayout 方式 */

            FrameLayout targetParentView = (FrameLayout)targetViewParent;
            int width = dp2px(activity,bean.template.viewWidth);
            int height = dp2px(activity,bean.template.viewHeight);
            RelativeLayout.LayoutParams relLayoutParams =
                    new RelativeLayout.LayoutParams(width, height);
            ViewPosition position = calcPosition(targetView, bean, activity, targetParentView);
            if (!position.inside){
                /**这里控制范围... 当前targetView 可能是FrameLayout 但是id名却是content,所以拒绝向上偏移 */
                return targetParentView.getId() == android.R.id.content ? PARENT_IS_CONTENT :
                        insertTargetView(targetParentView, cloneWithOffset(bean, targetView), activity, canAdd);
            }
            else {
                if (findAndRemoveTarget(targetParentView, bean, canAdd)){
                    return canAdd ? TARGET_HIDDEN : TRANS_ALREADY_SHOWN;
                }
                else {
                    relLayoutParams.setMargins(position.left,position.top,0,0);
                    ImageView dynamicView = createImageView(bean, activity);
                    LogUtils2.debug(TAG, "view findTargetParentView FrameLayout-->" + targetParentView.getContentDescription());
                    targetParentView.addView(dynamicView, relLayoutParams);
                    dynamicView.setTag(R.id.bts_op_viewid_tag, bean.mkId);
                    addType = TRANS_FRAME;
                }
            }
        }
        else if(targetViewParent instanceof  ConstraintLayout){

            /**3.ConstraintLayout 方式 */
            ConstraintLayout targetParentView = (ConstraintLayout)targetViewParent;
            int width = dp2px(activity,bean.template.viewWidth);
            int height = dp2px(activity,bean.template.viewHeight);

            ViewPosition position = calcPosition(targetView, bean, activity, targetParentView);
            if (!position.inside){
                return insertTargetView(targetParentView, cloneWithOffset(bean, targetView), activity, canAdd);
            }
            else {
                if (findAndRemoveTarget(targetParentView, bean, canAdd)){
                    return canAdd ? TARGET_HIDDEN : TRANS_ALREADY_SHOWN;
                }
                else {
                    // Both margins are the negated converted offset minus the image size. For
                    // example, at density 2 with xHorValue 5 and a 40 px width, the horizontal
                    // margin is -10 - 40 = -50.
                    int margginH = - dp2px(activity, bean.template.xHorValue) - width;
                    int marginV = - dp2px(activity, bean.template.yVerValue) - height;
                    ImageView dynamicView = createImageView(bean, activity);
                    LogUtils2.debug(TAG, "view findTargetParentView constraintLayout-->" + targetParentView.getContentDescription());
                    // ConstraintSet addresses views by id, so the new view gets a generated id
                    // before it is added and constrained.
                    dynamicView.setId(View.generateViewId());
                    targetParentView.addView(dynamicView);
                    // The fresh set holds only the new view's width, height and two connections to
                    // the target's left and bottom edges, which applyTo then writes to the parent.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.constrainWidth(dynamicView.getId(), width);
                    constraintSet.constrainHeight(dynamicView.getId(), height);
                    constraintSet.connect(
                            dynamicView.getId(),
                            ConstraintSet.BOTTOM,
                            targetView.getId(),
                            ConstraintSet.BOTTOM,
                            marginV);
                    constraintSet.connect(
                            dynamicView.getId(),
                            ConstraintSet.LEFT,
                            targetView.getId(),
                            ConstraintSet.LEFT,
                            margginH);
                    constraintSet.applyTo(targetParentView);
                    dynamicView.setTag(R.id.bts_op_viewid_tag, bean.mkId);
                    addType = TRANS_CONSTRAINT;
                }
            }
        }
        else {

            /**4. 非标第三方封装层级*/
            BtsOpBean newTransBean = cloneWithOffset(bean, targetView);
            return  insertTargetView((View) targetViewParent, newTransBean, activity, canAdd);
        }
        // Reached only from the three layout branches after a view was added, so the result is
        // TRANS_RELATIVE, TRANS_FRAME or TRANS_CONSTRAINT.
        return addType;
    }

    /**
     * 在当前层级中查找mkId相同的活动view，isRemove为true时将其移除
     * @param group   检查当前层级
     * @param bean    活动数据实体
     */
    public boolean findAndRemoveTarget(ViewGroup group, BtsOpBean bean, boolean isRemove){
        // Children are matched by the mkId tag. The first match ends the scan and is removed when
        // isRemove is true, and an empty mkId never matches.
        boolean targetTAGPermission = false;
        for (int i = 0 ;i < group.getChildCount(); i++){

            View childView = group.getChildAt(i);
            if(TextUtils.isEmpty(bean.mkId) || !TextUtils.equals((String) childView.getTag(R.id.bts_op_viewid_tag),bean.mkId)){
                continue;
            }
            if (isRemove) {
                group.removeView(childView);
            }
            targetTAGPermission = true;
            break;
        }
        // Returns true when a match was found, and also whenever isRemove is true, even if nothing
        // matched.
        return targetTAGPermission || isRemove;
    }

    /**
     * Returns bean.clone() with its template offsets set to the original offsets plus the view's
     * left and top. This turns offsets relative to that view into offsets in its parent's
     * coordinate space for the next level up.
     */
    public BtsOpBean cloneWithOffset(BtsOpBean bean, View newCurrentView){
        BtsOpBean clone = bean.clone();
        clone.template.xHorValue = bean.template.xHorValue + newCurrentView.getLeft();
        clone.template.yVerValue = bean.template.yVerValue + newCurrentView.getTop();
        return clone;
    }
    /**
     * Computes the image box in parentView's coordinates from the target's left and top plus the
     * offsets truncated to int, using the dp size. For example, a target at (100, 20) with
     * xHorValue 30.6, yVerValue -5 and size 24 dp at density 2 gives left 130, top 15, right 178,
     * bottom 63. inside is set only if all four edges fit the parent's width and height, and only
     * the first failing edge is logged.
     */
    public ViewPosition calcPosition(View targetView,BtsOpBean bean,Activity activity,ViewGroup parentView){
        int width = dp2px(activity,bean.template.viewWidth);
        int height = dp2px(activity,bean.template.viewHeight);

        ViewPosition position = new ViewPosition();

        int targetViewLeft = targetView.getLeft();
        int targetViewTop = targetView.getTop();

        int left = targetViewLeft + (int) bean.template.xHorValue;
        int top = targetViewTop + (int) bean.template.yVerValue;
        int right = left + width;
        int bottom = top + height;
        if(left < 0){
            LogUtils2.info(TAG, "calTargetViewPos left out of range");
        }
        else if(top < 0){
            LogUtils2.info(TAG, "calTargetViewPos top out of range");
        }
        else if(right > parentView.getWidth()){
            LogUtils2.info(TAG, "calTargetViewPos right out of range");
        }
        else if(bottom > parentView.getHeight()){
            LogUtils2.info(TAG, "calTargetViewPos bottom out of range");
        }
        else {
            position.left = left;
            position.top = top;
            position.inside =true;
        }
        return position;
    }
    /**
     * Result of calcPosition. left and top are filled only when inside is true and otherwise stay
     * 0.
     */
    private class ViewPosition implements Cloneable {
        int left;
        int top;
        boolean inside = false;

        private ViewPosition() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
    /**
     * Converts a dp value to pixels using the display density, rounding to the nearest pixel.
     */
    private int dp2px(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 at density 2.0 gives round(20.0) = 20.
        return Math.round(px * scale);
    }
}
