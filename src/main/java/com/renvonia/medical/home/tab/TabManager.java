/*
 * Builds the bottom TabLayout and its fragments from a list of TabInfo, keeping one TabPair per
 * tab in tabItems with the same index. All fragments are added to one container, and selecting a
 * TabLayout tab runs selectFragment, which shows that fragment, hides the others and records
 * currentIndex. A TabInterceptor is consulted on each raw touch of a tab view and in selectTab,
 * and returning true blocks the change. Icons are decoded on a worker thread and set on the main
 * thread. Indexes are clamped to the tab range, and an empty tab list makes selection and lookup
 * do nothing.
 */
package com.renvonia.medical.home.tab;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.model.TabInfo;
import com.renvonia.medical.home.tab.model.TabPair;
import com.syvilor.common.util.StringUtils;
import app.web.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    private FragmentActivity activity;
    private TabLayout tabHost;
    private FragmentManager fragmentManager;
    private List<TabPair> tabItems;
    private TabInterceptor interceptor;
    /**
     * Index of the shown tab. selectTab sets it before selecting, and selectFragment sets it again
     * once the fragment is shown.
     */
    private int currentIndex;
    /**
     * Kept for updateTabSpots, which reads the tab name at each index.
     */
    private List<TabInfo> tabConfigs;

    public TabManager(FragmentActivity activity, TabLayout tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
        setupTabLayout();
    }

    private void setupTabLayout() {
        fragmentManager = activity.getSupportFragmentManager();
        // Selection is driven only by this listener, so code paths that select a tab end here. A
        // reselected tab changes nothing.
        tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectFragment(tab.getPosition());
                if (activity instanceof TabActivity) {
                    ((TabActivity) activity).checkMarKetFragment();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        tabItems = new ArrayList<>();
        currentIndex = 0;
    }

    private void selectFragment(int position) {
        // A result of -1 means there are no tabs; out-of-range positions were already moved to the
        // nearest end.
        int index = clampIndex(position);
        if (index == -1) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One transaction shows the target and hides every other fragment; entries without a
        // fragment are skipped.
        for (int i = 0; i < tabItems.size(); i++) {
            TabPair tabItem = tabItems.get(i);
            if (tabItem == null || tabItem.fragment == null) continue;

            if (i == index) {
                transaction.show(tabItem.fragment);
                currentIndex = index;
            } else {
                transaction.hide(tabItem.fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Walks the tab list and passes each tab's spot view to updateSpot; tabs without a custom view
     * are skipped.
     */
    public void updateTabSpots(int number) {
        if (tabConfigs != null && !tabConfigs.isEmpty()) {
            for (int i = 0; i < tabConfigs.size(); i++) {
                TabInfo tabConfig = tabConfigs.get(i);
                if (tabConfig == null) continue;

                TabLayout.Tab tab = tabHost.getTabAt(i);
                if (tab != null && tab.getCustomView() != null) {
                    ImageView ivSpot = tab.getCustomView().findViewById(R.id.iv_tab_spot);
                    updateSpot(ivSpot, tabConfig, number);
                }
            }
        }
    }

    /**
     * Builds a two-state drawable: the unselected bitmap under -state_selected and the selected
     * bitmap under state_selected. A null icon leaves that state without an entry. Bitmaps are
     * loaded inline, which is why loadTabIcon calls this off the main thread.
     */
    private StateListDrawable createTabIcon(final Object normalTabIcon, final Object selectedTabIcon) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // 未选中
        if (normalTabIcon != null) {
            BitmapDrawable normalDrawable = new BitmapDrawable(activity.getResources(), ImageLoader.loadBitmap(normalTabIcon));
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);
        }
        // 选中
        if (selectedTabIcon != null) {
            BitmapDrawable selectedDrawable = new BitmapDrawable(activity.getResources(), ImageLoader.loadBitmap(selectedTabIcon));
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }

        return stateListDrawable;
    }

    /**
     * With three tabs, -2 becomes 0, 5 becomes 2 and 1 stays 1; with no tabs the result is -1.
     */
    private int clampIndex(int index) {
        if (tabItems == null || tabItems.isEmpty()) return -1;
        if (index < 0) return 0;
        int max = tabItems.size() - 1;
        if (index > max) return max;
        return index;
    }

    private void loadTabIcon(final ImageView view, final Object normalTabIcon, final Object selectedTabIcon) {
        if (view == null) return;

        // Decoding runs on a new thread, and the result is posted to the main thread because
        // Android views may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StateListDrawable drawable = createTabIcon(normalTabIcon, selectedTabIcon);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageDrawable(drawable);
                    }
                });
            }
        }).start();
    }

    public boolean isHomeSelected() {
        return currentIndex == 0;
    }

    /**
     * A null or empty list is stored but returns early, leaving the current tabs and fragments in
     * place.
     */
    public void setTabs(final List<TabInfo> tabConfigs) {
        this.tabConfigs = tabConfigs;
        if (tabConfigs == null || tabConfigs.isEmpty()) return;

        // Old fragments are removed one transaction each, then the pairs and TabLayout tabs are
        // cleared before the rebuild.
        if (!tabItems.isEmpty()) {
            for (TabPair tabItem : tabItems) {
                if (tabItem != null && tabItem.fragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(tabItem.fragment);
                    transaction.commit();
                }
            }

            tabItems.clear();
            tabHost.removeAllTabs();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabConfigs.size(); i++) {
            TabInfo tabConfig = tabConfigs.get(i);
            if (tabConfig == null) continue;

            final Fragment fragment = tabConfig.fragment;
            if (fragment == null) continue;

            TabLayout.Tab tab = tabHost.newTab();
            View tabView = View.inflate(activity, R.layout.view_tab_item, null);

            final int index = i;
            // Returning true from the interceptor consumes the touch, so TabLayout never sees the
            // tap and the selection is blocked.
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (interceptor != null) {
                        // index is the position in tabConfigs, which matches the TabLayout
                        // position only when no earlier entry was skipped.
                        return interceptor.intercept(index);
                    } else {
                        return false;
                    }
                }
            });

            loadTabIcon((ImageView) tabView.findViewById(R.id.iv_tab_icon), tabConfig.normalTabIcon, tabConfig.selectedTabIcon);
            ((TextView) tabView.findViewById(R.id.tv_tab_name)).setText(tabConfig.tabName);
            tab.setCustomView(tabView);
            tabHost.addTab(tab);

            transaction.add(R.id.layout_tab_container, fragment);
            // Only the first fragment added stays visible and is told it is shown; every later one
            // is added hidden in the same transaction.
            if (tabItems.isEmpty()) {
                fragment.onHiddenChanged(false);
            } else {
                transaction.hide(fragment);
            }

            TabPair pair = new TabPair(tab, fragment);
            tabItems.add(pair);
        }
        transaction.commit();
    }

    private void updateSpot(ImageView ivSpot, TabInfo tabInfo, int number) {
        // Only the tab titled "问诊" reacts: a nonzero count such as 3 shows the spot, and 0 makes
        // it invisible while keeping its space.
        if (StringUtils.isEqual(tabInfo.tabName, "问诊")) {
            if (number != 0) {
                ivSpot.setVisibility(View.VISIBLE);
            } else {
                ivSpot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clamps the position, lets the interceptor veto it, then selects the TabLayout tab so the
     * listener shows the fragment. If that tab is already selected, TabLayout reports a reselect
     * instead, and fragment visibility is not reapplied.
     */
    public void selectTab(int position) {
        position = clampIndex(position);
        if (position < 0) return;

        if (interceptor != null
                && interceptor.intercept(position)) {
            return;
        }

        currentIndex = position;
        tabItems.get(position).tab.select();
    }

    public TabPair getCurrentTab() {
        // Clamping keeps a stale index valid after the tab list shrinks; with no tabs the result
        // is null.
        int index = clampIndex(currentIndex);
        if (index < 0) return null;
        return tabItems.get(index);
    }

    public void setInterceptor(TabInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Returns true to block the tab at index from being selected.
     */
    public interface TabInterceptor {
        boolean intercept(int index);
    }
}
