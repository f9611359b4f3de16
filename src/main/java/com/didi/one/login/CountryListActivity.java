/*
 * Shows a searchable, sectioned country list and hands the user's pick back through
 * CountryManager. onCreate first decides which country starts as selected, then builds the views
 * and adapter, then wires the listeners, and each step relies on the one before. The adapter is
 * rebuilt when CountryManager reports that its network fetch has finished, and the current search
 * filter is kept. A tap on a country row stores it either as the saved selection or as the
 * temporary one, sets the result and closes. The result intent itself carries no data.
 */
package com.didi.one.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.view.PinnedHeaderListView;
import com.didi.one.login.view.adapter.CountrySectionedAdapter;
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class CountryListActivity extends Activity {
    public static final String KEY_NEED_SAVE = "key_need_save";
    public static final String KEY_SELECT_COUNTRY = "key_select_country";
    /**
     * Equal to Activity.RESULT_OK, which is also -1, so callers can test either constant.
     */
    public static final int RESULT_COUNTRY_LIST_OK = -1;
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView backButton;
    private PinnedHeaderListView listView;
    private CountrySectionedAdapter adapter;
    private CountryRule selectedCountry;
    private CountryManager.GetCoutryFinishListener finishListener;
    /**
     * Defaults to true, so a caller that sends no key_need_save extra gets the choice saved
     * through setSelectContry.
     */
    private boolean needSave = true;

    public CountryListActivity() {
        if(Boolean.FALSE) {

            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
                ;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_country_list);
        // Must run before initViews, which passes selectedCountry into the adapter. initViews must
        // in turn run before bindListeners, which dereferences the views it finds.
        this.initSelectedCountry();
        this.initViews();
        this.bindListeners();
        // Tracked on every onCreate, so a recreated activity logs the event again.
        OmegaSDK.trackEvent("country_select_sw");
    }

    private void initSelectedCountry() {
        // The manager's current selection is the fallback; a key_select_country extra, when
        // present and non-null, replaces it.
        this.selectedCountry = CountryManager.getInstance().getSelectContry(this.getApplicationContext());
        Intent intent = this.getIntent();
        if(intent != null) {
            // The literal keys here match KEY_NEED_SAVE and KEY_SELECT_COUNTRY, so callers can use
            // those constants.
            this.needSave = intent.getBooleanExtra("key_need_save", true);
            CountryRule temporaryCountry = (CountryRule)intent.getSerializableExtra("key_select_country");
            if(temporaryCountry != null) {
                this.selectedCountry = temporaryCountry;
            }
        }

    }

    private void initViews() {
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.searchEdit = (EditText)this.findViewById(R.id.et_search);
        this.clearButton = (ImageView)this.findViewById(R.id.iv_clear);
        this.listView = (PinnedHeaderListView)this.findViewById(R.id.pinnedListView);
        this.adapter = new CountrySectionedAdapter(this.selectedCountry, this);
        this.listView.setAdapter(this.adapter);
        this.finishListener = new MyCoutryFinishListener();
        // The listener is registered before the network request, so a result delivered by that
        // request reaches updateView.
        CountryManager.getInstance().addGetCoutryFinishListener(this.finishListener);
        CountryManager.getInstance().getCountryListFromNet(this.getApplicationContext());
    }

    private void bindListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher below, so the adapter is also
                // refiltered with "".
                CountryListActivity.this.searchEdit.setText("");
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED, and no country
                // is stored.
                CountryListActivity.this.finish();
            }
        });
        this.searchEdit.addTextChangedListener(new LoginTextWatcher() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                CountryListActivity.this.adapter.filterCountry(s.toString());
            }
        });
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the hint changes with focus; the text and the filter are left alone.
                if(hasFocus) {
                    CountryListActivity.this.searchEdit.setHint(CountryListActivity.this.getString(R.string.one_login_str_search_focused_hint));
                } else {
                    CountryListActivity.this.searchEdit.setHint(CountryListActivity.this.getString(R.string.one_login_str_search_normal_hint));
                }

            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if(Boolean.FALSE) {

                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                        ;
                    }
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count section headers too, so header taps are ignored and getItem is
                // cast to CountryRule only for country rows.
                if(!CountryListActivity.this.adapter.isSectionHeader(position)) {
                    CountryRule country = (CountryRule)CountryListActivity.this.adapter.getItem(position);
                    // needSave decides where the choice goes: it is either saved with the
                    // application context or held only as the temporary country.
                    if(CountryListActivity.this.needSave) {
                        CountryManager.getInstance().setSelectContry(CountryListActivity.this.getApplicationContext(), country);
                    } else {
                        CountryManager.getInstance().setTemporaryCountry(country);
                    }

                    CountryListActivity.this.setResult(RESULT_COUNTRY_LIST_OK, new Intent());
                    CountryListActivity.this.finish();
                }

            }
        });
    }

    public void updateView() {
        // The new adapter is built from the selectedCountry read at start, since taps close the
        // activity without updating that field.
        this.adapter = new CountrySectionedAdapter(this.selectedCountry, this);
        this.listView.setAdapter(this.adapter);
        // Reapplying the current search text keeps the user's filter after the list is replaced.
        this.adapter.filterCountry(this.searchEdit.getText().toString());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops CountryManager from calling updateView on this activity once
        // it is destroyed.
        CountryManager.getInstance().removeGetCoutryFinishListener(this.finishListener);
    }

    class MyCoutryFinishListener implements CountryManager.GetCoutryFinishListener {
        MyCoutryFinishListener() {
            if(Boolean.FALSE) {

                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }

        @Override
        public void finish(List<CountryRule> countries) {
            CountryListActivity.this.updateView();
        }
    }
}
