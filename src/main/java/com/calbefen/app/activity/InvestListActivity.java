/*
 * Shows a four-page swipeable list of investments, kept in step with a row of four radio buttons.
 * The starting page comes from the "invesment_type" intent extra and is applied by checking a
 * radio button, whose listener then moves the pager. Swiping the pager checks the matching button
 * in turn. Each page is an InvesmentListFragment from the adapter, which reuses any fragment the
 * FragmentManager already holds.
 */
package com.calbefen.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.activity.fragment.InvesmentListFragment;
import com.calbefen.app.view.TitleView;

import roboguice.inject.InjectView;

public class InvestListActivity extends BaseActivity {
    @InjectView(R.id.tv_title)
    private TitleView tvTitle;
    @InjectView(R.id.rb_all)
    private RadioButton rbAll;
    @InjectView(R.id.rb_invest1)
    private RadioButton rbInvest1;
    @InjectView(R.id.rb_invest2)
    private RadioButton rbInvest2;
    @InjectView(R.id.rb_invest3)
    private RadioButton rbInvest3;
    @InjectView(R.id.rg_choice)
    private RadioGroup rgChoice;
    @InjectView(R.id.vp_main)
    private ViewPager mPager;
    /**
     * Radio button ids in page order, so index i here is pager page i; the extra read in onCreate
     * must therefore be 0 to 3.
     */
    int values[] = {R.id.rb_all, R.id.rb_invest1, R.id.rb_invest2, R.id.rb_invest3};

    final static int NUM_ITEMS = 4;// 页面数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invesment_list);
        int costType = getIntent().getIntExtra("invesment_type",0);
        // A limit equal to the page count keeps every page's fragment alive while swiping, so no
        // page is rebuilt when it comes back into view.
        mPager.setOffscreenPageLimit(NUM_ITEMS);
        mPager.setOnPageChangeListener(new MyPagerChangeListener());
        mPager.setAdapter(new MeasureTapAdapter(getSupportFragmentManager()));
        // The listener is registered before check is called so that the initial check also moves
        // the pager; for example, an extra of 2 checks rb_invest2 and shows page 2.
        rgChoice.setOnCheckedChangeListener(new MyCheckedListener());
        rgChoice.check(values[costType]);
    }

    private class MyCheckedListener  implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all:
                    mPager.setCurrentItem(0);
                    break;
                case R.id.rb_invest1:
                    mPager.setCurrentItem(1);
                    break;
                case R.id.rb_invest2:
                    mPager.setCurrentItem(2);
                    break;
                case R.id.rb_invest3:
                    mPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ViewPager 切换滑动事件 监听
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The listener is detached while the button is checked so that onCheckedChanged does
            // not call setCurrentItem back on the page that was just selected; it is attached
            // again afterwards.
            rgChoice.setOnCheckedChangeListener(null);
            switch (position) {
                case 0:
                    rgChoice.check(R.id.rb_all);
                    break;
                case 1:
                    rgChoice.check(R.id.rb_invest1);
                    break;
                case 2:
                    rgChoice.check(R.id.rb_invest2);
                    break;
                case 3:
                    rgChoice.check(R.id.rb_invest3);
                    break;
                default:
                    break;
            }
            rgChoice.setOnCheckedChangeListener(new MyCheckedListener());
        }
    }

    /**
     * 滑动栏 adapter
     */
    private class MeasureTapAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;

        public MeasureTapAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // The tag has the "android:switcher:viewId:index" form that FragmentPagerAdapter gives
            // the fragments it adds. A fragment restored by the FragmentManager after the activity
            // is recreated is therefore found and reused instead of added twice.
            String fragmentTag = makeFragmentName(R.id.vp_main, position);
            Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                // The argument is one less than the page: page 0 passes -1 and pages 1 to 3 pass 0
                // to 2.
                fragment = InvesmentListFragment.newInstance(position-1);
            }
            return fragment;
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }
    }
}
