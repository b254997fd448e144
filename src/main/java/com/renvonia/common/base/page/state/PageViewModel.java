/*
 * Implements ViewStateController by turning each call into a new value on one of its LiveData
 * fields. Observers registered through the observe methods then receive that value. The fields sit
 * in four inner holders: page data, UI data, activity results and the Biz page events. Each
 * observe method only registers the observer on the matching field for the given lifecycle owner.
 * Every setter except postTextMessage and postCodeMessage uses setValue, so those setters must run
 * on the main thread; the two post methods use postValue and may run on any thread.
 */
package com.renvonia.common.base.page.state;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.renvonia.common.base.viewstate.ActivityResult;
import com.renvonia.common.base.viewstate.StatusInfo;
import com.renvonia.common.base.viewstate.ViewEvent;
import com.renvonia.common.base.viewstate.ViewMessage;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;

public class PageViewModel implements ViewStateController {
    public PageLiveData pageData = new PageLiveData();
    public UiLiveData uiData = new UiLiveData();
    public ResultLiveData resultData = new ResultLiveData();
    public PageEvents pageEvents = new PageEvents();

    public PageViewModel() {
    }

    public void observeRefreshing(LifecycleOwner owner, Observer<Boolean> observer) {
        pageData.refreshingData.observe(owner, observer);
    }

    public void observeDialog(LifecycleOwner owner, Observer<DialogData> observer) {
        pageData.dialogData.observe(owner, observer);
    }

    public void observeUiEnabled(LifecycleOwner owner, Observer<Boolean> observer) {
        uiData.enabledData.observe(owner, observer);
    }

    public void observePageState(LifecycleOwner owner, Observer<PageState> observer) {
        pageData.pageStateData.observe(owner, observer);
    }

    public void observeMessage(LifecycleOwner owner, Observer<PageMessage> observer) {
        pageData.messageEvent.observe(owner, observer);
    }

    public void observeViewState(LifecycleOwner owner, Observer<ViewState> observer) {
        pageData.viewStateData.observe(owner, observer);
    }

    public void observeResult(LifecycleOwner owner, Observer<ActivityResult> observer) {
        resultData.resultEvent.observe(owner, observer);
    }

    public void observeFinish(LifecycleOwner owner, Observer<Boolean> observer) {
        pageData.finishData.observe(owner, observer);
    }

    /**
     * Sends null to active result observers. LiveData keeps its latest value, so observers
     * registered later also get null rather than the old result, and every observer must accept
     * null.
     */
    public void clearResult() {
        resultData.resultEvent.setValue(null);
    }

    public void setResult(ActivityResult result) {
        resultData.resultEvent.setValue(result);
    }

    @Override
    public void showLoadingText() {
        // ViewState.loading() is a visible FLAG_TOAST state carrying the loading text, not a
        // FLAG_LOADING one.
        pageData.viewStateData.setValue(ViewState.loading());
    }

    @Override
    public void setStatusCode(int code) {
        // Publishes a hidden state whose state field is the given code; showFailedState does
        // exactly the same.
        pageData.viewStateData.setValue(ViewState.createWithCode(false, code));
    }

    @Override
    public void showPage() {
        pageData.pageStateData.setValue(new PageState(true));
    }

    @Override
    public void hidePage() {
        pageData.pageStateData.setValue(new PageState(false));
    }

    /**
     * The code travels through the result channel as an ActivityResult resultCode; for example,
     * postStatus(ActivityResult.RESULT_RETRY) gives result observers resultCode -2.
     */
    public void postStatus(int code) {
        setResult(new ActivityResult(code));
    }

    @Override
    public void showToast() {
        pageData.viewStateData.setValue(ViewState.createWithCode(false, ViewState.FLAG_TOAST));
    }

    @Override
    public void showEmptyState() {
        // refreshingData is what CommonStateBinder shows the empty view from.
        pageData.refreshingData.setValue(true);
    }

    @Override
    public void setUiEnabled(boolean enabled) {
        uiData.enabledData.setValue(enabled);
    }

    @Override
    public void hideViewState(ViewState viewState) {
        // Changes the caller's own object before republishing it, so anyone holding that ViewState
        // also sees visible false. A null argument, which is what ViewState.none() returns, is
        // ignored.
        if (viewState != null) {
            viewState.visible = false;
            pageData.viewStateData.setValue(viewState);
        }
    }

    @Override
    public void hideLoading() {
        pageData.viewStateData.setValue(ViewState.createWithCode(false, 0));
    }

    @Override
    public void showFailedState(int code) {
        pageData.viewStateData.setValue(ViewState.createWithCode(false, code));
    }

    @Override
    public void showLoadingCode(int code) {
        // Same as showLoadingPage: a visible state with the code as state and the loading text as
        // message.
        pageData.viewStateData.setValue(ViewState.createWithCode(true, code));
    }

    @Override
    public void showRefreshing() {
        pageData.viewStateData.setValue(ViewState.createWithCode(true, ViewState.FLAG_REFRESH));
    }

    @Override
    public void showMessage(ViewMessage message) {
        // Goes to uiData.messageData, which is a separate channel from the PageMessage events
        // behind observeMessage.
        uiData.messageData.setValue(message);
    }

    @Override
    public void setStatus(StatusInfo status) {
        pageEvents.statusInfo.setValue(status);
    }

    @Override
    public void showErrorCode(int code) {
        // Error codes and error texts always go out as dialog-type PageMessages.
        postCodeMessage(PageMessage.TYPE_DIALOG, code);
    }

    @Override
    public void showErrorText(String msg) {
        postTextMessage(PageMessage.TYPE_DIALOG, msg);
    }

    @Override
    public void showLoadingPage(int code) {
        pageData.viewStateData.setValue(ViewState.createWithCode(true, code));
    }

    @Override
    public void showViewState(ViewState viewState) {
        if (viewState != null) {
            viewState.visible = true;
            pageData.viewStateData.setValue(viewState);
        }
    }

    @Override
    public void postTextMessage(int type, String text) {
        // postValue hands the value to the main thread, so if several messages are posted before
        // it runs, observers get only the last one.
        pageData.messageEvent.postValue(new PageMessage(type, text));
    }

    @Override
    public void postCodeMessage(int type, int code) {
        pageData.messageEvent.postValue(new PageMessage(type, code));
    }

    @Override
    public void finishPage() {
        // Set to true and never reset here, so an observer registered after this call also
        // receives true.
        pageData.finishData.setValue(true);
    }

    @Override
    public void showDialog(String message) {
        // Each dialog helper builds a cancelable DialogData with an empty title; this one has the
        // single default button and dismisses on click.
        pageData.dialogData.setValue(new DialogData(true, "", message, new String[]{"确定"}, true));
    }

    @Override
    public void showDialogWithButtons(String message, String[] buttons, String[] subButtons) {
        // subButtons becomes DialogData.extraButtons unchanged, so a null here stays null instead
        // of becoming the empty array the five-argument constructor supplies.
        pageData.dialogData.setValue(new DialogData(true, "", message, buttons, subButtons, true));
    }

    @Override
    public void showDialogCancelable(String message, boolean dismissOnClick) {
        // Uses the same single default button as showDialog; only dismissOnClick comes from the
        // caller.
        pageData.dialogData.setValue(new DialogData(true, "", message, new String[]{"确定"}, dismissOnClick));
    }

    public final class ResultLiveData {
        public MutableLiveData<ActivityResult> resultEvent = new MutableLiveData<>();
    }

    public final class PageLiveData {
        // view state
        public MutableLiveData<ViewState> viewStateData = new MutableLiveData<>();

        public MutableLiveData<PageMessage> messageEvent = new MutableLiveData<>();

        // page shown or hidden
        public MutableLiveData<PageState> pageStateData = new MutableLiveData<>();

        // dialog state
        public MutableLiveData<DialogData> dialogData = new MutableLiveData<>();

        /**
         * Written only by showEmptyState, always with true, and read through observeRefreshing;
         * nothing here sets it back to false.
         */
        public MutableLiveData<Boolean> refreshingData = new MutableLiveData<>();

        // finish page
        public MutableLiveData<Boolean> finishData = new MutableLiveData<>();
    }

    public final class UiLiveData {
        public MutableLiveData<ViewMessage> messageData = new MutableLiveData<>();
        public MutableLiveData<Boolean> enabledData = new MutableLiveData<>();
    }

    /**
     * Read by the Biz pages: refreshFinished ends a pull-to-refresh, and any statusInfo or
     * viewEvent ends a load-more.
     */
    public final class PageEvents {
        public MutableLiveData<Boolean> refreshFinished = new MutableLiveData<>();
        public MutableLiveData<StatusInfo> statusInfo = new MutableLiveData<>();
        public MutableLiveData<ViewEvent> viewEvent = new MutableLiveData<>();
    }
}
