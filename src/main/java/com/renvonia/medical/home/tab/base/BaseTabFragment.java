/*
 * Adds a status-bar-height spacer to the top of a LinearLayout content view and funnels every
 * visibility source into one value. First view creation, show/hide changes and onVisibilityChanged
 * calls all pass through dispatchVisible. dispatchVisible writes the view model's visibleState
 * only when the value changes, and calls onShown on each switch to visible.
 */
package com.renvonia.medical.home.tab.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallara.ff.base.page.BizFragment;

/**
 * Tab页的基类。TabManager用show/hide切换tab，TabActivity在onResume/onPause时通知当前tab；
 * 两者都转成ViewModel的visibleState，显示时再调用onShown。
 */
public abstract class BaseTabFragment<VM extends BaseTabViewModel> extends BizFragment<VM> implements TabStatusListener {

    private View statusPaddingView;

    /**
     * tab名称，TabActivity按它弹出对应页面的弹窗
     */
    public abstract String getTabName();

    /**
     * 是否隐藏顶部的状态栏占位，TabActivity是全屏的，默认留出状态栏的高度
     */
    protected boolean isStatusPaddingHidden() {
        return false;
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // 状态栏占位加在页面最上面，onCreateView再次调用时不重复添加
        if (statusPaddingView == null && contentView instanceof LinearLayout) {
            statusPaddingView = new View(getContext());
            int height = getStatusBar().getStatusBarHeight(getActivity());
            ((ViewGroup) contentView).addView(statusPaddingView, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Runs on every bind, so a subclass returning true from isStatusPaddingHidden gets its
        // spacer set to GONE rather than removed; roots that are not a LinearLayout never get a
        // spacer.
        if (statusPaddingView != null) {
            statusPaddingView.setVisibility(isStatusPaddingHidden() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 第一次显示：只有没有被TabManager隐藏的tab
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        dispatchVisible(visible);
    }

    /**
     * 视图建好之前的通知不处理（onViewCreated里补上）；同一状态只通知一次
     */
    private void dispatchVisible(boolean visible) {
        if (getViewModel() == null || getRootView() == null) {
            return;
        }
        // A value that was never set counts as different from both true and false, so the first
        // dispatch always writes; the sequence true, true, false, true writes three times and
        // calls onShown twice.
        Boolean current = getViewModel().visibleState.getValue();
        if (current != null && current == visible) {
            return;
        }
        // The value is set before onShown, so code in onShown that reads visibleState already sees
        // true.
        getViewModel().visibleState.setValue(visible);
        if (visible) {
            getViewModel().onShown();
        }
    }
}
