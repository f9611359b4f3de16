/*
 * Pages a fixed list of fragments inside a ViewPager. Each fragment is added to the
 * FragmentManager without a container, and its view is then moved into the pager by hand. The
 * constructor installs the adapter and registers it as the page change listener, so building it is
 * enough to wire the pager. Page events go to an optional PageChangeCallback. Page selection is
 * also reported to PageSelectListener, which must be set before any page is selected.
 * currentPosition tracks the last selected page.
 */
package com.didi.theonebts.imagestudio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int currentPosition = 0;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private PageChangeCallback callback;
    private PageSelectListener pageSelectListener;

    public FragmentPageAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments2) {
        super();
        fragments = fragments2;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        // This setter replaces any page change listener set on the pager before.
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager calls
        // destroyItem and then instantiateItem again for each one.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's view itself, so an identity check matches a page
        // to its view.
        return view == object;
    }

    /**
     * Leaves the fragment and its view in place. Because the view keeps its parent, a later
     * instantiateItem skips addView and returns the same view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if(!fragment.isAdded()){ 
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The tag is the simple class name, so two fragments of the same class get the same
            // tag.
            ft.add(fragment,fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the add now rather than on a later loop pass, so the fragment has been set up
            // before getView is read below.
            fragmentManager.executePendingTransactions();
        }
        // The view is added only when it has no parent, since adding a view that already has a
        // parent throws an IllegalStateException.
        if(fragment.getView().getParent() == null)
            container.addView(fragment.getView());
        
        return fragment.getView();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageChangeCallback getCallback() {
        return callback;
    }

    public void setCallback(PageChangeCallback callbackParam) {
        callback = callbackParam;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (callback != null) {
            callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int newPosition) {
        boolean needUpdate = fragments.get(newPosition).isAdded();
        if (needUpdate) {
            
        }
        
        // currentPosition is updated before the listeners run, so getCurrentPosition called inside
        // them already returns the new page.
        currentPosition = newPosition;
        pageSelectListener.onPageChosen(newPosition);
        if(callback != null){
            callback.onPageSelected(newPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (callback != null) {
            callback.onPageScrollStateChanged(state);
        }
    }

    /**
     *公开回调方法，在发生滑动（页跳转），返回当前的页面索引
     */
    public static class PageChangeCallback {
        /**
         * The methods are empty defaults, so a subclass overrides only the events it needs.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 定义接口用来实现接口回调，当有页面被选中时回调
     */
    public interface PageSelectListener {
        void onPageChosen(int position);
    }

    /**
     * 设置监听器
     */
    public void setPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }
}
