/*
 * Sends a login SMS code for a phone number through the SMS gateway and publishes the returned
 * token to codeResult, which the phone-entry screen observes to move on to code entry; an empty
 * token produces a toast instead.
 */
package com.renvonia.medical.service.login;

import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.sms.SmsCallback;
import com.renvonia.medical.service.sms.SmsGateway;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.state.ToastHelper;

public class LoginInputPhoneViewModel extends BizViewModel {

	private SmsGateway smsService;

	MutableLiveData<String> codeResult = new MutableLiveData<>();

	void requestSmsCode(String phone) {
		smsService.sendCode(mBaseViewState, "LOGIN", phone, new SmsCallback() {
			@Override
			public void onSuccess(String tokenStr) {
				if (StringUtils.isNotEmpty(tokenStr)) {
					codeResult.setValue(tokenStr);
				} else {
					ToastHelper.show("");
				}
			}

			@Override
			public void onFail() {
			}
		});
	}

	@Override
	public void onViewCreated() {
		// The gateway is looked up here, so requestSmsCode relies on onViewCreated having run
		// first.
		smsService = MisManager.getService(SmsGateway.class);
	}

	@Override
	protected void onNetErrorViewClick() {

	}
}
