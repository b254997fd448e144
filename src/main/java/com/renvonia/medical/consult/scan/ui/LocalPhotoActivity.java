/*
 * Lists one user's media in a four-column grid, and a tap opens the chosen item through
 * AlbumModel.openMedia along with the whole list. The user id comes from the userId extra, or null
 * when there are no extras. The list reloads on every onResume, so changes made on other pages
 * show up on return.
 */
package com.renvonia.medical.consult.scan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.adapter.AlbumMediaAdapter;
import com.renvonia.medical.consult.scan.model.AlbumModel;
import com.zallara.ff.base.page.BizActivity;

import java.util.ArrayList;

/**
 * 本次拍摄：相册库里该用户还在本机（LOCAL）的图片和视频
 */
public class LocalPhotoActivity extends BizActivity<AlbumModel> {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private AlbumMediaAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_photo;
    }

    @Override
    public void bindView(View root) {
        recyclerView = root.findViewById(R.id.rv_local_photo);
        emptyText = root.findViewById(R.id.tv_local_photo_empty);
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        getTitleBar().setTitle("本次拍摄");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AlbumMediaAdapter(new ArrayList<>(), false);
        adapter.setOnItemClickListener((a, view, position) ->
                AlbumModel.openMedia(this, adapter.getData(), adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        Bundle extras = getIntent().getExtras();
        // The id is stored on the model and used by every later loadLocalImages call.
        getViewModel().setUserId(extras == null ? null : extras.getString("userId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once at creation picks up items added or removed while the
        // page was hidden.
        getViewModel().loadLocalImages();
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().localImages.observe(this, list -> {
            adapter.setNewInstance(list);
            // The empty hint shows whenever the loaded list has no items.
            emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
