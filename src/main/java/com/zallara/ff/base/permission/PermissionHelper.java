/*
 * Requests runtime permissions through the Permissions library and reports the outcome to a
 * PermissionCallback. Grants go to onSuccess. Denials go to PermissionResultListener, which
 * reports onFail unless Permissions.anyDenied holds for the denied list; in that case a dialog
 * offers the settings screen, and the full request runs again once the starter reports back.
 * Before that, the library may call RationaleHandler, whose dialog either continues the request or
 * cancels it and finishes the activity. finishIfSettingsDenied only decides whether cancelling the
 * settings dialog finishes the activity.
 */
package com.zallara.ff.base.permission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.syvilor.common.permissions.GrantCallback;
import com.syvilor.common.permissions.PermissionStarter;
import com.syvilor.common.permissions.PermissionUtils;
import com.syvilor.common.permissions.Permissions;
import com.syvilor.common.permissions.ResultHandler;
import com.syvilor.common.permissions.ResultListener;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.page.dialog.CommonDialog;

import java.util.List;

/**
 * 描述: 动态权限申请辅助工具类
 */
public class PermissionHelper {
    private static PermissionHelper instance;


    /**
     * Created lazily; it holds no request state, because each request carries its own listeners.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermissions(FragmentActivity activity, PermissionCallback callback) {
        requestPermissionsList(activity, PermissionType.REQUIRED, callback);
    }

    public void requestPermissionsOrFinish(FragmentActivity activity, PermissionCallback callback) {
        // Differs from requestPermissions only in the permission set, since finishIfSettingsDenied
        // is still passed as false.
        requestPermissionsList(activity, PermissionType.FINISH_IF_DENIED, callback);
    }

    public void requestAllPermissions(FragmentActivity activity, PermissionCallback callback) {
        // The only entry point here that finishes the activity when the settings dialog is
        // cancelled.
        requestWithCallback(activity, PermissionType.ALL, true, callback);
    }

    public void requestWithCallback(FragmentActivity activity, String[] permissions, boolean finishIfSettingsDenied, PermissionCallback callback) {
        // Each request wires three hooks: RationaleHandler for the library's rationale step, an
        // inline grant handler that forwards to onSuccess, and PermissionResultListener for
        // denials. A null callback is tolerated on both result paths.
        Permissions.with(activity).newRequest().permission(permissions).rationale(new RationaleHandler()).granted(new GrantCallback<List<String>>() {
            @Override
            public void onGranted(List<String> perms) {
                if (callback != null) {
                    callback.onSuccess(perms);
                }
            }
        }).denied(new PermissionResultListener(this, activity, permissions, finishIfSettingsDenied, callback)).start();
    }

    public void requestPermissionsList(FragmentActivity activity, String[] permissions, PermissionCallback callback) {
        requestWithCallback(activity, permissions, false, callback);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        return Permissions.isGranted(context, permissions);
    }

    private void showSettingsDialog(FragmentActivity activity, List<String> deniedPer, ResultCallback callback, boolean finishIfSettingsDenied) {
        // Lists only those entries of deniedPer that PermissionUtils still reports as denied,
        // joined with commas and wrapped in font markup for the HTML message.
        String deniedPermissions = TextUtils.join(",", PermissionUtils.getDeniedPermissions(activity, deniedPer));
        String content = String.format("当前应用缺少必要权限：%s<br>请点击\"去设置\"-\"权限\"-打开所需权限。" +
                "最后点击两次后退按钮，即可返回。", HtmlUtil.wrapFont(deniedPermissions, "#ff5d26", 32, true));

        CommonDialog.newBuilder(activity)
                .setMessage(content)
                .setButtons(new CommonDialog.CancelButton() {
                    @Override
                    public boolean onBtnClick(BasePageContext pageContext) {
                        // Cancelling never calls the ResultCallback, so the PermissionCallback
                        // gets neither onSuccess nor onFail on this path.
                        if (finishIfSettingsDenied) {
                            activity.finish();
                        }
                        return super.onBtnClick(pageContext);
                    }
                }, new SettingsDialogListener(this, "去设置", activity, callback, deniedPer))
                .setCancelable(false)
                .build();
    }

    /**
     * Receives the denied list once the settings starter reports back.
     */
    public interface ResultCallback {
        void onResult(List<String> permissions);
    }

    public interface PermissionCallback {
        void onSuccess(List<String> permissions);

        void onFail(List<String> permissions);
    }

    /**
     * Button that opens the settings screen through the library's starter and, when the starter
     * reports back, passes on the denied list it was built with.
     */
    class SettingsDialogListener extends CommonDialog.DefaultButton {
        final PermissionHelper helper;
        final FragmentActivity activity;
        final ResultCallback callback;
        /**
         * Raw list of the permissions that were denied when the dialog was shown; it is passed on
         * unchanged.
         */
        final List list;

        SettingsDialogListener(PermissionHelper helper, String text, FragmentActivity activity, ResultCallback callback, List list) {
            super(text);
            this.helper = helper;
            this.activity = activity;
            this.callback = callback;
            this.list = list;
        }

        @Override
        public boolean onBtnClick(BasePageContext pageContext) {
            Permissions.with(activity).newRequest().starter().setCallback(new SettingsGrantedCallback(this)).start();
            return super.onBtnClick(pageContext);
        }

        class SettingsGrantedCallback implements PermissionStarter.StarterCallback {
            final PermissionHelper.SettingsDialogListener parent;

            SettingsGrantedCallback(SettingsDialogListener parent) {
                this.parent = parent;
            }

            @Override
            public void onGranted() {
                // With ResultForwarder as the callback, the list is ignored and the full original
                // request runs again.
                if (parent.callback != null) {
                    parent.callback.onResult(parent.list);
                }
            }
        }
    }

    /**
     * Registered as the denied handler, so onGranted here receives the denied permissions, not the
     * granted ones.
     */
    class PermissionResultListener implements GrantCallback<List<String>> {
        final PermissionHelper helper;
        final FragmentActivity activity;
        final String[] permissions;
        final boolean finishOnCancel;
        final PermissionCallback callback;

        PermissionResultListener(PermissionHelper helper, FragmentActivity activity, String[] permissions, boolean finishOnCancel, PermissionCallback callback) {
            this.helper = helper;
            this.activity = activity;
            this.permissions = permissions;
            this.finishOnCancel = finishOnCancel;
            this.callback = callback;
        }

        @Override
        public void onGranted(@NonNull List<String> deniedPer) {
            // When anyDenied holds, the user is sent to settings and the request is retried
            // afterwards; otherwise the failure is reported straight away.
            if (Permissions.anyDenied(activity, deniedPer)) {
                helper.showSettingsDialog(activity, deniedPer, new ResultForwarder(this), finishOnCancel);
            } else {
                if (callback != null) {
                    callback.onFail(deniedPer);
                }
            }
        }

        class ResultForwarder implements ResultCallback {
            final PermissionHelper.PermissionResultListener parent;

            ResultForwarder(PermissionResultListener parent) {
                this.parent = parent;
            }

            @Override
            public void onResult(List<String> permissions) {
                // Reruns the whole original permissions array, not just the denied ones, with the
                // same flag and callback. A result that is still denied can therefore show the
                // settings dialog again, looping until everything is granted or the user cancels.
                parent.helper.requestWithCallback(parent.activity, parent.permissions, parent.finishOnCancel, parent.callback);
            }
        }
    }

    /**
     * Handles the library's rationale step: it shows which permissions are missing, then either
     * continues the request or cancels it and closes the activity.
     */
    class RationaleHandler implements ResultHandler<List<String>> {

        @Override
        public void handle(Context context, List<String> deniedList, ResultListener listener) {
            String deniedPermissions = TextUtils.join(",", PermissionUtils.getDeniedPermissions(context, deniedList));
            String content = String.format("当前应用缺少必要权限:%s<br>" +
                    "若想继续操作，请点击重新允许。拒绝后应用将无法进行下一步操作。", HtmlUtil.wrapFont(
                    deniedPermissions, "#ff5d26", 32, true));

            // Assumes the context the library passes in is a FragmentActivity; any other context
            // makes this cast throw ClassCastException.
            CommonDialog.newBuilder((FragmentActivity) context)
                    .setMessage(content)
                    .setButtons(new CommonDialog.CancelButton() {
                                    @Override
                                    public boolean onBtnClick(BasePageContext pageContext) {
                                        // Cancels the pending request and finishes the activity,
                                        // whatever finishIfSettingsDenied was.
                                        listener.cancel();
                                        ((FragmentActivity) context).finish();
                                        return super.onBtnClick(pageContext);
                                    }
                                },
                            new CommonDialog.DefaultButton("重新允许") {
                                @Override
                                public boolean onBtnClick(BasePageContext pageContext) {
                                    // Hands control back to the library to continue the pending
                                    // request.
                                    listener.execute();
                                    return super.onBtnClick(pageContext);
                                }
                            })
                    .setCancelable(false).build();
        }
    }
}
