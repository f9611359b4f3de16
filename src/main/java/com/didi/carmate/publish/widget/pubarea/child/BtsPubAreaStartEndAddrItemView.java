/*
 * Publish-area row holding a start address and an end address, inflated from a layout into this
 * frame. bind stores the model and position, sets hints on both fields and clears their text.
 * bindValue then fills each field separately from the value's start and end. If the helper reports
 * a pending area task at creation, that task is posted to run after the constructor instead of
 * inside it.
 */
package com.didi.carmate.publish.widget.pubarea.child;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.helper.PubHelper;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.model.AddrValue;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;

public class BtsPubAreaStartEndAddrItemView extends FrameLayout
        implements PubAreaItem<PubItemModel, AddrValue> {
    private static final String TAG = "BtsPubAreaStartEndAddrItemView";

    /**
     * Found by id after inflation and used without null checks by updateView and bindValue.
     */
    private TextView startAddressView, endAddressView;
    private PubItemModel item;
    private int position;

    public BtsPubAreaStartEndAddrItemView(Context context) {
        this(context, null);
    }

    public BtsPubAreaStartEndAddrItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubAreaStartEndAddrItemView(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
        scheduleInit();
    }

    private void scheduleInit() {
        if (PubHelper.hasPendingAreaTask()) {
            // The method reference is posted to the view's queue, so the task runs later on the UI
            // thread.
            post(PubHelper::runPendingAreaTask);
        }
    }

    private void setupView(Context context) {
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(PublishR.layout.bts_pub_area_item_layout, this);
        startAddressView = (TextView) findViewById(PublishR.id.bts_pub_area_start_address);
        endAddressView = (TextView) findViewById(PublishR.id.bts_pub_area_end_address);

        setClickable(true);
        setBackgroundResource(PublishR.drawable.bts_publish_area_address_bg);
        ViewGroup.MarginLayoutParams layoutParams = new MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with a 12dp bottom gap, larger than the 8dp the single address row uses.
        layoutParams.bottomMargin = ViewUtils.dip2px(context, 12);
        setLayoutParams(layoutParams);
    }

    private void updateView() {
        if (item == null) {
            return;
        }

        // A model-wide hint goes to both fields alike; only without it is the position-specific
        // hint used.
        if (!TextUtils.isEmpty(item.hint)) {
            startAddressView.setHint(item.hint);
            endAddressView.setHint(item.hint);
        } else if (!TextUtils.isEmpty(item.getHint(position))) {
            // start and end hints come as one comma-separated string
            String[] hints = item.getHint(position).split(",");
            // First part goes to start and second to end; e.g. "From,To" gives start hint From and
            // end hint To.
            startAddressView.setHint(hints[0]);
            endAddressView.setHint(hints[1]);
        } else {
            Logger.get().d(TAG, LogBuilder.obtain()
                    .append("@updatePubAreaStartEndAddrItemView hint null is").append(item.getName())
                    .toString());
            startAddressView.setHint("");
            endAddressView.setHint("");
        }

        // Clears text from any earlier binding; bindValue supplies the addresses.
        startAddressView.setText("");
        endAddressView.setText("");
    }

    @Override
    public void bind(PubItemModel item, int position) {
        this.item = item;
        this.position = position;
        updateView();
    }

    @Override
    public void bindValue(AddrValue addrValue) {
        // Null clears both fields; otherwise each side is set on its own, and an empty side shows
        // its hint, e.g. start "A" with an empty end fills only the start field.
        if (addrValue == null) {
            startAddressView.setText("");
            endAddressView.setText("");
        } else {
            if (!TextUtils.isEmpty(addrValue.start)) {
                startAddressView.setText(addrValue.start);
            } else {
                startAddressView.setText("");
            }

            if (!TextUtils.isEmpty(addrValue.end)) {
                endAddressView.setText(addrValue.end);
            } else {
                endAddressView.setText("");
            }
        }
    }

    @Override
    public String getViewType() {
        // Constant type key for this two-field row.
        return "start_end_address";
    }

}
