package com.didi.payment.wallet.china.signlist.view.fragment;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.sdk.view.SimplePopupBase;

/**
 * Bottom popup that lets the user pick one of a channel's withhold types before signing. The
 * chosen type is written into the SignInfo's withholdType, which the confirm listener receives.
 * setData must run before the popup is shown.
 */
public final class WithholdTypeFragment extends SimplePopupBase {

    public interface OnConfirmListener {
        void onConfirm(SignInfo info);
    }

    private SignInfo info;
    private OnConfirmListener listener;

    public void setData(SignInfo info, OnConfirmListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_v_withhold_type;
    }

    @Override
    protected void initView() {
        final RadioGroup group = (RadioGroup) rootView.findViewById(R.id.withhold_type_group);
        group.removeAllViews();
        if (info != null && info.withholdTypeOptions != null) {
            for (SignInfo.WithholdTypeOption option : info.withholdTypeOptions) {
                RadioButton button = new RadioButton(getActivity());
                button.setId(View.generateViewId());
                button.setText(option.desc == null ? option.title : option.title + "\n" + option.desc);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setTag(option.type);
                group.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                if (option.selected) {
                    group.check(button.getId());
                }
            }
        }
        rootView.findViewById(R.id.withhold_type_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                if (checked == null || info == null) {
                    return;
                }
                info.withholdType = (Integer) checked.getTag();
                if (listener != null) {
                    listener.onConfirm(info);
                }
            }
        });
    }
}
