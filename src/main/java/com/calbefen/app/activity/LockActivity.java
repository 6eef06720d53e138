/*
 * Gesture-lock screen. On its first resume with a logged-in user it loads the stored pattern for
 * that user's mobile number, or goes to LockSetupActivity if no pattern is stored. A drawn pattern
 * equal to the stored one either opens setup (type 0) or returns RESULT_OK to the caller (type 1).
 * Five wrong patterns and "forgot password" erase the stored pattern. Those two and "switch
 * account" all log the user out and open the login screen.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.manager.ImageLoaderOptionsManager;
import com.calbefen.app.manager.SharedPreferencesCacheManager;
import com.calbefen.app.manager.UserManager;
import com.calbefen.app.utils.DensityUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.gusturelock.LockPatternView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 手势登录界面
 */
public class LockActivity extends BaseActivity implements View.OnClickListener,
        LockPatternView.OnPatternListener {

    @InjectView(R.id.tv_name)
    private TextView mTvName;
    @InjectView(R.id.iv_head)
    private ImageView mIvHead;
    @InjectView(R.id.lockview)
    private LockPatternView mLockview;
    @InjectView(R.id.tv_error)
    private TextView mTvError;
    @InjectView(R.id.tv_forgetpwd)
    private TextView mTvForgetpwd;
    @InjectView(R.id.tv_switch)
    private TextView mTvSwitch;
    private DisplayImageOptions mImageOptions;
    private List<LockPatternView.Cell> mLockPattern;
    private boolean mInited = false;
    /**
     * Defaults to 0 when the extra is missing, in which case a correct pattern leads to
     * LockSetupActivity. A value of 1 is the startup check, which returns a result and changes how
     * the back key behaves.
     */
    private int mType = 0;
    /**
     * Wrong attempts allowed before the lock is cleared; mErrorCount counts them only for this
     * instance of the screen.
     */
    private int mMaxErrorCount = 5;
    private int mErrorCount = 0;
    private int curPosition;
    /**
     * Time of the last back press in the startup check. Because it starts at 0, the first press
     * always shows the hint.
     */
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        mType = getIntent().getIntExtra("type", 0);
        mErrorCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mInited makes this setup run once rather than on every resume.
        if (!mInited && mUserManager.isLogin()) {
            boolean isFirst = checkLock();
            if (isFirst) {
                jumpLockSetupActivity();
            } else {
                initViews();
            }
        }
    }

    /**
     * finish removes the lock screen, so pressing back in setup does not return here.
     */
    private void jumpLockSetupActivity() {
        Intent intent = new Intent(LockActivity.this,LockSetupActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setLisener();
        String mobileNum = mUserManager.getUserModel().getMobileNumber();
        if (!TextUtils.isEmpty(mobileNum)) {
            // Keeps the first three and last three characters, so "12345678901" becomes
            // "123****901"; the number needs at least three characters.
            String maskedNumber = mobileNum.substring(0, 3)
                    + "****"
                    + mobileNum.substring(mobileNum.length() - 3,
                    mobileNum.length());
            mTvName.setText(maskedNumber);
        }
        // 设置头像
        DisplayImageOptions.Builder builder = ImageLoaderOptionsManager.getImageOptionsBuilder(R.drawable.icon1_2x);
        mImageOptions = builder.displayer(
                new RoundedBitmapDisplayer(DensityUtils.dip2px(this, 80)))
                .build();
        mInited = true;
    }

    private void setLisener() {
        mTvForgetpwd.setOnClickListener(this);
        mTvSwitch.setOnClickListener(this);
        mLockview.setOnPatternListener(this);

    }

    /**
     * 判断用户是否未设置手势密码
     *
     * @return 未设置时为 true
     */
    private boolean checkLock() {
        // The stored pattern is keyed by the logged-in user's mobile number.
        String lock = SharedPreferencesCacheManager.getInstance()
                .getLockPasswrod(UserManager.getInstance().getUserModel().getMobileNumber());
        boolean isFirst = TextUtils.isEmpty(lock);
        if (!isFirst) {
            mLockPattern = LockPatternView.stringToPattern(lock);
        }
        return isFirst;
    }

    private void clearLock() {
        // Saving null erases this user's pattern before logging out.
        SharedPreferencesCacheManager.getInstance().saveLockPasswrod(
                mUserManager.getUserModel().getMobileNumber(), null);
        mUserManager.logout();
        jumpLoginActivity(true);
    }

    /**
     * At the start check (type 1) the login screen's result goes on to the launcher, which opens
     * the home screen after a login and leaves when the login screen is closed.
     */
    @Override
    protected void jumpLoginActivity(boolean isFinish) {
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        if (mType == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgetpwd:
                clearLock();
                break;
            case R.id.tv_switch:
                mUserManager.logout();
                jumpLoginActivity(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the startup check, back goes through onExit instead of closing the screen at once,
        // and the key event is consumed.
        if (mType == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void onExit() {
        // Two presses within 2000 ms close the screen with RESULT_CANCELED. A slower press only
        // shows the hint and starts a new window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            toast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // List.equals compares the cells element by element in order, so the same cells drawn in a
        // different order do not match.
        if (pattern.equals(mLockPattern)) {
            if (mType == 0) {
                jumpLockSetupActivity();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            mErrorCount++;
            mLockview.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // With a limit of 5, wrong attempts 1 to 4 show 4 to 1 tries left; the fifth clears
            // the lock and logs the user out.
            if (mErrorCount <= mMaxErrorCount - 1) {
                mTvError.setVisibility(View.VISIBLE);
                mTvError.setText("密码错了，您还可以输入" + (mMaxErrorCount - mErrorCount) + "次");
                PublicMethod.startShakeAnimation(this, mTvError);
            } else {
                toast(R.string.lockpattern_error);
                clearLock();
            }
        }
    }
}
