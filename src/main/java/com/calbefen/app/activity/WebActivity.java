/*
 * Shows a web page whose address comes from the "HTML" intent extra, with an optional title and a
 * loading indicator. onCreate sets the title first from the "TITLE_STR" resource id and then from
 * the "TITLE_STR3" text, so the text wins when both are present. It then configures the WebView
 * and loads the page: a plain GET when "type" is 0, otherwise a POST whose form body is built from
 * the "data" JSON. The title's back button and the hardware back key both walk WebView history,
 * but the title button does so only for type 0; requestType is the state they share.
 */
package com.calbefen.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.TitleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class WebActivity extends BaseActivity
{
    Activity activity;

    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    @InjectView(R.id.wv_main)
    private WebView wvMain;
    /**
     * 0 means the page is loaded with loadUrl; any other value means a POST. It also decides
     * whether the title back button may navigate history.
     */
    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        activity = this;
        try
        {
            // Null when the extra is missing; it is passed unchanged to loadUrl or postUrl.
            final String URL_STRING = getIntent().getStringExtra("HTML");
            try
            {
                if (getIntent().hasExtra("TITLE_STR"))
                {
                    // getIntExtra yields 0 when the value is not an int, and a 0 id hides the
                    // title instead of setting it.
                    int titleResId = getIntent().getIntExtra("TITLE_STR", 0);
                    if (titleResId == 0)
                    {
                        tvTitle.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setTitle(titleResId);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                tvTitle.setVisibility(View.GONE);
            }
            // Runs after the resource-id block, so a text title replaces a resource title; null or
            // empty text hides the title even if a resource title was set.
            if (getIntent().hasExtra("TITLE_STR3"))
            {
                String titleText = getIntent().getStringExtra("TITLE_STR3");
                if (TextUtils.isEmpty(titleText))
                {
                    tvTitle.setVisibility(View.GONE);
                }
                else
                {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setTitle(titleText);
                }
            }

            requestType = getIntent().getIntExtra("type", 0);

            wvMain.getSettings().setJavaScriptEnabled(true);
            // 加上这句话可以使html页面的js代码起作用
            wvMain.getSettings().setSupportZoom(true);
            // The indicator is shown before the client is attached; it is closed by the error,
            // page-start and link callbacks below.
            showLoading();

            wvMain.getSettings().setBuiltInZoomControls(true);
            // 支持变焦 放大缩小控制器
            // 设置状态条
            setProgressBarIndeterminateVisibility(true);
            setProgressBarVisibility(true);
            wvMain.setWebChromeClient(new WebChromeClient());
            wvMain.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl)
                {
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                    closeLoading();
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    // Closes as soon as the page starts loading, not when it finishes.
                    closeLoading();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    closeLoading();
                    // Returning false lets the WebView load the link itself, so taps stay inside
                    // this screen.
                    return false;
                }
            });
            if (requestType == 0)
            {
                wvMain.loadUrl(URL_STRING);
            }
            else
            {
                PublicMethod.toast(mContext, "加载中，请稍后。。。");
                String model = getIntent().getStringExtra("data");
                // A missing or malformed "data" extra throws here and is caught by the outer
                // catch, so nothing is loaded; the back listener below is still installed because
                // it sits outside that try.
                JSONObject object = new JSONObject(model);
                String req = object.getString("content");
                String sign = URLEncoder.encode(object.getString("sign"), "utf-8");
                // Only the sign is URL-encoded; content is sent as given. For example content
                // "abc" and sign "a+b" give "req=abc&sign=a%2Bb".
                req = "req=" + req + "&sign=" + sign;
                // getBytes uses the platform default charset for the body.
                wvMain.postUrl(URL_STRING, req.getBytes());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PublicMethod.log_e("LOG_EEEEEE", e.toString());
        }
        tvTitle.setBackOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A POSTed page never goes back in history here; the button always finishes with
                // RESULT_OK.
                if (wvMain.canGoBack() && requestType == 0)
                {
                    wvMain.goBack();
                }
                else
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Unlike the title button, the hardware back key navigates history for both request types.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvMain.canGoBack())
        {
            wvMain.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 转化流为字符串
     */
    private StringBuilder inputStreamToString(InputStream is)
    {
        // readLine strips line terminators, so lines are joined with nothing between them: "a\nb"
        // becomes "ab".
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try
        {
            // Read response until the end
            while ((line = rd.readLine()) != null)
            {
                total.append(line);
            }
        }
        catch (IOException e)
        {
            // On a read error the text gathered so far is still returned.
            e.printStackTrace();
            PublicMethod.log_e("LOG_EEEEEE", e.toString());
        }
        // Return full string
        return total;
    }

    public class MyHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.obj != null)
            {
                // The message object's string is rendered as HTML with gb2312 encoding; a message
                // with a null obj is ignored.
                wvMain.loadData(msg.obj.toString(), "text/html", "gb2312");
            }

        }
    }
}
