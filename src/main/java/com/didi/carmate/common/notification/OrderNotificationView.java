/*
 * Inflates the order card layout once in the constructor and exposes chained setters for its
 * title, time, route, avatar and price views. bind fills only the title and price from a
 * BtsPushCardInfo, and getView returns the inflated root for display. Avatar and price are
 * exclusive because setAvatar hides the avatar unless the price view is GONE. For that reason
 * bind, which sets the price visibility, must run before setAvatar.
 */
package com.didi.carmate.common.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.push.BtsPushCardInfo;
import com.didi.carmate.common.richinfo.RichInfoText;

public class OrderNotificationView {

    private Context context;
    private View view;
    private TextView titleView;
    private TextView timeView;
    private TextView fromView;
    private TextView toView;
    private ImageView avatarView;
    private TextView priceView;

    public OrderNotificationView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout_* attributes from the XML are not applied.
        view = LayoutInflater.from(context).inflate(R.layout.bts_order_notification_view, null);
        titleView = view.findViewById(R.id.bts_title);
        timeView = view.findViewById(R.id.bts_time_txt);
        fromView = view.findViewById(R.id.bts_from_txt);
        toView = view.findViewById(R.id.bts_to_txt);
        avatarView = view.findViewById(R.id.bts_avatar_img);
        priceView = view.findViewById(R.id.bts_price_txt);
    }

    public OrderNotificationView setTitle(CharSequence text) {
        titleView.setText(text);
        return this;
    }

    public OrderNotificationView setTime(String text) {
        timeView.setText(text);
        return this;
    }

    public OrderNotificationView setFrom(String text) {
        fromView.setText(text);
        return this;
    }

    public OrderNotificationView setTo(String text) {
        toView.setText(text);
        return this;
    }

    public OrderNotificationView setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
        return this;
    }

    public OrderNotificationView setAvatar(String avatar) {
        // Example: after bind with a price, the price is VISIBLE and the avatar is hidden even
        // with a URL. Without a price it is GONE and the image loads.
        if (TextUtils.isEmpty(avatar) || priceView.getVisibility() != View.GONE) {
            setAvatarVisibility(View.GONE);
        } else {
            // Visibility is not set here, so an avatar hidden by an earlier call stays hidden.
            ImageLoaderFactory.getLoader(context).load(avatar, avatarView);
        }
        return this;
    }

    public OrderNotificationView setPriceVisibility(int visibility) {
        priceView.setVisibility(visibility);
        return this;
    }

    public OrderNotificationView setPrice(CharSequence text) {
        priceView.setText(text);
        return this;
    }

    public OrderNotificationView bind(BtsPushCardInfo push) {
        // A null card leaves all current texts untouched.
        if (push == null) {
            return this;
        }

        // A null title keeps the previous title; bind never touches time, from, to or avatar.
        if (push.title != null) {
            setTitle(new RichInfoText(push.title));
        }
        if (push.price != null) {
            setPriceVisibility(View.VISIBLE);
            setPrice(new RichInfoText(push.price));
        } else {
            setPriceVisibility(View.GONE);
        }

        return this;
    }

    public View getView() {
        return view;
    }
}
