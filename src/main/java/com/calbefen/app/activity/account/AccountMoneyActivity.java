/*
 * Shows the account balance with two fixed rows (available and frozen money) and gates the
 * recharge and withdraw buttons behind a role check. onCreate builds the rows, points both network
 * helpers at this activity, and fires the balance query (only when logged in) and the bank card
 * query. A button tap stores the chosen action in recordType and then requests the user's roles.
 * onSuccessCallback tells replies apart by request code, so the roles reply is read against
 * whatever recordType the last tap set, and the withdraw branch also reads isHaveCard from the
 * earlier bank card reply.
 */
package com.calbefen.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.RechargeActivity;
import com.calbefen.app.activity.WithDrawActivity;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.adapter.LinesAdapter;
import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.model.LineItemModel;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.model.user.AccountMoneyModel;
import com.calbefen.app.model.user.RoleModel;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.QueryNet;
import com.calbefen.app.network.net.UserNet;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 账户余额界面
 */
public class AccountMoneyActivity extends BaseActivity implements View.OnClickListener, ResponseCallbackInterface {

    @InjectView(R.id.btn_recharge)
    private Button btnRecharge;

    @InjectView(R.id.btn_with_draw)
    private Button btnWithDraw;

    @InjectView(R.id.txt_account_money)
    private TextView txtAccountMoney;

    @InjectView(R.id.lv_account_moneys)
    private ListView lvAccountMoneys;

    @Inject
    private QueryNet mQueryNet;

    @Inject
    private UserNet mUserNet;

    LinesAdapter linesAdapter;
    List<LineItemModel> accounts;

    /**
     * Values for recordType; the roles reply reads them back to choose the next screen or message.
     */
    public static final int R_TYPE_RECHARGE = 2001;
    public static final int R_TYPE_DRAW = 2002;
    /** 0表示没有做任何操作。 */
    int recordType = 0;

    /**
     * Starts true and is cleared only by a bank card reply with an empty value, so a roles reply
     * that arrives before the bank card reply lets withdraw proceed as though a card exists.
     */
    boolean isHaveCard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_money);

        /** 账户金额名称（只做显示使用） */
        String[] names = getResources().getStringArray(R.array.account_money_names);
        // One row per configured name; onSuccessCallback writes into indexes 0 and 1, so the array
        // needs at least two entries.
        accounts = new ArrayList<LineItemModel>();
        for (int i = 0; i < names.length; i++) {
            accounts.add(new LineItemModel(names[i]));
        }
        linesAdapter = new LinesAdapter(this, accounts);

        // Both helpers report to this same object, so every reply arrives in onSuccessCallback and
        // only requestCode separates them.
        mQueryNet.setTag(mContext);
        mQueryNet.setCallback(this);

        mUserNet.setTag(this);
        mUserNet.setCallback(this);

        // mUserID is set in BaseActivity under the same login condition, so the balance is fetched
        // only when a user id exists.
        if (mUserManager.isLogin()) {
            mQueryNet.accountMoney(mUserManager.getUserModel().getUserId());
        }

        lvAccountMoneys.setAdapter(linesAdapter);

        btnRecharge.setOnClickListener(this);
        btnWithDraw.setOnClickListener(this);
        // Unlike the balance query, this runs whether or not a user is logged in.
        mQueryNet.bankcard(mUserID);
    }

    @Override
    public void onClick(View v) {
        // Any other view id leaves recordType at its previous value.
        switch (v.getId()) {
            case R.id.btn_recharge:
                recordType = R_TYPE_RECHARGE;
                break;
            case R.id.btn_with_draw:
                recordType = R_TYPE_DRAW;
                break;
        }
        // Roles are fetched again on every tap; nothing is decided here, the decision waits for
        // the ROLES_CODE reply.
        mUserNet.roles(mUserID);
        showLoading();
    }

    @Override
    public void onSuccessCallback(ResponseModel model, int requestCode) {
        closeLoading();
        if (model == null) {
            return;
        }
        // 账户金额
        if (requestCode == RequestCode.DEFAULT_CODE) {
            AccountMoneyModel incomeModel = JsonUtils.resultData(model.getValue(), AccountMoneyModel.class);
            if (incomeModel != null) {
                txtAccountMoney.setText(incomeModel.balance);
                // Row 0 takes the available money and row 1 the frozen money; both rows also get
                // canNavigation cleared.
                accounts.get(0).value = incomeModel.availMoney;
                accounts.get(0).canNavigation = false;
                accounts.get(1).value = incomeModel.frozenMoney;
                accounts.get(1).canNavigation = false;
                linesAdapter.notifyDataSetChanged();
            }
        // 用户角色
        } else if (requestCode == RequestCode.ROLES_CODE) {
            try {
                List<RoleModel> mRoles = JsonUtils.getList(model.getValue(), RoleModel.class);
                // With authentication, recharge opens RechargeActivity, while withdraw opens
                // WithDrawActivity only if isHaveCard is still true; recordType 0 matches no case
                // and does nothing.
                if (PublicMethod.isAuthentication(mRoles)) {
                    switch (recordType) {
                        case R_TYPE_RECHARGE:
                            startActivity(new Intent(this, RechargeActivity.class));
                            break;
                        case R_TYPE_DRAW:
                            if (isHaveCard) {
                                startActivity(new Intent(this, WithDrawActivity.class));
                            } else {
                                PublicMethod.noCard(this);
                            }
                            break;
                    }
                } else {
                    // Without authentication, each action gets its own toast instead of a new
                    // screen.
                    switch (recordType) {
                        case R_TYPE_RECHARGE:
                            PublicMethod.toast(this, "您尚未进行实名认证，认证成功后才可充值。");
                            break;
                        case R_TYPE_DRAW:
                            PublicMethod.toast(this, "您尚未绑定银行卡，请先绑定提现银行卡。 ");
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        // 银行卡
        } else if (requestCode == RequestCode.BANK_CARD) {
            // An empty value marks the user as having no card; a non-empty one leaves the flag
            // unchanged.
            if (TextUtils.isEmpty(model.getValue())) {
                isHaveCard = false;
            }
        }

    }

    @Override
    public void onErrorCallback(ResponseError error, int requestCode) {
        // Errors go to the shared handler, which also closes the loading dialog opened by onClick.
        onErrorHandle(error);
    }

}
