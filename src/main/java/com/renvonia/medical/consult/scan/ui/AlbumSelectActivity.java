/*
 * Lets the user pick photos and at most one video from the oral album for a consultation. Intent
 * extras set the video rule, the cap and the return mode; AlbumModel loads the image results, and
 * the observer flattens them into one grid. A tap toggles an item's check flag once the video and
 * count limits pass, the confirm label follows the checked count, and confirm turns the checked
 * items into MediaBean JSON that is either returned with RESULT_OK or URL-encoded into the order
 * route.
 */
package com.renvonia.medical.consult.scan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.renvonia.medical.consult.scan.adapter.AlbumMediaAdapter;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;
import com.renvonia.medical.consult.scan.model.AlbumModel;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 从口腔相册选图片/视频去问诊
 * videoState: selectOne 可选一个视频, selectedOne 已选过视频, notAllowVideo 不能选视频
 * maxSelect: 最多可选的个数
 * resultCode: true 把所选（MediaBean 数组 JSON，extra "data"）返回给调用方；false 带着所选去图文问诊
 */
public class AlbumSelectActivity extends BizActivity<AlbumModel> {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private TextView confirmText;
    private AlbumMediaAdapter adapter;

    private String videoState;
    /**
     * Stays nine when the extra is absent or there are no extras.
     */
    private int maxSelect = 9;
    private boolean resultCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_select;
    }

    @Override
    public void bindView(View root) {
        recyclerView = root.findViewById(R.id.rv_album_select);
        emptyText = root.findViewById(R.id.tv_album_select_empty);
        confirmText = root.findViewById(R.id.tv_album_select_confirm);
        confirmText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View view) {
                confirm();
            }
        });
    }

    @Override
    public void afterViewBind(View root, Bundle savedInstanceState) {
        getTitleBar().setTitle("选择口腔照片");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoState = extras.getString("videoState");
            maxSelect = extras.getInt("maxSelect", 9);
            resultCode = extras.getBoolean("resultCode", false);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new AlbumMediaAdapter(new ArrayList<>(), true);
        // Selection lives on each entity's check flag, which countChecked and confirm read back.
        adapter.setOnItemClickListener((a, view, position) -> toggle(adapter.getItem(position), position));
        recyclerView.setAdapter(adapter);
        getViewModel().setUserId(null);
        getViewModel().loadImageResults();
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().imageResults.observe(this, results -> {
            List<MediaStoreEntity> list = new ArrayList<>();
            for (MouthImageResult result : results) {
                // Date groups are flattened in order, so selection and counting work over one flat
                // list.
                list.addAll(result.getImageList());
            }
            adapter.setNewInstance(list);
            emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            // The count is worked out again because the new list replaces the old entities and
            // their check flags.
            refreshConfirm();
        });
    }

    private void toggle(MediaStoreEntity entity, int position) {
        // Limits apply only when checking an item; unchecking always goes through.
        if (!entity.isCheckDel()) {
            boolean video = "VIDEO".equals(entity.getImageType());
            // Videos are allowed only when videoState is selectOne; a null or unknown state gets
            // the no-video message.
            if (video && !StringUtils.equals(videoState, "selectOne")) {
                ToastHelper.show("selectedOne".equals(videoState) ? "已选过视频" : "不能选择视频");
                return;
            }
            // Example: with one video already checked, tapping a second video is refused even if
            // fewer than maxSelect items are checked.
            if (video && countChecked(true) >= 1) {
                ToastHelper.show("最多选择1个视频");
                return;
            }
            // The total counts videos too: with maxSelect 3 and two photos plus one video checked,
            // any further item is refused.
            if (countChecked(false) >= maxSelect) {
                ToastHelper.show("最多选择" + maxSelect + "个");
                return;
            }
        }
        entity.setCheckDel(!entity.isCheckDel());
        adapter.notifyItemChanged(position);
        refreshConfirm();
    }

    private int countChecked(boolean videoOnly) {
        int count = 0;
        for (MediaStoreEntity item : adapter.getData()) {
            if (item.isCheckDel() && (!videoOnly || "VIDEO".equals(item.getImageType()))) count++;
        }
        return count;
    }

    private void refreshConfirm() {
        confirmText.setText("确定(" + countChecked(false) + ")");
    }

    private void confirm() {
        List<MediaBean> beans = new ArrayList<>();
        for (MediaStoreEntity item : adapter.getData()) {
            // Unchecked items are skipped, so the output keeps the adapter order of the checked
            // items.
            if (!item.isCheckDel()) continue;
            MediaBean bean = new MediaBean();
            bean.setUrl(AlbumModel.showUrl(item));
            // 已上传到相册的带上它的 key，问诊直接用
            bean.setFileKey(item.getImageKey());
            bean.setMediaType("VIDEO".equals(item.getImageType()) ? MediaBean.VIDEO_MEDIA : MediaBean.PICTURE_MEDIA);
            beans.add(bean);
        }
        // With nothing checked, nothing is returned or routed and the page stays open.
        if (beans.isEmpty()) {
            ToastHelper.show("请选择照片");
            return;
        }
        String data = JSON.toJSONString(beans);
        // resultCode true sends the raw JSON back as the data extra; false URL-encodes it so it
        // can travel as a route query value.
        if (resultCode) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
        } else {
            try {
                data = URLEncoder.encode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/order").putString("data", data).toString());
        }
        // Both paths close the picker.
        finish();
    }
}
