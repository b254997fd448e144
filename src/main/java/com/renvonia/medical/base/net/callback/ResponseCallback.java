/*
 * Base callback that routes each HTTP response to one outcome. A transport failure, or a success
 * with no parsed body, goes to onFail. A business error code that marks an expired login queues a
 * re-login dialog and stops. Any other body goes to onBizSuccess or onBizFail, depending on its
 * own success flag. Each response is first written to the debug log when logging is enabled.
 * Subclasses implement the two business hooks.
 */
package com.renvonia.medical.base.net.callback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.l.PostRequest;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;
import com.syvilor.common.util.lifecycle.ActivityStackManager;
import com.zallara.ff.base.dialog.DialogDispatcher;
import com.zallara.ff.base.dialog.DialogTask;
import com.zallara.ff.base.dialog.Priority;

public abstract class ResponseCallback<T extends com.renvonia.medical.base.http.model.HttpResponse<?>>
        extends HttpCallback<T> {

    @Override
    public void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<T> cacheResponse) {

    }

    @Override
    public boolean shouldCache(T data) {
        // Only bodies whose business result reports success can be cached, so an error payload is
        // never stored for replay.
        return data != null && data.isSuccess();
    }

    @Override
    public void onProcess(long current, long total) {

    }

    @Override
    public void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<T> response) {
        printLogger(request, response);
        if (response.isSuccess()) {
            com.renvonia.medical.base.http.model.HttpResponse<?> body = response.body;
            if (body == null) {
                HttpException exception = response.exception;
                if (exception == null) {
                    // A transport success with no body is still treated as a failure. It reuses
                    // the response's exception if there is one, otherwise it creates an
                    // empty-content error.
                    exception = new HttpException(HttpException.ERROR_EMPTY_CONTENT, "服务器数据返回异常",
                            new Exception());
                }
                onFail(request, exception);
            } else {
                // 登录失效
                if (StringUtils.equals(body.getErrorCode(), "E100001")) {
                    // Returning right after the dialog means neither onBizSuccess nor onBizFail
                    // runs for this response.
                    showLoginTimeOutDialog();
                    return;
                }
                if (body.isSuccess()) {
                    onBizSuccess(request, response);
                } else {
                    onBizFail(request, response);
                }
            }
        } else {
            HttpException exception = response.exception;
            // A transport failure without an exception still reaches onFail, with an exception
            // created here using code -32.
            if (exception == null) {
                exception =
                        new HttpException(-32, "服务器数据返回异常",
                                new Exception());
            }
            onFail(request, exception);
        }
    }

    /**
     * 请求失败回调-业务异常
     */
    protected abstract void onBizFail(@NonNull BaseRequest request,
                                      @NonNull HttpResponse<T> response);

    /**
     * 请求成功-有数据返回
     */
    protected abstract void onBizSuccess(@NonNull BaseRequest request,
                                         @NonNull HttpResponse<T> response);

    private void printLogger(@NonNull BaseRequest request, @NonNull HttpResponse<T> response) {
        // Only a POST request body is logged, as JSON. The response text is pretty-printed when it
        // parses as JSON and written as plain text otherwise.
        if (LogUtil.isLoggable()) {
            String params = "request: " + request.getUrl() + "\n";
            params += "params: ";
            LogUtil.debug(params + "\n");
            if (request instanceof PostRequest && ((PostRequest) request).getBody() != null) {
                LogUtil.json(JsonUtil.toJsonSafe(((PostRequest) request).getBody()));
            }
            LogUtil.debug("response: \n");
            if (JsonUtil.isJson(response.message)) {
                LogUtil.json(response.message);
            } else {
                LogUtil.debug(response.message);
            }
        }
    }

    private void showLoginTimeOutDialog() {
        // The top activity is cast to FragmentActivity, so it must be one. If there is no
        // activity, or it is finishing, no dialog is queued.
        FragmentActivity activity = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is wrapped as a task at ENFORCE priority and given to DialogDispatcher. The
        // creator builds the dialog fragment only when the dispatcher calls createDialog.
        DialogTask dialogTask =
                DialogTask.create(Priority.ENFORCE, new DialogTask.DialogCreator() {
                    @Override
                    public BasePageContext createDialog(final DialogTask dialogTask) {

                        TempDialogFragment dialogFragment = DialogHelper.showOfflineDialog(activity,
                                "为了您的账户安全，请重新登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Pressing the dialog's button logs the user out through
                                        // the LoginService obtained from MisManager.
                                        MisManager.getService(LoginService.class).onLogout();
                                    }
                                });
                        dialogFragment.setOnDismissListener(new TempDialogFragment.DismissListener() {
                            @Override
                            public void onDismiss() {
                                // On dismiss, all pending dialog tasks are cleared first, then
                                // this task is released from the dispatcher.
                                DialogDispatcher.getInstance().clear();
                                DialogDispatcher.getInstance().release(dialogTask);
                            }
                        });
                        return dialogFragment;
                    }
                });
        DialogDispatcher.getInstance().enqueue(dialogTask);
    }
}
