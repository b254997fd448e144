/*
 * Binds MediaStoreEntity records to album thumbnail cells. Each cell loads the address chosen by
 * AlbumModel.showUrl with a placeholder color and shows a duration label only for videos. When the
 * adapter is checkable, a cell also shows a check mark whose selected state follows the entity's
 * checkDel flag.
 */
package com.renvonia.medical.consult.scan.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.model.AlbumModel;

import java.util.List;

/**
 * 相册缩略图格子；checkable 时显示勾选状态（checkDel）
 */
public class AlbumMediaAdapter extends BaseQuickAdapter<MediaStoreEntity, BaseViewHolder> {
    /**
     * Fixed at construction; when false the check mark is hidden in every cell, though its
     * selected state is still set.
     */
    private final boolean checkable;

    public AlbumMediaAdapter(List<MediaStoreEntity> data, boolean checkable) {
        super(R.layout.item_album_media, data);
        this.checkable = checkable;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaStoreEntity item) {
        ImageView image = holder.getView(R.id.iv_album_media);
        ImageLoader.loadWithPlaceholder(image, AlbumModel.showUrl(item), R.color.color_place_holder);
        // Only the exact string "VIDEO" counts as video; a null or any other type is treated as a
        // picture and its duration label is hidden.
        boolean video = "VIDEO".equals(item.getImageType());
        holder.setGone(R.id.tv_album_media_duration, !video);
        holder.setText(R.id.tv_album_media_duration, item.getDurationStr());
        View check = holder.getView(R.id.iv_album_media_check);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        check.setSelected(item.isCheckDel());
    }
}
