/*
 * Lists one user's plans in a pull-to-refresh list and opens a plan's detail screen when a row is
 * tapped. onCreate reads the user id from the intent. Only for a positive id does it send the
 * first page request, show a progress dialog, and wire the list, adapter and listeners; otherwise
 * no request is sent and the list gets no adapter or listeners. Replies from
 * ApiUserDreamListService reach the handler field, which parses them with HisPlanListJSONParser
 * into DreamEntity lists for the adapter. The listeners and the handler share currentPage: refresh
 * sets it to 1, load-more raises it before requesting, and a failed load-more lowers it.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeHisPlansAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.HisPlanListJSONParser;
import com.luojilab.you1ke.netservice.ApiUserDreamListService;

import java.util.LinkedList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 某人的计划列表
 */
public class U1KHisPlanActivity extends BaseFragmentActivity {
	private ApiUserDreamListService apiUserDreamListService;
	private ZrcListView you1keListView;
	private You1KeHisPlansAdapter you1KeHisPlansAdapter;
	private int uid;
	/**
	 * Number of the page last requested; it starts at 1 and is passed as the second argument of
	 * apiuserdreamlist.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_ground_detail_hisplan_layout);
		setTitle("返回", true, true, false, false, new OnTitleListener() {

			@Override
			public void doSearch() {

			}

			@Override
			public void doMenu(View v) {
			}

			@Override
			public void doBack() {
				U1KHisPlanActivity.this.doFinish();
			}
		});
		uid = getIntent().getIntExtra("uid", 0);
		// A missing "uid" extra yields 0, so this guard skips all loading and setup, and
		// you1keListView stays unassigned.
		if (uid > 0) {
			apiUserDreamListService = new ApiUserDreamListService(handler, this);
			apiUserDreamListService.apiuserdreamlist(uid, currentPage, 0, ApiUserDreamListService.FIRST);// 第一次加载列表
			// The progress dialog is dismissed only by the first-load success case
			// FIRST_LOADING_SUCCESS or the failure case FIRST_LOADING_FAILED.
			showPDialog();
			you1keListView = (ZrcListView) findViewById(R.id.you1keListView);
			you1KeHisPlansAdapter = new You1KeHisPlansAdapter(this);
			you1keListView.setAdapter(you1KeHisPlansAdapter);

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
					// Load-more is paused while the refresh runs, and the nextPage in the reply
					// decides whether it resumes.
					you1keListView.stopLoadMore();
					currentPage = 1;
					// Refresh replies arrive as REFRESH_LOADING_SUCCESS with content or
					// REFRESH_LOADING_FAILED on failure. Load-more replies arrive as MORE_LOADING_SUCCESS.
					apiUserDreamListService.apiuserdreamlist(uid, currentPage, 0, ApiUserDreamListService.REFRESH);
				}
			});
			you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					// Example: from page 1 this asks for page 2. On MORE_LOADING_FAILED it drops
					// back to 1, so the next attempt asks for page 2 again.
					currentPage = currentPage + 1;
					apiUserDreamListService.apiuserdreamlist(uid, currentPage, 0, ApiUserDreamListService.MORE);
				}
			});
			you1keListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					// A null item is ignored. The owner id sent on comes from the plan's account
					// entity, not from this screen's uid field.
					DreamEntity dreamEntity = (DreamEntity) you1keListView.getItemAtPosition(position);
					if (dreamEntity != null) {
						Intent intent = new Intent();
						intent.putExtra("dreamId", dreamEntity.getId());
						intent.putExtra("uid", dreamEntity.getAccountEntity().getId());
						intent.setClass(U1KHisPlanActivity.this, U1KDreamDetailActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ApiUserDreamListService.FIRST_LOADING_SUCCESS:// 首次加载成功
				String firstContent = (String) msg.obj;
				// The dialog is dismissed before parsing, so a parse error below cannot leave it
				// showing.
				dismissPDialog();
				try {
					HisPlanListJSONParser.parser(firstContent,
							new HisPlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// An empty first page keeps the adapter as it is and reports
									// nothing; only the nextPage rule below still applies.
									if (dreamEntities.size() > 0) {
										you1KeHisPlansAdapter.clear();
										you1KeHisPlansAdapter.setYou1KeEntities(dreamEntities);
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int nextPage, String status) {
									if (nextPage <= 0) {//没有下一页了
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
				}
				break;
			case ApiUserDreamListService.FIRST_LOADING_FAILED:// 加载失败
				dismissPDialog();
				break;
			case ApiUserDreamListService.REFRESH_LOADING_SUCCESS:
				String refreshContent = (String) msg.obj;
				try {
					HisPlanListJSONParser.parser(refreshContent,
							new HisPlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// On refresh an empty list counts as a failure, so the old
									// rows stay visible under the fail label.
									if (dreamEntities.size() > 0) {
										you1keListView.setRefreshSuccess("刷新成功");
										you1KeHisPlansAdapter.clear();
										you1KeHisPlansAdapter.setYou1KeEntities(dreamEntities);
									} else {
										you1keListView.setRefreshFail("刷新失败");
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
					// A parse error ends the refresh as failed without touching the rows.
					you1keListView.setRefreshFail();
				}
				break;
			case ApiUserDreamListService.REFRESH_LOADING_FAILED:
				you1keListView.setRefreshFail();
				break;
			case ApiUserDreamListService.MORE_LOADING_FAILED:
				// A failed load-more goes back to the last page shown and stops the footer; a
				// refresh turns load-more on again.
				currentPage--;
				you1keListView.stopLoadMore();
				break;
			case ApiUserDreamListService.MORE_LOADING_SUCCESS:
				String moreContent = (String) msg.obj;
				try {
					HisPlanListJSONParser.parser(moreContent,
							new HisPlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// Only a non-empty page marks load-more as done and is handed
									// to the adapter, which is not cleared first.
									if (dreamEntities.size() > 0) {
										you1keListView.setLoadMoreSuccess();
										you1KeHisPlansAdapter.setYou1KeEntities(dreamEntities);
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
					// A parse error stops the footer, and currentPage keeps the number of the page
					// that failed to parse.
					you1keListView.stopLoadMore();
				}
				break;
			}
		}
	};
}
