/*
 * Withdrawal screen that checks the bound bank card and balance, then submits an amount. onCreate
 * makes this activity the QueryNet callback and sends the bank-card and balance requests; their
 * answers arrive in onSuccessCallback, which tells them apart by request code and fills haveCard,
 * blance and the card views. The confirm button uses that state: it requires a card, a non-empty,
 * nonzero amount of at least 100 and, once the balance is known, no more than the balance, before
 * sending the withdraw request. A failed withdraw response shows a message, a successful one is
 * handed to onYeePayCallBack, and a RESULT_OK result for request 1000 closes the screen.
 * MoneyTextWatcher restores the previous text when an edit leaves the field invalid.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.component.listener.SingleOnClickListener;
import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.model.bankcard.BankName;
import com.calbefen.app.model.bankcard.model.BankCard;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.QueryNet;
import com.calbefen.app.utils.ConvertUtils;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.TitleView;

import java.text.DecimalFormat;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class WithDrawActivity extends BaseActivity implements
        ResponseCallbackInterface
{
    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    @InjectView(R.id.rl_banks)
    private RelativeLayout rlBanks;
    @InjectView(R.id.ll_main)
    private LinearLayout llMain;
    @InjectView(R.id.linearLayout)
    private LinearLayout linearLayout;
    @InjectView(R.id.iv_bank_logo)
    private ImageView ivBankLogo;
    @InjectView(R.id.txt_bank_name)
    private TextView txtBankName;
    @InjectView(R.id.txt_bank_card_number)
    private TextView txtBankCardNumber;
    @InjectView(R.id.txt_bank_value)
    private TextView txtBankValue;
    @InjectView(R.id.txt_content)
    private TextView txtContent;
    @InjectView(R.id.et_content)
    private EditText etContent;
    @Inject
    private QueryNet mQueryNet;
    /**
     * Kept in a field because the watcher must remove and re-add this same instance while it
     * rewrites the text.
     */
    MoneyTextWatcher moneyTextWatcher = new MoneyTextWatcher();
    @InjectView(R.id.btn_sure)
    private Button btnSure;
    /**
     * Raw balance string from the balance response; while it is empty the balance check on submit
     * is skipped.
     */
    private String blance;
    /**
     * Becomes true only when the bank-card response carries a value.
     */
    boolean haveCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);

        txtContent
                .setText(Html
                        .fromHtml("预计到账日期:<font color='#1375C1'>1-2个工作日</font> 双休日和法定节假日除外。"));
        btnSure.setOnClickListener(new SingleOnClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // Until a non-empty bank-card response arrives, every tap just shows the no-card
                // prompt.
                if (!haveCard)
                {
                    PublicMethod.noCard(mContext);
                }
                else
                {
                    String content = etContent.getText().toString();
                    if (TextUtils.isEmpty(content))
                    {
                        PublicMethod.toast(mContext, "请输入提现金额！");
                    }
                    else
                    {
                        // Pattern ".00" rounds to two decimals and requires no integer digit, so
                        // "150" becomes "150.00" and "0.5" becomes ".50"; the formatted string is
                        // what gets sent.
                        DecimalFormat df = new DecimalFormat(".00");
                        content = df
                                .format(ConvertUtils.parseDouble(content));
                        if (ConvertUtils.parseDouble(content) == 0)
                        {
                            PublicMethod.toast(mContext, "请输入正确金额！");
                        }
                        else
                        {
                            // 99.99 is rejected and 100.00 is accepted.
                            if (ConvertUtils.parseDouble(content) < 100)
                            {
                                PublicMethod.toast(mContext, "提现金额必须大于等于100元整");
                            }
                            else
                            {
                                if (!TextUtils.isEmpty(blance))
                                {
                                    double draw = ConvertUtils
                                            .parseDouble(content);
                                    double balance = ConvertUtils
                                            .parseDouble(blance);
                                    // With balance "150", an amount of 200.00 is rejected.
                                    if (draw > balance)
                                    {
                                        PublicMethod
                                                .toast(mContext, "提现金额必须小于帐号余额！");
                                        return;
                                    }
                                }
                                showLoading();
                                mQueryNet.withDraw(mUserID, content);
                            }
                        }
                    }
                }
            }
        });

        // Tag and callback are set before the requests go out, so each response is delivered to
        // onSuccessCallback or onErrorCallback here.
        mQueryNet.setTag(mContext);
        mQueryNet.setCallback(this);
        mQueryNet.bankcard(mUserID);
        mQueryNet.balance(mUserID);
        etContent.addTextChangedListener(moneyTextWatcher);
    }

    @Override
    public void onSuccessCallback(ResponseModel model, int requestCode)
    {
        // Any request code other than BALANCE and WITH_DRAW is treated as the bank-card response.
        if (requestCode == RequestCode.BALANCE)
        {
            // Stored as received; it is displayed with the 元 suffix.
            blance = model.getValue();
            txtBankValue.setText(model.getValue() + "元");
        }
        else
            if (requestCode == RequestCode.WITH_DRAW)
            {
                if (!model.isOk())
                {
                    // The server's error message is preferred, and a generic message is used when
                    // it is empty.
                    if (TextUtils.isEmpty(model.getErrmsg()))
                    {
                        toast("非常抱歉，提现失败，请您重试。");
                    }
                    else
                    {
                        toast(model.getErrmsg());
                    }
                }
                else
                {
                    String url = "https://member.yeepay.com/member/bhawireless/toWithdraw";
                    onYeePayCallBack(model, url, R.string.yeepay_title_toWithdraw);
                }

            }
            else
            {
                // An empty value means no card is bound, so haveCard stays false and submission
                // stays blocked.
                if (TextUtils.isEmpty(model.getValue()))
                {
                    PublicMethod.noCard(mContext);
                }
                else
                {
                    haveCard = true;
                    BankCard item = JsonUtils.resultData(model.getValue(),
                            BankCard.class);
                    rlBanks.setVisibility(View.VISIBLE);
                    // The card's bank code is the key into both the icon map and the name map.
                    ivBankLogo.setImageResource(BankName.getBankIconMap().get(
                            item.getBank()));
                    txtBankName.setText(BankName.getBankMap().get(
                            item.getBank()));
                    txtBankCardNumber.setText(item.getCardNo());
                }
            }
    }

    @Override
    public void onErrorCallback(ResponseError error, int requestCode)
    {
        // Errors from all three requests are handled alike.
        onErrorHandle(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK closes this screen; other results leave it open.
        if (requestCode == 1000
                && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    class MoneyTextWatcher implements TextWatcher
    {
        /**
         * Last non-empty text seen before an edit, starting empty; an edit made while the field is
         * empty leaves the older value in place.
         */
        String beforeText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                int after)
        {
            if (!TextUtils.isEmpty(charSequence))
            {
                beforeText = charSequence.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            try
            {
                // Rejects ".", "00" and anything verifyMoney refuses; an empty field is always
                // allowed.
                if (!TextUtils.isEmpty(editable)
                        && !TextUtils.isEmpty(editable.toString())
                        && (editable.toString().equals(".")
                                || editable.toString().equals("00") || !PublicMethod
                                .verifyMoney(editable.toString())))
                {
                    // Detached first so the setText below does not call afterTextChanged again and
                    // recurse.
                    etContent.removeTextChangedListener(moneyTextWatcher);
                    etContent.setText(beforeText);
                    if (editable.length() != 0)
                    {
                        // The cursor goes to the end of the restored text. After typing "0" then
                        // "0", the field reverts to "0" with the cursor at 1.
                        etContent.setSelection(etContent.getText().length());
                    }
                    // Reattached so later edits are checked again.
                    etContent.addTextChangedListener(moneyTextWatcher);

                }
            }
            catch (Exception e)
            {
                // Errors while restoring the text are only printed, leaving the field as it is.
                e.printStackTrace();
            }
        }
    }
}
