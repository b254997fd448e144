/*
 * Runs the revisit consultation form: the user writes a condition description of at least 10
 * trimmed characters, attaches media and reviews a list of disease answers, then submits the
 * description and answers to DescriptionModel. afterViewBind switches the view model to revisit
 * mode, styles the panels, seeds the media grid and disease list, and opens the consent dialog,
 * closing the page if the user declines. The disease list lives in the view model's diseaseList.
 * Its observer turns each entry into a display value and joins the values into diseaseText, which
 * submitDescription sends along with the description. The disease selector dialog edits a JSON
 * copy of that list and writes the result back, which reruns the observer.
 */
package com.renvonia.medical.consult.patients.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvonia.medical.base.view.DrawableUtils;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.patients.adapter.DiseaseGridAdapter;
import com.renvonia.medical.consult.patients.adapter.MediaAdapter;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.renvonia.medical.consult.patients.model.DescriptionModel;
import com.renvonia.medical.consult.scan.utils.ScanUploader;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.state.ToastHelper;

import java.util.List;

public class AskMedicalActivity extends BizActivity<DescriptionModel> {

    private ConstraintLayout stepLayout;
    private FrameLayout stepDescLayout;
    private ConstraintLayout diseaseLayout;
    private Group stepGroup;
    private TextView stepIntroView;
    private ConstraintLayout pursueLayout;
    private EditText pursueEdit;
    private TextView pursueLimitView;
    private TextView nextButtonView;
    private ImageView selectPicView;
    /**
     * Background shown while the description is too short; kept in a field so the text watcher can
     * put it back whenever the text drops below 10 characters.
     */
    private Drawable disabledBackground;
    private ScanUploader scanController;
    private RecyclerView diseaseRecycler;
    private DiseaseGridAdapter diseaseAdapter;
    private TextView editDiseaseView;
    /**
     * Disease answers joined with '|', rebuilt on every diseaseList change and sent with the
     * description on submit; empty until the observer first runs.
     */
    private StringBuffer diseaseText = new StringBuffer();

    public Group mGroupMedia;
    public MediaAdapter mAdapter;
    public RecyclerView mRvMedia;


    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == stepIntroView) {
                toggleStepDesc();
            } else if (v == selectPicView) {
                getViewModel().showMediaPicker();
            } else if (v == nextButtonView) {
                submitDescription();
            } else if (v == editDiseaseView) {
                openDiseaseSelector();
            }
        }
    };


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so leading and trailing spaces don't count toward the minimum: for 'abc '
            // the length is 3 and the hint asks for 7 more. Only the button's background changes
            // here, not whether it can be clicked.
            String input = s.toString().trim();
            if (input.length() < 10) { // 最少 10 个字
                pursueLimitView.setVisibility(View.VISIBLE);
                String hint = getViewModel().buildMinDescHint(10 - input.length());
                pursueLimitView.setText(HtmlUtil.fromHtml(hint));
                nextButtonView.setBackground(disabledBackground);
            } else {
                pursueLimitView.setVisibility(View.GONE);
                nextButtonView.setBackgroundResource(R.drawable.bg_shape_button);
            }
        }
    };

    @Override
    public void onViewModelObserver() {
        getViewModel().diseaseList.observe(this, new Observer<List<DiseaseResult>>() {
            @Override
            public void onChanged(List<DiseaseResult> diseaseResults) {
                // Cleared first because the buffer is reused on each emission; without this,
                // earlier answers would stay in front of the new ones.
                diseaseText.setLength(0);
                for (int i = 0; i < diseaseResults.size(); i++) {
                    DiseaseResult result = diseaseResults.get(i);
                    boolean normal = result.selected;
                    String value = result.diseaseTxt;
                    // Picks the first option whose normal flag equals the entry's selected flag
                    // and uses its value; if no option matches, the entry's existing diseaseTxt is
                    // kept.
                    for (DiseaseResult.DiseaseItem item : result.optionList) {
                        if (item.normal == normal) {
                            value = item.value;
                            break;
                        }
                    }
                    // Written back into the entry, so the list handed to the adapter, and later
                    // serialized for the selector, carries the chosen text.
                    result.diseaseTxt = value;
                    // The separator goes only between entries: values A, B, C give 'A|B|C', a
                    // single entry gives just its value, and an empty list leaves the buffer
                    // empty.
                    if (i == diseaseResults.size() - 1) {
                        diseaseText.append(value);
                    } else {
                        diseaseText.append(value).append("|");
                    }
                }
                LogUtil.debug("AskActivityHistory" + diseaseText.toString());
                diseaseAdapter.setNewInstance(diseaseResults);
            }
        });
    }

    @Override
    public void afterViewBind(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setTitle("复诊开方");
        // Switches the shared DescriptionModel into revisit mode; DescriptionActivity uses the
        // same model without this call.
        getViewModel().switchToRevisit();
        GradientDrawable drawable = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(this, R.color.color_white), 12);
        stepLayout.setBackground(drawable);

        GradientDrawable drawableDiseaseLayout = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(this, R.color.color_white), 12);
        diseaseLayout.setBackground(drawableDiseaseLayout);

        GradientDrawable drawableStepDesc = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(this, R.color.desc_step_sharp), 9);
        stepDescLayout.setBackground(drawableStepDesc);

        GradientDrawable drawableStepPursue = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(this, R.color.desc_step_pursue), 4);
        pursueLayout.setBackground(drawableStepPursue);

        // Starts with the short-text background because the field is empty; the watcher swaps in
        // bg_shape_button once 10 characters are entered.
        disabledBackground = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(this, R.color.desc_step_next), 22);
        nextButtonView.setBackground(disabledBackground);
        // Hint for the full 10 characters, the same value the watcher computes for empty input.
        String hint = getViewModel().buildMinDescHint(10);
        pursueLimitView.setText(HtmlUtil.fromHtml(hint));
        pursueEdit.addTextChangedListener(textWatcher);

        /**
         * 初始化adapter
         */
        mAdapter = new MediaAdapter();
        mRvMedia.setLayoutManager(new GridLayoutManager(this, 3));
        mRvMedia.setAdapter(mAdapter);
        // One ADD_MEDIA item is added before bind, so the grid starts with a single entry of that
        // type.
        MediaBean data = new MediaBean();
        data.setMediaType(MediaBean.ADD_MEDIA);
        mAdapter.addData(data);
        getViewModel().bind(this, mAdapter);

        //初始化疾病列表
        diseaseAdapter = new DiseaseGridAdapter(this);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        diseaseRecycler.setLayoutManager(flexboxLayoutManager);
        diseaseRecycler.setAdapter(diseaseAdapter);

        // Shown last, over the finished form; declining finishes the activity, while accepting
        // simply leaves the form open.
        AskAgreeDialogFragment.showAgreeDialog(this, new AskAgreeDialogFragment.AgreeCallback() {
            @Override
            public void onResult(boolean accept) {
                if (!accept) {
                    finish();
                }
            }
        });
    }


    @Override
    public void bindView(@NonNull View view) {
        stepLayout = view.findViewById(R.id.cl_desc_step);
        stepDescLayout = view.findViewById(R.id.fl_desc_step_desc);
        diseaseLayout = view.findViewById(R.id.cl_ask_disease);
        stepGroup = view.findViewById(R.id.group_desc_step);
        stepIntroView = view.findViewById(R.id.tv_desc_step_intro);
        pursueLayout = view.findViewById(R.id.cl_desc_pursue);
        pursueEdit = view.findViewById(R.id.et_desc_pursue);
        pursueLimitView = view.findViewById(R.id.tv_pursue_limit);
        nextButtonView = view.findViewById(R.id.tv_desc_next);
        selectPicView = view.findViewById(R.id.iv_desc_select_pic);
        mRvMedia = view.findViewById(R.id.rv_desc_media);
        mGroupMedia = view.findViewById(R.id.group_desc_media);
        diseaseRecycler = view.findViewById(R.id.rv_disease);
        editDiseaseView = view.findViewById(R.id.tv_edit_disease);

        stepIntroView.setOnClickListener(clickListener);
        selectPicView.setOnClickListener(clickListener);
        nextButtonView.setOnClickListener(clickListener);
        editDiseaseView.setOnClickListener(clickListener);
        // Holds the expanded flag read by toggleStepDesc; it starts false, and without a Boolean
        // tag the toggle does nothing.
        stepDescLayout.setTag(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_medical;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once per activity and then reused, while onStateChanged(true) is called on every
        // resume.
        if (scanController == null) {
            scanController = new ScanUploader();
        }
        scanController.onStateChanged(true);
    }

    private void submitDescription() {
        String input = pursueEdit.getText().toString().trim();
        if (!StringUtils.isNotEmpty(input)) {
            ToastHelper.show("请填写病情描述");
            return;
        }
        // The watcher only restyles the button, which stays clickable, so the minimum is checked
        // again here before submitting.
        if (input.length() < 10) {
            ToastHelper.show("病情描述不能少于10个字");
            return;
        }

        // diseaseText is whatever the observer last built; it is empty if diseaseList has not
        // emitted yet.
        getViewModel().submitInquiry(input, diseaseText.toString());
    }

    private void openDiseaseSelector() {
        // Passes the current list as JSON so the dialog works on its own parsed copy; the view
        // model's list changes only when the user confirms.
        DiseaseFragment.showDiseaseDialog(this,
                JSON.toJSONString(getViewModel().diseaseList.getValue()),
                new DiseaseFragment.SelectCallback() {
                    @Override
                    public void onSelected(List<DiseaseResult> result) {
                        if (getViewModel().diseaseList != null) {
                            // setValue reruns the observer in onViewModelObserver, which rebuilds
                            // diseaseText and refreshes the disease grid.
                            getViewModel().diseaseList.setValue(result);
                        }
                    }
                });
    }

    private void toggleStepDesc() {
        // Example: the tag starts false, so the first click shows stepGroup and stores true, and
        // the next click hides the group again.
        if (stepDescLayout.getTag() != null) {
            boolean isExpanded = (boolean) stepDescLayout.getTag();
            if (isExpanded) {
                stepGroup.setVisibility(View.GONE);
            } else {
                stepGroup.setVisibility(View.VISIBLE);
            }
            stepDescLayout.setTag(!isExpanded);
        }
    }
}
