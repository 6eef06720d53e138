/*
 * Lists the user's messages in a pull-to-refresh list, paging through QueryNet.messages with the
 * page counters held in BaseActivity. Pull-down resets to page 1 and reloads, and pull-up lets
 * isCanLoadMore advance mPageNo before asking for that page with the more flag set. A single
 * callback builds the adapter on the first usable reply and afterwards either replaces or appends
 * items, using model.isMore() to tell a refresh from a load-more. The first page is requested at
 * the end of onCreate, after the callback is in place.
 */
package com.calbefen.app.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.adapter.MessageAdater;
import com.calbefen.app.model.BasePageModel;
import com.calbefen.app.model.MessageModel;
import com.calbefen.app.model.ResponseModel;
import com.calbefen.app.network.base.ResponseCallbackInterface;
import com.calbefen.app.network.base.ResponseError;
import com.calbefen.app.network.net.QueryNet;
import com.calbefen.app.utils.JsonUtils;
import com.calbefen.app.utils.PublicMethod;
import com.calbefen.app.view.TitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MessageManagementActivity extends BaseActivity {

    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    
    @InjectView(R.id.lv_messages)
    private PullToRefreshListView lvMessages;
   
    @Inject
    private QueryNet mQueryNet;
    
    @InjectView(R.id.txt_no_datas)
    private TextView txtNoDatas;
    
    MessageAdater messageAdater;
    /**
     * Stays null until the first reply that carries records; whether it is null decides between
     * creating the adapter and updating it.
     */
    List<MessageModel> list =null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_management);
        // The arguments (false, true) select only the end-of-list loader, so these labels apply to
        // pull-up loading, not pull-down.
        lvMessages.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        lvMessages.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        lvMessages.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        lvMessages.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A total of -1 matches no page number, so isCanLoadMore keeps allowing further
                // pages until a real total is stored.
                mPageNo = 1;
                mTotalNo = -1;
                refresh();
                PublicMethod.log_e("刷新");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // more() goes through isCanLoadMore, which raises mPageNo before the request is
                // made.
                more();
                PublicMethod.log_e("更多");
            }
        });
        mQueryNet.setTag(mContext);
        mQueryNet.setCallback(new ResponseCallbackInterface() {
            @Override
            public void onSuccessCallback(ResponseModel model, int requestCode) {
                closeLoading();
                // Ends the pull animation before any branch below, so it stops even when the reply
                // is then ignored.
                lvMessages.onRefreshComplete();
                BasePageModel basePageModel=JsonUtils.resultData(model.getValue(), BasePageModel.class);
                // A reply that does not parse into a page leaves the list as it is.
                if(basePageModel==null)
                {
                    return;
                }
                // A total of zero shows the empty notice and leaves any items already shown
                // untouched.
                if(basePageModel.totalRecord==0)
                {
                    txtNoDatas.setVisibility(View.VISIBLE);
                }
                else {
                    txtNoDatas.setVisibility(View.GONE);
                    // On the first reply the parsed list becomes the adapter's data, and list is
                    // no longer null, so every later reply takes the else branch.
                    if(list==null)
                    {
                        try {
                            list=JsonUtils.getList(basePageModel.results,MessageModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        messageAdater=new MessageAdater(mContext, list);
                        lvMessages.setAdapter(messageAdater);
                    }
                    else {
                        // A refresh reply (isMore false) clears the adapter first, so pull-down
                        // replaces the items, while a more reply appends to them.
                        if (!model.isMore())
                        {
                            messageAdater.clear();
                        }
                        try {
                            List<MessageModel> morelist=JsonUtils.getList(basePageModel.results,MessageModel.class);
                            // An empty page shows the no-more-data toast only for load-more; on
                            // refresh the adapter simply stays cleared.
                            if (morelist.isEmpty())
                            {
                                if (model.isMore()) 
                                {
                                    toast(R.string.no_more_data);
                                }
                            }
                            else {
                                messageAdater.addAll(morelist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                       
                    }
                }
            }

            @Override
            public void onErrorCallback(ResponseError error, int requestCode) {
                // Stops the pull animation; onErrorHandle then closes the dialog and steps mPageNo
                // back if the failed request was a load-more.
                lvMessages.onRefreshComplete();
                lvMessages.invalidate();
                onErrorHandle(error);
            }
        });
        
        refresh();
    }

    private void more() {
        // On the last page, isCanLoadMore shows its own toast and returns false, and upDatePull
        // only ends the pull animation; otherwise mPageNo is already advanced.
        if (!isCanLoadMore()) {
            upDatePull(lvMessages);
        } else {
            showLoading(true);
              mQueryNet.messages(mUserID, mPageNo, mPageSize, true);
        }
    }

    /**
     * Uses the current mPageNo, which is 1 at start and after a pull-down; the false flag makes
     * the reply replace the list.
     */
    private void refresh() {
        showLoading(true);
        mQueryNet.messages(mUserID, mPageNo, mPageSize, false);
    }

    
}
