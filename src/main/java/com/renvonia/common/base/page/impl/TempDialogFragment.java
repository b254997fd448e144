/*
 * Base dialog fragment that gives a dialog page the activity base's page-state wiring, task
 * grouping and keyboard handling. It adds show, dismiss and back-key handling that tolerate state
 * loss. beforeViewBind attaches the page-state observers and makes this fragment the dialog's key
 * listener, so back presses reach onKey. A page result is passed to the host activity, and then
 * the dialog is dismissed rather than the activity finished. On destroy it resets the status bar,
 * cancels its task group and fires a one-shot dismiss listener, which may instead fire earlier
 * from the dialog's own dismiss callback.
 */
package com.renvonia.common.base.page.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.DataEmptyView;
import com.renvonia.common.base.page.MessageDialog;
import com.renvonia.common.base.page.LoadingView;
import com.renvonia.common.base.page.PageComponents;
import com.renvonia.common.base.page.PageTaskHost;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.common.base.page.StatusBarController;
import com.renvonia.common.base.page.ToastPresenter;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.page.task.DefaultTaskRunner;
import com.renvonia.common.base.page.task.TaskRunner;
import com.renvonia.common.base.viewstate.ActivityResult;
import com.syvilor.common.pattern.view.impl.BaseDialogFragment;
import com.syvilor.common.taskscheduler.d.Grouped;
import com.syvilor.common.util.KeyboardUtils;

/**
 * FragmentDialog基类
 */
public abstract class TempDialogFragment<VM extends TempViewModel>
        extends BaseDialogFragment<VM>
        implements BasePageContext, PageComponents, PageTaskHost, DialogInterface.OnKeyListener, Grouped {

    /**
     * These component fields are left null here for subclasses to assign.
     */
    protected MessageDialog mMsgDialog;
    protected LoadingView mLoading;
    protected ToastPresenter mToast;
    protected DataEmptyView mIDataEmpty;
    protected StatusBarController mStatusBar;
    protected RetryView mRetry;
    /**
     * Optional; onKey calls it before dismissing.
     */
    protected KeyBackListener onKeyBackListener;
    /**
     * Created lazily by getTask; onDestroy cancels its group only if it exists.
     */
    private TaskRunner mTask;

    private void observerCommonState() {
        if (getViewModel() == null) {
            return;
        }

        PageViewModel pageState = getViewModel().mBaseViewState;
        // Returning true skips both the common binding and the result observer.
        if (interruptViewState(pageState)) {
            return;
        }

        CommonStateBinder.bind(getContext(), this, getViewModel().mBaseViewState, this);
        pageState.observeResult(this, new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                // The result is set on the host activity only while the fragment is attached; the
                // dialog is then dismissed unless the activity is finishing.
                if (activityResult != null && getActivity() != null) {
                    Intent result = new Intent();
                    if (activityResult.data != null) {
                        result.putExtras(activityResult.data);
                    }
                    getActivity().setResult(activityResult.resultCode, result);
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 处理baseviewstate，如果返回true则抛弃，BaseDialogFragment不进行任何处理
     */
    protected boolean interruptViewState(PageViewModel pageState) {
        return false;
    }

    @CallSuper
    @Override
    public void beforeViewBind() {
        observerCommonState();
        // Routes the dialog's key events to onKey.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void dismiss() {
        // Dismisses only while resumed and with a live activity; calls made while paused or
        // detached do nothing.
        if (isResumed() && getActivity() != null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
        }
    }

    protected void commitShow(FragmentActivity context) {
        // Skipped when the activity is finishing or this fragment is already added, so repeated
        // calls add it only once; the simple class name becomes the tag.
        if (!context.isFinishing() && !isAdded()) {
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(this, this.getClass().getSimpleName());
            // commitAllowingStateLoss lets the show go through after the activity has saved its
            // state instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void commitShow(FragmentActivity context, String tag) {
        if (!context.isFinishing() && !isAdded()) {
            FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
            // Same as above, but with a caller-chosen tag so two instances of one dialog class can
            // be told apart.
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key on a cancelable dialog is consumed: the listener is told first, then
        // dismiss runs under its resumed check; other keys return false and keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isCancelable()) {
            if (onKeyBackListener != null) {
                onKeyBackListener.onKeyBack(getDialog());
            }
            dismiss();
            return true;
        }
        return false;
    }

    protected StatusBarController initStatusBar() {
        // The default supplies no controller; subclasses override it to provide one.
        return null;
    }

    public interface KeyBackListener {
        void onKeyBack(Dialog dialog);
    }

    @Override
    public void hideInputMethod() {
        KeyboardUtils.hideSoftInput(getActivity());
    }

    public void setOnKeyBackListener(KeyBackListener listener) {
        onKeyBackListener = listener;
    }

    @Override
    public String getGroupName() {
        return this.getClass().getName() + hashCode();
    }

    @Override
    public TaskRunner getTask() {
        if (mTask == null) {
            mTask = new DefaultTaskRunner(getGroupName());
        }
        return mTask;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy: status bar reset, task group cancelled, then the
        // dismiss listener fired and cleared so it cannot fire again.
        if (mStatusBar != null) {
            mStatusBar.reset();
        }
        if (mTask != null) {
            mTask.cancelGroup(getGroupName());
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
            mOnDismissListener = null;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Returns early when there is no dialog or it is not showing, so a repeat call does not
        // reach the superclass once the dialog is gone.
        if (getDialog() == null || !getDialog().isShowing()) return;
        super.dismissAllowingStateLoss();
    }

    /**
     * One-shot: it is cleared after firing from either the dialog callback or onDestroy, whichever
     * comes first.
     */
    private DismissListener mOnDismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(DismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog callback is installed only if a listener was set before the view was created;
        // a listener set later is reported only from onDestroy.
        if (mOnDismissListener != null) {
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This listener replaces the fragment's own dismiss handling on the dialog, so
                    // it forwards to the fragment's onDismiss first.
                    TempDialogFragment.this.onDismiss(dialog);
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                        mOnDismissListener = null;
                    }
                }
            });
        }
    }
}
