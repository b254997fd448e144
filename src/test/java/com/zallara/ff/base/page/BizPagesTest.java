/*
 * Exercises the BizActivity and BizPullRefreshActivity base pages through minimal subclasses under
 * Robolectric. NoteViewModel records every page index it is asked for and publishes a PagedList:
 * 20 rows for page 1 and 5 for any other, with more data marked only for page 1. NoteListActivity
 * binds that LiveData to a list adapter through bindPagedListAdapter. The first test drives view
 * states through the PageViewModel and checks which view each state shows. The second test checks
 * the first load, a refresh, load-more on scroll, and that no load happens past the last page.
 */
package com.zallara.ff.base.page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.page.state.PageMessage;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.viewstate.ViewState;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.toolbar.InToolBar;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.page.control.PagedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BizPagesTest {

    /**
     * Public and static so the activities can be built without an outer instance;
     * CommonDialogsTest also uses NoteActivity as a route target.
     */
    public static class NoteViewModel extends BizViewModel {
        /**
         * Counts clicks on the retry button of the error page.
         */
        int retries;
        final List<Integer> requested = new ArrayList<>();
        final MutableLiveData<PagedList<String>> page = new MutableLiveData<>();

        @Override public void onViewCreated() { }
        @Override protected void onNetErrorViewClick() { retries++; }

        void load(int index) {
            requested.add(index);
            List<String> rows = new ArrayList<>();
            // Page 1 gives 20 rows, "1-0" to "1-19"; any other page gives 5 rows, such as "2-0" to
            // "2-4".
            for (int i = 0; i < (index == 1 ? 20 : 5); i++) rows.add(index + "-" + i);
            // The flag is true only for page 1, so after page 2 the list reports no further pages.
            page.setValue(PagedList.makePagedList(rows, index == 1));
        }
    }

    public static class NoteActivity extends BizActivity<NoteViewModel> {
        /**
         * A platform layout serves as content; the title bar and float layout the test looks up
         * come from the BizActivity around it.
         */
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void bindView(View contentView) { }
        @Override public void afterViewBind(View contentView, Bundle state) { setTitle("病历"); }
        @Override public void onViewModelObserver() { }
    }

    public static class NoteListActivity extends BizPullRefreshActivity<NoteViewModel> {
        ItemAdapter<String> adapter;

        @Override protected int getContentLayoutId() { return android.R.layout.list_content; }
        @Override protected int getEmptyLayoutId() { return 0; }
        @Override protected boolean isLoadMoreEnabled() { return true; }
        @Override protected void loadPage(int pageIndex) { getViewModel().load(pageIndex); }
        @Override protected void onLoadMore(int pageIndex) { getViewModel().load(pageIndex); }

        @Override
        public void onViewModelObserver() {
            super.onViewModelObserver();
            adapter = new ItemAdapter<String>(this, android.R.layout.simple_list_item_1) {
                @Override protected void convert(int position, ViewHolder holder, String item) {
                    ((TextView) holder.getView()).setText(item);
                }
            };
            ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
            // Each PagedList the view model publishes is bound to the adapter; the first page is
            // requested right after the observer is in place.
            getViewModel().page.observe(this, list -> bindPagedListAdapter(list, adapter));
            // Requests the activity's current page index, which the test shows is 1, so requested
            // starts as [1].
            loadPage(pageIndex);
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppComponentInitial().shoot();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void bizActivityShowsTitleStatusBarLoadingErrorToastAndEmptyPage() {
        NoteActivity activity = Robolectric.setupActivity(NoteActivity.class);
        NoteViewModel vm = activity.getViewModel();
        PageViewModel state = vm.getBaseViewState();
        assertEquals("病历", ((InToolBar) activity.findViewById(R.id.activity_common_titlebar)).getTitleView().getText().toString());
        // immersive, full-screen status bar with dark icons
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Masking with the two flags checks only those bits and ignores any other system UI flags.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);

        state.showViewState(ViewState.loadingState());
        idle();
        View loading = activity.findViewById(R.id.loading_view_id);
        assertTrue(loading.isShown());
        state.hideLoading();
        idle();
        assertFalse(loading.isShown());

        // failed request with a retry page: its button asks the view model again
        state.showPage();
        idle();
        View retry = activity.findViewById(R.id.btn_action);
        assertTrue(retry.isShown());
        retry.performClick();
        assertEquals(1, vm.retries);
        assertFalse(retry.isShown());

        state.postTextMessage(PageMessage.TYPE_TOAST, "已保存");
        idle();
        // The toast uses a custom view, so its text is read from the toast_text view.
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        state.showEmptyState();
        idle();
        ViewGroup floats = activity.findViewById(R.id.activity_common_float_layout);
        // The empty page is the last child added to the float layout.
        assertTrue(floats.getChildAt(floats.getChildCount() - 1).isShown());
    }

    @Test
    public void pullRefreshPageLoadsRefreshesAndAppendsUntilNoMoreData() {
        NoteListActivity activity = Robolectric.setupActivity(NoteListActivity.class);
        List<Integer> requested = activity.getViewModel().requested;
        PullRefreshLayout refresh = activity.findViewById(R.id.pull_refresh_view);
        idle();
        // 20 rows from the first load of page 1.
        assertEquals(20, activity.adapter.getCount());

        // Robolectric never ends SwipeRefreshLayout's spinner animation, which reports a finished
        // pull; autoRefresh starts the same refresh (as BizWebViewFragment does)
        refresh.autoRefresh();
        idle();
        // A refresh requests page 1 again and replaces the rows instead of appending them, so the
        // count stays 20.
        assertEquals(Arrays.asList(1, 1), requested);
        assertEquals(20, activity.adapter.getCount());
        assertFalse(refresh.isRefreshing());

        // scrolling to the end loads page 2 and appends it
        ListView list = activity.findViewById(android.R.id.list);
        // Selecting the last of the 20 rows reaches the end, which requests page 2; its 5 rows are
        // appended, so index 24 holds "2-4".
        list.setSelection(19);
        idle();
        assertEquals(Arrays.asList(1, 1, 2), requested);
        assertEquals("2-4", activity.adapter.getItem(24));

        // page 2 has no next page: a drag up at the end loads nothing more
        list.setSelection(24);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, then moves to 250 and 100, give a 300 px upward drag at the end of the
        // list before the release.
        for (int y : new int[]{400, 250, 100}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        // Still only the three earlier requests, because page 2 was marked as having no next page.
        assertEquals(3, requested.size());
    }
}
