/*
 * PagerAdapter that keeps each page as a fragment in the given FragmentManager, tagged by
 * container id and item id, so a returning page's fragment is found and attached again rather than
 * rebuilt. Adds, attaches and detaches from instantiateItem and destroyItem are batched into one
 * transaction, which finishUpdate commits and runs at once. Visibility changes collected in a map
 * are also applied in finishUpdate. Pages turning hidden get menu visibility and the user-visible
 * hint set to false before the commit. The page turning visible gets them set to true after the
 * transaction runs, and then the map is cleared.
 */
package com.didi.carmate.common.base.ui;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hotpatch.Hack;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BtsFragmentPagerAdapter extends PagerAdapter {

    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    /**
     * Opened by the first instantiateItem or destroyItem of an update; committed and set back to
     * null in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    /**
     * Insertion-ordered, and a fragment put again keeps only its latest value, so setPrimaryItem
     * can override a false recorded by instantiateItem.
     */
    private Map<Fragment, Boolean> fragmentVisibility = new LinkedHashMap<>();

    public BtsFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        // For example, container id 2131 and item id 3 give the tag "android:switcher:2131:3"; the
        // same pair always finds the same fragment.
        String name = makeFragmentName(viewGroup.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment that destroyItem detached earlier is still in the manager, so it is
            // attached again instead of recreated.
            currentTransaction.attach(fragment);
        } else {
            // Only on a tag miss is getItem asked for a new fragment.
            fragment = getItem(position);
            currentTransaction.add(viewGroup.getId(),
                    fragment,
                    makeFragmentName(viewGroup.getId(), itemId)
            );
        }
        // 非当前页的fragment先标记为不可见，在finishUpdate中统一处理
        if (fragment != currentPrimaryItem) {
            fragmentVisibility.put(fragment, false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach, not remove, so the fragment stays in the manager under its tag for the next
        // instantiateItem.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls with the current primary fragment change nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                fragmentVisibility.put(currentPrimaryItem, false);
            }
            if (fragment != null) {
                fragmentVisibility.put(fragment, true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null || !fragmentVisibility.isEmpty()) {
            // With an empty map, only the pending transaction is committed.
            boolean useCompatAPI = !fragmentVisibility.isEmpty();
            if (useCompatAPI) {
                for (Map.Entry<Fragment, Boolean> entry : fragmentVisibility.entrySet()) {
                    Fragment fragment = entry.getKey();
                    boolean isVisible = entry.getValue();
                    if (!isVisible) {
                        fragment.setMenuVisibility(isVisible);
                        fragment.setUserVisibleHint(isVisible);
                    }
                }
            }
            if (currentTransaction != null) {
                // This commit goes through even after the host has saved its state; changes made
                // then are not part of that saved state.
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                // 立即执行
                fragmentManager.executePendingTransactions();
            }
            if (useCompatAPI) {
                for (Map.Entry<Fragment, Boolean> entry : fragmentVisibility.entrySet()) {
                    Fragment fragment = entry.getKey();
                    boolean isVisible = entry.getValue();
                    if (isVisible) {
                        fragment.setMenuVisibility(isVisible);
                        fragment.setUserVisibleHint(isVisible);
                    }
                }
                // Entries that setPrimaryItem adds with no open transaction (a swipe between
                // pages already in place) are applied here too.
                fragmentVisibility.clear();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the fragment's own root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so no pager state is saved and restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    public long getItemId(int position) {
        // By default the id equals the position; subclasses whose pages move should return stable
        // ids so the tags keep matching.
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
