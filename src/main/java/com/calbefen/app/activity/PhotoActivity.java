/*
 * Shows a swipeable pager of three full-screen images with a circle indicator, building each page
 * when the pager asks for it and releasing its bitmap when the pager drops it. The adapter keeps
 * the live page views in viewlist, indexed by position, so destroyItem can find the view that
 * instantiateItem created. Only the last page gets a click listener, which saves the isFirst flag
 * as false, opens HomeActivity and closes this screen. initGallery runs before the indicator is
 * bound, so the pager already has its adapter then.
 */
package com.calbefen.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbefen.app.R;
import com.calbefen.app.activity.base.BaseActivity;
import com.calbefen.app.utils.ShareUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class PhotoActivity extends BaseActivity {
	private ViewPager viewPagerContainer;

	/**
	 * Resource ids of the pages; their count sets both the page count and the size of viewlist.
	 */
	private int[] mImageIds = { R.drawable.iv_welcome1, R.drawable.iv_welcome2,
			R.drawable.iv_welcome3 };
	
	/**
	 * One slot per page, holding the view currently in the container, or null once it has been
	 * destroyed.
	 */
	private View[] viewlist = new View[mImageIds.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		viewPagerContainer = (ViewPager) findViewById(R.id.viewpager);
		CirclePageIndicator circlePageIndicator=(CirclePageIndicator) findViewById(R.id.titles);
		initGallery();
		circlePageIndicator.setViewPager(viewPagerContainer);
	}

	public void initGallery() {
		viewPagerContainer.setAdapter(new MainViewPagerAdapter());
		viewPagerContainer.setCurrentItem(0);

	}

	private class MainViewPagerAdapter extends PagerAdapter {

		public MainViewPagerAdapter() {

		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}
		
		

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages never move or disappear because the image list is fixed, so existing pages
			// keep their positions.
			return POSITION_UNCHANGED;
		}
		
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			Log.d("PhotoActivity", "PagerAdapter:destroyItem");
			
			// The view is looked up by position rather than taken from object; both name the same
			// view, since instantiateItem stores it here and returns it.
			View v = viewlist[position];
			if(null != v){
				ImageView imageview = (ImageView) v.findViewById(R.id.imgview);
				
				Drawable dr = imageview.getDrawable(); 
				
				// The ImageView can be empty when decoding in getView ran out of memory, so there
				// may be no bitmap to free.
				if(null != dr){
					((BitmapDrawable) dr).getBitmap().recycle();
				}
				container.removeView(v);
				// Clearing the slot makes a repeated destroy of the same position do nothing.
				viewlist[position] = null;
				Runtime.getRuntime().gc();
			}
		}
		

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			Log.d("PhotoActivity", "PagerAdapter:instantiateItem");
			
			View v = getView(position);
			viewlist[position] = v;
			container.addView(v, 0);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object instantiateItem returns is the page view itself, so identity is the
			// match.
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void notifyDataSetChanged() {
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) { // 当前界面
		}

	}

	/**
	 * Created on the first build of the last page and reused each time that page is rebuilt.
	 */
	private View.OnClickListener listener = null;

	private View getView(int position) {
		View view = View.inflate(this, R.layout.introduce_photo, null);
		try {
			ImageView imageview = (ImageView) view.findViewById(R.id.imgview);
			
			// Decoding the full resource can throw OutOfMemoryError; it is caught so the page is
			// still shown, just without its image.
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					mImageIds[position]);
			imageview.setImageBitmap(bm);
		} catch (OutOfMemoryError e) {
			Log.d("mem", "out ");
		}

		// With three images only position 2 gets the tap handler.
		if (position == mImageIds.length - 1) {
			if (listener == null) {
				listener = new View.OnClickListener() {
					@Override
						public void onClick(View v) {
							
							ShareUtils.putBoolean(mContext, "isFirst", false);

							Intent intent = new Intent(mContext,HomeActivity.class);
							startActivity(intent);
							// finish() takes this screen off the back stack, so Back from
							// HomeActivity does not return to it.
							finish();
					}
				};
			}
			view.setOnClickListener(listener);
		}
		return view;
	}

}
