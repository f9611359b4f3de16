/*
 * Shows an experience-card push only as a floating card over the current page, not as a
 * notification, float window or message view, and a tap has no redirect. executeExtraAction wraps
 * the message in ExperienceCardCallback and hands it to DecorFloatManager. The manager then asks
 * the callback whether a given activity may host the card, for the card view, for its display
 * duration and for its show and hide animators. MessageInfo holds the card content (title,
 * subtitle, image, url, fee) that the card view binds from the message.
 */
package com.didi.carmate.common.push.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.didi.carmate.common.NaviSwitch;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.decorfloat.DecorFloat;
import com.didi.carmate.common.widget.decorfloat.DecorFloatManager;
import com.didi.carmate.common.widget.decorfloat.view.BtsExperienceCard;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.framework.api.page.ActivityWhiteListService;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import com.didi.galrotra.common.push.model.BtsPushMsg;

public class BtsExperienceMsg extends BtsPushMsg {
    private static final String TAG = "BtsExperienceMsg";
    @SerializedName("message_info")
    public MessageInfo messageInfo;

    @Override
    public void executeExtraAction(Context ctx) {
        // Each received message queues a new callback instance; the message itself is the data the
        // card binds to.
        DecorFloatManager.getInstance().show(new ExperienceCardCallback(this));
    }

    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public View getView(Context mContext) {
        // Returns null because display goes through DecorFloat, not through the message view path.
        return null;
    }

    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        return false;
    }

    public static class MessageInfo implements BtsGsonStruct, Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("image")
        public String image;

        @SerializedName("url")
        public String url;

        @SerializedName("fee")
        public BtsRichInfo feeInfo;
    }

    /**
     * Adapts one BtsExperienceMsg to the DecorFloat contract. The manager calls its methods; this
     * class only supplies the view, timing and animations.
     */
    private static final class ExperienceCardCallback implements DecorFloat<BtsExperienceMsg> {
        /**
         * 數據對象
         */
        private final BtsExperienceMsg msg;

        /**
         * @param msg  數據實體
         */
        public ExperienceCardCallback(BtsExperienceMsg msg) {
            this.msg = msg;
        }


        /**
         * 是否能夠顯示
         *
         * @param activity 需要被顯示的頁面
         * @return true: 可以展示DecorFloat；false: 爲不展示
         */
        @Override
        public boolean canShow(Activity activity) {
            // activity.getClass() is called here, so activity must be non-null.
            Logger.log().info(TAG, StringUtils2.concat("[canShowFloat] activity=", activity.getClass()));
            // While NaviSwitch is on the card is refused on every page, before any page check.
            if (NaviSwitch.isOn()) {
                return false;
            }
            if (activity instanceof BtsBaseActivity) {
                return true;
            }
            // The web activity is matched by canonical class name string, so a renamed or moved
            // class would stop matching.
            if (TextUtils.equals(activity.getClass().getCanonicalName(), "com.didi.carmate.framework.web.BtsWebActivity")) {
                return true;
            }
            // Any other page is allowed only if the white-list service reports it. The service
            // returned by ServiceLocator is used without a null check.
            ActivityWhiteListService component = ServiceLocator.get(ActivityWhiteListService.class);
            boolean inWhiteList = component.contains(activity);
            return inWhiteList;
        }

        /**
         * DecorFloat的布局View
         *
         * @param activity 需要被顯示的頁面
         * @param callback 請求回調
         * @return 該DecorFloat的布局View
         */
        @Override
        public View createView(Activity activity, DecorFloat.RequestCallback callback) {
            BtsExperienceCard card = new BtsExperienceCard(activity);
            // The callback is passed in before bindData so the card can make requests back to the
            // manager.
            card.setRequestCallback(callback);
            card.bindData(msg);
            return card;
        }

        @Override
        public long getDuration() {
            // This value is what the manager receives as the card's display duration.
            return 5000;
        }

        /**
         * 出現的动画
         *
         * @param view createView返回的布局View
         * @return 該view的展示動畫
         */
        @Override
        public Animator showAnimator(final View view) {
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> list = new ArrayList<>();
            // Scale goes 0 to 1.2 then back to 1, a short overshoot, while alpha fades in; all
            // three play together over 250 ms.
            list.add(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.2f, 1f));
            list.add(ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.2f, 1f));
            list.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
            set.playTogether(list);
            set.setDuration(250L);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            return set;
        }

        /**
         * 消失的动画
         *
         * @param view createView返回的布局View
         * @return 该view的消失动画
         */
        @Override
        public Animator hideAnimator(final View view) {
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> list = new ArrayList<>();
            // The reverse of showing without overshoot: scale and alpha fall linearly to 0
            // together over 200 ms, speeding up toward the end.
            list.add(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f));
            list.add(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f));
            list.add(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f));
            set.playTogether(list);
            set.setDuration(200L);
            set.setInterpolator(new AccelerateInterpolator());
            return set;
        }
    }
}
