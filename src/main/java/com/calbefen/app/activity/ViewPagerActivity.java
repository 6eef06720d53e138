package com.calbefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbefen.app.manager.SharedPreferencesCacheManager;
import com.calbefen.app.manager.UserManager;
import com.calbefen.app.utils.ShareUtils;

/**
 * @ClassName: ViewPagerActivity
 */
public class ViewPagerActivity extends Activity {
    /**
     * The launcher. Sets no content view: it opens the gesture check first when a logged-in user
     * has stored a pattern, then the welcome guide on first run, else the home screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager user = UserManager.getInstance();
        if (user.isLogin() && !TextUtils.isEmpty(SharedPreferencesCacheManager.getInstance()
                .getLockPasswrod(user.getUserModel().getMobileNumber()))) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1);
        } else {
            enter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 手势验证通过 (或在它打开的登录页登录) 才进入, 取消则离开
        if (resultCode == RESULT_OK) {
            enter();
        } else {
            finish();
        }
    }

    private void enter() {
        // PhotoActivity 看完后把 isFirst 写为 false
        boolean isFirst = ShareUtils.getBoolean(this, "isFirst", true);
        startActivity(new Intent(this, isFirst ? PhotoActivity.class : HomeActivity.class));
        finish();
    }
}
