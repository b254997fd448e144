/*
 * Shows a list dialog anchored to the bottom of the screen, configured through a fluent Builder.
 * The Builder collects the rows, a preselected index, an optional title, the text gravity and a
 * click callback. build() hands the Builder to a new dialog and shows it. afterViewBind uses the
 * view fields that bindView assigns, so bindView must run first; it reads the Builder to set up
 * the title, the row adapter and the list height. A row tap passes the position and the row's text
 * to the Builder's listener, then dismisses the dialog. The cancel view notifies the optional
 * cancel listener, then dismisses.
 */
package com.zallara.ff.base.page.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.adapter.CommonAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.page.BasePageContext;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.TextSizeTheme;

import java.util.List;

public class CommonBottomListDialog extends BizDialogFragment<BizViewModel> implements AdapterView.OnItemClickListener {
    public static final String TAG = "底部弹出框";
    /**
     * Set only by Builder.build(). An instance created any other way, such as one the framework
     * recreates, starts with this null.
     */
    private Builder builder;
    private CommonAdapter<?> adapter;
    private ListView listView;
    private TextView titleView;
    private View topView;
    private OnCanceledListener cancelListener;

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        // With no Builder there is nothing to render, so the fragment removes itself.
        // commitAllowingStateLoss keeps the removal from throwing if the host has already saved
        // its state.
        if (builder == null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // The header area is shown only for a non-empty title; otherwise the top view keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(builder.title)) {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(builder.title);
            titleView.setTextSize(TextSizeTheme.getInstance().getTitleTextSize());
            titleView.setTextColor(ColorTheme.getInstance().getSubTextColor());
        }
        // A raw CommonAdapter is used because items is typed List<? extends Object> and may mix
        // Strings and ListItem objects.
        adapter = new CommonAdapter(getContext(), R.layout.item_dialog_common_bottom_list, builder.items) {
            @Override
            protected void convert(int position, ViewHolder holder, Object item) {
                View currentModeView = holder.getView(R.id.currentMode);
                // selectedIndex defaults to 0, so the first row is marked unless setItems passes
                // another index; an index outside the list, such as -1, marks no row.
                currentModeView.setVisibility(builder.selectedIndex == position ? View.VISIBLE : View.GONE);
                TextView textView = holder.getView(R.id.text);

                // Both Strings and ListItem text are parsed as HTML. Any other item type leaves
                // the text view unchanged and only logs a warning.
                if (item instanceof String) {
                    textView.setText(HtmlUtil.fromHtml(String.valueOf(item)));
                } else if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    textView.setText(HtmlUtil.fromHtml(listItem.getText()));
                } else {
                    LogUtil.warn("传入数据类型不符, 请数据模型实现ListDialogItem接口");
                }

                textView.setTextColor(ColorTheme.getInstance().getTextColor());
                textView.setTextSize(TextSizeTheme.getInstance().getSubtitleTextSize());
                textView.setGravity(builder.gravity);
                // The bottom divider is hidden on the last row only. With 3 items, rows 0 and 1
                // show a line and row 2 does not.
                holder.getView(R.id.bottom_line).setVisibility(adapter.getCount() - 1 == position ? View.GONE : View.VISIBLE);
            }
        };
        try {
            int listViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Up to 6 rows wrap their content. With 7 or more, the list is fixed at 5.5 rows, so
            // half a row shows at the bottom. At density 3.0 a row is 150 px, giving a height of
            // 825 px.
            if (builder.items.size() > 6) {
                listViewHeight = (int) (rowHeightPx(getContext()) * 5.5);
            }
            //增加内容高度判断
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight);
            listView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
        listView.setAdapter(adapter);
        // Rows get a click listener only when a callback was given; without one, tapping a row
        // neither reports it nor closes the dialog.
        if (builder.itemClickListener != null) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onViewModelObserver() {
    }

    @Override
    public void bindView(View rootView) {
        listView = findViewById(R.id.list_view);
        topView = findViewById(R.id.top);
        titleView = findViewById(R.id.title);

        // The cancel view is found on rootView, while the other views go through findViewById.
        View cancelView = rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this cancel view reports onCanceled in this class; closing the dialog any
                // other way does not call it.
                if (cancelListener != null) {
                    cancelListener.onCanceled();
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_bottom_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Anchors the window to the bottom edge with the bottom slide animation style and the full
        // screen width.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            //修改dialog的样式
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.itemClickListener != null) {
            // The text is derived the same way the row renders it: the String itself,
            // ListItem.getText(), or "" for any other type. The callback runs before dismiss() and
            // receives this dialog as its page context.
            Object item = adapter.getItem(position);
            String text = "";
            if (item instanceof String) {
                text = String.valueOf(item);
            } else if (item instanceof ListItem) {
                ListItem listItem = (ListItem) item;
                text = listItem.getText();
            }
            builder.itemClickListener.onItemClick(this, position, text);
            dismiss();
        }
    }

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    /**
     * Returns this for chaining. It can be called after build(), because the listener field is
     * read only when the cancel view is clicked.
     */
    public CommonBottomListDialog setOnCanceledListener(OnCanceledListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Converts a 50dp row height to pixels, rounded to the nearest pixel: density 2.75 gives 137.5
     * + 0.5, truncated to 138.
     */
    private int rowHeightPx(Context context) {
        if (context == null) return ViewGroup.LayoutParams.WRAP_CONTENT;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((50 * density) + 0.5f);
    }

    public interface OnCanceledListener {
        void onCanceled();
    }

    /**
     * The dialog keeps a reference to this Builder and reads its fields while rendering rows and
     * handling clicks, so the Builder must stay unchanged once build() is called.
     */
    public static class Builder {
        private List<? extends Object> items;
        private String title;
        private int selectedIndex = 0;
        private FragmentActivity activity;
        private int gravity = Gravity.CENTER;
        private OnItemClickListener itemClickListener;

        Builder(FragmentActivity activity) {
            this.activity = activity;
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
         * The only way to supply rows, the highlighted index and the tap callback. selectedIndex
         * is compared against adapter positions.
         */
        public Builder setItems(int selectedIndex,
                                List<? extends Object> items,
                                OnItemClickListener listener) {
            this.selectedIndex = selectedIndex;
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Links this Builder to a fresh dialog and shows it under TAG straight away; setCancelable
         * is applied after commitShow has been called.
         */
        public CommonBottomListDialog build() {
            CommonBottomListDialog dialog = new CommonBottomListDialog();
            dialog.builder = this;
            dialog.commitShow(activity, TAG);
            dialog.setCancelable(true);
            return dialog;
        }
    }

    public interface OnItemClickListener {
        /**
         * 选择操作
         */
        void onItemClick(final BasePageContext context, int position, String text);
    }


}
