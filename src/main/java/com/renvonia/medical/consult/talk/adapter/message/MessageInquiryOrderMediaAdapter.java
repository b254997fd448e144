/*
 * Binds one cell of the inquiry-form attachment grid, loading a picture or video URL into a
 * rounded image with Glide and showing a play icon for videos. The caller sets the total media
 * count through setTotalSize before supplying data, and only the cell at adapter position 3 shows
 * that count as a label.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;

import org.jetbrains.annotations.NotNull;

public class MessageInquiryOrderMediaAdapter extends BaseQuickAdapter<TalkDetailBean.InquiryMedia, BaseViewHolder> {
    /**
     * Total media count shown on the fourth cell; it stays 0 unless setTotalSize is called.
     */
    private int mTotalSize;

    public MessageInquiryOrderMediaAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setTotalSize(int totalSize) {
        this.mTotalSize = totalSize;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TalkDetailBean.InquiryMedia inquiryMedia) {
        RoundImageView imageView = baseViewHolder.findView(R.id.order_iv_memo);
        if (imageView == null) {
            return;
        }
        String mediaUrl = "";
        switch (inquiryMedia.mediaType) {
            case "PICTURE":
                mediaUrl = inquiryMedia.mediaUrl;
                baseViewHolder.setVisible(R.id.order_iv_video_play, false);
                break;
            case "VIDEO":
                // Videos load the same URL with a fixed query suffix appended and show the play
                // overlay.
                mediaUrl = inquiryMedia.mediaUrl + "?vframe/jpg/offset/1";
                baseViewHolder.setVisible(R.id.order_iv_video_play, true);
                break;
            default:
                break;
        }
        Glide.with(getContext())
                .load(mediaUrl)
                .into(imageView);
        TextView textView = baseViewHolder.findView(R.id.order_tv_size);
        if (textView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the label's space on the other cells.
        textView.setVisibility(baseViewHolder.getAdapterPosition() == 3 ? View.VISIBLE : View.INVISIBLE);
        textView.setText("共" + mTotalSize + "张");
    }
}
