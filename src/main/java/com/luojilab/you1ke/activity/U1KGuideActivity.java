/*
 * Shows a three-page swipeable guide. Each page is inflated once in onCreate, given an image from
 * the app's assets through the shared ImageLoader, and kept in a list that the inline PagerAdapter
 * serves to the ViewPager. A click area on the third page opens the home tab activity and closes
 * the guide.
 */
package com.luojilab.you1ke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.luojilab.you1ke.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.app.FattyFragmentActivity;

import java.util.ArrayList;

public class U1KGuideActivity extends FattyFragmentActivity {
	private ViewPager viewPager;
	/**
	 * Holds the three page views in display order. The adapter's count and positions index
	 * straight into this list, so position 0 is the first guide page.
	 */
	private ArrayList<View> pageview = new ArrayList<View>();
	View pageView_1;
	View pageView_2;
	View pageView_3;
	private ImageView guideImageView1;
	private ImageView guideImageView2;
	private ImageView guideImageView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_guide_layout);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		LayoutInflater mLi = getLayoutInflater();
		// Each page is inflated with a null parent, so instantiateItem can attach it to the
		// ViewPager later.
		pageView_1 = mLi.inflate(R.layout.you1ke_guide_item_1_layout, null);
		pageView_2 = mLi.inflate(R.layout.you1ke_guide_item_2_layout, null);
		pageView_3 = mLi.inflate(R.layout.you1ke_guide_item_3_layout, null);
		View clickView = pageView_3.findViewById(R.id.clickView);
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(U1KGuideActivity.this, U1KHomeTabActivity.class);
				startActivity(intent);
				// Finishing here takes the guide off the back stack, so Back from the home tab
				// does not return to it.
				U1KGuideActivity.this.finish();
			}
		});
		guideImageView1 = (ImageView) pageView_1.findViewById(R.id.guideImageView1);
		guideImageView2 = (ImageView) pageView_2.findViewById(R.id.guideImageView2);
		guideImageView3 = (ImageView) pageView_3.findViewById(R.id.guideImageView3);
		ImageLoader.getInstance().displayImage("assets://page/page_1.jpg", guideImageView1);
		ImageLoader.getInstance().displayImage("assets://page/page_2.jpg", guideImageView2);
		ImageLoader.getInstance().displayImage("assets://page/page_3.jpg", guideImageView3);

		pageview.add(pageView_1);
		pageview.add(pageView_2);
		pageview.add(pageView_3);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return view == object;
			}

			// Only detaches the view. It stays in pageview, so the same instance is added again
			// when the page comes back into range.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
	}
}
