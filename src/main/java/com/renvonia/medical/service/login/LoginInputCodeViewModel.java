/*
 * Backs the code-entry screen. It holds the SMS token passed in the screen params, resends codes
 * through the SMS gateway, and logs in with the phone, token and entered code. A successful resend
 * replaces the token, so the next login uses the newest one, and signals the screen through
 * codeSent. A successful login caches the user id, sets a push alias, hands the login token and
 * phone to the login service, and posts RESULT_OK as the page status.
 */
package com.renvonia.medical.service.login;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.base.page.state.PageMessage;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.app.config.ConfigService;
import com.renvonia.medical.service.login.api.LoginApi;
import com.renvonia.medical.service.login.api.model.LoginResult;
import com.renvonia.medical.service.login2.LoginService;
import com.renvonia.medical.service.sms.SmsCallback;
import com.renvonia.medical.service.sms.SmsGateway;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.umeng.push.PushManager;

public class LoginInputCodeViewModel extends BizViewModel {

	/**
	 * Set to true after each resend that returns a non-empty token; the activity observes it to
	 * restart the countdown.
	 */
	MutableLiveData<Boolean> codeSent = new MutableLiveData<>();

	private SmsGateway smsService;

	/**
	 * Starts as the token from the params and is replaced by each successful resend.
	 */
	private String token;

	private LoginApi loginApi;

	@Override
	public void onViewCreated() {
		//获取登录验证码token
		token = getParams().getString("token");

		// The gateway is looked up here, so sendSmsCode relies on onViewCreated having run.
		smsService = MisManager.getService(SmsGateway.class);
	}

	@Override
	protected void onNetErrorViewClick() {

	}

	String getPhone() {
		return getParams().getString("phone", "");
	}

	void sendSmsCode() {
		smsService.sendCode(mBaseViewState, "LOGIN", getPhone(), new SmsCallback() {
			@Override
			public void onSuccess(String smsToken) {
				// An empty token leaves the previous token in place and codeSent unchanged.
				if (StringUtils.isNotEmpty(smsToken)) {
					token = smsToken;
					codeSent.setValue(true);
					getBaseViewState().postTextMessage(PageMessage.TYPE_TOAST, "短信验证码已发送");
				} else {
					getBaseViewState().postTextMessage(PageMessage.TYPE_TOAST, "");
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	void login(String code) {
		if (loginApi == null) {
			// Created on the first login and reused for later attempts.
			loginApi = new LoginApi();
		}

		String phone = getPhone();

		loginApi.loginBySms(phone, token, code, new ViewStateCallback<LoginResult>(mBaseViewState) {
			@Override
			protected void onHttpBizSuccess(@Nullable LoginResult loginResult) {
				// A missing result or empty login token shows a toast and stops, so nothing is
				// saved and no result status is posted.
				if (loginResult == null || !StringUtils.isNotEmpty(loginResult.token)) {
					mBaseViewState.postTextMessage(PageMessage.TYPE_TOAST, "");
					return;
				}
				mBaseViewState.postTextMessage(PageMessage.TYPE_TOAST, "");

				// The user id is cached first, then the push alias and login service are set, and
				// only then is RESULT_OK posted.
				CacheManager.accountCache.put("user_id", loginResult.userId);

				PushManager.getInstance().setAlias(loginResult.userId, "kUMessageAliasTypeMedical");

				//保存信息
				MisManager.getService(LoginService.class).onLogin(loginResult.token, phone);

				mBaseViewState.postStatus(Activity.RESULT_OK);
			}

			@Override
			protected boolean onHttpBizFail(BaseHttpResponse<LoginResult> response) {
				return false;
			}

			@Override
			protected ViewState defineLoading() {
				// Uses the refreshing state as the loading indicator while the request runs.
				return ViewState.refreshing();
			}

			@Override
			protected boolean showRetryView() {
				// A failed login shows no retry view, so the user stays on the input form.
				return false;
			}
		});
	}

	String getLoginAgreement() {
		// Read from the current config on each call, not cached here.
		return MisManager.getService(ConfigService.class).getConfigInfo().loginAgreement;
	}
}
