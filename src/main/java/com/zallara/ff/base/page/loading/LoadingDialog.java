/*
 * A dialog that wraps a caller-supplied view in the loading_container layout, centered in its
 * fl_loading_root_view frame. setContent stores the view and clears contentAdded, and the next
 * show then inflates a fresh container around it and sets that as the dialog content. Shows that
 * follow without a new setContent reuse what is already attached.
 */
package com.zallara.ff.base.page.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zallara.ff.base.R;

public class LoadingDialog extends Dialog {

    private View contentView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The view is attached on the next show(), replacing the one shown before.
     */
    public LoadingDialog setContent(View contentView) {
        this.contentView = contentView;
        contentAdded = false;
        return this;
    }


    /**
     * False after construction and after each setContent, and true once that view has been
     * attached.
     */
    private boolean contentAdded = false;

    @Override
    public void show() {
        // the content view is attached once per setContent
        if (!contentAdded) {
            contentAdded = true;
            attachContent();
        }
        super.show();
    }

    private void attachContent() {
        // A new container is inflated each time, so nothing from the previous content carries
        // over.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.loading_container, null);
        FrameLayout container = content.findViewById(R.id.fl_loading_root_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.addView(contentView, lp);
        setContentView(content);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
