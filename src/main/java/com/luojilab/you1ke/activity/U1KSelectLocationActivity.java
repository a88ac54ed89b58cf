/*
 * Shows the location-picking layout with a title whose back action closes the screen; the search
 * and menu callbacks do nothing, and nothing else is set up.
 */
package com.luojilab.you1ke.activity;

import android.os.Bundle;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;

public class U1KSelectLocationActivity extends BaseFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_sender_select_location_layout);
		setTitle("选地址",true, true, false, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View view) {
				
			}
			
			@Override
			public void doBack() {
				doFinish();
			}
		});
	}

}
