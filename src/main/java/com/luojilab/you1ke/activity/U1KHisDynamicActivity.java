/*
 * Lists one user's dynamic entries in a pull-to-refresh list, with the user id taken from the
 * launching intent. onCreate sends a request for page 1, wires the list and adapter, and registers
 * refresh and load-more listeners that send further requests through the same service. Each reply
 * comes back as a Message to the handler field. The handler parses JSON content with
 * DynamicJSONParser and updates the adapter and the list's header and footer state. The listeners
 * and the handler share currentPage: refresh resets it to 1, load-more raises it before the
 * request, and a failed load-more lowers it again.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeDynamicAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.jsonparser.DynamicJSONParser;
import com.luojilab.you1ke.netservice.ApiUserMovingListService;

import java.util.ArrayList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class U1KHisDynamicActivity extends BaseFragmentActivity{
	private ApiUserMovingListService apiUserMovingListService;
	private ZrcListView you1keListView;
	private You1KeDynamicAdapter you1KeDynamicAdapter;
	/**
	 * Read from the "uid" extra in onCreate. A missing extra gives 0, and the requests are still
	 * sent with that value.
	 */
	private int uid;
	/**
	 * Number of the page last requested; it starts at 1 for the first load.
	 */
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_ground_detail_hisdynamic_layout);
		setTitle("返回", true, true, false, false, new OnTitleListener() {

			@Override
			public void doSearch() {

			}

			@Override
			public void doMenu(View v) {
			}

			@Override
			public void doBack() {
				U1KHisDynamicActivity.this.doFinish();
			}
		});
		uid = getIntent().getIntExtra("uid", 0);
		// The service is given the handler, so its results reach handleMessage as messages whose
		// what values are the service constants switched on below.
		apiUserMovingListService = new ApiUserMovingListService(handler, this);
		apiUserMovingListService.apiusermovinglist(uid, 0, currentPage, ApiUserMovingListService.FIRST);
		you1keListView = (ZrcListView) findViewById(R.id.you1keListView);
		you1KeDynamicAdapter = new You1KeDynamicAdapter(this, 0);
		you1keListView.setAdapter(you1KeDynamicAdapter);
		
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		you1keListView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		you1keListView.setFootable(footer);
		you1keListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more is switched off for the refresh. The reply's nextPage value turns it
				// back on in doParserCodeAndStatus.
				you1keListView.stopLoadMore();
				currentPage = 1;
				apiUserMovingListService.apiusermovinglist(uid, 0, currentPage, ApiUserMovingListService.REFRESH);
			}
		});
		you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Example: after the first page currentPage is 1, so this requests page 2. If that
				// fails the handler sets it back to 1, and the next pull asks for page 2 again.
				currentPage = currentPage + 1;
				apiUserMovingListService.apiusermovinglist(uid, 0, currentPage,
						ApiUserMovingListService.MORE);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// REFRESH_LOADING_SUCCESS and FIRST_LOADING_SUCCESS replace the list, and only
			// REFRESH_LOADING_SUCCESS also completes the refresh indicator. MORE_LOADING_SUCCESS
			// passes entries without clearing first, and REFRESH_LOADING_FAILED marks the refresh
			// as failed.
			switch (msg.what) {
			case ApiUserMovingListService.REFRESH_LOADING_SUCCESS:
				String refreshContent = (String) msg.obj;
				try {
					DynamicJSONParser.parser(refreshContent,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> dynamicEntities) {
									// An empty result is reported as a failed refresh and leaves
									// the existing items in place.
									if (dynamicEntities.size() > 0) {
										you1keListView.setRefreshSuccess("刷新成功");
										you1KeDynamicAdapter.clear();
										you1KeDynamicAdapter
												.setDynamicEntities(dynamicEntities);
									} else {
										you1keListView.setRefreshFail("刷新失败");
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int nextPage, String status) {
									// A nextPage of zero or less means there is no further page,
									// so the footer is stopped; any positive value enables
									// load-more. The first-load and load-more cases use the same
									// rule.
									if (nextPage <= 0) {
										you1keListView.stopLoadMore();
									} else {
										you1keListView.startLoadMore();
									}
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					// A parse error is logged and ends the refresh as failed; the list stays as it was.
					e.printStackTrace();
					you1keListView.setRefreshFail();
				}

				break;
			case ApiUserMovingListService.FIRST_LOADING_SUCCESS:
				String homeMoving = (String) msg.obj;
				try {
					DynamicJSONParser.parser(homeMoving,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> dynamicEntities) {
									// An empty first page leaves the adapter untouched and, unlike
									// refresh, shows no failure.
									if (dynamicEntities.size() > 0) {
										you1KeDynamicAdapter.clear();
										you1KeDynamicAdapter
												.setDynamicEntities(dynamicEntities);
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int nextPage, String status) {
									if (nextPage <= 0) {
										you1keListView.stopLoadMore();
									} else {
										you1keListView.startLoadMore();
									}
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					// A parse error on the first load is only logged, and no list state is
					// changed.
					e.printStackTrace();
				}
				break;
			case ApiUserMovingListService.MORE_LOADING_FAILED:
				// A failed load-more goes back to the last page shown and stops the footer; a
				// refresh turns load-more on again.
				currentPage--;
				you1keListView.stopLoadMore();
				break;
			case ApiUserMovingListService.MORE_LOADING_SUCCESS:
				String moreContent = (String) msg.obj;
				try {
					DynamicJSONParser.parser(moreContent,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> dynamicEntities) {
									// With an empty page setLoadMoreSuccess is not called, and the
									// footer state is left to doParserCodeAndStatus.
									if (dynamicEntities.size() > 0) {
										you1keListView.setLoadMoreSuccess();
										you1KeDynamicAdapter
												.setDynamicEntities(dynamicEntities);
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int nextPage, String status) {
									if (nextPage <= 0) {
										you1keListView.stopLoadMore();
									} else {
										you1keListView.startLoadMore();
									}
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error stops the footer. Unlike MORE_LOADING_FAILED, currentPage is
					// not lowered here.
					you1keListView.stopLoadMore();
				}
				break;
			case ApiUserMovingListService.REFRESH_LOADING_FAILED:
				you1keListView.setRefreshFail();
				break;
			}
		}
	};
}
