/*
 * Confirmation screen after an investment: it shows the amount and expected interest from the
 * "money" and "interest" extras, which default to 0, offers a share button in the title bar whose
 * text includes the "loanname" extra, and has a home link that opens HomeActivity and closes this
 * screen.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.TitleView;

import roboguice.inject.InjectView;

/**
 * 购买成功
 */

public class InvestFinishActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.tv_title)
    private TitleView tvTitle;

    @InjectView(R.id.tv_money)
    private TextView tvMoney;

    @InjectView(R.id.tv_home)
    private TextView tvHome;

    @InjectView(R.id.tv_interest)
    private TextView tvInterest;

    private String mLoanName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_finish);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
        tvMoney.setText("投资金额" + PublicMethod.moneyFormatString(getIntent().getDoubleExtra("money", 0)));
        // Interest uses moneyFormatStringByDouble2, the same formatter InvestActivity uses for its
        // interest preview, while the amount uses moneyFormatString.
        tvInterest.setText("预期收益" + PublicMethod.moneyFormatStringByDouble2(getIntent().getDoubleExtra("interest", 0)));

        mLoanName = getIntent().getStringExtra("loanname");

        tvHome.setOnClickListener(InvestFinishActivity.this);
    }

    private void initTitleBar() {
        TextView txt = new TextView(this);
        txt.setText("分享");
        txt.setTextColor(Color.WHITE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
                intent.putExtra(Intent.EXTRA_TEXT, "我成功投资了[" + mLoanName
                        + "]离土豪又近了一步");
                startActivity(Intent.createChooser(intent, "分享"));
            }
        };
        tvTitle.addRightView(txt, listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_home:
            Intent intent = new Intent(InvestFinishActivity.this,
                    HomeActivity.class);
            startActivity(intent);
            // Finishing keeps the back button from returning to this confirmation.
            finish();
            break;

        default:
            break;
        }

    }

}
