/*
 * Binds a selectable list of doctors in which each row shows an avatar, name, title, clinic name
 * and tags. Only the row whose layout position equals mPosition gets the alternate stroke color
 * and the check icon. Callers choose that row through setPosition, which redraws every row so the
 * old choice loses its highlight.
 */
package com.renvonia.medical.consult.talk.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.view.DrawableUtils;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.base.view.label.LabelView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.SelectDoctorResult;
import com.syvilor.common.util.UICompatUtils;

import org.jetbrains.annotations.NotNull;

public class SelectDoctorAdapter extends BaseQuickAdapter<SelectDoctorResult, BaseViewHolder> {

    /**
     * Layout position of the highlighted row. The initial -1 matches no position, so no row is
     * highlighted until setPosition is called.
     */
    public int mPosition = -1;

    public SelectDoctorAdapter() {
        super(R.layout.item_select_doctor);
    }

    public void setPosition(int position) {
        this.mPosition = position;
        // A full refresh is needed because two rows change at once: the one losing the highlight
        // and the one gaining it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SelectDoctorResult item) {
        ImageView currentSelectIv = helper.getView(R.id.currentSelectIv);
        View view = helper.itemView;

        // The background is rebuilt on every bind, so a recycled view never keeps the stroke color
        // of the row it showed before.
        int strokColor = R.color.color_CECECEC;
        if (mPosition == helper.getLayoutPosition()) {
            strokColor = R.color.color_05;
            currentSelectIv.setVisibility(View.VISIBLE);
        } else {
            currentSelectIv.setVisibility(View.GONE);
        }

        RoundImageView doctorIv = helper.getView(R.id.doctorIv);
        ImageLoader.load(doctorIv, item.doctorImage);
        view.setBackground(DrawableUtils.createStrokedDrawable(UICompatUtils.getColor(getContext(), strokColor), 8, 1));

        helper.setText(R.id.doctorNameTv, item.doctorName)
                .setText(R.id.doctorTitleTv, item.doctorTitleStr);

        // A missing clinic writes an empty string, so a recycled row does not keep the previous
        // doctor's hospital.
        if (item.clinic != null) {
            helper.setText(R.id.doctorHospitalTv, item.clinic.clinicName);
        } else {
            helper.setText(R.id.doctorHospitalTv, "");
        }

        LabelView doctorTagLl = helper.getView(R.id.doctorTagLl);
        // Only a null list hides the tag view; an empty list still leaves it visible and is passed
        // to setupData.
        if (item.tags != null) {
            doctorTagLl.setVisibility(View.VISIBLE);
            doctorTagLl.setupData(item.tags);
        } else {
            doctorTagLl.setVisibility(View.GONE);
        }
    }
}
