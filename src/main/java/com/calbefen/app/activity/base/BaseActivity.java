/*
 * Base for the app's screens: onCreate stores the activity as mContext and caches the logged-in
 * user id, and the class offers page counters, a loading dialog, toasts, network error handling
 * and navigation helpers. For paging, setPageInfo copies the server's page data, isCanLoadMore
 * advances mPageNo before a request, and onErrorHandle steps it back when a load-more request
 * fails. showLoading closes any dialog already open before creating another, and onDestroy closes
 * the dialog so it does not outlive the activity.
 */
package com.calbefen.app.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calbefen.app.R;
import com.calbefen.app.activity.ImportantWebActivity;
import com.calbefen.app.activity.UserLoginActivity;
import com.calbefen.app.manager.UserManager;
import com.calbefen.app.model.BasePageModel;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.utils.PublicMethod;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.activity.RoboFragmentActivity;

/** Activity基础类 */
public class BaseActivity extends RoboFragmentActivity {
    /** 获取当前的上下文 */
    protected Context mContext;

    /** 获取UserManager实例 */
    protected UserManager mUserManager;

    /** 获取UserID */
    protected String mUserID;

    /**
     * Set by showLoading and null before its first call, which is why closeLoading checks for
     * null.
     */
    protected ProgressDialog mLoadingDialog;

    /** 每页个数 */
    protected final int mPageSize = 10;
    /** 当前页码 */
    protected int mPageNo = 1;
    /** 总页数 */
    protected int mTotalNo = -1;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        mUserManager = UserManager.getInstance();
        // mUserID is read only here, so it stays null if the user was not logged in when the
        // screen was created, even after a later login.
        if (mUserManager.isLogin()) {
            mUserID = mUserManager.getUserModel().getUserId();
        }

    }

    protected boolean isCanLoadMore() {
        // Example: with mPageNo 3 and mTotalNo 3 it toasts and returns false; with mPageNo 2 it
        // moves to 3 and returns true, so the caller requests page 3.
        if (mPageNo == mTotalNo) {
            PublicMethod.toast(mContext, "没有更多的数据了。");
            return false;
        } else {
            mPageNo++;
            return true;
        }
    }

    protected void upDatePull(final PullToRefreshListView listView) {
        // Posting with zero delay runs onRefreshComplete on a later turn of the message loop
        // rather than inside the current pull callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 0);
    }

    protected void setPageInfo(BasePageModel pageModel) {
        // Both values come from the server reply, which replaces any page number that
        // isCanLoadMore advanced locally.
        mTotalNo = pageModel.totalPage;
        mPageNo = pageModel.pageNo;
    }

    protected void initViews() {

    }

    protected void onErrorHandle(ResponseError error) {
        // Closing first means every error path hides the dialog, whichever branch follows.
        closeLoading();
        switch (error.getErrorCode()) {
            case ResponseError.NET_DISABLED:
                toast(R.string.net_error_disabled);
                break;
            case ResponseError.TOKEN_FAIL:
                onGetTokenFail(error);
                break;
            case ResponseError.TOKEN_AUTHFAILD:
                onTokenAuthFaild(error);
                break;
            case ResponseError.NET_SERVEREXCEPTION:
                toast(R.string.net_error_timeout);
                break;
            default:
                // For an unrecognized code the cause decides the toast; a cause that is neither a
                // timeout nor a server error shows no toast at all, and only a missing cause shows
                // the unknown-error message.
                Throwable throwable = error.getCause();
                if (throwable != null) {
                    if (throwable instanceof TimeoutError) {
                        toast(R.string.net_error_timeout);
                    } else if (throwable instanceof ServerError) {
                        toast(R.string.net_error_timeout);
                    }
                } else {
                    toast(R.string.net_error_unknown);
                }
                break;
        }

        // Undoes the increment made by isCanLoadMore: a failed request for page 2 returns mPageNo
        // to 1, so the next pull-up asks for page 2 again, and the check keeps it from dropping
        // below 1.
        if (error.isMore() && mPageNo > 1) {
            mPageNo--;
        }
    }

    /**
     * 获取token失败
     */
    protected void onGetTokenFail(ResponseError error) {
        toast(R.string.token_error_faild);
    }

    /**
     * token身份验证失败
     */
    protected void onTokenAuthFaild(ResponseError error) {
        // Opens login and finishes this screen.
        jumpLoginActivity();
    }

    protected void showLoading() {

        showLoading(true);
    }

    protected void showLoading(boolean allowClose) {
        closeLoading();
        this.mLoadingDialog = PublicMethod.showLoading(mContext, allowClose);
    }

    protected void closeLoading() {
        if (this.mLoadingDialog != null) {
            PublicMethod.closeLoading(this.mLoadingDialog, mContext);
        }
    }

    protected void toast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    protected void toast(Object obj) {
        Toast.makeText(mContext, String.valueOf(obj), Toast.LENGTH_LONG).show();
    }

    protected void toast(int resId) {
        Toast.makeText(mContext, getString(resId), Toast.LENGTH_LONG).show();
    }

    /** 检查是否登录 */
    protected boolean checkLogin() {
        boolean isLogin = mUserManager.isLogin();
        if (!isLogin) {
            // Unlike jumpLoginActivity(), this keeps the current screen open beneath the login
            // screen.
            jumpLoginActivity(false);
        }
        return isLogin;
    }

    /**
     * 跳转登录
     */
    protected void jumpLoginActivity() {
        jumpLoginActivity(true);
    }

    /**
     * 跳转登录
     */
    protected void jumpLoginActivity(boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(mContext, UserLoginActivity.class);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 跳转Activity
     * 
     * @param className 目标页面
     */
    protected void startActivity(Class<?> className) {
        Intent intent = new Intent(mContext, className);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    protected void onYeePayCallBack(ResponseModel model, String calbackURL, int titleResId) {
        Intent intent = new Intent(mContext, ImportantWebActivity.class);
        intent.putExtra("HTML", calbackURL);
        // TITLE_STR carries a resource id as an int, not text, and data carries the raw reply
        // value.
        intent.putExtra("TITLE_STR", titleResId);
        intent.putExtra("type", 1);
        intent.putExtra("data", model.getValue());
        // Request code 1000 identifies this launch in the subclass's onActivityResult; the dialog
        // is closed only after the launch.
        startActivityForResult(intent, 1000);
        closeLoading();
    }

    /**
     * 跳转新页面
     * 
     * @param className 目标页面
     */
    protected void startNewActivity(Class<?> className) {
        startNewActivity(className, false);
    }

    /**
     * 跳转新页面
     * 
     * @param className 目标页面
     * @param isFinish 是否关闭当前页面
     */
    protected void startNewActivity(Class<?> className, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, className);
        startActivity(intent);
        // With isFinish the current screen is finished right after the new one is started.
        if (isFinish) {
            finish();
        }
    }

}
