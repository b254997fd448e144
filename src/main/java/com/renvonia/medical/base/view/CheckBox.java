/*
 * Image view used as a two-state check box: the checked flag picks between an on and an off
 * drawable, taken from XML attributes or setDrawableResources. setState applies the drawable and
 * notifies the listener, and the toggle on touch, the attribute setup and drawable changes all go
 * through it.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.renvonia.medical.base.R;

public class CheckBox extends AppCompatImageView {
    private boolean checked = false;
    private int offDrawableRes = R.drawable.ic_check_box_unchecked;
    private int onDrawableRes = R.drawable.ic_check_box_checked;
    private boolean enabled = true;
    private OnStateChangeListener stateListener;

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckBox);
            offDrawableRes = ta.getResourceId(R.styleable.CheckBox_cb_offDrawable,
                    R.drawable.ic_check_box_unchecked);
            onDrawableRes = ta.getResourceId(R.styleable.CheckBox_cb_onDrawable, R.drawable.ic_check_box_checked);
            checked = ta.getBoolean(R.styleable.CheckBox_cb_state, false);
            ta.recycle();
        }

        // Runs during construction, before a listener can be set, so this first call notifies
        // nobody.
        setState(checked);
        // 空的点击监听，使控件可点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setDrawableResources(@DrawableRes int on, @DrawableRes int off) {
        onDrawableRes = on;
        offDrawableRes = off;
        // Re-applies the current state so the new drawable shows at once; the listener is called
        // again with the unchanged value.
        setState(checked);
    }

    public boolean getState() {
        return checked;
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CheckBox(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches get the default handling and the state does not change.
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            // DOWN goes to super, which claims the gesture because the empty click listener made
            // the view clickable; that is what lets the UP arrive here. Returning true on UP skips
            // super, so no click is performed.
            case MotionEvent.ACTION_UP:
                checked = !checked;
                // setState tells the listener
                setState(checked);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setOnStateChangeListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setState(boolean isOn) {
        checked = isOn;
        if (isOn) {
            setImageResource(onDrawableRes);
        } else {
            setImageResource(offDrawableRes);
        }
        if (stateListener != null) {
            // Fires on every setState call, even when the value is the same as before.
            stateListener.onStateChanged(checked);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean state);
    }
}
