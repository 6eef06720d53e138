/*
 * Lets the user enter a recharge amount, checks it and sends it with the user id through the
 * injected QueryNet. MoneyTextWatcher guards the field while typing, restoring the previous text
 * whenever an edit yields a value verifyMoney rejects. On tap the amount is reformatted to two
 * decimals and refused if zero or under 1 before a loader is shown and recharge is called. The
 * callback set in onCreate toasts the server's error, or a generic one, and otherwise passes the
 * response, a fixed address and a title resource on to onYeePayCallBack.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.component.listener.SingleOnClickListener;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.QueryNet;
import com.calbefen.app.utils.ConvertUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.TitleView;

import java.text.DecimalFormat;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RechargeActivity extends BaseActivity {

	@InjectView(R.id.ll_main)
	private LinearLayout llMain;
	@InjectView(R.id.tv_title)
	private TitleView tvTitle;
	@InjectView(R.id.txt_content)
	private TextView txtContent;
	@InjectView(R.id.et_content)
	private EditText etContent;
	@InjectView(R.id.btn_sure)
	private Button btnSure;

	@Inject
	private QueryNet mQueryNet;

	/**
	 * Kept in a field so afterTextChanged can detach and reattach this same watcher by reference.
	 */
	MoneyTextWatcher moneyTextWatcher = new MoneyTextWatcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		txtContent
				.setText(Html
						.fromHtml("重要提示：充值操作需要您通过银行网银转账至指定的第三方资金托管平台。<font color='#1375C1'>不收取任何手续费，操作过程完全免费。</font> 充值成功后,请等待2~5分钟后刷新该页面，如果您超过1小时后仍未收到充值，请与我们客服联系（400-000-0000）。"));

		btnSure.setOnClickListener(new SingleOnClickListener() {

			@Override
			public void onSingleClick(View v) {

				String content = etContent.getText().toString();
				if (TextUtils.isEmpty(content)) {
					PublicMethod.toast(mContext, "请输入充值金额！");
					return;
				} else {
					// The formatted string, not the raw input, is what gets checked and sent: 12.3
					// becomes "12.30".
					DecimalFormat df = new DecimalFormat(".00");
					content = df.format(ConvertUtils.parseDouble(content));
					if (ConvertUtils.parseDouble(content) == 0) {
						PublicMethod.toast(mContext, "请输入正确金额！");
						return;
					}

					// Nonzero amounts below 1, such as 0.5, get their own message.
					if (ConvertUtils.parseDouble(content) < 1) {
						PublicMethod.toast(mContext, "充值金额必须大于等于1元整");
						return;
					}
					showLoading();
					mQueryNet.recharge(mUserID, content);
				}
			}
		});

		// Tag and callback are set once in onCreate, before any click can call recharge, so each
		// response reaches this callback.
		mQueryNet.setTag(mContext);
		mQueryNet.setCallback(new ResponseCallbackInterface() {

			@Override
			public void onSuccessCallback(ResponseModel model, int requestCode) {

				// On a failed model the server's message wins; an empty message falls back to the
				// generic failure text.
				if (!model.isOk()) {
					if (TextUtils.isEmpty(model.getErrmsg())) {
						toast("非常抱歉，充值失败，请您重试。");
						return;
					}
					toast(model.getErrmsg());
					return;
				}
				
				onYeePayCallBack(model, "https://member.yeepay.com/member/bhawireless/toRecharge", R.string.yeepay_title_toRecharge);
				

			}

			@Override
			public void onErrorCallback(ResponseError error, int requestCode) {
				onErrorHandle(error);
			}
		});
		etContent.addTextChangedListener(moneyTextWatcher);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with RESULT_OK closes the screen; any other result leaves it open
		// for another attempt.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			this.finish();
		}
	}

	class MoneyTextWatcher implements TextWatcher {
		/**
		 * Last non-empty text seen before an edit; it starts empty and is not overwritten when the
		 * field was empty.
		 */
		String beforeText = "";

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
			if (!TextUtils.isEmpty(charSequence)) {
				this.beforeText = charSequence.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			try {

				if (!TextUtils.isEmpty(editable)) {
					if (TextUtils.isEmpty(editable.toString())) {
						return;
					}
					// A lone "." or "00", or anything verifyMoney rejects, undoes the edit: typing
					// "0" after "0" gives "00" and the field goes back to "0".
					if (editable.toString().equals(".")
							|| editable.toString().equals("00")
							|| !PublicMethod.verifyMoney(editable.toString())) {

						// Detaching first stops setText from firing afterTextChanged again on the
						// restored text.
						etContent.removeTextChangedListener(moneyTextWatcher);
						etContent.setText(beforeText);
						if (editable.length() != 0) {
							// This puts the cursor at the end of the restored text.
							etContent.setSelection(etContent.getText().length());
						}
						etContent.addTextChangedListener(moneyTextWatcher);
					}
				}

			} catch (Exception e) {
				// Exceptions are only logged, so a failed restore leaves whatever text the field
				// holds.
				e.printStackTrace();
			}
		}
	}

}
