/*
 * Exercises the base views inside a Robolectric activity: the split phone input, the check box's
 * tap handling, ItemView's label and info, and LabelView's tag colours and spacing. setUp sets the
 * app context and component initial setup before the host activity exists, so each view below is
 * built with those in place.
 */
package com.renvonia.medical.base.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.base.R;
import com.renvonia.medical.base.view.input.CommonEditText;
import com.renvonia.medical.base.view.input.CommonInputView;
import com.renvonia.medical.base.view.label.LabelTag;
import com.renvonia.medical.base.view.label.LabelView;
import com.syvilor.common.util.DensityUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.AppComponentInitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    /**
     * Host activity, created fresh for each test.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppComponentInitial().shoot();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneInputIsShownAsThreeFourFourAndReadBackAsDigits() {
        // Number input limited to 11 digits.
        CommonInputView input = new CommonInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.civ_inputType, "number").addAttribute(R.attr.civ_inputMaxLength, "11").build());
        // Groups of 3, 4 and 4 digits, the layout of an 11-digit phone number.
        input.setSplit(new int[]{3, 4, 4});
        activity.setContentView(input);
        CommonEditText edit = input.getEditText();
        // An off-screen 400x100 bitmap canvas lets draw run without a window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        // typed one digit at a time, the 12th does not fit
        for (char c : "138123456789".toCharArray()) {
            edit.getText().append(c);
            edit.draw(canvas);
        }
        // The field shows the groups split by spaces, while getInputText returns only the 11
        // digits.
        assertEquals("138 1234 5678", edit.getText().toString());
        assertEquals("13812345678", input.getInputText());
    }

    @Test
    public void checkBoxItemViewAndLabelViewShowTheirData() {
        CheckBox checkBox = new CheckBox(activity, Robolectric.buildAttributeSet().build());
        List<Boolean> states = new ArrayList<>();
        checkBox.setOnStateChangeListener(states::add);
        // A down at (1,1) and an up 50 ms later form a single tap.
        checkBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        checkBox.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("one tap, one change", List.of(true), states);

        ItemView item = new ItemView(activity, Robolectric.buildAttributeSet().build());
        // Both setters return the item, so they chain; showInfo leaves the arrow visible.
        item.showInfo().setLabel("文三路 90 号").setInfo("营业中");
        assertEquals("文三路 90 号", text(item, R.id.tv_item_label));
        assertEquals("营业中", text(item, R.id.tv_item_info));
        assertTrue(item.findViewById(R.id.iv_item_arrow).getVisibility() == View.VISIBLE);

        LabelView labels = new LabelView(activity);
        // The first colour is written "0xFF5500" and the second "#2F7CF6"; both forms are
        // accepted.
        labels.setupData(JSON.parseArray("[{tagName:'包邮',tagColor:'0xFF5500'},{tagName:'新品',tagColor:'#2F7CF6'}]", LabelTag.class));
        TextView first = (TextView) ((FrameLayout) labels.getChildAt(0)).getChildAt(0);
        TextView second = (TextView) ((FrameLayout) labels.getChildAt(1)).getChildAt(0);
        assertEquals("包邮", first.getText().toString());
        // "0xFF5500" yields the same colour as "#FF5500".
        assertEquals(Color.parseColor("#FF5500"), first.getCurrentTextColor());
        // Tags after the first are offset by a 5 dp left margin.
        assertEquals(DensityUtils.dp2px(5), ((FrameLayout.LayoutParams) second.getLayoutParams()).leftMargin);
    }
}
