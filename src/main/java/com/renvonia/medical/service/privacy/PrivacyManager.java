/*
 * Decides whether the user must accept the privacy policy, using server policy data plus the
 * consent flag and version stored in deviceInfoCache. checkPolicy fetches the policy
 * asynchronously, and showPolicy then ends the check, shows a consent dialog, or accepts silently
 * when consent for this version is already stored. Accepting saves consent and calls onAgree then
 * onEnd. Refusing finishes the activity without calling the listener. checkPolicy sets the
 * activity and listener fields, so each new check replaces them.
 */
package com.renvonia.medical.service.privacy;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.service.agreement.PrivacyPolicyApi;
import com.renvonia.medical.service.agreement.model.PrivacyPolicyInfo;
import com.renvonia.medical.service.agreement.model.PrivacyPolicyInfo.PolicyText;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.umeng.push.PushManager;

public class PrivacyManager implements PrivacyChecker {
    /**
     * Cache keys for the accepted policy version and the consent flag.
     */
    private static final String versionKey = "cache_key_privacy_policy_version";
    private static final String agreeKey = "cache_key_agree_privacy_policy";

    private FragmentActivity activity;
    private PrivacyListener listener;
    private PrivacyPolicyApi policyLoader;

    private void notifyEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void checkPolicy(Activity activity, PrivacyListener listener) {
        this.listener = listener;
        // With no activity there is nothing to show dialogs on, so the check ends at once.
        if (activity == null) {
            notifyEnd();
            return;
        }
        // The cast requires a FragmentActivity; any other Activity throws ClassCastException here.
        this.activity = (FragmentActivity) activity;
        if (policyLoader == null) {
            policyLoader = new PrivacyPolicyApi();
        }
        policyLoader.fetchPolicy(new ResultCallback<PrivacyPolicyInfo>() {
            @Override
            public void onResult(@Nullable PrivacyPolicyInfo info) {
                showPolicy(info);
            }
        });
    }

    private void showPolicy(PrivacyPolicyInfo info) {
        if (info == null) {
            notifyEnd();
            return;
        }
        // When the server says no policy needs showing, the check ends without recording consent.
        if (info.needShow) {
            //显示隐私政策
            boolean refusePrompt = info.refusePrompt;
            // Handler for the first dialog's cancel button: with refusePrompt set, a second dialog
            // built from info.prompt offers exit or accept; otherwise the activity finishes right
            // away.
            ButtonListener buttonListener = new ButtonListener() {
                @Override
                public void onBtnClick(BasePageContext activity) {
                    if (refusePrompt) {
                        showPolicyDialog(info.version, info.prompt);
                    } else {
                        exit();
                    }
                }
            };

            Boolean agreed = CacheManager.deviceInfoCache.get(agreeKey, Boolean.class);
            // No stored consent, or consent stored as false, shows the policy dialog whatever the
            // version.
            if (agreed == null || !agreed) {
                showPolicyUpdateDialog(info.version, info.privacy, buttonListener);
            } else {
                //已经同意过隐私协议
                Integer oldVersion = CacheManager.deviceInfoCache.get(versionKey, Integer.class);
                // A missing stored version counts as 0, so any positive server version prompts
                // again.
                if (oldVersion == null) {
                    oldVersion = 0;
                }

                // Example: stored version 3 and server version 4 shows the dialog again, while
                // server version 3 accepts silently; acceptPolicy then re-runs push setup and
                // onAgree on each such check.
                if (info.version > oldVersion) {
                    if (info.privacy != null) {
                        //隐私协议更新了，重新做一次提示
                        info.privacy.title = info.privacy.title + "";
                        showPolicyUpdateDialog(info.version, info.privacy, buttonListener);
                    } else {
                        notifyEnd();
                    }
                } else {
                    //隐私协议版本一致，继续操作
                    acceptPolicy(info.version);
                }
            }
        } else {
            notifyEnd();
        }
    }

    /**
     * A null policy text ends the check without consent; otherwise confirm accepts this version
     * and cancel runs the caller's listener.
     */
    private void showPolicyUpdateDialog(int version, PolicyText policy, ButtonListener buttonListener) {
        if (policy == null) {
            notifyEnd();
        } else {
            showDialog(policy.title, policy.content, "", buttonListener,
                    "", new ButtonListener() {
                        @Override
                        public void onBtnClick(BasePageContext activity) {
                            acceptPolicy(version);
                        }
                    });

        }
    }

    /**
     * The refusal prompt: with no text it exits directly; otherwise its buttons exit or accept.
     */
    private void showPolicyDialog(int version, PolicyText policy) {
        if (policy == null) {
            exit();
            return;
        }
        showDialog(policy.title, policy.content, "不同意并退出", new ButtonListener() {
            @Override
            public void onBtnClick(BasePageContext activity) {
                exit();
            }
        }, "", new ButtonListener() {
            @Override
            public void onBtnClick(BasePageContext activity) {
                acceptPolicy(version);
            }
        });

    }

    private interface ButtonListener {
        void onBtnClick(BasePageContext activity);
    }

    /**
     * Builds a two-button dialog, cancel first and confirm second; each button forwards to its
     * ButtonListener and returns true.
     */
    private void showDialog(String title, String message, String cancelText, final ButtonListener cancel, String
            okText, final ButtonListener ok) {
        CommonDialog commonDialog =
                DialogHelper.createLinkMessageDialog(activity, title, message, new CommonDialog.DialogButton[]{
                        new CommonDialog.DefaultButton(cancelText) {
                            @Override
                            public boolean onBtnClick(BasePageContext context) {
                                cancel.onBtnClick(context);
                                return true;
                            }
                        },
                        new CommonDialog.DefaultButton(okText) {
                            @Override
                            public boolean onBtnClick(BasePageContext context) {
                                ok.onBtnClick(context);
                                return true;
                            }
                        }
                });
        commonDialog.setCancelable(false);
    }

    /**
     * Push setup happens here, after consent. The flag and version are saved before the listener
     * hears onAgree, and onEnd follows.
     */
    private void acceptPolicy(int version) {
        PushManager.init(activity);
        PushManager.register();
        AppContext.clear();
        CacheManager.deviceInfoCache.put(agreeKey, Boolean.valueOf(true));
        CacheManager.deviceInfoCache.put(versionKey, Integer.valueOf(version));
        if (listener != null) {
            listener.onAgree();
        }
        notifyEnd();
    }

    /**
     * Finishing the activity is the whole refusal path; no listener callback follows.
     */
    private void exit() {
        activity.finish();
    }
}
