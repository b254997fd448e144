/*
 * Pull-to-refresh list of family members built on the base refresh activity, with a title-bar
 * action for adding a member and a custom empty-state picture and tip. Page requests, resume and
 * the view model's own start all reload through the view model. The member list comes back through
 * familyLiveData to an observer object. Package-level final methods expose ending the pull
 * animation, toggling the empty view and adding a list header.
 */
package com.renvonia.medical.mine.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.renvonia.medical.mine.set.model.FamilyModel;
import com.zallara.ff.base.page.BizPullRefreshActivity;

public class FamilyActivity extends BizPullRefreshActivity<FamilyModel> {

    private ListView listView;
    ItemAdapter<FamilyMember> adapter;
    boolean headerAdded = false;

    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_list_view;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The page index is ignored, so every load reloads the whole list.
        getViewModel().refresh();
    }

    final void finishRefresh() {
        pullRefreshLayout.finishRefresh();
    }

    final void showEmpty(boolean empty) {
        updateEmptyState(empty);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        listView = findViewById(R.id.list_view);
    }

    final void addHeader() {
        // Each call inflates and adds another header, and headerAdded lets callers check whether
        // one is already in place.
        headerAdded = true;
        View header = LayoutInflater.from(this).inflate(R.layout.view_family_list_header, null);
        listView.addHeaderView(header);
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        super.afterViewBind(view, savedInstanceState);
        setTitle("家庭成员");
        getTitleBar().setRightTextWithListener("添加家人", new AddFamilyClickListener(this));

        adapter = new FamilyAdapter(this, getContext(), R.layout.view_family_list_item);
        listView.setAdapter(adapter);

        ImageView imageView = getEmptyContainer().findViewById(R.id.iv_default_page_picture);
        TextView textView = getEmptyContainer().findViewById(R.id.tv_default_page_tip);
        imageView.setImageResource(R.drawable.ic_empty_family);
        textView.setText("暂无添加家庭成员~");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground. This runs in addition to the
        // load the view model starts on its own.
        getViewModel().refresh();
    }

    @Override
    public void onViewModelObserver() {
        super.onViewModelObserver();
        getViewModel().familyLiveData.observe(this, new FamilyObserver(this));
    }
}
