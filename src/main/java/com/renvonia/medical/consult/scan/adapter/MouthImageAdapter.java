/*
 * Shows album entries grouped by shooting day; each group row shows its date above a nested
 * four-column grid built with AlbumMediaAdapter without check marks. Tapping a thumbnail calls
 * AlbumModel.openMedia with that group's list. A long press is passed to the optional listener.
 * Tapping the date flips the group's foldOpen flag and rebinds that row, which shows or hides the
 * grid.
 */
package com.renvonia.medical.consult.scan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;
import com.renvonia.medical.consult.scan.model.AlbumModel;

/**
 * 口腔相册：每天一组，组内是缩略图格子，点日期收起/展开
 */
public class MouthImageAdapter extends BaseQuickAdapter<MouthImageResult, BaseViewHolder> {
    private final FragmentActivity activity;
    /**
     * Optional; while null, long presses are still consumed but do nothing.
     */
    private OnMediaLongClickListener longClickListener;

    public MouthImageAdapter(FragmentActivity activity) {
        super(R.layout.item_mouth_image_group);
        this.activity = activity;
    }

    public void setOnMediaLongClickListener(OnMediaLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MouthImageResult item) {
        holder.setText(R.id.tv_mouth_image_date, item.getShootDateStr());
        RecyclerView recyclerView = holder.getView(R.id.rv_mouth_image_list);
        // A fresh layout manager and child adapter are created on every bind, so the grid always
        // reflects the group's current image list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        AlbumMediaAdapter mediaAdapter = new AlbumMediaAdapter(item.getImageList(), false);
        mediaAdapter.setOnItemClickListener((adapter, view, position) ->
                AlbumModel.openMedia(activity, item.getImageList(), item.getImageList().get(position)));
        mediaAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (longClickListener != null) longClickListener.onLongClick(item.getImageList().get(position));
            return true;
        });
        recyclerView.setAdapter(mediaAdapter);
        // Visibility follows foldOpen, which is kept on the item itself, so the open or closed
        // state survives rebinding and view recycling.
        recyclerView.setVisibility(item.isFoldOpen() ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.getView(R.id.tv_mouth_image_date).setOnClickListener(v -> {
            item.setFoldOpen(!item.isFoldOpen());
            // The position is read when the click happens rather than at bind time, so the row
            // refreshed is the one the item sits in now.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    /**
     * Receives the entity long-pressed in any group's grid.
     */
    public interface OnMediaLongClickListener {
        void onLongClick(MediaStoreEntity entity);
    }
}
