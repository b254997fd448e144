/*
 * Bottom dialog that lets the user review a list of DiseaseResult entries and hand the adapter's
 * list back to the caller. showDiseaseDialog stores the list as a JSON string under the 'json'
 * argument and keeps the callback. afterViewBind parses that string into a new list for a vertical
 * adapter. Confirm passes the adapter's data to the callback and closes, while the close icon and
 * the cancel area only close.
 */
package com.renvonia.medical.consult.patients.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.patients.adapter.DiseaseVerticalAdapter;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizDialogFragment;

import java.util.List;

public class DiseaseFragment extends BizDialogFragment {
    @Override
    public void onViewModelObserver() {

    }

    private ImageView closeView;
    private LinearLayout cancelLayout;
    private ShapeButton confirmButton;
    private RecyclerView diseaseRecycler;
    private DiseaseVerticalAdapter diseaseAdapter;


    @Override
    public void afterViewBind(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on bindView having run first, since diseaseRecycler is only assigned there.
        diseaseAdapter = new DiseaseVerticalAdapter();
        diseaseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        diseaseRecycler.setAdapter(diseaseAdapter);
        if (requireArguments() != null) {
            String json = requireArguments().getString("json");
            // Parsing builds a separate list, so changes made in the dialog reach the caller only
            // when confirm hands the list back.
            List<DiseaseResult> dataList = JSON.parseArray(json, DiseaseResult.class);
            diseaseAdapter.setNewInstance(dataList);
        }
    }

    @Override
    public void bindView(@NonNull View view) {
        closeView = view.findViewById(R.id.iv_dialog_close);
        cancelLayout = view.findViewById(R.id.linear_cancel);
        diseaseRecycler = view.findViewById(R.id.disease_recycler_view);
        confirmButton = view.findViewById(R.id.tv_confirm);
        closeView.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == closeView || v == cancelLayout) {
                dismiss();
            } else if (v == confirmButton) {
                // Needs both an adapter and a callback; if either is missing, confirm still
                // dismisses without reporting.
                if (diseaseAdapter != null && callback != null) {
                    // Hands over the adapter's current list rather than the original JSON, so the
                    // caller gets the entries as the adapter holds them.
                    List<DiseaseResult> data = diseaseAdapter.getData();
                    callback.onSelected(data);
                }
                dismiss();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disease;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            // Five ninths of the screen height, divided first: 1920 / 9 = 213, times 5 gives 1065.
            lp.height = ((ScreenUtils.getScreenHeight(getContext()) / 9) * 5);
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }

    public interface SelectCallback {
        void onSelected(List<DiseaseResult> result);
    }

    /**
     * Takes the list already serialized to JSON, as AskMedicalActivity passes it; setCallback is
     * private, so this is the only place the callback gets set.
     */
    public static DiseaseFragment showDiseaseDialog(FragmentActivity fragmentActivity, String diseaseResults, SelectCallback selectCallback) {
        DiseaseFragment diseaseFragment = new DiseaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", diseaseResults);
        diseaseFragment.setArguments(bundle);
        diseaseFragment.setCallback(selectCallback);
        diseaseFragment.commitShow(fragmentActivity);
        return diseaseFragment;
    }

    /**
     * Null unless set by showDiseaseDialog; confirm then closes without reporting.
     */
    private SelectCallback callback;

    private void setCallback(SelectCallback callback) {
        this.callback = callback;
    }
}
