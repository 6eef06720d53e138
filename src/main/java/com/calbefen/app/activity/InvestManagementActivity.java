/*
 * Shows an investor's holdings in three tabs: bids succeeded, repaying and finished. Each tab has
 * its own list adapter, page counter and cached principal and interest figures. Switching tab sets
 * mCurrIndex, shows that tab's cached totals, requests any that are missing, and loads page 1 of
 * the list only when the tab's adapter is empty. Every request goes through InvestManagementNet
 * with this activity as callback, and the status string sent with a request comes back as the
 * response tag. The callbacks use that tag to choose the adapter, counter or cache a reply belongs
 * to; pulling down reloads page 1 and pulling up asks for the next page.
 */
package com.calbefen.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.adapter.InvestAdapter;
import com.calbefen.app.constants.RequestCode;
import com.calbefen.app.model.Invest;
import com.calbefen.app.model.PagingResponseModel;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.InvestManagementNet;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.PullToRefreshView;
import com.calbefen.app.view.TabTitleView;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 投资管理
 */
public class InvestManagementActivity extends BaseActivity implements ViewPager.OnPageChangeListener,ResponseCallbackInterface,TabTitleView.ClickTabTitleListener {

    @Inject
    private InvestManagementNet mNet;
    @InjectView(R.id.tabtitle)
    private TabTitleView mTabTitleView;
    @InjectView(R.id.tv_money)
    private TextView mTvMoney;
    @InjectView(R.id.tv_over_interest)
    private TextView mTvOverInterest;
    @InjectView(R.id.tv_wait_interest)
    private TextView mTvWaitInterest;
    @InjectView(R.id.tv_interest)
    private TextView mTvInterest;
    @InjectView(R.id.ll_interest_detail)
    private View mDetailView;
    @InjectView(R.id.listview)
    private ListView mListView;
    @InjectView(R.id.refreshview)
    private PullToRefreshView mRefreshView;
    @InjectView(R.id.txt_no_datas)
    private TextView txtNoDatas;
    /**
     * The tab on show: 0 is bids succeeded, 1 is repaying and 2 is finished. Result handlers write
     * the shared views only when a reply's tab matches this value.
     */
    private int mCurrIndex;
    private InvestAdapter mFinishAdapter;
    private InvestAdapter mIngAdapter;
    private InvestAdapter mSuccessAdapter;
    private String mOverInterest;
    private String mWaitInterest;

    /** 初始化参数 */
    private String mStatus_InvestList = "等待确认,投标成功";
    /**
     * Holds the same text as mStatus_InvestList. List requests are tagged with mStatus_InvestList
     * and totals with this field, and because tags are compared with equals, either field matches
     * both kinds of reply.
     */
    private String mState_Success = "等待确认,投标成功";
    private String mState_InvestIng = "还款中";
    private String mState_Finish = "完成";
    /**
     * Each counter is the page last requested for its tab and starts at 1. A load-more raises it
     * before the request, and a failed load-more lowers it again.
     */
    private int mSuccessIndex = 1;
    private int mIngIndex = 1;
    private int mFinishIndex = 1;
    /**
     * One cached figure per tab, filled from replies; a null or empty value means it has not
     * arrived yet, and the figure is requested when the tab is shown.
     */
    private String mSuccessMonmey;
    private String mInvestIngMonmey;
    private String mFinishMonmey;
    private String mSuccessInterest;
    private String mInvestIngInterest;
    private String mFinishInterest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_management);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 设置 tab title
        String[] titles = new String[]{"投标成功", "正在还款", "已完成"};
        mTabTitleView.initView(titles);
        mTabTitleView.switchTabTitle(0);
        mTabTitleView.setListener(this);
        mCurrIndex = 0;
        // A new InvestManagementNet is built here with this activity as tag and callback, so every
        // reply below arrives in onSuccessCallback or onErrorCallback.
        mNet = new InvestManagementNet();
        mNet.setTag(this);
        mNet.setCallback(this);
        mIngAdapter = new InvestAdapter(this);
        mFinishAdapter = new InvestAdapter(this);
        mSuccessAdapter = new InvestAdapter(this);
        // 默认加载投标成功
        getInvestSuccess();
        mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                onRefreshListener(true);
            }
        });
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                onRefreshListener(false);
            }
        });
    }

    /**
     * A footer pull (isMore true) advances the current tab's counter and requests that page; a
     * header pull resets the counter to 1. For example, after two load-mores on the repaying tab
     * mIngIndex is 3, and a header pull then sends page 1 with isMore false, so the adapter's data
     * is replaced rather than added to.
     */
    private void onRefreshListener(boolean isMore) {
        switch (mCurrIndex) {
            case 0:
                if (isMore) {
                    mSuccessIndex++;
                } else {
                    mSuccessIndex = 1;
                }
                investLoan(mStatus_InvestList,mSuccessIndex,isMore);
                break;
            case 1:
                if (isMore) {
                    mIngIndex++;
                } else {
                    mIngIndex = 1;
                }
                investLoan(mState_InvestIng,mIngIndex,isMore);
                break;
            case 2:
                if (isMore) {
                    mFinishIndex++;
                } else {
                    mFinishIndex = 1;
                }
                investLoan(mState_Finish,mFinishIndex,isMore);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabTitleView.switchTabTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSuccessCallback(ResponseModel model, int requestCode) {
        // Any successful reply hides the loading indicator that investLoan shows.
        closeLoading();
        switch (requestCode) {
            case RequestCode.INVEST_MONEY_CODE:
                setInvestMonmey(model.getValue(),(String)model.getTag());
                break;
            case RequestCode.INVEST_INTERES_CODE:
                setInvestInterest(model.getValue(),(String) model.getTag());
                break;
            // The paid-interest figure feeds two views. For the finished tab it is that tab's
            // interest total, since initInvestInterest requests it that way; for the repaying tab
            // it fills the already-received line in the detail block.
            case RequestCode.INVEST_PAID_INTEREST_CODE:
                if (mState_Finish.equals(model.getTag())) {
                    setInvestInterest(model.getValue(), (String)model.getTag());
                } else {
                    mTvOverInterest.setText(
                            "————(正在还款)已收总收益：￥" + PublicMethod.moneyFormatString(model.getValue()));
                }
                break;
            case RequestCode.INVEST_LOAN_CODE:
                onInvestLoan(model);
                break;
            case RequestCode.INVEST_MANAGEMENT_EXPECT_PAID_INTEREST_CODE:
                mTvWaitInterest.setText("————(正在还款)待收总收益：￥" + PublicMethod.moneyFormatString(model.getValue()));
                break;
            default:
                break;
        }
    }

    private void onInvestLoan(ResponseModel model) {
        try {
            // The refresh state is ended before parsing, so the pull view is released even when
            // parsing throws into the catch below.
            mRefreshView.onRefreshFinish(model.isMore());
            PagingResponseModel page = JsonUtils.resultData(model.getValue(),
                    PagingResponseModel.class);
            List<Invest> list = JsonUtils.getList(page.results, Invest.class);
            // A load-more that returns an empty list only shows a toast and leaves the adapter
            // unchanged.
            if (model.isMore() && list.size() == 0) {
                toast(R.string.no_more_data);
            } else if (mState_InvestIng.equals(model.getTag())) {
                if (model.isMore()) {
                    mIngAdapter.addMore(list);
                } else {
                    mIngAdapter.refreshData(list);
                }
                // All tabs share the empty-data note, so it is changed only when the reply belongs
                // to the tab on show.
                if (mCurrIndex == 1 && mIngAdapter.getCount() ==  0) {
                    txtNoDatas.setText(R.string.no_account_datas);
                    txtNoDatas.setVisibility(View.VISIBLE);
                } else if (mCurrIndex == 1) {
                    txtNoDatas.setVisibility(View.GONE);
                }
            } else if (mState_Finish.equals(model.getTag())) {
                if (model.isMore()) {
                    mFinishAdapter.addMore(list);
                } else {
                    mFinishAdapter.refreshData(list);
                }
                if (mCurrIndex == 2 && mFinishAdapter.getCount() ==  0) {
                    txtNoDatas.setText(R.string.no_account_datas);
                    txtNoDatas.setVisibility(View.VISIBLE);
                } else if (mCurrIndex == 2) {
                    txtNoDatas.setVisibility(View.GONE);
                }
            } else if (mStatus_InvestList.equals(model.getTag())) {
                if (model.isMore()) {
                    mSuccessAdapter.addMore(list);
                } else {
                    mSuccessAdapter.refreshData(list);
                }
                if (mCurrIndex == 0 && mSuccessAdapter.getCount() ==  0) {
                    txtNoDatas.setText(R.string.no_account_datas);
                    txtNoDatas.setVisibility(View.VISIBLE);
                } else if (mCurrIndex == 0) {
                    txtNoDatas.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorCallback(ResponseError error, int requestCode) {
        onErrorHandle(error);
        // The pull view is released after any failed request, whatever its code.
        mRefreshView.onRefreshFinish(error.isMore());
        switch (requestCode) {
            case RequestCode.INVEST_LOAN_CODE:
                // A failed load-more steps that tab's counter back, so the next pull asks for the
                // same page again. A failed first page leaves the counter at 1.
                if (error.isMore()) {
                    if (mState_InvestIng.equals(error.getTag())) {
                        mIngIndex = checkIndex(mIngIndex);
                    } else if (mState_Finish.equals(error.getTag())) {
                        mFinishIndex = checkIndex(mFinishIndex);
                    } else if (mStatus_InvestList.equals(error.getTag())){
                        mSuccessIndex = checkIndex(mSuccessIndex);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lowers a page number by one but never below 1: 3 gives 2, and 1 stays 1.
     */
    private int checkIndex(int index) {
        if (index > 1) {
            return index - 1;
        }
        return index;
    }

    @Override
    public void onClickTabTitle(int position) {
        // The note is hidden on every tab change; the next list reply for the new tab shows it
        // again if that tab has no data.
        txtNoDatas.setVisibility(View.GONE);
        // The detail block with received and expected interest belongs to the repaying tab only.
        if (position == 1) {
            mDetailView.setVisibility(View.VISIBLE);
        } else {
            mDetailView.setVisibility(View.GONE);
        }
        switch (position) {
            case 0:
                getInvestSuccess();
                break;
            case 1:
                getInvestIng();
                break;
            case 2:
                getInvestFinish();
                break;
            default:
                break;
        }
    }

    /** 读取已完成 */
    private void getInvestFinish() {
        // mCurrIndex is set before the totals are shown, because setInvestMonmey and
        // setInvestInterest write the views only for the current tab.
        mCurrIndex = 2;
        initInvestMonmey(mFinishMonmey,mState_Finish);
        initInvestInterest(mFinishInterest,mState_Finish);
        // The list is fetched only when the adapter is empty. Switching back to a tab keeps the
        // pages it already loaded until a pull refresh.
        if (mFinishAdapter.getCount() == 0) {
            investLoan(mState_Finish,mFinishIndex,false);
        }
        mListView.setAdapter(mFinishAdapter);
    }

    /** 读取正在还款 */
    private void getInvestIng() {
        mCurrIndex = 1;
        initInvestMonmey(mInvestIngMonmey,mState_InvestIng);
        initInvestInterest(mInvestIngInterest,mState_InvestIng);
        // The received and expected interest lines are requested only while their text is empty,
        // so once filled they are not requested again.
        if (TextUtils.isEmpty(mTvWaitInterest.getText())) {
            mNet.invest_management_expect_paid_interest(getInvestUserId(),mState_InvestIng);
        }
        if (TextUtils.isEmpty(mTvOverInterest.getText())) {
            mNet.invest_paid_interest(getInvestUserId(),mState_InvestIng);
        }
        mDetailView.setVisibility(View.VISIBLE);
        if (mIngAdapter.getCount() == 0) {
            investLoan(mState_InvestIng,mIngIndex,false);
        }
        mListView.setAdapter(mIngAdapter);
    }

    /** 读取投资成功 */
    private void getInvestSuccess() {
        mCurrIndex = 0;
        initInvestMonmey(mSuccessMonmey,mState_Success);
        initInvestInterest(mSuccessInterest,mState_Success);
        if (mSuccessAdapter.getCount() == 0) {
            investLoan(mStatus_InvestList,mSuccessIndex,false);
        }
        mListView.setAdapter(mSuccessAdapter);
    }

    /** 初始化 投资金额 */
    private void initInvestMonmey(String money,String type) {
        // An empty cache triggers a request, but the cached value is still shown at once; the
        // reply later overwrites it through setInvestMonmey.
        if (TextUtils.isEmpty(money)) {
            mNet.invest_Money(getInvestUserId(),type);
        }
        setInvestMonmey(money,type);
    }

    /**
     * Stores the figure in the cache for the given status, then writes the principal line only
     * when that status belongs to the tab on show.
     */
    private void setInvestMonmey(String s,String type) {
        String intro = "";
        if (mState_Success.equals(type)) {
            mSuccessMonmey = s;
            intro = "累计(投标成功未放款)投资本金：￥";
        } else if (mState_InvestIng.equals(type)) {
            mInvestIngMonmey = s;
            intro = "累计(正在还款)投资本金：￥";
        } else if (mState_Finish.equals(type)) {
            intro = "累计(已完成)投资本金：￥";
            mFinishMonmey = s;
        }
        // A late reply for a tab that is not on show only fills its cache.
        if (type.equals(mCurrIndex == 0 ? mState_Success : mCurrIndex == 1 ? mState_InvestIng : mState_Finish)) {
            mTvMoney.setText(intro + PublicMethod.moneyFormatString(s));
        }
    }

    /** 初始化 收益 */
    private void initInvestInterest(String interest,String type) {
        if (TextUtils.isEmpty(interest)) {
            // For the finished tab the interest figure is the paid interest, fetched with
            // invest_paid_interest; the other tabs use invest_Interes.
            if (mState_Finish.equals(type)) {
                mNet.invest_paid_interest(getInvestUserId(),type);
            } else {
                mNet.invest_Interes(getInvestUserId(),type);
            }
        }
        setInvestInterest(interest,type);
    }

    /**
     * Uses the same caching and current-tab check as setInvestMonmey, with an interest label for
     * each status.
     */
    private void setInvestInterest(String s,String type) {
        String intro = "";
        if (mState_Success.equals(type)) {
            intro = "累计(投标成功未放款)预期收益：￥";
            mSuccessInterest = s;
        } else if (mState_InvestIng.equals(type)) {
            intro = "累计(正在还款)应收总收益：￥";
            mInvestIngInterest = s;
        } else if (mState_Finish.equals(type)) {
            intro = "累计(已完成)投资收益：￥";
            mFinishInterest = s;
        }
        if (type.equals(mCurrIndex == 0 ? mState_Success : mCurrIndex == 1 ? mState_InvestIng : mState_Finish)) {
            mTvInterest.setText(intro + PublicMethod.moneyFormatString(s));
        }
    }


    /**
     * 投资管理
     *
     * @param status    筛选投资状态
     * @param pageIndex 页码
     * @param isMore 是否是加载更多
     */
    private void investLoan(String status, int pageIndex, boolean isMore) {
        // The loading indicator shown here is hidden again in onSuccessCallback.
        showLoading();
        mNet.invest_loan(getInvestUserId(), status, pageIndex, mPageSize, isMore);
    }

    private String getInvestUserId() {
        // With no user model the id is an empty string, and requests are still sent with it.
        return mUserManager.getUserModel()!= null? mUserManager.getUserModel().getUserId():"";
    }
}
