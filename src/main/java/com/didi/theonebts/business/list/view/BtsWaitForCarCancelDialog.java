/*
 * Builds a popup of cancel-flow actions from a list of BtsListActionInfo and routes taps to a
 * CancelActionListener. bindContent clears the container and inflates one row per item. A row
 * shows its title, subtitle and icon only when they are present, and its height depends on whether
 * a subtitle exists. Each row's type string picks which listener method it calls. Most actions
 * also close the popup, while changing the departure time and adding thanks money leave it open.
 */
package com.didi.theonebts.business.list.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsListActionInfo;

import java.util.ArrayList;

/**
 * 乘客待接单界面，取消弹窗
 *
 */
public class BtsWaitForCarCancelDialog extends BasePopupDialog {

    /**
     * Receives the action chosen in the popup; each tap on a row with a handler calls exactly one
     * of these methods, picked by the row's type.
     */
    public interface CancelActionListener {
        /**
         * 修改出发时间
         */
        void modifyDepatime(String departTime);

        /**
         * 添加鼓励金
         */
        void addThanksPrice(String url);

        /**
         * 取消订单
         */
        void cancelOrder(String url);

        /**
         *
         * 继续等待
         */
        void keepWait(String url);

        void closeToDoorMode(String url);

        void cancelInvite(String url);
    }

    private final ArrayList<BtsListActionInfo> cancelItems;
    private CancelActionListener listener;

    /**
     * The list is stored as given and only read when content is bound, so a null list makes
     * bindContent return false.
     */
    public BtsWaitForCarCancelDialog(Activity context, CancelActionListener listener, ArrayList<BtsListActionInfo> cancelItems) {
        super(context);

        this.cancelItems = cancelItems;
        this.listener = listener;
        setHeaderEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_wait_for_car_cancle_view;
    }

    @Override
    protected boolean bindContent(View view) {
        // Without items nothing is bound, and false is returned to the base dialog.
        if(this.cancelItems == null){
            return false;
        }

        LinearLayout  cancelContent = (LinearLayout) view.findViewById(R.id.cancel_con);
        // Cleared first so that binding again does not stack rows from an earlier bind.
        cancelContent.removeAllViews();

        for(int i=0;i<this.cancelItems.size(); i++){
            final BtsListActionInfo item = this.cancelItems.get(i);

            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.bts_wait_for_car_cancel_item_view, cancelContent, false);
            cancelContent.addView(itemView);

            TextView txt = (TextView)itemView.findViewById(R.id.title);
            TextView subTxt = (TextView)itemView.findViewById(R.id.sub_title);
            ImageView iconImg = (ImageView)itemView.findViewById(R.id.icon_img);

            //如果有属性，则动态显示到界面上
            if(item.text != null && !TextUtils.isEmpty(item.text.message)){
                ViewUtils2.show(txt);
                txt.setText(new RichInfoText(item.text));
            }else{
                ViewUtils2.hide(txt);
            }
            ViewGroup.LayoutParams layoutParams1 = itemView.getLayoutParams();
            // Rows with a subtitle are 58 dp tall, rows without one 50 dp.
            if(item.subText != null && !TextUtils.isEmpty(item.subText.message)){
                ViewUtils2.show(subTxt);
                subTxt.setText(new RichInfoText(item.subText));
                layoutParams1.height = ViewUtils2.dp2px(getActivity(), 58);
                itemView.setLayoutParams(layoutParams1);
            }else{
                ViewUtils2.hide(subTxt);
                layoutParams1.height = ViewUtils2.dp2px(getActivity(), 50);
                itemView.setLayoutParams(layoutParams1);
            }
            // An empty iconUrl hides the image instead of loading anything.
            if(TextUtils.isEmpty(item.iconUrl)){
                ViewUtils2.hide(iconImg);
            }else{
                ViewUtils2.show(iconImg);
                ImageLoaderFactory.getLoader(getActivity()).load(item.iconUrl,iconImg);
            }

            // The last row gets a 4 dp top margin, and no divider follows the last two rows: with
            // four items, rows 0 and 1 get dividers, row 2 none, and row 3 the margin.
            if(i == this.cancelItems.size()-1){
                LinearLayout.LayoutParams listItemLayoutParams = (LinearLayout.LayoutParams)itemView.getLayoutParams();
                listItemLayoutParams.topMargin = ViewUtils2.dp2px(getActivity(), 4);
                itemView.setLayoutParams(listItemLayoutParams);
            }else if(i != this.cancelItems.size()-2){
                View divideView = new View(getActivity());
                LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, 1);
                divideView.setBackgroundColor(getActivity().getResources().getColor(R.color.bts_transparent_10));
                cancelContent.addView(divideView, divideLayoutParams);
            }

            // A null url becomes an empty string before the click handlers capture it.
            final String url = item.url == null ? "" : item.url;

            //type 取消弹层操作类型
            //1：修改出发时间，2：添加鼓励金，3：取消订单，4：继续等待，5：切换门到门模式，6：取消邀约
            if(TextUtils.equals(item.type, "1")){
                // Type 1 hands over item.scheme instead of the url, and the popup stays open.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.modifyDepatime(item.scheme);
                    }
                });
            }else if(TextUtils.equals(item.type, "2")){
                // Type 2 sends an empty string and keeps the popup open.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.addThanksPrice("");
                    }
                });
            }else if(TextUtils.equals(item.type, "3")){
                // Types 3 to 6 each call their listener method and then dismiss; types 3 and 5
                // pass the row url, 4 and 6 an empty string. A type outside 1 to 6 leaves the row
                // without a click handler.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.cancelOrder(url);
                        BtsWaitForCarCancelDialog.this.dismiss();
                    }
                });
            }else if(TextUtils.equals(item.type, "4")){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.keepWait("");
                        BtsWaitForCarCancelDialog.this.dismiss();
                    }
                });
            }else if(TextUtils.equals(item.type, "5")){//切换到门到门模式
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.closeToDoorMode(url);
                        BtsWaitForCarCancelDialog.this.dismiss();
                    }
                });
            }else if(TextUtils.equals(item.type, "6")){//取消邀约
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.cancelInvite("");
                        BtsWaitForCarCancelDialog.this.dismiss();
                    }
                });
            }
        }

        return true;
    }
}
