/*
 * Builds a settings list by hand from a string array. onViewCreated turns each item of
 * getListResId into a SetListModel whose comd is its index, lets the subclass adjust the models in
 * initAdapterData, then refreshList draws every visible model into listContainer. The models list
 * is the state all methods share: the update, show and hide helpers change one model found by comd
 * and redraw the whole list. Switch rows report to onSwitchChecked and plain rows to
 * onListItemClicked. Because ids are array positions, reordering the array changes every comd a
 * subclass relies on.
 */
package com.didi.sdk.sidebar.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.sidebar.setup.model.SetListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list page. The rows come from the string array of getListResId; a row's position in
 * the array is its comd id, and an item ending in "|switch" is a switch row. Subclasses fill the
 * rows in initAdapterData and handle clicks in onListItemClicked / onSwitchChecked.
 */
public abstract class BaseSetupFragment extends Fragment implements IComponent {

    /**
     * Suffix that marks a switch row in the string array; it is cut off before the title is shown.
     */
    private static final String SWITCH_MARK = "|switch";

    private BusinessContext businessContext;
    /**
     * One model per array item, in array order; it is cleared and refilled rather than replaced.
     */
    private final List<SetListModel> models = new ArrayList<>();
    /**
     * Null until onViewCreated, so refreshList does nothing before the view exists.
     */
    private LinearLayout listContainer;

    public abstract int getListResId();

    public abstract String getTitle();

    public abstract void onListItemClicked(int comd);

    public abstract void onSwitchChecked(int comd, boolean isChecked);

    public abstract void initAdapterData();

    @Override
    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_setup_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.setting_title)).setText(getTitle());
        listContainer = (LinearLayout) view.findViewById(R.id.setting_list_container);
        // onViewCreated runs again whenever the view is recreated, and without clearing every row
        // would be appended a second time.
        models.clear();
        String[] items = getResources().getStringArray(getListResId());
        for (int i = 0; i < items.length; i++) {
            boolean switchRow = items[i].endsWith(SWITCH_MARK);
            // For "Sound|switch" (12 chars) the substring ends at 12 - 7 = 5, giving the title
            // "Sound".
            String title = switchRow ? items[i].substring(0, items[i].length() - SWITCH_MARK.length()) : items[i];
            // comd is the array index: the third item always has comd 2, whether or not it is a
            // switch row.
            models.add(new SetListModel(i, title, switchRow));
        }
        // The subclass runs after the models exist and before the first draw; the refreshList
        // after it draws the list even when the subclass changed nothing.
        initAdapterData();
        refreshList();
    }

    /**
     * The row of the given id, or null when the list has no such row.
     */
    protected SetListModel getModelByComd(int comd) {
        // Linear search; comds are unique because they are array indexes, so the first match is
        // the only one. An unknown comd such as -1 or one past the array length gives null.
        for (SetListModel model : models) {
            if (model.getComd() == comd) {
                return model;
            }
        }
        return null;
    }

    /**
     * infor is drawn after the title only on plain rows and checked only on switch rows; an
     * unknown comd is ignored with no redraw.
     */
    protected void updateItemByComdId(int comd, String infor, boolean checked) {
        SetListModel model = getModelByComd(comd);
        if (model != null) {
            model.setInfor(infor);
            model.setChecked(checked);
            refreshList();
        }
    }

    protected void updateDescriptionByComdId(int comd, String description) {
        SetListModel model = getModelByComd(comd);
        if (model != null) {
            model.setDescription(description);
            refreshList();
        }
    }

    protected void hideItemByComdId(int comd) {
        setItemVisible(comd, false);
    }

    protected void showItemByComdId(int comd) {
        setItemVisible(comd, true);
    }

    /**
     * Visibility is kept on the model, so a hidden row keeps its comd and can be shown again;
     * refreshList skips hidden rows.
     */
    private void setItemVisible(int comd, boolean visible) {
        SetListModel model = getModelByComd(comd);
        if (model != null) {
            model.setVisible(visible);
            refreshList();
        }
    }

    /**
     * Builds the visible rows again: title and info text, a check box on switch rows (its change
     * goes to onSwitchChecked), the description under switch rows; other rows go to
     * onListItemClicked when tapped.
     */
    private void refreshList() {
        // Update helpers may run before the view exists or after detach; the model change is still
        // kept and drawn on the next refresh.
        if (listContainer == null || getContext() == null) {
            return;
        }
        // Every refresh rebuilds all rows from scratch, so row state lives only in the models.
        listContainer.removeAllViews();
        // 16 dp in pixels: at density 2.0 pad is 32 px sideways and 16 px top and bottom.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (final SetListModel model : models) {
            if (!model.isVisible()) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            if (model.isSwitch()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(model.getTitle());
                // The checked state is set before the listener is attached, so drawing a checked
                // row does not call onSwitchChecked.
                box.setChecked(model.isChecked());
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The model is updated first so the next redraw keeps the user's choice.
                        model.setChecked(isChecked);
                        onSwitchChecked(model.getComd(), isChecked);
                    }
                });
                row.addView(box);
                if (!TextUtils.isEmpty(model.getDescription())) {
                    TextView description = new TextView(getContext());
                    description.setText(model.getDescription());
                    row.addView(description);
                }
            } else {
                TextView title = new TextView(getContext());
                // Title "Cache" with infor "12MB" shows "Cache  12MB"; an empty or null infor
                // shows the title alone.
                title.setText(TextUtils.isEmpty(model.getInfor()) ? model.getTitle() : model.getTitle() + "  " + model.getInfor());
                title.setTextSize(16);
                row.addView(title);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onListItemClicked(model.getComd());
                    }
                });
            }
            listContainer.addView(row);
        }
    }
}
