/*
 * Wraps a CommonEditText in an inflated layout with a clear button, an underline and an error
 * message, configures the field from XML attributes, and relays its focus and text events to a
 * single OnEditTextListener. Construction inflates the layout, finds the child views, applies
 * attributes and then binds listeners, in that order, since the two later steps use the found
 * views. Any text change hides a shown error, and the clear button is visible only while the field
 * has focus and holds text.
 */
package com.renvonia.medical.base.view.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvonia.medical.base.R;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.UICompatUtils;
import com.syvilor.common.util.StringUtils;

public class CommonInputView extends LinearLayout {
    private View underline;
    private ImageView clearButton;
    private CommonEditText editText;
    private TextView errorMsg;

    private OnEditTextListener listener;

    /**
     * Each callback passes this view first, so one listener can serve several inputs and tell them
     * apart.
     */
    public static interface OnEditTextListener {
        void onFocusChange2(CommonInputView view, boolean focus);

        void onTextChanged2(CommonInputView view, CharSequence text, int start, int before, int count);

        void afterTextChanged2(CommonInputView view, Editable editable);
    }

    private void setClearButtonEnabled(boolean show) {
        clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public CommonEditText getEditText() {
        return editText;
    }

    public String getInputText() {
        // Returns the trimmed text with separators removed, not the formatted text shown on
        // screen.
        return editText.getTextValue();
    }

    public void setInputText(String text) {
        if (text == null) {
            // Null is treated as empty text.
            text = "";
        }
        editText.setText(text);
    }

    public void setOnEditTextListener(OnEditTextListener listener) {
        this.listener = listener;
    }

    public void setSplit(int[] splitMode) {
        // Always uses a space as separator; call it only after the max length is set, because
        // applySplit widens the current limit.
        editText.applySplit(" ", splitMode);
    }

    public CommonInputView(Context context) {
        this(context, null);
    }

    public CommonInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes nothing is configured here, so no length filter, colours or split are
        // applied.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonInputView);
        // inputType
        final int inputType = a.getInt(R.styleable.CommonInputView_civ_inputType, 0);
        // Value 0, or any value outside 1 to 3, leaves the field's input type unchanged.
        switch (inputType) {
            case 0:
                break;
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
        }
        // hint text
        final String hintText = a.getString(R.styleable.CommonInputView_civ_hintText);
        editText.setHint(hintText);
        // hint text color
        final int hintColor = a.getColor(R.styleable.CommonInputView_civ_hintTextColor, UICompatUtils.getColor(context, R.color.color_03));
        editText.setHintTextColor(hintColor);
        // text size
        final float textSize = a.getDimensionPixelSize(R.styleable.CommonInputView_civ_inputTextSize, DensityUtils.dp2px(20));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // text color
        final int textColor = a.getColor(R.styleable.CommonInputView_civ_inputTextColor, UICompatUtils.getColor(context, R.color.color_01));
        editText.setTextColor(textColor);
        // input maxLength
        final int maxLength = a.getInt(R.styleable.CommonInputView_civ_inputMaxLength, 10000);
        // Replaces all filters with one length limit, 10000 when unset; this must precede setSplit
        // below, which reads the limit back and adds room for separators, e.g. 11 with {3,4,4}
        // becomes 13.
        editText.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(maxLength)
        });
        // Split
        boolean splitEnabled = a.getBoolean(R.styleable.CommonInputView_civ_inputSplitEnabled, false);
        if (splitEnabled) {
            final int splitModeId = a.getResourceId(R.styleable.CommonInputView_civ_inputSplitMode, -1);
            // Splitting needs both the flag and an integer-array resource of group sizes; without
            // the resource id the text stays unsplit.
            if (splitModeId != -1) {
                int[] splitMode = getResources().getIntArray(splitModeId);
                setSplit(splitMode);
            }
        }

        // Returns the TypedArray for reuse; every attribute read must happen before this.
        a.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(com.renvonia.medical.base.R.layout.view_common_input, this);
        editText = findViewById(com.renvonia.medical.base.R.id.et_common_input_input);
        clearButton = findViewById(com.renvonia.medical.base.R.id.iv_common_input_clear_text);
        underline = findViewById(com.renvonia.medical.base.R.id.view_common_input_underline);
        errorMsg = findViewById(R.id.tv_common_input_error_msg);
        readAttributes(context, attrs);
        bindListeners();
    }

    public void showError(String msg) {
        // An empty message only hides the message view and leaves the underline colour as it is.
        if (StringUtils.isEmpty(msg)) {
            errorMsg.setVisibility(View.GONE);
        } else {
            underline.setBackgroundColor(UICompatUtils.getColor(getContext(), R.color.color_06));
            errorMsg.setText(msg);
            errorMsg.setVisibility(View.VISIBLE);
        }
    }

    public void hideError() {
        // Acts only while an error is showing, so the underline is reset to its fixed colour once
        // per error, not on every keystroke.
        if (errorMsg.getVisibility() == View.VISIBLE) {
            underline.setBackgroundColor(UICompatUtils.parseColor("#D9D9D9"));
            errorMsg.setText("");
            errorMsg.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Uses the trimmed, separator-free value, so a field holding only spaces shows no
                // clear button on focus.
                setClearButtonEnabled(StringUtils.isNotEmpty(editText.getTextValue()) && hasFocus);
                if (hasFocus) {
                    // Gaining focus also runs the field's click handling, including any click
                    // listener and the accessibility click event.
                    editText.performClick();
                }
                if (listener != null) {
                    listener.onFocusChange2(CommonInputView.this, hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                hideError();
                // Unlike the focus handler, this tests the raw text length with separators and
                // spaces included.
                setClearButtonEnabled(text.length() > 0 && editText.hasFocus());
                if (listener != null) {
                    listener.onTextChanged2(CommonInputView.this, text, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    listener.afterTextChanged2(CommonInputView.this, editable);
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires onTextChanged with empty text, which hides the clear button and
                // any error.
                setInputText("");
            }
        });
    }
}
