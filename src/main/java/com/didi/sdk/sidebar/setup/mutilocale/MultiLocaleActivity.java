package com.didi.sdk.sidebar.setup.mutilocale;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The language page of the settings: the languages the app offers, the current one checked. A tap
 * on another language selects it and calls switchLang, which the subclass decides on (it may ask
 * first); updateLocale then keeps and applies the selected language and closes the page, and
 * resetSelected takes the selection back.
 */
public abstract class MultiLocaleActivity extends FragmentActivity {

    /** A language the page offers: its locale code (MultiLocaleConstants) and its own name. */
    public static class LocaleItem {
        private final String localeCode;
        private final String name;

        public LocaleItem(String localeCode, String name) {
            this.localeCode = localeCode;
            this.name = name;
        }

        public String getLocaleCode() {
            return localeCode;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    protected ArrayAdapter<LocaleItem> adapter;
    protected int selectedIndex;
    protected AlertDialogFragment enTipDialog;

    private ListView listView;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_multi_locale);
        List<LocaleItem> items = new ArrayList<>();
        items.add(new LocaleItem(MultiLocaleConstants.CHINA, getString(R.string.multi_locale_zh_cn)));
        items.add(new LocaleItem(MultiLocaleConstants.ZH_HK, getString(R.string.multi_locale_zh_hk)));
        items.add(new LocaleItem(MultiLocaleConstants.ZH_TW, getString(R.string.multi_locale_zh_tw)));
        items.add(new LocaleItem(MultiLocaleConstants.EN_US, getString(R.string.multi_locale_en_us)));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items);
        listView = (ListView) findViewById(R.id.multi_locale_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        String code = MultiLocaleStore.getInstance().getLocaleCode();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLocaleCode().equals(code)) {
                currentIndex = i;
            }
        }
        selectedIndex = currentIndex;
        listView.setItemChecked(currentIndex, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == currentIndex) {
                    return;
                }
                selectedIndex = position;
                switchLang();
            }
        });
    }

    /** The user picked another language (selectedIndex): switch to it, or ask first. */
    protected abstract void switchLang();

    /** Keeps and applies the selected language, then closes the page. */
    protected void updateLocale() {
        String code = adapter.getItem(selectedIndex).getLocaleCode();
        MultiLocaleStore.getInstance().getLocaleHelper().switchLocale(this, code);
        MultiLocaleStore.getInstance().setLocaleCode(this, code);
        currentIndex = selectedIndex;
        setResult(RESULT_OK);
        finish();
    }

    /** Takes the selection back to the current language. */
    protected void resetSelected() {
        selectedIndex = currentIndex;
        listView.setItemChecked(currentIndex, true);
    }
}
