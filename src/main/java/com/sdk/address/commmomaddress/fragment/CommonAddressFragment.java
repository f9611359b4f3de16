/*
 * Shows the addresses passed to newInstance in a bottom-anchored list dialog and reports the
 * outcome to one listener. Entries that are null or lack base info are dropped, and the names and
 * the address list are built in step, so a row position picks the matching address. Choosing a row
 * reports that address and dismisses the dialog; cancelling reports a cancel.
 */
package com.sdk.address.commmomaddress.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * 常用地址弹层：列出用户的常用地址，点选一个即选中它，关闭即取消
 */
public class CommonAddressFragment extends DialogFragment {

    /**
     * 取消，或选中一个常用地址
     */
    public interface CommonAddressListener {
        /**
         * The defaults forward each method to its alternate name, so an implementer overrides
         * either onCancel or onCleared, and either onAddressChosen or onSelected; overriding
         * neither leaves a no-op.
         */
        default void onCancel() {
            onCleared();
        }

        default void onAddressChosen(RpcPoi address) {
            onSelected(address);
        }

        /** 同 onCancel（下车点确认页的叫法） */
        default void onCleared() {
        }

        /** 同 onAddressChosen */
        default void onSelected(RpcPoi address) {
        }
    }

    private ArrayList<RpcPoi> addresses;
    private CommonAddressListener listener;

    public static CommonAddressFragment newInstance(ArrayList<RpcPoi> addresses, PoiSelectParam<?, ?> param) {
        CommonAddressFragment fragment = new CommonAddressFragment();
        Bundle args = new Bundle();
        // The arguments outlive a recreated fragment, unlike the listener field, which must be set
        // again.
        args.putSerializable("addresses", addresses);
        args.putSerializable("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCommonAddressListener(CommonAddressListener listener) {
        this.listener = listener;
    }

    public void setListener(CommonAddressListener listener) {
        setCommonAddressListener(listener);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        addresses = getArguments() == null ? null : (ArrayList<RpcPoi>) getArguments().getSerializable("addresses");
        final ArrayList<RpcPoi> shown = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (addresses != null) {
            for (RpcPoi poi : addresses) {
                if (poi != null && poi.base_info != null) {
                    shown.add(poi);
                    names.add(poi.base_info.displayname);
                }
            }
        }
        ListView list = new ListView(dialog.getContext());
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onAddressChosen(shown.get(position));
                }
                // dismissAllowingStateLoss lets the click dismiss the dialog even after the
                // activity's state has been saved; the listener is told first.
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(list);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Dismissing after a choice does not go through onCancel, so a chosen address is not
        // followed by a cancel callback.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
