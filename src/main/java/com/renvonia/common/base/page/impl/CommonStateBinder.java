/*
 * Connects the state streams of a PageViewModel to a page's shared UI components, so a page gets
 * loading, toast, dialog, retry and empty views without writing its own observers. The static bind
 * method registers six observers against the given lifecycle owner. Each observer takes the newest
 * value and calls the matching component from PageComponents. Components are fetched again on
 * every change rather than cached, so a page may create them after binding.
 */
package com.renvonia.common.base.page.impl;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.PageComponents;
import com.renvonia.common.base.page.state.DialogData;
import com.renvonia.common.base.page.state.PageMessage;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.page.state.PageState;
import com.renvonia.common.base.viewstate.ViewState;

/**
 * 绑定Activity或Fragment中的BaseViewState事件
 */
public class CommonStateBinder {

    /**
     * pageState supplies the streams and components supplies the views; neither argument is
     * checked for null before use.
     */
    public static void bind(final Context context, LifecycleOwner lifecycleOwner, PageViewModel pageState, PageComponents components) {
        pageState.observeViewState(lifecycleOwner, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                // Null states are ignored, and so are pages without a loading component, so a page
                // can opt out of loading by returning null from getLoading.
                if (viewState != null && components.getLoading() != null) {
                    // A visible state picks one of four calls by its state code; any other code
                    // while visible shows nothing at all.
                    if (viewState.visible) {
                        // 根据状态码选择加载框样式: toast and dialog states show the dialog loading,
                        // refresh and loading states show the loading inside the page.
                        if (viewState.state == 8192) {
                            // Codes 8192 and 8193 both reach showDialogLoading and differ only in
                            // the first argument, 0 or 1; 4096 and 4097 do the same for
                            // showViewLoading, without the extra code.
                            components.getLoading().showDialogLoading(0, viewState.message, viewState.extraCode);
                        } else if (viewState.state == 4096) {
                            components.getLoading().showViewLoading(0, viewState.message);
                        } else if (viewState.state == 8193) {
                            components.getLoading().showDialogLoading(1, viewState.message, viewState.extraCode);
                        } else if (viewState.state == 4097) {
                            components.getLoading().showViewLoading(1, viewState.message);
                        }
                    } else {
                        // The dialog loading is hidden before the loading inside the page, in that
                        // order.
                        components.getLoading().hideDialogLoading();
                        // Hiding ignores the state code, so one invisible state clears whichever
                        // style was showing.
                        components.getLoading().hideViewLoading();
                    }
                }
            }
        });

        pageState.observeMessage(lifecycleOwner, new Observer<PageMessage>() {
            @Override
            public void onChanged(@Nullable PageMessage pageMessage) {
                if (pageMessage != null) {
                    // A code of -1 marks a text message: code 5 calls show(type, 5), while code -1
                    // passes the raw text to showToastResWithText.
                    if(pageMessage.code != -1){
                        components.getToast().show(pageMessage.type, pageMessage.code);
                    }else {
                        components.getToast().showToastResWithText(pageMessage.type, pageMessage.text);
                    }
                }
            }
        });

        pageState.observeDialog(lifecycleOwner, new Observer<DialogData>() {
            @Override
            public void onChanged(@Nullable DialogData data) {
                // Dialog data is shown only when marked cancelable; other data is dropped here.
                if (data != null && data.cancelable) {
                    // Both button arrays must be non-empty to get the titled dialog; two buttons
                    // with zero extra buttons falls through to showMessage, which shows the
                    // message alone.
                    if (data.buttons.length > 0 && data.extraButtons.length > 0) {
                        components.getMessageDialog().showButtons(data.title, data.message, data.buttons, data.extraButtons);
                    } else {
                        components.getMessageDialog().showMessage(data.message);
                    }
                }
            }
        });

        pageState.observePageState(lifecycleOwner, new Observer<PageState>() {
            @Override
            public void onChanged(@Nullable PageState pageState) {
                // A null state or a missing retry component is ignored; otherwise visible maps
                // straight to show or hide.
                if (pageState != null && components.getRetry() != null) {
                    if (pageState.visible) {
                        components.getRetry().show();
                    } else {
                        components.getRetry().hide();
                    }
                }
            }
        });

        pageState.observeRefreshing(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // The refreshing stream drives the data-empty component: true shows it, false
                // hides it, and null or a missing component does nothing.
                if (visible != null && components.getDataEmpty() != null) {
                    if (visible) {
                        components.getDataEmpty().show();
                    } else {
                        components.getDataEmpty().hide();
                    }
                }
            }
        });

        pageState.observeFinish(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // Only a true value acts, and all it does is hide the soft keyboard; false and
                // null are ignored.
                if (visible != null && visible) {
                    components.hideInputMethod();
                }
            }
        });

    }
}
