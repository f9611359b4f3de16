/*
 * Implements the form for adding or editing a saved route, with an alias field and tappable start
 * and end address fields that report changes to a BtsAddrAddAction listener. bindData sets the
 * mode and the reference route, fills the fields and seeds selectedAddr. setSelectedStartAddr and
 * setSelectedEndAddr then overwrite half of selectedAddr each, and getSelectedAddr adds the
 * current alias before handing it out. Change callbacks compare against emptiness in add mode and
 * against the bound route in edit mode. Address taps are refused with a toast when editing a route
 * whose data says it cannot be edited.
 */
package com.didi.carmate.common.addr.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.addr.util.AddressUtils;
import com.didi.carmate.common.addr.model.BtsAddrAddInitResult;
import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;

public class BtsAddrAdd extends RelativeLayout implements View.OnClickListener{

    private EditText aliasEdit;
    private TextView descView;
    private TextView startView;
    private TextView endView;

    /**
     * The route from the last bindData call; edit mode compares the alias and both addresses
     * against it, and it stays null until bindData runs with a non-null route.
     */
    private BtsCommonAddress route;
    /**
     * Working result shared with the listener: created once in initView, filled by bindData and
     * the two setters, and passed by reference to the address click callbacks and getSelectedAddr.
     */
    private BtsCommonAddress selectedAddr;
    private BtsAddrAddAction addAction;
    private boolean isAddMode;
    /**
     * Only matters in edit mode; when false there, the address fields turn grey and refuse taps.
     */
    private boolean canEdit;

    public BtsAddrAdd(Context context) {
        super(context);
        initView(context);
    }

    public BtsAddrAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtsAddrAdd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, ResIds.Layout.bts_common_addr_add_widget, this);
        aliasEdit = root.findViewById(ResIds.Id.edt_addr_alias);
        descView = root.findViewById(ResIds.Id.addr_desc);
        startView = root.findViewById(ResIds.Id.route_start);
        endView = root.findViewById(ResIds.Id.route_end);

        TextView addressView = root.findViewById(ResIds.Id.route_address);
        addressView.setText(ResUtils.getString(ResIds.StringRes.bts_common_address_title));

        aliasEdit.setHint(ResUtils.getString(ResIds.StringRes.bts_common_addr_alias_hint));
        startView.setHint(ResUtils.getString(ResIds.StringRes.bts_common_addr_start_hint));
        endView.setHint(ResUtils.getString(ResIds.StringRes.bts_common_addr_end_hint));

        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        aliasEdit.setOnClickListener(this);

        aliasEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = editable.toString();
                String tmpStr = clipAlias(editStr);
                // Writing the clipped text back fires this watcher again with text that is already
                // short enough, so the nested call finds it unchanged and ends; the outer call
                // then still sends its own callback.
                if (!TextUtils.equals(aliasEdit.getText().toString(), tmpStr)) {
                    aliasEdit.setText(tmpStr);
                    try {
                        // setText puts the cursor at the start, so it is moved to the end of the
                        // clipped text; a failure here is only logged.
                        aliasEdit.setSelection(aliasEdit.getText().length());
                    } catch (IndexOutOfBoundsException e) {
                        Logger.get().error(StringUtils2.concat("mNameView.setSelection IndexOutOfBoundsException -> ",
                                aliasEdit.getText()));
                    }
                }

                if (addAction != null) {
                    if (isAddMode) {
                        // In add mode any non-empty alias counts as a change, whether or not it
                        // was clipped.
                        if (!TextUtils.isEmpty(tmpStr)) {
                            addAction.onAliasChanged();
                        } else {
                            addAction.onAliasUnchanged();
                        }
                    } else {
                        // Edit mode without a bound route or alias sends no alias callback at all.
                        if (route == null || route.alias == null) {
                            return;
                        }

                        // Compares the unclipped text with the stored alias, ignoring case, so
                        // changing only letter case reports unchanged.
                        if (!route.alias.equalsIgnoreCase(editStr)) {
                            addAction.onAliasChanged();
                        } else {
                            addAction.onAliasUnchanged();
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        aliasEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A finished tap routes through performClick to onClick, which shows the cursor
                // and requests focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    aliasEdit.performClick();
                    if (addAction != null) {
                        addAction.onAliasTouched();
                    }
                }
                // Returning false leaves the touch to EditText's own handling, so cursor placement
                // and the keyboard still work.
                return false;
            }
        });

        selectedAddr = new BtsCommonAddress();
    }

    /**
     * Limits an alias to 10 bytes in GB2312, where ASCII takes one byte and a Chinese character
     * two. Example: six Chinese characters are 12 bytes, so the loop starts at a 5-character
     * prefix (10 bytes, kept), reaches 6 characters (12 bytes), and returns the first 5. Null or
     * empty input gives an empty string.
     */
    protected String clipAlias(String alias) {
        String result = "";
        if (!TextUtils.isEmpty(alias)) {
            try {
                if (alias.getBytes("GB2312").length > 10) {
                    // Starting at 5 skips prefixes that cannot pass 10 bytes, since each character
                    // here takes at most two.
                    for (int i = 5; i <= alias.length(); i++) {
                        String strTmp = alias.substring(0, i);
                        if (strTmp.getBytes("GB2312").length > 10) {
                            result = alias.substring(0, i - 1);
                            break;
                        }
                    }
                } else {
                    result = alias;
                }
            } catch (Exception e) {
                if (alias.length() > 5) {
                    result = alias.substring(0, 5);
                } else {
                    result = alias;
                }
            }
        }

        return result;
    }

    /**
     * A null address logs an error and leaves every field and flag as it was.
     */
    public void bindData(boolean isAdd, String alias, BtsAddrAddInitResult address) {
        if (address == null) {
            Logger.get().error("BtsAddrAdd", "address is null");
            return;
        }

        canEdit = address.canEdit;
        // Mode and route are stored before the alias text is set below, because that setText runs
        // the alias watcher, which reads both.
        isAddMode = isAdd;

        route = address.route;
        if (route != null) {
            // routeId is copied explicitly before copyFrom and copyTo are called with route, in
            // that order.
            selectedAddr.routeId = route.routeId;
            selectedAddr.copyFrom(route);
            selectedAddr.copyTo(route);
            startView.setText(AddressUtils.INSTANCE.formatAddress(route.fromCityName, route.fromName));
            endView.setText(AddressUtils.INSTANCE.formatAddress(route.toCityName, route.toName));
        } else {
            // With no route, both address fields are emptied, so isRouteIncomplete returns true.
            startView.setText("");
            endView.setText("");
        }

        if (address.desc != null) {
            address.desc.bindView(descView);
        }

        // Fires the alias watcher, so the listener gets an alias callback during binding.
        aliasEdit.setText(alias);

        // Grey text marks a route that is read-only in edit mode; add mode and editable routes use
        // the dark color.
        if (!isAdd && !canEdit) {
            startView.setTextColor(getContext().getResources().getColor(
                    ResIds.Color.bts_addr_color_949FA5));
            endView.setTextColor(getContext().getResources().getColor(
                    ResIds.Color.bts_addr_color_949FA5));
        } else {
            startView.setTextColor(ColorUtils.parseColor("#212E33"));
            endView.setTextColor(ColorUtils.parseColor("#212E33"));
        }
    }

    public void setAddrAddAction(BtsAddrAddAction action) {
        addAction = action;
    }

    public void setSelectedStartAddr(Address selected) {
        if (selected == null) {
            return;
        }

        // Only the start half of selectedAddr changes; the end fields keep their earlier values.
        selectedAddr.fromName = selected.getRpcPoiBaseInfo().displayname;
        selectedAddr.fromLat = selected.getLatStr();
        selectedAddr.fromLng = selected.getLngStr();
        selectedAddr.fromAddress = selected.getAddress();
        selectedAddr.startPoiId = selected.getUid();
        selectedAddr.fromCityId = selected.getCityId();
        selectedAddr.fromCityName = selected.getCityName();

        startView.setText(AddressUtils.INSTANCE.formatAddress(selectedAddr.fromCityName, selectedAddr.fromName));

        // Add mode reports a change only once selectedAddr is non-empty. Edit mode compares the
        // start and destination with the route. Without a route no callback is sent.
        if (addAction != null) {
            if (isAddMode) {
                if (!selectedAddr.isNotEmpty()) {
                    return;
                }
            } else if (route != null){
                if (route.fromEquals(selectedAddr) && route.toEquals(selectedAddr)) {
                    addAction.onAddrUnchanged();
                    return;
                }
            } else {
                return;
            }
            addAction.onAddrChanged();
        }
    }

    public void setSelectedEndAddr(Address selected) {
        if (selected == null) {
            return;
        }
        // Only the end half of selectedAddr changes; the start fields keep their earlier values.
        selectedAddr.toName = selected.getRpcPoiBaseInfo().displayname;
        selectedAddr.toLat = selected.getLatStr();
        selectedAddr.toLng = selected.getLngStr();
        selectedAddr.toAddress = selected.getAddress();
        selectedAddr.destPoiId = selected.getUid();
        selectedAddr.toCityId = selected.getCityId();
        selectedAddr.toCityName = selected.getCityName();

        endView.setText(AddressUtils.INSTANCE.formatAddress(selectedAddr.toCityName, selectedAddr.toName));

        // Follows the same rules as setSelectedStartAddr.
        if (addAction != null) {
            if (isAddMode) {
                if (!selectedAddr.isNotEmpty()) {
                    return;
                }
            } else if (route != null){
                if (route.fromEquals(selectedAddr) && route.toEquals(selectedAddr)) {
                    addAction.onAddrUnchanged();
                    return;
                }
            } else {
                return;
            }
            addAction.onAddrChanged();
        }
    }

    public void hideKeyboard() {
        CollectionUtil.hideSoftInput(getContext(), aliasEdit);
    }

    /**
     * Returns the live selectedAddr rather than a copy, so the caller and this view share it.
     */
    public BtsCommonAddress getSelectedAddr() {
        if (selectedAddr == null) {
            Logger.get().info("BtsAddrAdd", "selected addr is null");
            return null;
        }

        // The alias is read from the edit text on every call, so it reflects what the user typed,
        // after clipping.
        if (TextUtils.isEmpty(aliasEdit.getText().toString())) {
            selectedAddr.alias = "";
        } else {
            selectedAddr.alias = aliasEdit.getText().toString();
        }

        return selectedAddr;
    }

    /**
     * Checks the displayed text, not selectedAddr, so it follows whatever bindData or the setters
     * last displayed.
     */
    public boolean isRouteIncomplete() {
        return TextUtils.isEmpty(startView.getText()) || TextUtils.isEmpty(endView.getText());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResIds.Id.route_start) {
            // Blocks changes to a read-only route in edit mode; the alias field stays editable.
            if (!isAddMode && !canEdit) {
                ToastUtils.showToast(getContext(), ResUtils.getString(ResIds.StringRes.bts_common_edit_forbidden));
                return;
            }

            if (addAction != null) {
                // The listener gets the shared selectedAddr itself, not a copy.
                addAction.onStartAddrClick(selectedAddr);
            }
        } else if (view.getId() == ResIds.Id.route_end) {
            if (!isAddMode && !canEdit) {
                ToastUtils.showToast(getContext(), ResUtils.getString(ResIds.StringRes.bts_common_edit_forbidden));
                return;
            }

            if (addAction != null) {
                addAction.onEndAddrClick(selectedAddr);
            }
        } else if (view.getId() == ResIds.Id.edt_addr_alias) {
            // Reached from taps via the touch listener as well as direct clicks; this makes the
            // cursor visible and focuses the field for typing.
            aliasEdit.setCursorVisible(true);
            aliasEdit.requestFocus();
        }
    }
}
