/*
 * Builds small trees of PickerDataNode that carry Item values, hands them to a PickerBaseTest
 * shown in a bare FragmentActivity, and inspects the wheels under time_picker. The first test
 * confirms without turning any wheel, so the raw listener gets each level's first item and index
 * 0. The second test swaps a three-level tree for a two-level one while the picker is shown.
 * findText reaches the confirm button by its text.
 */
package com.didi.sdk.view.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cascading picker shows one wheel per level of its data, and confirming hands the
 * selected item of each level to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CascadePickerTest {

    private static final class Item implements IPickerData {
        final String text;

        Item(String text) {
            this.text = text;
        }

        @Override
        public String getSimpleData() {
            return text;
        }
    }

    /**
     * Links one value to its children; null children make the node a leaf, which ends the levels
     * below it.
     */
    private static PickerDataNode<Item> node(String text, List<PickerDataNode<Item>> children) {
        PickerDataNode<Item> node = new PickerDataNode<>();
        node.data = new Item(text);
        node.pointList = children;
        return node;
    }

    @Test
    public void confirmGivesTheSelectionOfEachLevel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PickerDataNode<Item>> tree = new ArrayList<>();
        // The deepest branch has two levels, so the picker needs two wheels; the first root and
        // its first child are the default selection.
        tree.add(node("今天", Arrays.asList(node("10点", null), node("11点", null))));
        tree.add(node("明天", Arrays.asList(node("9点", null))));

        PickerBaseTest<Item> picker = new PickerBaseTest<>();
        picker.setPickerData(tree);
        picker.setTitle("出发时间");
        final List<String> picked = new ArrayList<>();
        // This one-slot holder lets the anonymous listener store the index array, since it cannot
        // assign a local variable.
        final int[][] indexes = new int[1][];
        picker.setRawSelectedListener(new PickerBase.OnRawSelectedListener<Item>() {
            @Override
            public void onSelectedResult(List<Item> list, int[] selectedIndexes) {
                for (Item item : list) {
                    picked.add(item.getSimpleData());
                }
                indexes[0] = selectedIndexes;
            }
        });
        picker.show(activity.getSupportFragmentManager(), "picker");
        // Runs the pending fragment transaction so that getView returns the picker's layout.
        ShadowLooper.idleMainLooper();

        View root = picker.getView();
        assertNotNull("the picker shows no view", root);
        // The wheels sit in the first child of time_picker, one child per level.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) root.findViewById(com.didi.sdk.base.privatelib.R.id.time_picker)).getChildAt(0);
        assertEquals("wheels", 2, wheels.getChildCount());

        TextView confirm = findText(root, "确定");
        assertNotNull("no confirm button", confirm);
        confirm.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("今天", "10点"), picked);
        // Index 0 on both levels: 今天 is root 0 and 10点 is its child 0.
        assertArrayEquals(new int[]{0, 0}, indexes[0]);
    }

    @Test
    public void aShallowerTreeSetWhileShownReplacesTheWheels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<PickerDataNode<Item>> deep = new ArrayList<>();
        deep.add(node("今天", Arrays.asList(node("10点", Arrays.asList(node("15分", null))))));
        PickerBaseTest<Item> picker = new PickerBaseTest<>();
        picker.setPickerData(deep);
        picker.show(activity.getSupportFragmentManager(), "picker");
        ShadowLooper.idleMainLooper();

        // This is set while the picker is shown and with no looper idle, so the three wheels of
        // the 今天 → 10点 → 15分 tree must at once give way to two.
        picker.setPickerData(Arrays.asList(node("明天", Arrays.asList(node("9点", null)))));
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getView().findViewById(com.didi.sdk.base.privatelib.R.id.time_picker)).getChildAt(0);
        assertEquals("wheels", 2, wheels.getChildCount());
    }

    /**
     * Searches depth first and returns the first TextView that is itself visible and whose text
     * equals the given one, or null when none matches; contentEquals compares any CharSequence,
     * such as styled text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
