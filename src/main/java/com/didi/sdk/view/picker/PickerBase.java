/*
 * Cascading wheel picker that turns a tree of PickerDataNode into one wheel per tree level, where
 * each wheel lists the children of the item chosen in the wheel before it. setPickerData measures
 * the tree depth, sizes the selection and wheel arrays, and builds the wheels once the fragment is
 * added; onCreate builds the container and the wheels for data set earlier. All shown state comes
 * from the one selectedIndexes array: buildColumns walks the tree along it, and refreshColumns
 * pushes the result into the wheels. A wheel scroll goes through modifyColumn, which keeps deeper
 * selections by matching display text or resets them to 0. confirmSelectAndCallback passes the
 * final items to the subclass hook and then to the listener.
 */
package com.didi.sdk.view.picker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.SimplePopupBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联选择器，可用来处理各种数据结构的级联关系
 * <p>
 * 该控件通过传入一个树形的数据结构数据进行初始化，数据类型为实现了{@link IPickerData}的泛型T
 * <p>
 * 传入的树形数据{@code List<PickerDataNode<T>>}按层级展开成N个滚轮视图的数据
 */
public abstract class PickerBase<T extends IPickerData> extends SimplePopupBase {

    /**
     * Root level of the tree, whose nodes fill the first wheel; only setPickerData replaces it,
     * and it ignores null.
     */
    private List<PickerDataNode<T>> dataTree;

    /**
     * Depth of the deepest branch, which is how many wheels are created; a shallower branch hides
     * the wheels it lacks.
     */
    private int columnCount;

    private LinearLayout container;

    /**
     * Chosen index per level, with length columnCount; setPickerData starts it at all zeros.
     */
    private int[] selectedIndexes;

    private NumberPickerView[] pickerViews;

    /**
     * Kept so that createWheels can apply it again to newly inflated wheels, which lets setStyle
     * be called before the data or the view exists.
     */
    private Style style;

    /**
     * 设置获取最终选中结果的监听
     *
     * @param rawSelectedListener
     */
    public void setRawSelectedListener(OnRawSelectedListener<T> rawSelectedListener) {
        this.rawSelectedListener = rawSelectedListener;
    }

    private OnRawSelectedListener<T> rawSelectedListener;

    /**
     * 重新设置整个数据树，会重新刷新整个级联滚轮视图
     *
     * @param dataTree
     */
    public void setPickerData(List<PickerDataNode<T>> dataTree) {
        // A null tree is ignored and the old data stays. computeColumnCount runs first, so a null
        // node anywhere throws IllegalArgumentException before the new tree is stored.
        if (dataTree != null) {
            computeColumnCount(dataTree);
            this.dataTree = dataTree;
            selectedIndexes = new int[columnCount];
            pickerViews = new NumberPickerView[columnCount];
            // Does nothing until the fragment is added; onCreate calls it again at that point.
            createWheels();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wheel row exists only from here on; getPickerLayout returns null before this.
        container = new LinearLayout(getContext());
        container.setPadding(0, dp2px(getContext(), 25), 0, dp2px(getContext(), 25));
        createWheels();
    }

    public void setStyle(Style style) {
        this.style = style;
        if (this.style != null && pickerViews != null && container != null) {
            for (int i = 0; i < columnCount; i++) {
                NumberPickerView pickerView = pickerViews[i];
                // suffix and suffixScope are read by column index, so each needs at least
                // columnCount entries; a color of 0 counts as unset and leaves the wheel's own
                // color.
                if (style.suffix != null) {
                    pickerView.setSuffixText(style.suffix[i]);
                }
                if (style.suffixScope != null) {
                    pickerView.setSuffixScope(style.suffixScope[i]);
                }
                if (style.textColor != 0) {
                    pickerView.setSelectedTextColor(style.textColor);
                }
                if (style.lineColor != 0) {
                    pickerView.setDividerColor(style.lineColor);
                }
                if (style.backgroundColor != 0) {
                    pickerView.setBackgroundColor(style.backgroundColor);
                }
                // Weights are applied only when there is exactly one per column. The cast holds
                // because createWheels inflates each wheel with container as its parent, which
                // gives it LinearLayout params.
                if (style.weight != null && style.weight.length == columnCount) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pickerView.getLayoutParams();
                    lp.weight = style.weight[i];
                }
            }
        }
    }

    protected View getPickerLayout() {
        return container;
    }

    /**
     * 获得已经选择的最终结果
     */
    protected List<T> getSelectedData() {
        List<Column<T>> columns = getColumns();
        List<T> selectedDataList = new ArrayList<>();
        // Takes the selected item of each visible column, so for a shallow branch the list is
        // shorter than columnCount.
        for (int i = 0; i < columns.size(); i++) {
            selectedDataList.add(columns.get(i).items.get(selectedIndexes[i]));
        }
        return selectedDataList;
    }


    protected int[] getSelectedIndex() {
        List<Column<T>> columns = getColumns();
        int[] selectedDataList = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            selectedDataList[i] = columns.get(i).selectedIndex;
        }
        return selectedDataList;
    }

    /**
     * 获取第{@code i}级下的列表
     *
     * @param i [0..min(columnCount, realWheelViewSizes)]
     */
    protected List<T> getColumnData(int i) {
        List<Column<T>> columns = getColumns();
        Column<T> column = null;
        // Keeps the last column whose index is at most i, so an i past the visible columns returns
        // the deepest column's items. With no columns, or a negative i, the result is an empty
        // list. Example: with two visible columns, i = 4 returns column 1's items.
        for (int j = 0; j <= i; j++) {
            if (j < columns.size()) {
                column = columns.get(j);
            }
        }
        return column == null ? new ArrayList<T>() : column.items;
    }

    /**
     * 获取选择结果，并将值回调出去
     */
    protected List<T> confirmSelectAndCallback() {
        List<T> selectedDataList = getSelectedData();
        int[] selectedIndexes = getSelectedIndex();
        // The subclass hook runs before the listener, and both receive the same list and array.
        onSelectConfirm(selectedDataList, selectedIndexes);
        if (rawSelectedListener != null) {
            rawSelectedListener.onSelectedResult(selectedDataList, selectedIndexes);
        }
        return selectedDataList;
    }

    /**
     * 用户选择确认的回调
     *
     * @param selectedDataList
     * @param selectedIndexes
     */
    protected void onSelectConfirm(List<T> selectedDataList, int[] selectedIndexes) {
    }

    /**
     * 当滚轮视图被改变
     *
     * @param selectedDataList
     * @param selectedIndexes
     */
    protected void onWheelChanged(List<T> selectedDataList, int[] selectedIndexes) {
    }

    /**
     * 选中结果的回调接口
     *
     * @param <T>
     */
    public interface OnRawSelectedListener<T extends IPickerData> {

        void onSelectedResult(List<T> list, int[] selectedIndexes);
    }

    /**
     * 根据数量生成具体的滚轮视图
     */
    private void createWheels() {
        // Needs both data and an added fragment; the old wheels are removed first, so new data
        // rebuilds the row from scratch.
        if (dataTree != null && isAdded()) {
            container.removeAllViews();
            for (int i = 0; i < columnCount; i++) {
                pickerViews[i] = (NumberPickerView) LayoutInflater.from(getContext()).inflate(R.layout.picker_wheel, container, false);
                container.addView(pickerViews[i]);
                final int column = i;
                // Each listener captures its own column index, and scroll events that arrive after
                // the fragment is removed are dropped.
                pickerViews[i].setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                        if (isAdded()) {
                            modifyColumn(column, newVal);
                        }
                    }
                });
            }
            // Style and the current selections are applied to the new wheels, which also fires
            // onWheelChanged.
            setStyle(style);
            refreshColumns(getColumns());
        }
    }

    /**
     * 计算可能的总列数
     *
     * @param tree
     */
    private void computeColumnCount(List<PickerDataNode<T>> tree) {
        // Reset first because measureDepth only ever raises columnCount.
        columnCount = 0;
        measureDepth(tree, 0);
    }

    /**
     * Records the depth at which each branch ends and keeps the largest. Example: node A with
     * children a1 and a2, plus node B with no children, gives depth 1 at B and depth 2 under a1
     * and a2, so columnCount is 2.
     */
    private void measureDepth(List<PickerDataNode<T>> tree, int depth) {
        if (tree == null || tree.isEmpty()) {
            columnCount = depth > columnCount ? depth : columnCount;
            return;
        }
        int nextDepth = depth + 1;
        for (PickerDataNode<T> next : tree) {
            if (next != null) {
                measureDepth(next.pointList, nextDepth);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * 获取所有column信息
     */
    private List<Column<T>> getColumns() {
        return buildColumns(selectedIndexes);
    }

    /**
     * 从传进来的索引构建column列表，表示每个滚轮依据索引显示的数据
     *
     * @param selectedIndexes
     */
    private List<Column<T>> buildColumns(int[] selectedIndexes) {
        List<Column<T>> columns = new ArrayList<>();
        List<PickerDataNode<T>> cualTree = dataTree;
        // Walks down the tree along the given indexes, one column per level, never going past
        // columnCount or the array length.
        for (int i = 0; i < Math.min(columnCount, selectedIndexes.length); i++) {
            // 选择
            int selectIndex = selectedIndexes[i];
            List<T> tList = new ArrayList<>();
            // An empty or missing level ends the walk, so fewer columns can come back than indexes
            // given.
            if (cualTree != null && !cualTree.isEmpty()) {
                for (PickerDataNode<T> next : cualTree) {
                    tList.add(next.data);
                }
                // The column is added even when selectIndex is past this level's size; only the
                // descent below is skipped, which ends the walk at the next level. Example: for
                // the tree above, indexes [1, 0] select B, which has no children, so one column is
                // returned.
                Column<T> column = new Column<>();
                column.items = tList;
                column.selectedIndex = selectIndex;
                columns.add(column);
                // 找到下一级数据
                if (selectIndex < cualTree.size()) {
                    cualTree = cualTree.get(selectIndex).pointList;
                } else {
                    cualTree = null;
                }
            } else {
                break;
            }
        }
        return columns;
    }

    private void refreshColumns(List<Column<T>> columns) {
        List<T> selectedDataList = new ArrayList<>();
        int[] selectedIndexes = new int[columns.size()];
        // Wheels beyond the built columns are hidden rather than removed, so the fixed set of
        // columnCount wheels serves every branch.
        for (int i = 0; i < columnCount; i++) {
            if (i < columns.size()) {
                pickerViews[i].refreshByNewDisplayedValues(columns.get(i).getSimpleDataArray());
                pickerViews[i].setValue(columns.get(i).selectedIndex);
                pickerViews[i].show();
                selectedDataList.add(columns.get(i).items.get(columns.get(i).selectedIndex));
                selectedIndexes[i] = columns.get(i).selectedIndex;
            } else {
                pickerViews[i].hide();
            }
        }
        // This local selectedIndexes shadows the field, but it holds the same values for the
        // visible columns.
        onWheelChanged(selectedDataList, selectedIndexes);
    }

    /**
     * 改变了第column级下对应的值，需要级联查询下级滚轮视图的数据
     * <ul>
     * <li>如果新的索引（newIndex）之后的级别数据（nextIndex）不变</li>
     * <li>（A）如果不存在该值，则该值重置为0</li>
     * <li>（B）存在该值，则把下级滚轮所选定在该值上</li>
     * </ul>
     *
     * @param newIndex 表示新的索引
     * @param column   表示第几列的滚轮给改变了
     */
    protected void modifyColumn(int column, int newIndex) {
        List<Column<T>> columns = getColumns();
        // A column that is not visible, or an index outside that column's items, is ignored and
        // nothing is refreshed.
        if (column >= 0 && column < columns.size() && newIndex >= 0 && newIndex < columns.get(column).items.size()) {
            selectedIndexes[column] = newIndex;
            boolean reset = false;
            for (int i = column + 1; i < columnCount; i++) {
                if (!reset) {
                    if (columns.size() > i) {
                        // The item that was selected at level i before this change, taken from the
                        // columns built above.
                        IPickerData nextSelectedData = columns.get(i).items.get(selectedIndexes[i]);
                        int[] tmpArray = new int[i + 1];
                        System.arraycopy(selectedIndexes, 0, tmpArray, 0, tmpArray.length);
                        // Rebuilds levels 0..i with the new upper selections and the old index at
                        // i, to get the list that level i now shows.
                        List<Column<T>> tmpColumns = buildColumns(tmpArray);
                        if (tmpColumns.size() == tmpArray.length) {
                            // Matches by getSimpleData text, so the first item with the same text
                            // wins. Example: with day 31 chosen in January, switching to March
                            // finds 31 and keeps it, while February lacks it and resets the day to
                            // index 0.
                            int inNextIndex = tmpColumns.get(i).indexOfSimpleData(nextSelectedData);
                            if (inNextIndex >= 0) {
                                selectedIndexes[i] = inNextIndex;
                                continue;
                            }
                        }
                    }
                    // Once one level cannot keep its item, that level and every deeper one fall
                    // back to index 0 without trying to match.
                    reset = true;
                }
                selectedIndexes[i] = 0;
            }
            columns = buildColumns(selectedIndexes);
            // Refreshes every wheel, which also fires onWheelChanged.
            refreshColumns(columns);
        }
    }

    /**
     * 批量改变滚轮视图，依次对每一列进行级联修改
     *
     * @param newIndexes 每一列新的索引
     */
    protected void modifyManyColumn(int[] newIndexes) {
        // Applied in order from column 0, so each call sees the cascade from the earlier ones. An
        // index that is out of range for its column at that point is skipped, and the column keeps
        // what the cascade gave it.
        for (int i = 0; i < newIndexes.length; i++) {
            modifyColumn(i, newIndexes[i]);
        }
    }

    /**
     * One wheel's contents: the items of one tree level and the index chosen among them.
     */
    private static class Column<T extends IPickerData> {

        @NonNull
        List<T> items;

        int selectedIndex;

        @NonNull
        List<String> getSimpleDataList() {
            List<String> list = new ArrayList<>();
            for (T data : items) {
                list.add(data.getSimpleData());
            }
            return list;
        }

        @NonNull
        String[] getSimpleDataArray() {
            return getSimpleDataList().toArray(new String[0]);
        }

        /**
         * Position of the first item whose display text equals that of data, or -1 if there is
         * none.
         */
        int indexOfSimpleData(IPickerData data) {
            List<String> list = getSimpleDataList();
            return list.indexOf(data.getSimpleData());
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
        // density 2.625 and 25 dp give 65.625 + 0.5, which becomes 66 px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
