/*
 * Screen where the user enters the SMS code sent to a phone number and logs in. After views are
 * bound it shows the masked phone and starts a 60-second resend countdown. It keeps the login
 * button enabled only while a code is entered and, if the agreement row is shown, its box is
 * checked. Clicks go to the view model, which resends codes or logs in. Each codeSent event
 * disables the resend text and restarts the countdown, and onDestroy cancels the countdown.
 */
package com.renvonia.medical.service.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.medical.base.util.TextFormatUtils;
import com.renvonia.medical.base.view.CheckBox;
import com.renvonia.medical.base.view.input.CommonInputView;
import com.renvonia.medical.service.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.KeyboardUtils;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.UICompatUtils;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.router.RouteNavigator;

public class LoginInputCodeActivity extends BizActivity<LoginInputCodeViewModel> {

	private TextView phoneText;

	private TextView resendText;

	private CommonInputView codeInput;

	private ShapeButton loginButton;

	//协议
	private LinearLayout agreementLayout;

	private CheckBox agreementCheckBox;

	private TextView agreementText;

	/**
	 * The view model reads the phone and token extras back from its params.
	 */
	public static Intent getIntent(Context context, String phone, String token) {
		Intent intent = new Intent(context, LoginInputCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("token", token);
		return intent;
	}

	/**
	 * Created once in afterViewBind and restarted for each resend, rather than replaced.
	 */
	private CountDownTimer countDownTimer;

	@Override
	public void afterViewBind(View view, Bundle savedInstanceState) {
		String maskPhone = TextFormatUtils.maskPhoneNumber(getViewModel().getPhone());
		phoneText.setText(String.format("", maskPhone));

		//验证码倒计时
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction; for example, 59400 ms left gives 59.
				long milli = millisUntilFinished / 1000;
				resendText.setText(String.format("", milli));
			}

			@Override
			public void onFinish() {
				resendText.setText("");

				// Resend becomes clickable only when the countdown ends; the codeSent observer
				// disables it again after a new code goes out.
				resendText.setEnabled(true);
				resendText.setTextColor(UICompatUtils.getColor(getContext(),
						R.color.color_05));
			}
		};

		countDownTimer.start();

		codeInput.setOnEditTextListener(new CommonInputView.OnEditTextListener() {
			@Override
			public void afterTextChanged2(CommonInputView commonInputView, Editable s) {
				updateLoginButtonState();
			}

			@Override
			public void onTextChanged2(CommonInputView commonInputView, CharSequence s,
									   int start, int before, int count) {

			}

			@Override
			public void onFocusChange2(CommonInputView commonInputView, boolean hasFocus) {

			}
		});
		// Opens the keyboard on the code field so the user can type straight away.
		KeyboardUtils.showSoftInput(getContext(), codeInput.getEditText());

		resendText.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);

		//协议
		String loginAgreement = getViewModel().getLoginAgreement();
		// The agreement row is shown only when the config holds non-empty agreement text; its
		// links are handed raw to the router.
		if (StringUtils.isNotEmpty(loginAgreement)) {
			HtmlUtil.setHtmlTextStyled(agreementText, loginAgreement, new HtmlUtil.LinkClickListener() {
				@Override
				public void onLinkClick(String url) {
					RouteNavigator.navigateRaw(url);
				}
			}, new HtmlUtil.LinkPaintStyler() {
				@Override
				public void stylePaint(TextPaint paint) {
					paint.setColor(UICompatUtils.getColor(getContext(),
							R.color.color_05));
				}
			});
			agreementLayout.setVisibility(View.VISIBLE);
		} else {
			agreementLayout.setVisibility(View.GONE);
		}

		agreementCheckBox.setOnStateChangeListener(new CheckBox.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean check) {
				updateLoginButtonState();
			}
		});
	}

	/**
	 * The button is enabled when the code is non-empty and the agreement is hidden or checked. For
	 * example, code 1234 with a visible but unchecked agreement gives disabled; with the row
	 * hidden it gives enabled.
	 */
	private void updateLoginButtonState() {
		boolean isEnable = StringUtils.isNotEmpty(codeInput.getInputText())
				&& (agreementLayout.getVisibility() != View.VISIBLE
				|| agreementCheckBox.getState());
		loginButton.setEnabled(isEnable);
	}

	@Override
	public void bindView(View view) {
		phoneText = findViewById(R.id.tv_login_input_code_phone);
		resendText = findViewById(R.id.tv_login_input_code_reacquire);
		codeInput = findViewById(R.id.input_login_input_code_code);
		loginButton = findViewById(R.id.btn_login_input_code_login);

		agreementLayout = findViewById(R.id.layout_login_input_code_agreement);
		agreementCheckBox = findViewById(R.id.cb_login_input_code_agreement);
		agreementText = findViewById(R.id.tv_login_input_code_agreement);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_input_code;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from touching views after the screen is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * One throttled listener serves both views and routes by identity, so rapid repeated clicks do
	 * not send duplicate requests.
	 */
	private ThrottledClickListener clickListener = new ThrottledClickListener() {
		@Override
		public void doClick(View view) {
			if (view == resendText) {
				getViewModel().sendSmsCode();
			} else if (view == loginButton) {
				// Hides the keyboard before login so the result or loading state is not covered.
				KeyboardUtils.hideSoftInput(getActivity());
				getViewModel().login(codeInput.getInputText());
			}
		}
	};

	@Override
	public void onViewModelObserver() {
		LoginInputCodeViewModel inputCodeViewModel = getViewModel();
		inputCodeViewModel.codeSent.observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean sent) {
				// Null or false values are ignored; only a confirmed send restarts the countdown.
				if (sent != null && sent) {
					KeyboardUtils.hideSoftInput(getActivity());
					// The timer exists only after afterViewBind, so events before that change
					// nothing.
					if (countDownTimer != null) {
						resendText.setEnabled(false);
						resendText.setTextColor(UICompatUtils.getColor(getContext(),
								R.color.color_03));
						countDownTimer.start();
					}
				}
			}
		});
	}
}
