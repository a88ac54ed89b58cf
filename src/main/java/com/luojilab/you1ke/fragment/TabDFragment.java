/*
 * Hosts a two-page ViewPager that holds the system message and friends message fragments. The user
 * can switch pages with two buttons or a popup menu. Every switch calls setBtnStyle with the page
 * index and then moves the pager, and onPageSelected calls it again for swipes, so the highlighted
 * button follows the visible page. The static index chooses the starting page when the view is
 * created. setIndex uses views assigned in onViewCreated, so it must be called after that.
 */
package com.luojilab.you1ke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KSearchActivity;
import com.luojilab.you1ke.adapter.You1KeFragmentPagerAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.dialog.PopupShow;

import java.util.ArrayList;

public class TabDFragment extends BaseFragment {
	public static final int SYS_MESSAGE=1;
	public static final int FRIENT_MESSAGE=2;
	
	private Button rightButton,leftButton;
	private ViewPager viewpager;
	private Activity activity;	
	/**
	 * Static, so one value is shared by every instance; here it is read only in onViewCreated to
	 * pick the first page.
	 */
	public static int index=0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_home_tab_d_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("又一课", view, false, false, true, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				Intent intent=new Intent();
				intent.setClass(activity, U1KSearchActivity.class);
				doStartActivity(intent);	
			}
			
			@Override
			public void doMenu(View v) {
				ArrayList<String> menus=new ArrayList<String>();
				menus.add("系统消息");
				menus.add("好友消息");
				
				PopupShow popupShow=new PopupShow(activity, v, menus);
				popupShow.show(new PopupShow.OnPopouItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						switch (position) {
						case 0:
							setBtnStyle(0);
							viewpager.setCurrentItem(0);
							break;
						case 1:
							setBtnStyle(1);
							viewpager.setCurrentItem(1);
							break;
						}
					}
				});
				
			}
			
			@Override
			public void doBack() {
			}
		});
		
		rightButton=(Button) view.findViewById(R.id.rightButton);
		leftButton=(Button) view.findViewById(R.id.leftButton);
		viewpager=(ViewPager) view.findViewById(R.id.viewpager);
		
		ArrayList<BaseFragment> fragments=new ArrayList<BaseFragment>();
		// The order of this list fixes page positions: 0 is system messages and 1 is friends
		// messages, matching the indexes used by the buttons and menu.
		TabDSystemMsgFragment tabDSystemMsgFragment=new TabDSystemMsgFragment(this);
		TabDFriendsMsgFragment tabDFriendsMsgFragment=new TabDFriendsMsgFragment();
		
		fragments.add(tabDSystemMsgFragment);
		fragments.add(tabDFriendsMsgFragment);
		
		viewpager.setAdapter(new You1KeFragmentPagerAdapter(getChildFragmentManager(), fragments));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setBtnStyle(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		setBtnStyle(index);
		viewpager.setCurrentItem(index);
		
		// rightButton selects page 0 and leftButton page 1, matching the highlight order in
		// setBtnStyle.
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBtnStyle(0);
				viewpager.setCurrentItem(0);
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBtnStyle(1);
				viewpager.setCurrentItem(1);
			}
		});	
	}
	
	public void setIndex(int index){
		setBtnStyle(index);
		viewpager.setCurrentItem(index);
	}
	
	/**
	 * Highlights rightButton for 0 and leftButton for 1 with the white background and accent text,
	 * and greys the other. Any other value leaves both buttons unchanged.
	 */
	void setBtnStyle(int state){
		switch(state){
		case 0:
			rightButton.setBackgroundResource(R.drawable.btn_corner_bg_white);
			rightButton.setTextColor(Color.parseColor("#ff843a"));
			leftButton.setBackgroundResource(R.drawable.btn_corner_gray_with_white_side);
			leftButton.setTextColor(Color.parseColor("#686868"));
			break;
		case 1:
			rightButton.setBackgroundResource(R.drawable.btn_corner_gray_with_white_side);
			rightButton.setTextColor(Color.parseColor("#686868"));
			leftButton.setBackgroundResource(R.drawable.btn_corner_bg_white);
			leftButton.setTextColor(Color.parseColor("#ff843a"));
			break;
		}
	}
}
