/*
 * Fragment that shows a paged list of DreamEntity items fetched through ApiHomeService and reloads
 * it in three ways: as a first load, by pull-to-refresh, or by loading more. onAttach builds the
 * service around the handler and asks for page 1 of the first list kind. onViewCreated wires the
 * title menu, the list header and footer, item clicks and the retry layout. Every request reads
 * the shared showType and currentPage fields. The service answers through the handler, which
 * parses the JSON with PlanListJSONParser and then updates the adapter, the list's refresh and
 * load-more state, and the error layout.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KDreamDetailActivity;
import com.luojilab.you1ke.activity.U1KSearchActivity;
import com.luojilab.you1ke.adapter.You1KeAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.dialog.PopupShow;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.PlanListJSONParser;
import com.luojilab.you1ke.netservice.ApiHomeService;

import java.util.ArrayList;
import java.util.LinkedList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class TabAPlansFragment extends BaseFragment {

	private Activity activity;

	private You1KeAdapter you1KeAdapter;

	private ZrcListView you1keListView;

	private LinearLayout networkErrorLayout;

	private TextView errorTextView;

	private ApiHomeService apiDreamListService;

	/**
	 * The three kinds match popup menu positions 0, 1 and 2 and are passed as the first argument
	 * of apihome.
	 */
	public static final int SHOW_TYPE_1 = 1;

	public static final int SHOW_TYPE_2 = 2;

	public static final int SHOW_TYPE_3 = 3;

	/**
	 * The list kind last requested; refresh and load-more reuse it, so paging stays within the
	 * chosen kind.
	 */
	private int showType;

	/**
	 * 1-based page number. It is reset to 1 by the first load, a menu choice, a refresh and a
	 * retry, raised by load-more, and lowered when load-more fails. For example, after pages 1 and
	 * 2 a load-more asks for 3; if that fails, it drops back to 2 and the next attempt asks for 3
	 * again.
	 */
	private int currentPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The service gets the handler, so results come back as messages handled by the handler
		// below rather than as return values.
		apiDreamListService = new ApiHomeService(handler, activity);
		showType = SHOW_TYPE_1;
		currentPage = 1;
		// FIRST mode is answered with FIRST_LOADING_SUCCESS or FIRST_LOADING_FAILED, which also
		// dismiss the progress dialog shown next.
		apiDreamListService.apihome(showType, currentPage, ApiHomeService.FIRST);

		showPDialog();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_home_tab_a_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("又一课", view, false, false, true, true,
				new OnTitleListener() {

					@Override
					public void doSearch() {
						Intent intent = new Intent();
						intent.setClass(activity, U1KSearchActivity.class);
						doStartActivity(intent);
					}

					@Override
					public void doMenu(final View v) {
						// Item order matters: the popup position selects the show type in
						// onItemClick below.
						ArrayList<String> tiles = new ArrayList<String>();
						tiles.add("最新计划");
						tiles.add("推荐计划");
						tiles.add("最多关注");
						final PopupShow popupShow = new PopupShow(activity, v,
								tiles);
						popupShow
								.show(new PopupShow.OnPopouItemClickListener() {

									@Override
									public void onItemClick(int position) {
										// A new kind always restarts at page 1, and the FIRST
										// success branch clears the adapter, so old items are
										// replaced rather than mixed in. Positions other than 0 to
										// 2 still reset the page but send no request.
										currentPage = 1;
										switch (position) {
										case 0:
											showPDialog();
											showType = SHOW_TYPE_1;
											apiDreamListService.apihome(
													showType, currentPage,
													ApiHomeService.FIRST);
											break;
										case 1:
											showPDialog();
											showType = SHOW_TYPE_2;
											apiDreamListService.apihome(
													showType, currentPage,
													ApiHomeService.FIRST);
											break;
										case 2:
											showPDialog();
											showType = SHOW_TYPE_3;
											apiDreamListService.apihome(
													showType, currentPage,
													ApiHomeService.FIRST);
											break;
										default:
											break;
										}
									}
								});
					}

					@Override
					public void doBack() {

					}
				});

		you1keListView = (ZrcListView) view.findViewById(R.id.you1keListView);
		you1KeAdapter = new You1KeAdapter(activity);
		you1keListView.setAdapter(you1KeAdapter);

		SimpleHeader header = new SimpleHeader(activity);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);

		you1keListView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(activity);
		footer.setCircleColor(0xff33bbee);
		you1keListView.setFootable(footer);

		you1keListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Load-more is switched off before refreshing; the refresh result's isdata flag
				// decides whether it comes back on.
				you1keListView.stopLoadMore();
				currentPage = 1;
				apiDreamListService.apihome(showType, currentPage, ApiHomeService.REFRESH);
			}
		});

		you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// The page is raised before the request, and the MORE_LOADING_FAILED branch undoes
				// it.
				currentPage++;
				apiDreamListService.apihome(showType, currentPage, ApiHomeService.MORE);
			}
		});

		you1keListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				DreamEntity dreamEntity = (DreamEntity) you1keListView
						.getItemAtPosition(position);
				// Positions without a DreamEntity are ignored; the detail screen needs both the
				// dream id and its owner's account id.
				if (dreamEntity != null) {
					Intent intent = new Intent();
					intent.putExtra("dreamId", dreamEntity.getId());
					intent.putExtra("uid", dreamEntity.getAccountEntity()
							.getId());
					intent.setClass(activity, U1KDreamDetailActivity.class);
					TabAPlansFragment.this.activity.startActivity(intent);
				}
			}
		});

		initNetworkFix(view);
	}

	/**
	 * The error layout doubles as a retry button: tapping it reloads page 1 of SHOW_TYPE_1,
	 * whatever kind was chosen before.
	 */
	public void initNetworkFix(View view) {
		networkErrorLayout = (LinearLayout) view
				.findViewById(R.id.networkErrorLayout);
		errorTextView = (TextView) view.findViewById(R.id.errorTextView);

		networkErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPDialog();
				showType = SHOW_TYPE_1;
				currentPage = 1;
				apiDreamListService.apihome(showType, currentPage, ApiHomeService.FIRST);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ApiHomeService.FIRST_LOADING_SUCCESS:
				final String content = (String) msg.obj;
				// The dialog is dismissed before parsing, so a parse exception still leaves it
				// closed.
				dismissPDialog();
				try {
					PlanListJSONParser.parser(content,
							new PlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// A non-empty result hides the error layout and replaces the
									// list; an empty one shows the error layout with a no-data
									// message, and the old items stay.
									if (dreamEntities.size() > 0) {
										networkErrorLayout
												.setVisibility(View.GONE);
										you1KeAdapter.clear();
										you1KeAdapter.setYou1KeEntities(dreamEntities);
									} else {
										networkErrorLayout
												.setVisibility(View.VISIBLE);
										errorTextView.setText("暂无数据");
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									// isdata above zero turns the load-more footer on and zero or
									// less turns it off; all three success branches follow this
									// rule.
									if (isdata <= 0)
										you1keListView.stopLoadMore();
									else
										you1keListView.startLoadMore();
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case ApiHomeService.FIRST_LOADING_FAILED:
				// The error layout is shown with a network-error text, and tapping it runs the
				// retry set up in initNetworkFix.
				you1keListView.setRefreshFail();
				dismissPDialog();
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				break;
			case ApiHomeService.REFRESH_LOADING_SUCCESS:
				final String refreshContent = (String) msg.obj;
				try {
					PlanListJSONParser.parser(refreshContent,
							new PlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// An empty refresh counts as a failed refresh and keeps the
									// items already shown.
									if (dreamEntities.size() > 0) {
										you1keListView
												.setRefreshSuccess("刷新成功");
										you1KeAdapter.clear();
										you1KeAdapter.setYou1KeEntities(dreamEntities);
									} else {
										you1keListView.setRefreshFail("刷新失败");
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									if (isdata <= 0)
										you1keListView.stopLoadMore();
									else
										you1keListView.startLoadMore();
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error still ends the refresh header as failed.
					you1keListView.setRefreshFail();
				}

				break;
			case ApiHomeService.REFRESH_LOADING_FAILED:
				you1keListView.setRefreshFail();
				break;

			case ApiHomeService.MORE_LOADING_SUCCESS:
				final String moreContent = (String) msg.obj;
				try {
					PlanListJSONParser.parser(moreContent,
							new PlanListJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										LinkedList<DreamEntity> dreamEntities) {
									// The new page goes to the adapter without clear(), unlike the
									// first-load and refresh branches; an empty page changes
									// nothing here and leaves the footer to doParserCodeAndStatus.
									if (dreamEntities.size() > 0) {
										you1keListView.setLoadMoreSuccess();
										you1KeAdapter.setYou1KeEntities(dreamEntities);
									}
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									if (isdata <= 0)
										you1keListView.stopLoadMore();
									else
										you1keListView.startLoadMore();
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ApiHomeService.MORE_LOADING_FAILED:
				// A failed load-more goes back to the last page shown and stops the footer; a
				// refresh turns load-more on again.
				currentPage--;
				you1keListView.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

}
