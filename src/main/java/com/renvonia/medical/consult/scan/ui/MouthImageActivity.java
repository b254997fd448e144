/*
 * Shows the album grouped by date for the current user or a chosen family member. The title-bar
 * button opens FamilyDialog with the cached add-family link; picking a member retitles the page,
 * switches the model's user id and reloads. A long press on an item asks for confirmation, deletes
 * it and then reloads, and the list also reloads on every onResume.
 */
package com.renvonia.medical.consult.scan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.adapter.MouthImageAdapter;
import com.renvonia.medical.consult.scan.fragment.FamilyDialog;
import com.renvonia.medical.consult.scan.model.AlbumModel;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.dialog.CommonDialog;

/**
 * 口腔相册：按拍摄日期分组显示相册库里的图片和视频，可切换家庭成员，长按删除
 */
public class MouthImageActivity extends BizActivity<AlbumModel> {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private MouthImageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mouth_image;
    }

    @Override
    public void bindView(View root) {
        recyclerView = root.findViewById(R.id.rv_mouth_image);
        emptyText = root.findViewById(R.id.tv_mouth_image_empty);
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        getTitleBar().setTitle("口腔相册");
        getTitleBar().setRightTextWithListener("家庭成员", v -> {
            // Read from the generic cache each time the dialog opens, so it may be null if it was
            // never cached.
            String url = CacheManager.genericCache.get("add_family_url", String.class);
            FamilyDialog.open(this, url).setSelectListener(member -> {
                getTitleBar().setTitle(member.userName + "的口腔相册");
                // The new user id stays on the model, so later onResume reloads keep showing this
                // member.
                getViewModel().setUserId(member.id);
                getViewModel().loadImageResults();
            });
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MouthImageAdapter(this);
        adapter.setOnMediaLongClickListener(entity -> DialogHelper.createMessageDialog(this, "确定删除这张记录吗？",
                new CommonDialog.CancelButton(),
                new CommonDialog.DefaultButton("删除") {
                    @Override
                    public boolean onBtnClick(BasePageContext page) {
                        // The reload is the callback given to deleteImage, not a call made right
                        // away, so the list is fetched again after the delete.
                        getViewModel().deleteImage(entity, () -> getViewModel().loadImageResults());
                        return super.onBtnClick(page);
                    }
                }));
        recyclerView.setAdapter(adapter);
        // Starts with null as the user id; the first load comes from onResume, not from here.
        getViewModel().setUserId(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getViewModel().loadImageResults();
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().imageResults.observe(this, list -> {
            adapter.setNewInstance(list);
            emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
