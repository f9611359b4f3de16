/*
 * Builds an adapter from two holder classes and a store. It checks that the item count follows
 * data set on the store after building, that items of the same Java type share a view type while
 * different types do not, and that a holder created and bound for an item shows that item.
 * NameHolder binds Strings and CountHolder binds Integers, and both create a plain TextView, so
 * the bound text can be read straight back.
 */
package com.galrotra.foundation.components.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The list components give each data type its holder (the type a Holder subclass binds, found by
 * TypeResolver) and the adapter follows its store.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterBuilderTest {

    /**
     * The String type argument is what sends String items to this holder.
     */
    public static class NameHolder extends Holder<String, Void> {
        public NameHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bindView(String data, View view) {
            ((TextView) view).setText(data);
        }

        @Override
        public View getHolderView(ViewGroup parent) {
            return new TextView(parent.getContext());
        }
    }

    public static class CountHolder extends Holder<Integer, Void> {
        public CountHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bindView(Integer data, View view) {
            ((TextView) view).setText(String.valueOf(data));
        }

        @Override
        public View getHolderView(ViewGroup parent) {
            return new TextView(parent.getContext());
        }
    }

    /**
     * Gives DataStore a concrete list type; the empty body adds nothing.
     */
    static class ItemsStore extends DataStore<List<Object>> {
    }

    @Test
    public void adapterFollowsTheStoreWithAHolderPerType() {
        ItemsStore store = new ItemsStore();
        AdapterBuilder.SolidAdapter adapter = new AdapterBuilder().add(NameHolder.class).add(CountHolder.class)
                .withStore(store).build();
        // No data has been set yet, so the count is zero.
        assertEquals(0, adapter.getItemCount());
        store.setData(Arrays.<Object>asList("国贸", 3, "望京"));
        assertEquals(3, adapter.getItemCount());
        // Items 0 and 2 are both Strings and item 1 is an Integer, so only 0 and 2 may share a
        // view type.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        org.junit.Assert.assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Creating from item 1's view type must give a CountHolder view, so binding shows the
        // integer 3 as the text "3".
        android.support.v7.widget.RecyclerView.ViewHolder vh = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(vh, 1);
        assertEquals("3", ((TextView) vh.itemView).getText().toString());
    }
}
