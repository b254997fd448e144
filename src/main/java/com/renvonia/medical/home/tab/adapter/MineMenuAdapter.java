package com.renvonia.medical.home.tab.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.model.MenuCategory;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import org.jetbrains.annotations.NotNull;

/**
 * 个人中心入口adapter
 *
 */
public class MineMenuAdapter extends BaseQuickAdapter<MenuCategory, BaseViewHolder> {

    public MineMenuAdapter() {
        super(R.layout.view_mine_menu_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MenuCategory item) {
        helper.setText(R.id.tv_mine_service, item.categoryName);
        RecyclerView gridView = helper.getView(R.id.rv_mine_menu_item);
        // A new inner adapter is built on every bind, so a recycled row never keeps the items of
        // the category it showed before.
        MineMenuGvAdapter menuGvAdapter = new MineMenuGvAdapter();
        // items may be null or empty; the grid is then hidden, and no layout manager or adapter is
        // attached to it.
        if (item.items == null || item.items.isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            // Four columns per row, so 6 items fill one row and two cells of the next.
            gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            menuGvAdapter.addData(item.items);
            gridView.setAdapter(menuGvAdapter);
            gridView.setVisibility(View.VISIBLE);
        }

        menuGvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // position indexes this row's own inner adapter, so the item always belongs to the
                // category bound here.
                MenuCategory.MenuItem item =menuGvAdapter.getItem(position);
                // 我的口腔
                if (StringUtils.equals(item.itemCode, "mouthCheck")) {
                    UmengTracker.onEvent("MY_ORAL_EXAM");
                } else if (StringUtils.equals(item.itemCode, "appointment")) {
                    UmengTracker.onEvent("MY_APPOINTMENT_RECORD");
                } else if (StringUtils.equals(item.itemCode, "createAppointment")) {
                    UmengTracker.onEvent("MY_APPOINTMENT");
                } else if (StringUtils.equals(item.itemCode, "family")) {
                    UmengTracker.onEvent("MY_FAMILY");
                } else if (StringUtils.equals(item.itemCode, "record")) {
                    UmengTracker.onEvent("MY_MEDICALRECORD");
                } else if (StringUtils.equals(item.itemCode, "image")) {
                    UmengTracker.onEvent("MY_MEDICALIMAGE");
                }
                // Navigation runs for every item code, tracked or not, and only after the tracking
                // event.
                RouteNavigator.navigateRaw(item.routerUrl);
            }
        });
    }

}
