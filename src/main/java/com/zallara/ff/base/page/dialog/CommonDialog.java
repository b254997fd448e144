/*
 * Shows a centered message or list dialog built from a fluent Builder that the dialog reads once
 * its views are bound. bindView looks up the title, the divider and five ViewStubs. afterViewBind
 * then inflates one button stub chosen by how many DialogButtons were given, plus one content
 * stub: the list when an adapter is set, otherwise the HTML message. Each button sends its click
 * to DialogButton.onBtnClick and dismisses only when that returns true. Title and message
 * alignment, and the message's styling, are decided in pre-draw callbacks, once real widths and
 * line counts exist, with fitsInLines estimating how many lines wrapped text takes.
 */
package com.zallara.ff.base.page.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.TextSizeTheme;

/**
 * 支持纯文本消息弹窗, 列表弹窗, 多个按钮自适应
 */
public class CommonDialog extends BizDialogFragment<BizViewModel> implements AdapterView.OnItemClickListener {

    /**
     * Assigned only by Builder.build(). A dialog created any other way finds it null and removes
     * itself in afterViewBind.
     */
    private Builder builder;

    private TextView titleView;
    private ViewStub singleButtonStub;
    private ViewStub twoButtonStub;
    private ViewStub threeButtonStub;
    private ViewStub textContentStub;
    private ViewStub listContentStub;
    private View dividerView;
    /**
     * Cached at the start of afterViewBind. setupButton and fitsInLines read sizes, so they only
     * work after that point.
     */
    private ColorTheme colors;
    private TextSizeTheme sizes;

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        // Nothing to render without a Builder, so the fragment removes itself.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (builder == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        colors = ColorTheme.getInstance();
        sizes = TextSizeTheme.getInstance();

        titleView.setTextColor(colors.getTextColor());
        titleView.setTextSize(sizes.getTitleTextSize());
        dividerView.setBackgroundColor(colors.getDividerColor());

        // Each button count of 1, 2 or 3 has its own stub layout. A null or empty array gets a
        // default confirm button. An array longer than three matches no branch and inflates no
        // button layout.
        if (builder.buttons != null && builder.buttons.length > 0) {
            if (builder.buttons.length == 1) {
                //单按钮
                final DialogButton dialogButton = builder.buttons[0];
                ViewStub singleViewStub = singleButtonStub;
                View view = singleViewStub.inflate();
                ShapeButton button = view.findViewById(R.id.dialog_btn);
                // A single button always uses the theme's primary color; its own getBtnTextColor
                // is not read here.
                setupButton(dialogButton.getBtnText(), colors.getPrimaryColor(), button);


                button.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        // The button's onBtnClick result decides dismissal: returning false keeps
                        // the dialog open, for example to let the caller validate input first.
                        if (dialogButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

            } else if (builder.buttons.length == 2) {
                //双按钮
                View inflatedView = twoButtonStub.inflate();

                // Separator between the two buttons, tinted with the theme divider color.
                inflatedView.findViewById(R.id.view_dialog_common_two_btn_line).setBackgroundColor(colors.getDividerColor());

                final DialogButton leftButton = builder.buttons[0];

                ShapeButton leftView = inflatedView.findViewById(R.id.dialog_btn_left);
                // Left and center buttons always use the theme's secondary text color. Only the
                // last button's own getBtnTextColor is applied.
                setupButton(leftButton.getBtnText(), colors.getSubTextColor(), leftView);
                leftView.setOnClickListener(new ThrottledClickListener() {

                    @Override
                    public void doClick(View v) {
                        if (leftButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

                final DialogButton rightButton = builder.buttons[1];
                ShapeButton rightView = inflatedView.findViewById(R.id.dialog_btn_right);
                setupButton(rightButton.getBtnText(), rightButton.getBtnTextColor(), rightView);
                rightView.setOnClickListener(new ThrottledClickListener() {

                    @Override
                    public void doClick(View v) {
                        if (rightButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });
            } else if (builder.buttons.length == 3) {
                // The three-button layout has two separator lines, one on each side of the center
                // button.
                View inflatedView = threeButtonStub.inflate();

                inflatedView.findViewById(R.id.view_dialog_common_three_btn_left_line).setBackgroundColor(colors.getDividerColor());
                inflatedView.findViewById(R.id.view_dialog_common_three_btn_right_line).setBackgroundColor(colors.getDividerColor());

                final DialogButton leftButton = builder.buttons[0];
                ShapeButton leftView = inflatedView.findViewById(R.id.dialog_btn_left);
                setupButton(leftButton.getBtnText(), colors.getSubTextColor(), leftView);
                leftView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (leftButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

                final DialogButton centerButton = builder.buttons[1];
                ShapeButton centerView = inflatedView.findViewById(R.id.dialog_btn_center);
                setupButton(centerButton.getBtnText(), colors.getSubTextColor(), centerView);
                centerView.setOnClickListener(new ThrottledClickListener() {

                    @Override
                    public void doClick(View v) {
                        if (centerButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });


                final DialogButton rightButton = builder.buttons[2];
                ShapeButton rightView = inflatedView.findViewById(R.id.dialog_btn_right);
                setupButton(rightButton.getBtnText(), rightButton.getBtnTextColor(), rightView);
                rightView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (rightButton.onBtnClick(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });
            }
        } else {
            //如果没有传入按钮, 设置一个默认的确定按钮
            View view = singleButtonStub.inflate();
            ShapeButton button = view.findViewById(R.id.dialog_btn);
            setupButton("确定", colors.getPrimaryColor(), button);
            button.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void doClick(View v) {
                    dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.VISIBLE);
            // Gravity depends on the laid-out line count, which exists only after layout, so it is
            // set just before drawing. The listener removes itself so it runs once. Returning
            // false skips the current frame, so the next frame draws with the chosen gravity.
            titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    titleView.getViewTreeObserver().removeOnPreDrawListener(this);

                    if (titleView.getLineCount() == 1) {
                        titleView.setGravity(Gravity.CENTER);
                    } else {
                        titleView.setGravity(Gravity.NO_GRAVITY);
                    }
                    return false;
                }
            });
            // The text is set after the listener is registered; by the time the pre-draw runs,
            // layout has this text and getLineCount reflects it.
            titleView.setText(HtmlUtil.fromHtml(builder.title));
        } else {
            titleView.setVisibility(View.GONE);
        }


        //列表弹窗
        if (builder.adapter != null) {
            ListView listView = listContentStub.inflate().findViewById(R.id.listView);
            listView.setDivider(new ColorDrawable(colors.getDividerColor()));
            // The divider height is in pixels, so list rows are separated by a 1px line.
            listView.setDividerHeight(1);
            listView.setAdapter(builder.adapter);
            // Without an interceptor the rows get no click listener and taps do nothing here.
            if (builder.itemClickInterceptor != null) {
                listView.setOnItemClickListener(this);
            }
        } else if (builder.message != null) {
            //文本提示弹窗
            final TextView textView = textContentStub.inflate().findViewById(R.id.textView);
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // A message that fits on one line is centered. Longer text uses
                    // builder.gravity horizontally, which defaults to NO_GRAVITY, and is always
                    // centered vertically. The check measures the plain text left after HTML
                    // parsing.
                    if (fitsInLines(textView, textView.getText().toString(), 1)) {
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    } else {
                        textView.setGravity(builder.gravity | Gravity.CENTER_VERTICAL);
                    }

                    //如果没有标题, 根据一共有几行, 动态设置字体
                    if (TextUtils.isEmpty(builder.title)) {
                        if (fitsInLines(textView, textView.getText().toString(), 2)) {
                            textView.setTextSize(sizes.getSubtitleTextSize());
                            textView.setTextColor(colors.getTextColor());
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        } else {
                            textView.setTextSize(sizes.getSubtitleTextSize());
                            textView.setTextColor(colors.getSubTextColor());
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }

                    }
                    return false;
                }
            });
            // Initial style set before the first draw; the pre-draw callback may then change
            // gravity, color and weight.
            textView.setTextSize(sizes.getSubtitleTextSize());
            textView.setTextColor(colors.getSubTextColor());
            // The message is parsed as styled HTML, passing the optional link click listener and
            // paint styler. LinkMovementMethod makes the link spans respond to taps.
            textView.setText(HtmlUtil.fromHtmlStyled(builder.message.toString(), builder.linkClickListener, builder.linkPaintStyler));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onViewModelObserver() {
    }

    @Override
    public void bindView(View rootView) {
        titleView = findViewById(R.id.dialog_title);

        singleButtonStub = findViewById(R.id.singleBtnViewStub);
        twoButtonStub = findViewById(R.id.twoBtnViewStub);
        threeButtonStub = findViewById(R.id.threeBtnViewStub);
        textContentStub = findViewById(R.id.textContent);
        listContentStub = findViewById(R.id.listViewContent);
        dividerView = findViewById(R.id.view_dialog_line);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching outside never closes this dialog. The back key follows Builder.cancelable
        // through setCancelable in build().
        getDialog().setCanceledOnTouchOutside(false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.itemClickInterceptor != null) {
            // The interceptor gets the AdapterView, so it can read the item through
            // parent.getItemAtPosition(position). Returning true dismisses the dialog.
            if (builder.itemClickInterceptor.handleItemClick(this, parent, position)) {
                dismiss();
            }
        }

    }

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    /**
     * Estimates wrapped lines without relying on the view's own layout. The text is split on
     * newlines, and each piece counts as its width divided by the usable width, rounded up, with
     * at least one line. Example: usable width 600 px and pieces measuring 300 px and 1300 px give
     * 1 + 3 = 4 lines. It reads getMeasuredWidth, so it gives meaningful results only after
     * measurement, which is why it is called from onPreDraw.
     */
    private boolean fitsInLines(TextView view, String text, int maxLine) {
        int gravity = view.getGravity();
        float textSize = view.getTextSize();
        //临时设置一个字体和布局, 用于测量
        view.setGravity(Gravity.LEFT);
        // Measures at the subtitle size regardless of the view's current size; the message is
        // always set to that size before its first draw.
        view.setTextSize(sizes.getSubtitleTextSize());

        Paint paint = view.getPaint();

        //从标准字号的TextView中截取
        int totalLines = 0;
        //去掉左右内边距后的最大宽度
        int maxSize = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // String.split drops trailing empty strings, so trailing newlines add no lines, while an
        // empty piece in the middle counts as one line.
        String[] lines = text.split("\n");
        for (String line : lines) {
            float textCount = paint.measureText(line);
            if (textCount <= maxSize) {
                totalLines++;
            } else {
                int totalLine = (int) (textCount / maxSize);
                if (textCount % maxSize > 0) {
                    totalLine += 1;
                }
                totalLines += totalLine;
            }
        }

        // getTextSize() returned pixels, so the restore must use COMPLEX_UNIT_PX; plain
        // setTextSize(float) would read the value as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setGravity(gravity);
        return totalLines <= maxLine;
    }

    /**
     * 取消按钮
     */
    public static class CancelButton extends DefaultButton {

        public CancelButton() {
            // Label-only button; clicking it closes the dialog through the inherited true result.
            super("取消");
        }

        public CancelButton(@ColorInt int buttonTextColor) {
            super("取消", buttonTextColor);
        }

        @Override
        public boolean onBtnClick(BasePageContext context) {
            return true;
        }
    }


    /**
     * 确定按钮
     */
    public static class ConfirmButton extends DefaultButton {

        public ConfirmButton() {
            // Label-only button with the confirm label; clicking it closes the dialog.
            super("确定");
        }

        public ConfirmButton(@ColorInt int buttonTextColor) {
            super("确定", buttonTextColor);
        }

        @Override
        public boolean onBtnClick(BasePageContext context) {
            return true;
        }
    }

    /**
     * 内置提供默认的按钮实现类, 能直接设置按钮文字颜色, 按钮文字, 且按钮点击后默认关闭弹窗
     */
    public static class DefaultButton implements DialogButton {

        private String buttonText;

        @ColorInt
        private int buttonTextColor = ColorTheme.getInstance().getPrimaryColor();

        public DefaultButton(@StringRes int resId) {
            // Resolves the label immediately against the application context.
            buttonText = AppContext.getContext().getString(resId);
        }

        public DefaultButton(String buttonText) {
            this.buttonText = buttonText;
        }

        public DefaultButton(String buttonText, @ColorInt int buttonTextColor) {
            this.buttonText = buttonText;
            this.buttonTextColor = buttonTextColor;
        }

        @Override
        public final String getBtnText() {
            return buttonText;
        }


        @ColorInt
        @Override
        public int getBtnTextColor() {
            return buttonTextColor;
        }

        @Override
        public boolean needTrack() {
            return false;
        }

        @Override
        public boolean onBtnClick(BasePageContext context) {
            return true;
        }
    }

    /**
     * Contract for one dialog button: its label (rendered as HTML), its text color and the click
     * handler whose result decides whether the dialog closes.
     */
    public interface DialogButton {
        @Nullable
        String getBtnText();

        @ColorInt
        int getBtnTextColor();

        boolean needTrack();

        /**
         * 返回值: 点击事件处理完之后是否关闭Dialog, 默认会关闭Dialog
         */
        boolean onBtnClick(BasePageContext context);
    }

    public static class Builder {

        private String title;

        private CharSequence message;

        /**
         * Applied only to the horizontal alignment of a message that needs more than one line.
         */
        private int gravity = Gravity.NO_GRAVITY;

        private DialogButton[] buttons;

        /**
         * Passed to setCancelable in build(); it governs the back key, since outside touches are
         * always ignored.
         */
        boolean cancelable = true;

        private FragmentActivity activity;

        private ItemClickInterceptor itemClickInterceptor;

        private BaseAdapter adapter;

        private HtmlUtil.LinkClickListener linkClickListener;

        private HtmlUtil.LinkPaintStyler linkPaintStyler;


        /**
         * Private constructor; callers obtain a Builder through CommonDialog.newBuilder.
         */
        private Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(@StringRes int resId) {
            // The string is resolved right away through the activity, not when the dialog renders.
            message = activity.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 与Builder#setMessage方法冲突, 只会显示adapter
         */
        public Builder setAdapter(BaseAdapter adapter, ItemClickInterceptor itemClickInterceptor) {
            this.adapter = adapter;
            this.itemClickInterceptor = itemClickInterceptor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Array order sets screen position: index 0 is leftmost and the last entry is the
         * rightmost button.
         */
        public Builder setButtons(DialogButton... buttons) {
            this.buttons = buttons;
            return this;
        }

        public Builder setLinkClickListener(HtmlUtil.LinkClickListener linkClickListener) {
            this.linkClickListener = linkClickListener;
            return this;
        }

        public Builder setLinkPaintStyler(HtmlUtil.LinkPaintStyler styler) {
            this.linkPaintStyler = styler;
            return this;
        }

        /**
         * Shows the dialog immediately via commitShow without a tag. Cancelability is applied
         * after the show call.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            dialog.builder = this;
            dialog.commitShow(activity);

            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    /**
     * Return true to close the dialog after handling the tapped row.
     */
    public interface ItemClickInterceptor {
        boolean handleItemClick(BasePageContext context, AdapterView<?> parent, int position);
    }


    /**
     * Shared styling for every button: HTML-parsed label, the given color and the title text size.
     */
    private void setupButton(String text, int textColor, ShapeButton button) {
        button.setText(HtmlUtil.fromHtml(text));
        button.setTextColor(textColor);
        button.setTextSize(sizes.getTitleTextSize());
    }
}
