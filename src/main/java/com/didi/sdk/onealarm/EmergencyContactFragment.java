/*
 * Shows a dismissable list of emergency contacts, where tapping a row places a call and a button
 * opens the page for setting contacts. onCreateView builds the adapter from OneAlarmManager's
 * current contacts and registers the fragment as a contact-change listener, and onDestroyView
 * unregisters it, so the listener lives only as long as the view. Contact changes reach
 * onEmcChange on the notifier's thread and are posted to the main looper before they replace the
 * adapter's list. Every dismiss path removes this fragment through its own fragment manager.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.onealarm.util.AlarmRecordUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class EmergencyContactFragment extends Fragment implements IEmcChangeListener {

    private View setEmc;
    private View cancel;
    private ListView listView;

    /**
     * Built once per view from the contact list at that moment; later changes swap its list
     * through setList instead of building a new adapter.
     */
    private EmcAdapter adapter;

    public EmergencyContactFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, layout params declared on the XML root are not applied, and the
        // inflated view is returned unattached for the fragment to host.
        View view = inflater.inflate(R.layout.emc_choice, null);
        cancel = view.findViewById(R.id.cancel);
        setEmc = view.findViewById(R.id.setEmc);
        // The backdrop, the cancel view and the set button all dismiss the fragment; the set
        // button also tracks an event and opens the contact setup page, which the manager skips
        // when no delegate is set.
        view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
        setEmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("sos_set_con_ck");
                removeFragment();
                OneAlarmManager.getInstance().toEmcPage(getActivity());
            }
        });
        listView = (ListView) view.findViewById(R.id.listview);
        // getEmergencyContact returns null when no delegate is set, and the adapter then reports
        // zero rows instead of failing.
        adapter = new EmcAdapter(OneAlarmManager.getInstance().getEmergencyContact(), getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null past the end of the list, so no call is placed for such a
                // position.
                EmergencyContact contact = adapter.getItem(position);
                if (contact != null) {
                    OmegaSDK.trackEvent("sos_call_con_ck");
                    // The contact's phone goes to AlarmRecordUtil with an emg_ prefix, together
                    // with the hosting activity.
                    AlarmRecordUtil.callContact("emg_" + contact.phone, getActivity());
                }
            }
        });
        // Pairs with the removal in onDestroyView; each newly created view registers again.
        OneAlarmManager.getInstance().regEmcChangeListener(this);
        return view;
    }

    private void removeFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even after the host's state has been
        // saved, at the cost of the removal not being kept if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the manager's listener list from holding this fragment once its
        // view is gone.
        OneAlarmManager.getInstance().removeEmcChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEmcChange(final List<EmergencyContact> list) {
        // The change can come from any thread, so it is posted to the main looper; the isAdded
        // check drops updates that arrive after the fragment has been removed.
        Handler handler = new Handler(Looper.getMainLooper());
        //确保在UI线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    adapter.setList(list);
                }
            }
        });
    }

    /**
     * Adapter that shows one row per contact and tolerates a null list by reporting zero rows.
     */
    private static class EmcAdapter extends BaseAdapter {

        private List<EmergencyContact> list;
        private LayoutInflater inflater = null;
        private Context context;

        public EmcAdapter(List<EmergencyContact> list, Context context) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setList(List<EmergencyContact> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public EmergencyContact getItem(int position) {
            // Positions at or past the end give null; for example, with 2 contacts position 2
            // returns null.
            if (list != null && position < getCount()) {
                return list.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and its TextView is cached in the
            // view's tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emc_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            fillData(list.get(position), holder);
            return convertView;
        }

        private void fillData(EmergencyContact contact, ViewHolder holder) {
            // The label is the localized call prefix followed directly by the contact name, with
            // no separator added here.
            holder.name.setText(context.getResources().getString(R.string.onealarm_emc_call) + contact.name);
        }

        public static class ViewHolder {
            public TextView name;
        }
    }
}
