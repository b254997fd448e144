/*
 * Bottom-sheet dialog that lists doctors for a consultation, bound to SelectDoctorModel. The model
 * pushes the doctor list into the adapter, and tapping a row stores one selected position. Confirm
 * sends that doctor's id, or null, to joinRyGroup. When the model posts a group result, the dialog
 * dismisses itself. Window position and height are set in onActivityCreated.
 */
package com.renvonia.medical.consult.talk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.adapter.SelectDoctorAdapter;
import com.renvonia.medical.consult.talk.data.model.GroupCreateResult;
import com.renvonia.medical.consult.talk.data.model.SelectDoctorResult;
import com.renvonia.medical.consult.talk.model.SelectDoctorModel;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizDialogFragment;

import java.util.List;

/**
 * 选择会诊医生: 选中医生后建群
 */
public class SelectDoctorFragment extends BizDialogFragment<SelectDoctorModel> {

    private ImageView mIvClose;
    private RecyclerView mRvDoctor;
    private TextView mTvConfirm;
    private SelectDoctorAdapter mSelectDoctorAdapter;

    /**
     * 显示选择医生弹窗，参数 inquiryNo 由 SelectDoctorModel 读取
     */
    public static SelectDoctorFragment getInstance(FragmentActivity activity, String inquiryNo) {
        // Builds, shows and returns the dialog in one step. The inquiryNo arguments are attached
        // before commitShow so the model can read them when the fragment starts.
        SelectDoctorFragment fragment = new SelectDoctorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("inquiryNo", inquiryNo);
        fragment.setArguments(bundle);
        fragment.commitShow(activity);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_doctor;
    }

    @Override
    public void bindView(@NonNull View view) {
        mIvClose = view.findViewById(R.id.select_doctor_iv_close);
        mRvDoctor = view.findViewById(R.id.select_doctor_rv_list);
        mTvConfirm = view.findViewById(R.id.select_doctor_tv_confirm);
    }

    @Override
    public void afterViewBind(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mSelectDoctorAdapter = new SelectDoctorAdapter();
        mRvDoctor.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDoctor.setAdapter(mSelectDoctorAdapter);
        // 单选: 点击的医生高亮
        mSelectDoctorAdapter.setOnItemClickListener((adapter, v, position) -> mSelectDoctorAdapter.setPosition(position));
        // Both buttons share clickListener, which tells them apart by comparing view identity.
        mIvClose.setOnClickListener(clickListener);
        mTvConfirm.setOnClickListener(clickListener);
    }

    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == mIvClose) {
                dismiss();
            } else if (v == mTvConfirm) {
                String doctorId = null;
                // The position is checked against the current data. An out-of-range value, such as
                // -1 or an index past a shorter new list, leaves doctorId null instead of
                // throwing.
                int position = mSelectDoctorAdapter.mPosition;
                if (position >= 0 && position < mSelectDoctorAdapter.getData().size()) {
                    doctorId = mSelectDoctorAdapter.getItem(position).doctorId;
                }
                // 未选择时由 joinRyGroup 提示
                getViewModel().joinRyGroup(doctorId);
            }
        }
    };

    @Override
    public void onViewModelObserver() {
        // The observers are tied to this fragment's lifecycle, so updates stop arriving once it is
        // destroyed.
        getViewModel().mDoctorListState.observe(this, new Observer<List<SelectDoctorResult>>() {
            @Override
            public void onChanged(List<SelectDoctorResult> list) {
                mSelectDoctorAdapter.setNewInstance(list);
            }
        });
        // The result value itself is never read; its arrival alone closes the dialog.
        getViewModel().mGroupResultState.observe(this, new Observer<GroupCreateResult>() {
            @Override
            public void onChanged(GroupCreateResult result) {
                // 建群成功(成员用户名已由 SelectDoctorModel 缓存)，关闭弹窗
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the window to two thirds of the screen height and the full width, anchored to the
        // bottom with a slide style. For example, a 2400 px screen gives 2400/3*2 = 1600 px.
        // Because the division runs first, a 2000 px screen gives 666*2 = 1332, not 1333.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            lp.height = ScreenUtils.getScreenHeight(getContext()) / 3 * 2;
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }
}
