/*
 * Checks two publish-area rows, built straight from the application context with no activity
 * around them. Each row is given its model through bind first, then its value through bindValue.
 * The address row splits one hint into separate start and end hints. The setting row shows its tag
 * view only when the value has a tag.
 */
package com.didi.carmate.publish.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaSettingItemView;
import com.didi.carmate.publish.widget.pubarea.child.BtsPubAreaStartEndAddrItemView;
import com.didi.carmate.publish.widget.pubarea.model.AddrValue;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.SettingModel;
import com.didi.carmate.publish.widget.pubarea.model.SettingValue;
import com.didi.carmate.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Publish-area rows (pieces of the publish pages, which stay staged): bind shows the hint and clears
 * the old value, bindValue shows the value; a setting row shows its tag only when there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class PubAreaItemViewsTest {

    @Test
    public void rowsShowWhatTheyAreBound() {
        Context context = RuntimeEnvironment.getApplication();

        BtsPubAreaStartEndAddrItemView addr = new BtsPubAreaStartEndAddrItemView(context);
        PubItemModel addrItem = new PubItemModel();
        // One hint with a comma. The assertions below expect the text before the comma as the
        // start hint and the text after it as the end hint.
        addrItem.hints = new String[]{"从哪出发,要去哪儿"};
        addr.bind(addrItem, 0);
        TextView start = addr.findViewById(R.id.bts_pub_area_start_address);
        TextView end = addr.findViewById(R.id.bts_pub_area_end_address);
        assertEquals("从哪出发", start.getHint().toString());
        assertEquals("要去哪儿", end.getHint().toString());
        addr.bindValue(new AddrValue("西二旗", "望京"));
        assertEquals("西二旗", start.getText().toString());
        assertEquals("望京", end.getText().toString());

        BtsPubAreaSettingItemView setting = new BtsPubAreaSettingItemView(context);
        // An empty SettingModel is enough here; only the values bound afterwards are checked.
        setting.bind(new SettingModel(), 0);
        setting.bindValue(new SettingValue("1人", "拼"));
        // The title and tag are read by child index 0 and 1, so reordering the row's children
        // would break this test.
        TextView title = (TextView) setting.getChildAt(0);
        TextView tag = (TextView) setting.getChildAt(1);
        assertEquals("1人", title.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        // A null tag hides the tag view with GONE instead of showing empty text.
        setting.bindValue(new SettingValue("2人", null));
        assertEquals(View.GONE, tag.getVisibility());
    }
}
