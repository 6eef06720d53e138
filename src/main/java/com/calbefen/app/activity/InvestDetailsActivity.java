/*
 * Shows the detail screen for one loan chosen by the "id" and "type" extras. initViews requests
 * the loan detail; when the Loan arrives, onSuccessCallback fills the header (amount, rate,
 * period, funding image), builds three tabbed fragments and sets the invest button by the loan's
 * status. The header step then either starts a countdown or requests the loan's progress dates,
 * whose reply is drawn together with the already-loaded Loan. The static INSTANCE points to the
 * live screen from onCreate until onDestroy, which InvestActivity reads to decide whether to open
 * a new one.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.activity.fragment.invest.InvestExpertFragment;
import com.calbefen.app.activity.fragment.invest.InvestItemInfoFragment;
import com.calbefen.app.activity.fragment.invest.InvestWindFragment;
import com.calbefen.app.component.listener.SingleOnClickListener;
import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.model.loan.Loan;
import com.calbefen.app.model.loan.LoanDetailDate;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.LoanNet;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.LoanCountDownView;
import com.calbefen.app.view.LoanProgress;
import com.calbefen.app.view.SlidingView;
import com.calbefen.app.view.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import roboguice.inject.InjectView;

/**
 * 根据传入的id和type加载借款详情
 */
public class InvestDetailsActivity extends BaseActivity implements
        ResponseCallbackInterface {
    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    @InjectView(R.id.tv_money)
    private TextView tvMoney;
    @InjectView(R.id.tv_rate)
    private TextView tvRate;
    @InjectView(R.id.tv_period)
    private TextView tvPeriod;
    @InjectView(R.id.tv_progress)
    private TextView tvProgress;
    @InjectView(R.id.iv_progress)
    private ImageView ivProgress;
    @InjectView(R.id.btn_invest)
    private Button btnInvest;
    @InjectView(R.id.loanprogress)
    private LoanProgress mLoanProgress;
    @InjectView(R.id.countdown)
    private LoanCountDownView mCountDownView;

    private SlidingView mSlidingView;

    private Loan mLoan;

    private LoanNet mLoanNet;

    private String mLoanId;

    private int mLoanType;

    public final static int INVEST_DETAIL = 0;

    @InjectView(R.id.ll_list)
    private LinearLayout mLayout;

    /**
     * Set only after initViews in onCreate and cleared in onDestroy; InvestActivity checks it for
     * null before starting another detail screen.
     */
    public static InvestDetailsActivity INSTANCE = null;

    @InjectView(R.id.fl_center)
    private FrameLayout flCenter;

    private ArrayList<Fragment> fragmentList;

    /**
     * Twenty images, one per 5-percent band of the progress value; initTitleView picks the band as
     * p / 5.
     */
    private int[] processArray = new int[] {R.drawable.process1,
            R.drawable.process2, R.drawable.process3, R.drawable.process4,
            R.drawable.process5, R.drawable.process6, R.drawable.process7,
            R.drawable.process8, R.drawable.process9, R.drawable.process10,
            R.drawable.process11, R.drawable.process12, R.drawable.process13,
            R.drawable.process14, R.drawable.process15, R.drawable.process16,
            R.drawable.process17, R.drawable.process18, R.drawable.process19,
            R.drawable.process20 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_details);
        mLoanId = getIntent().getStringExtra("id");
        // Defaults to 0, the same coding InvestActivity builds: 1 and 2 for its two named loan
        // types, 0 otherwise.
        mLoanType = getIntent().getIntExtra("type", 0);
        initViews();
        INSTANCE = this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        showLoading();
        tvTitle.setTitle("投资详情");
        tvTitle.setMarquee();
        mLoanNet = new LoanNet();
        mLoanNet.setCallback(this);
        mLoanNet.loan_detail(mLoanId, mLoanType);
        // The button stays disabled until initListener finds the loan in its fundraising status.
        btnInvest.setEnabled(false);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<Fragment>();

        // The flag goes to the project-info and risk-control fragments only; the investor-ranking
        // fragment is built without it.
        boolean isOld = checkOldDate();

        InvestItemInfoFragment itemInfo = new InvestItemInfoFragment(
                mLoanType, mLoan, isOld);
        InvestWindFragment windFragment = new InvestWindFragment(mLoanType,
                mLoan, isOld);
        InvestExpertFragment investor = new InvestExpertFragment(mLoanType, mLoan);

        fragmentList.add(itemInfo);
        fragmentList.add(windFragment);
        fragmentList.add(investor);

        // Titles must stay in the same order as the fragments added to fragmentList above.
        String[] title = new String[] { "项目信息", "风控信息", "投资达人" };
        mSlidingView = new SlidingView(this, getSupportFragmentManager(), title,
                fragmentList, mLayout, 16, getResources().getColor(
                        R.color.navy_blue));
    }

    @Override
    public void onSuccessCallback(ResponseModel responseModel, int requestCode) {
        closeLoading();
        switch (requestCode) {
        case RequestCode.LOAN_DETAIL_DATE_CODE:
            LoanDetailDate loanDetailDate = JsonUtils.resultData(responseModel.getValue(),
                    LoanDetailDate.class);

            // mLoan is already set here, because the dates request is sent only from
            // initTitleView, which runs after the detail reply has stored the Loan.
            mLoanProgress.setProgressDate(loanDetailDate, mLoan);
            break;
        case RequestCode.LOAN_DETAIL_CODE:
            // Any failure while parsing or filling the screen is logged and reported with a toast;
            // steps already done before the failure stay on screen.
            try {
                mLoan = JsonUtils.resultData(responseModel.getValue(),
                        Loan.class);
                tvTitle.setTitle(mLoan.getName());
                initTitleView();
                initViewPager();
                initListener();
            } catch (Exception e) {
                PublicMethod.log_e("解析投资详情", e.toString());
                toast("数据异常！");
            }
            break;
        }
    }

    private void initListener() {
        // Only the "筹款中" status gets a blue, enabled button with a listener; any other status gets
        // a grey, disabled button with the listener removed.
        if ("筹款中".equals(mLoan.getStatus())) {
            btnInvest.setBackgroundResource(R.drawable.selector_blue);
            btnInvest.setEnabled(true);
            btnInvest.setOnClickListener(new SingleOnClickListener() {

                @Override
                public void onSingleClick(View v) {
                    // Users not logged in go to login with request 401; a RESULT_OK result then
                    // reloads the whole detail through onActivityResult.
                    if (!mUserManager.isLogin()) {
                        Intent mIntent = new Intent(mContext,
                                UserLoginActivity.class);
                        startActivityForResult(mIntent, 401);
                    } else {
                        if (mLoan == null) {
                            toast("数据异常！");
                            return;
                        }
                        Intent intent = new Intent(InvestDetailsActivity.this,
                                InvestActivity.class);
                        intent.putExtra("loan", mLoan);
                        startActivity(intent);
                    }

                }
            });
        } else {
            btnInvest.setBackgroundResource(R.color.iron);
            btnInvest.setOnClickListener(null);
            btnInvest.setEnabled(false);
        }
    }

    private void initTitleView() {
        tvMoney.setText(PublicMethod.moneyFormatString(mLoan
                .getTotalmoney().doubleValue()));
        // Percentages are truncated to ints, so 12 with a 2 award shows "12% + 2%"; a null or
        // non-positive award is left out.
        String str = mLoan.getRatePercent().intValue() + "%";
        if (mLoan.getAwardMoneyRatePercent() != null
                && mLoan.getAwardMoneyRatePercent() > 0) {
            String awardRate = mLoan.getAwardMoneyRatePercent().intValue() + "%";
            str += " + " + awardRate;
        }
        tvRate.setText(str);
        if ("月".equals(mLoan.getOperationType())) {
            str = mLoan.getDeadline() + "个月";
        } else {
            str = mLoan.getDay() + "天";
            // 判断是否开启提前还款功能
            if ("是".equals(mLoan.getBeforeRepay())) {
                // The two ints add before the text is appended, so 30 days with symbol 5 shows
                // "35天"; without a positive symbol it shows "30天 + N".
                if (mLoan.getSymbol() != null && mLoan.getSymbol().intValue() > 0) {
                    str = mLoan.getDay().intValue() + mLoan.getSymbol().intValue() + "天";
                } else {
                    str += " + N";
                }
            }
        }
        tvPeriod.setText(str);

        int process = processArray[0];
        int p = 0;
        if (mLoan.getCalculateMoneyNeedRaised() != null
                && mLoan.getTotalmoney() != null) {
            // Progress is getCalculateMoneyNeedRaised over the total, truncated and capped at 100.
            // For 30000 of 100000, p = 30 and index 6 picks the seventh image; at 100 the index 20
            // runs past the array, so the last image is used. If either value is null, "0%" and
            // the first image are shown.
            p = (int) ((mLoan.getCalculateMoneyNeedRaised() / mLoan
                    .getTotalmoney()) * 100);
            if (p > 100) {
                p = 100;
            }
            tvProgress.setText(p + "%");
            int index = p / 5;
            if (index >= processArray.length) {
                process = processArray[processArray.length - 1];
            } else {
                process = processArray[index];
            }
        } else {
            tvProgress.setText("0%");
        }
        ivProgress.setImageResource(process);
        // A "贷前公告" loan with a time value shows the countdown; any other status shows the progress
        // view and requests its dates.
        if ("贷前公告".equals(mLoan.getStatus())) {
            if (mLoan.getMillsTime() != null) {
                mCountDownView.setVisibility(View.VISIBLE);
                long time = mLoan.getMillsTime();
                mCountDownView.start(time, 1000);
            }
        } else {
            mLoanProgress.setVisibility(View.VISIBLE);
            mLoanNet.loan_detail_date(mLoanId);
        }
    }

    /**
     * Returns false only when the commit time is strictly after a fixed cutoff; a missing commit
     * time or a failed parse of the cutoff both count as old.
     */
    private boolean checkOldDate() {
        if (mLoan.getCommitTime() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse("2015-01-09 00:00:00");
                if (mLoan.getCommitTime().getTime() - date.getTime() > 0) {
                    return false;
                } else {
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onErrorCallback(ResponseError responseError, int requestCode) {
        onErrorHandle(responseError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads the screen; initViews builds a new LoanNet and requests the
        // detail again.
        if (resultCode == RESULT_OK) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing INSTANCE lets InvestActivity open a fresh detail screen after this one is gone.
        INSTANCE = null;
        mCountDownView.release();
    }
}
