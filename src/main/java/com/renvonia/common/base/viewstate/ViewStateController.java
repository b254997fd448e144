/*
 * Operations a page's state holder offers for loading, failure, empty and refresh states, page
 * visibility, dialogs, messages, UI enabling and finishing the page. PageViewModel implements each
 * one by writing LiveData values.
 */
package com.renvonia.common.base.viewstate;

public interface ViewStateController {
    void setStatusCode(int statusCode);

    void showPage();

    void hidePage();

    void showToast();

    void showDialog(String message);

    void showDialogCancelable(String message, boolean dismissOnClick);

    void showDialogWithButtons(String message, String[] buttons, String[] extraButtons);

    /**
     * In PageViewModel, type becomes PageMessage.type, so pass a PageMessage TYPE_ constant.
     */
    void postTextMessage(int type, String text);

    void postCodeMessage(int type, int code);

    void finishPage();

    void setUiEnabled(boolean enabled);

    void showLoadingText();

    void showErrorText(String message);

    void hideViewState(ViewState viewState);

    void showLoadingCode(int loadingCode);

    void showEmptyState();

    void showErrorCode(int errorCode);

    void hideLoading();

    void showFailedState(int code);

    void showRefreshing();

    void showMessage(ViewMessage message);

    void setStatus(StatusInfo statusInfo);

    void showLoadingPage(int code);

    void showViewState(ViewState viewState);
}
