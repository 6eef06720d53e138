/*
 * Lets the current user invest an amount in the Loan passed in the "loan" extra, after checking it
 * against their balance and the loan's limits. On start it requests the loan's remaining raisable
 * amount and the user's balance; both replies land in onSuccessCallback, and the invest button and
 * interest preview are wired only once onInitDate sees both values loaded. Pressing invest runs
 * local checks, then asks the server for the user's personal remaining limit on this loan, and
 * only that reply sends the real invest request, whose success passes the reply on with a transfer
 * page and title. The recharge link in the title bar first fetches the user's roles and opens
 * RechargeActivity only for authenticated users.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.component.listener.SingleOnClickListener;
import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.model.loan.Loan;
import com.calbefen.app.model.user.RoleModel;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.InvestManagementNet;
import com.calbefen.app.network.net.UserNet;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.utils.VerifyUserInfoUtile;
import com.calbefen.app.view.TitleView;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 默认传loan过来
 */
public class InvestActivity extends BaseActivity implements ResponseCallbackInterface {

    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    @InjectView(R.id.tv_usable)
    private TextView tvUsable;
    @InjectView(R.id.tv_surplus)
    private TextView tvSurplus;
    @InjectView(R.id.ev_money)
    private EditText evMoney;
    @InjectView(R.id.tv_tip)
    private TextView tvTip;
    @InjectView(R.id.btn_invest)
    private Button btnInvest;
    @InjectView(R.id.tv_interest)
    private TextView tvInterest;
    @InjectView(R.id.tv_warn)
    private TextView tvWarn;

    /**
     * -1 means "not loaded yet"; each reply stores either the parsed value or 0, so
     * onInitTotalMoney and onInitDate test for values above -1.
     */
    private double mBalance = -1; // 可用余额
    private double mCalculate = -1; // 剩余可投金额
    /**
     * Read from the intent in onCreate and dereferenced in initViews without a check, so the
     * "loan" extra must be present.
     */
    private Loan mLoan;
    private InvestManagementNet mInvestNet;
    private TextView mTvRecharge;

    /**
     * Injected; onCreate gives it this activity as tag and callback so the roles reply comes back
     * to onSuccessCallback or onErrorCallback.
     */
    @Inject
    private UserNet mUserNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest);
        mLoan = (Loan) getIntent().getSerializableExtra("loan");
        mInvestNet = new InvestManagementNet();
        // The same activity object is later handed to callcel in onDestroy.
        mInvestNet.setTag(this);
        mInvestNet.setCallback(this);

        mUserNet.setTag(this);
        mUserNet.setCallback(this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTilteBar();
        tvTip.setText("金额为" + mLoan.getIncreaseMoney() + "的整数，最低" + mLoan.getInvestOriginMoney() + "元");
        // The loading view stays up until onInitDate has both the remaining amount and the
        // balance.
        showLoading();
        mInvestNet.calculate_money_need_raised(mLoan.getId());
        mInvestNet.balance(mUserID);
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen, for example from recharging, refreshes the balance; that
        // reply runs onInitTotalMoney and onInitDate again.
        mInvestNet.balance(mUserID);
        super.onRestart();
    }

    private void initTilteBar() {
        mTvRecharge = new TextView(this);
        mTvRecharge.setText("充值");
        mTvRecharge.setTextColor(Color.WHITE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot stack role requests; both the ROLES_CODE
                // success branch and onErrorCallback enable it again.
                mTvRecharge.setEnabled(false);
                showLoading();
                mUserNet.roles(mUserID);
            }
        };
        tvTitle.addRightView(mTvRecharge, listener);
    }

    @Override
    public void onSuccessCallback(ResponseModel responseModel, int requestCode) {
        // The balance (305) and remaining amount (306) replies leave the loading view to
        // onInitDate.
        if (requestCode != RequestCode.BALANCE_CODE && requestCode != RequestCode.CALCULATE_MONEY_NEED_RAISED_CODE) {
            closeLoading();
        }
        List<RoleModel> roles = null;
        switch (requestCode) {
            case RequestCode.BALANCE_CODE:
                if (!TextUtils.isEmpty(responseModel.getValue())) {
                    // An empty value becomes 0 rather than staying -1, so the onInitDate gate
                    // still opens for a user with no balance reply text.
                    mBalance = Double.parseDouble(responseModel.getValue());
                } else {
                    mBalance = 0;
                }
                onInitTotalMoney();
                onInitDate();
                break;
            case RequestCode.CALCULATE_MONEY_NEED_RAISED_CODE:
                if (!TextUtils.isEmpty(responseModel.getValue())) {
                    mCalculate = Double.parseDouble(responseModel.getValue());
                } else {
                    mCalculate = 0;
                }
                // The same formatted amount fills tvSurplus and is the third argument of
                // invest_tip, after the formatted minimum and step amounts.
                String money = PublicMethod.moneyFormatString(mCalculate);
                tvSurplus.setText(money);
                String tip = getResources().getString(R.string.invest_tip,
                        PublicMethod.moneyFormatString(mLoan.getInvestOriginMoney()),
                        PublicMethod.moneyFormatString(mLoan.getIncreaseMoney()), money);
                tvWarn.setText(tip);
                onInitDate();
                break;
            case RequestCode.INVEST_CODE:
                if (responseModel.isOk()) {
                    PublicMethod.closeSoftKeyBoard(this, evMoney);
                    onYeePayCallBack(
                            responseModel,
                            "https://member.yeepay.com/member/bhawireless/toTransfer",
                            R.string.yeepay_title_toTransfer);
                } else {
                    // Falls back to a fixed failure message when the server sends no error text.
                    if (TextUtils.isEmpty(responseModel.getErrmsg())) {
                        toast("非常抱歉，投资失败，请您重试。");
                    } else {
                        toast(responseModel.getErrmsg());
                    }
                }
                break;
            case RequestCode.ACQUIRE_PERSONAL_REMAIN_INVEST_MONEY_CODE:
                // The amount is not stored by invest(), so it is read again from the field that
                // invest() already validated.
                String moneyText = evMoney.getText().toString().trim();
                long amount = Long.parseLong(moneyText);
                // An empty value means no personal cap and the invest request goes out directly;
                // otherwise the cap applies, e.g. a cap of 5000 with 6000 typed shows an error and
                // sends nothing.
                if (TextUtils.isEmpty(responseModel.getValue())) {
                    mInvestNet.invest(mUserID, mLoan.getId(), amount + "");
                } else {
                    double remainMoney = Double.parseDouble(responseModel.getValue());
                    if (amount > remainMoney) {
                        showErrorView("投资金额不能大于个人单个项目可投余额");
                        // Returning here skips the invest request entirely; only the toast and
                        // shake are shown.
                        return;
                    }
                    mInvestNet.invest(mUserID, mLoan.getId(), amount + "");
                }
                break;
            case RequestCode.ROLES_CODE:
                try {
                    // A parsing failure is only logged; either way the break path below re-enables
                    // the recharge link.
                    roles = JsonUtils.getList(responseModel.getValue(),
                            RoleModel.class);
                    if (PublicMethod.isAuthentication(roles)) { // 已实名认证
                        startActivity(new Intent(mContext,
                                RechargeActivity.class));
                    } else {
                        PublicMethod.toast(mContext, "您尚未进行实名认证，认证成功后才可充值。");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTvRecharge.setEnabled(true);
                break;
        }
    }

    private void onInitTotalMoney() {
        if (mBalance > -1) {
            tvUsable.setText(PublicMethod.moneyFormatString(mBalance));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000 this screen always finishes, first opening a fresh detail screen for
        // the same loan only when no InvestDetailsActivity is alive.
        if (requestCode == 1000) {
            if (InvestDetailsActivity.INSTANCE == null) {
                Intent mIntent = new Intent(InvestActivity.this, InvestDetailsActivity.class);
                // The type matches InvestDetailsActivity's "type" extra: "房贷" gives 1, "企业贷" gives
                // 2, and anything else gives 0.
                int type = 0;
                String str = mLoan.getType();
                if ("房贷".equals(str)) {
                    type = 1;
                } else if ("企业贷".equals(str)) {
                    type = 2;
                }
                mIntent.putExtra("id", mLoan.getId());
                mIntent.putExtra("type", type);
                startActivity(mIntent);
            }
            finish();
        }
    }

    /**
     * 可用余额和剩余可投金额都已返回后，启用投资按钮
     */
    private void onInitDate() {
        // The two replies may arrive in either order; the first one does nothing here because the
        // other value is still -1.
        if (mBalance > -1 && mCalculate > -1) {
            closeLoading();
            // A user who is the loan's borrower gets a toast instead, and this class then never
            // wires the button or the interest preview.
            if (!mUserID.equals(mLoan.getBorrowMoneyUserID())) {
                btnInvest.setBackgroundResource(R.color.invest_btn_bg);
                btnInvest.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        invest();
                    }
                });
                // The preview is recomputed after every edit; empty text shows "0元", and text
                // countInterest cannot parse throws, is only logged, and leaves the previous value
                // shown.
                evMoney.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String txt = evMoney.getText().toString().trim();
                        if (!TextUtils.isEmpty(txt)) {
                            try {
                                tvInterest.setText(PublicMethod.moneyFormatStringByDouble2(countInterest(txt)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            tvInterest.setText("0元");
                        }
                    }
                });
            } else {
                toast("不可以投资自己的借款项目");
            }
        }
    }

    /**
     * 收益
     * 
     * @param txt 投资金额
     */
    private double countInterest(String txt) {
        // Simple interest on the typed amount: monthly loans use the deadline in months over 12,
        // other loans the day count over 365. With rate 0.12 and 10000, a 3-month loan gives
        // 0.12*10000*3/12 = 300 and a 90-day loan gives 0.12*10000*90/365 ≈ 295.89.
        double collectProfit;
        if (TextUtils.isEmpty(txt)) {
            collectProfit = 0;
        } else {
            double dm = Double.parseDouble(txt);
            double v;
            double time;
            if ("月".equals(mLoan.getOperationType())) {
                v = 12;
                time = mLoan.getDeadline().intValue();
            } else {
                v = 365;
                time = mLoan.getDay().intValue();
            }
            collectProfit = mLoan.getRate() * dm * time / v;
        }
        return collectProfit;
    }

    @Override
    public void onErrorCallback(ResponseError error, int requestCode) {
        onErrorHandle(error);
        // A failed roles request (210) also re-enables the recharge link.
        if (requestCode == RequestCode.ROLES_CODE) {
            mTvRecharge.setEnabled(true);
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and shakes the field: balance,
     * minimum, step, then remaining raisable amount. With minimum 1000 and step 100, typing 1050
     * passes the first two (given enough balance) but fails because 1050 % 100 = 50. Passing all
     * checks only requests the personal limit; the ACQUIRE_PERSONAL_REMAIN_INVEST_MONEY_CODE reply
     * sends the invest.
     */
    private void invest() {
        if (VerifyUserInfoUtile.nonEmpty(evMoney)) {
            String str = evMoney.getText().toString().trim();
            long money = Long.parseLong(str);
            if (money > mBalance) {
                showErrorView("投资金额不能大于可用余额,请充值再投");
            } else if (money < mLoan.getInvestOriginMoney()) {
                showErrorView("投资金额，必须大于"
                        + PublicMethod.moneyFormatString(mLoan.getInvestOriginMoney()));
            } else if (money % mLoan.getIncreaseMoney() != 0) {
                showErrorView("投资金额，必须以"
                        + PublicMethod.moneyFormatString(mLoan.getIncreaseMoney()) + "递增");
            }
            else if (money > mCalculate) {
                showErrorView("投资金额，不能大于剩余可投金额");
            } else {
                showLoading(false);
                mInvestNet.acquire_personal_remain_invest_money(mLoan.getId(),
                        mUserID);
            }
        }
    }

    /**
     * Every validation failure, here and in the personal-limit reply, goes through this toast plus
     * shake on the amount field.
     */
    private void showErrorView(String msg) {
        toast(msg);
        PublicMethod.startShakeAnimation(this, evMoney, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is dropped after callcel, so nothing in this class may use mInvestNet once
        // the activity is destroyed.
        mInvestNet.callcel(this);
        mInvestNet = null;
    }

}
