/*
 * Screen where the user types a phone number and asks for a login code. The button is enabled
 * while the field has any text. A click checks the number with RegexUtils.isMobile before asking
 * the view model to send the code, and shows an error otherwise. When the view model publishes a
 * non-empty SMS token, the screen opens code entry with the phone and token, then finishes with
 * RESULT_OK if code entry returns RESULT_OK.
 */
package com.renvonia.medical.service.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.renvonia.medical.base.view.input.CommonInputView;
import com.renvonia.medical.service.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.KeyboardUtils;
import com.syvilor.common.util.RegexUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizActivity;
import com.renvonia.common.router.OnActivityResult;
import com.zallara.ff.base.router.RouteNavigator;

public class LoginInputPhoneActivity extends BizActivity<LoginInputPhoneViewModel> {

	private CommonInputView phoneInput;

	private ShapeButton getCodeButton;

	@Override
	public void afterViewBind(View view, Bundle savedInstanceState) {
		KeyboardUtils.showSoftInput(getContext(), phoneInput.getEditText());
		phoneInput.setOnEditTextListener(new CommonInputView.OnEditTextListener() {
			@Override
			public void afterTextChanged2(CommonInputView commonInputView, Editable s) {
				// Only checks that the field is not empty; the number format is checked when the
				// button is clicked.
				getCodeButton.setEnabled(s.length() > 0);
			}

			@Override
			public void onTextChanged2(CommonInputView commonInputView, CharSequence s,
									   int start, int before, int count) {

			}

			@Override
			public void onFocusChange2(CommonInputView commonInputView, boolean hasFocus) {

			}
		});
		getCodeButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void doClick(View view) {
				String phone = phoneInput.getInputText();
				// Only a number that passes the mobile check reaches the SMS request, so invalid
				// input never calls the gateway.
				if (RegexUtils.isMobile(phone)) {
					KeyboardUtils.hideSoftInput(getActivity());
					getViewModel().requestSmsCode(phone);
				} else {
					phoneInput.showError("请输入正确的手机号码");
				}
			}
		});
	}

	@Override
	public void bindView(View view) {
		phoneInput = findViewById(R.id.input_login_input_phone_phone);
		getCodeButton = findViewById(R.id.btn_login_input_phone_get_code);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_input_phone;
	}

	@Override
	public void onViewModelObserver() {
		getViewModel().codeResult.observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String smsToken) {
				// Only a non-empty token opens code entry; the view model shows a toast for empty
				// ones.
				if (StringUtils.isNotEmpty(smsToken)) {
					RouteNavigator.navigateForResult(getActivity(),
							LoginInputCodeActivity.getIntent(getContext(),
									phoneInput.getInputText(), smsToken),
							new OnActivityResult() {
								@Override
								public void onActivityResult(FragmentActivity activity, int requestCode,
															 int resultCode, Intent data) {
									// Any other result leaves this screen open so the user can try
									// again.
									if (resultCode == RESULT_OK) {
										setResult(RESULT_OK);
										finish();
									}
								}
							});
				}
			}
		});
	}
}
