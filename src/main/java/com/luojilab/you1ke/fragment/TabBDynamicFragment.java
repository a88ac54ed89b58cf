/*
 * Shows a paged feed of dynamic entries in a pull-to-refresh list and fills it from
 * ApiHomeMovingService, whose replies arrive on the handler. The first load starts in onAttach. A
 * refresh or a retry asks for page 1 again, and each load-more asks for the next page. The shared
 * currentPage field links the list listeners to the handler. A draggable send button opens the
 * publish screen. A broadcast receiver, registered in onAttach and unregistered in onDestroy, asks
 * the adapter to refresh the static SELECT_DYNAMIC entry.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KPublishDynamicActivity;
import com.luojilab.you1ke.activity.U1KSearchActivity;
import com.luojilab.you1ke.adapter.You1KeDynamicAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.entity.DynamicEntity;
import com.luojilab.you1ke.jsonparser.DynamicJSONParser;
import com.luojilab.you1ke.netservice.ApiHomeMovingService;

import fatty.library.utils.core.SPUtil;

import java.util.ArrayList;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class TabBDynamicFragment extends BaseFragment {
	@SuppressWarnings("rawtypes")
	private ZrcListView you1keListView;
	private Activity activity;
	private RelativeLayout sendLayout;
	private You1KeDynamicAdapter you1KeDynamicAdapter;
	private ApiHomeMovingService apiHomeMovingService;

	private LinearLayout networkErrorLayout;
	private TextView errorTextView;
	private RefreshReceiver receiver;

	public static final String REFRESH_DYNAMICS_ACTION = "REFRESH_DYNAMICS_ACTION";
	/**
	 * Page number of the latest request. The first load, a refresh and a retry set it to 1. Each
	 * load-more raises it before the request, and a failed load-more lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Raw screen coordinates used to drag the send button: cur holds the last pointer position,
	 * and down and up hold the press and release points that are checked against MAX_MOVE.
	 */
	private int curX, curY, downX, downY, upX, upY;
	/**
	 * Static flag: when it is true, the next onResume reloads page 1 and clears the flag, so
	 * setting it once gives exactly one reload.
	 */
	public static boolean reloadOnResume = false;
	/**
	 * Static entry that the receiver passes to the adapter's refresh call when the broadcast
	 * arrives.
	 */
	public static DynamicEntity SELECT_DYNAMIC;
	/**
	 * Distance in pixels, on either axis, beyond which a press on the send button counts as a drag
	 * rather than a click.
	 */
	private static final int MAX_MOVE = 50;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building intents, reading preferences and unregistering the receiver in
		// onDestroy.
		this.activity = activity;

		receiver = new RefreshReceiver();
		activity.registerReceiver(receiver, new IntentFilter(
				REFRESH_DYNAMICS_ACTION));

		// Replies come back through the handler below. The last argument (FIRST, REFRESH or MORE)
		// selects the message: FIRST_LOADING_SUCCESS, REFRESH_LOADING_SUCCESS or MORE_LOADING_SUCCESS.
		apiHomeMovingService = new ApiHomeMovingService(handler, activity);
		currentPage = 1;
		apiHomeMovingService.apihomemoving(getUserId(), currentPage, ApiHomeMovingService.FIRST);
		showPDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_home_tab_b_layout_v2,
				container, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setTitle("又一课", view, false, false, true, false,
				new OnTitleListener() {

					@Override
					public void doSearch() {
						Intent intent = new Intent();
						intent.setClass(activity, U1KSearchActivity.class);
						doStartActivity(intent);
					}

					@Override
					public void doMenu(View view) {

					}

					@Override
					public void doBack() {

					}

				});

		sendLayout = (RelativeLayout) view.findViewById(R.id.sendLayout);
		sendLayout.setOnTouchListener(new OnViewMoveListener());

		you1keListView = (ZrcListView) view.findViewById(R.id.you1keListView);
		// One adapter serves all three success replies. First load and refresh clear it before
		// calling setDynamicEntities; load-more calls setDynamicEntities without clearing.
		you1KeDynamicAdapter = new You1KeDynamicAdapter(activity, 1);
		you1keListView.setAdapter(you1KeDynamicAdapter);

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
				// Load-more is stopped before page 1 is requested; the isdata value in the reply
				// switches it back on when there are more pages.
				you1keListView.stopLoadMore();
				currentPage = 1;
				apiHomeMovingService.apihomemoving(getUserId(), currentPage,
						ApiHomeMovingService.REFRESH);
			}
		});

		you1keListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The page number goes up before the request. For example, with page 1 shown the
				// footer asks for page 2, and a MORE_LOADING_FAILED reply sets it back to 1.
				currentPage++;
				apiHomeMovingService.apihomemoving(getUserId(), currentPage,
						ApiHomeMovingService.MORE);
			}

		});

		sendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, U1KPublishDynamicActivity.class);
				startActivity(intent);
			}
		});

		initNetworkFix(view);
	}

	public void initNetworkFix(View view) {

		networkErrorLayout = (LinearLayout) view
				.findViewById(R.id.networkErrorLayout);
		errorTextView = (TextView) view.findViewById(R.id.errorTextView);

		// Tapping the error panel retries the first load behind a progress dialog; the panel is
		// hidden again only when that reply contains entries.
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPDialog();
				currentPage = 1;
				apiHomeMovingService.apihomemoving(getUserId(), currentPage,
						ApiHomeMovingService.FIRST);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// The send button is visible only when the user id is above 0 and the stored IS_DREAM_KEY
		// value is above 0; it is checked on every resume.
		if (getUserId() > 0) {
			int isDream = SPUtil.getInstance(activity).getSharedInt(
					"IS_DREAM_KEY");

			if (isDream > 0) {
				sendLayout.setVisibility(View.VISIBLE);
			} else {
				sendLayout.setVisibility(View.GONE);
			}

		} else {
			sendLayout.setVisibility(View.GONE);
		}

		if (reloadOnResume) {
			currentPage = 1;
			apiHomeMovingService.apihomemoving(getUserId(), currentPage, ApiHomeMovingService.FIRST);
			showPDialog();
			reloadOnResume = false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// ------------ 入口 初始化状态 --------------
			case ApiHomeMovingService.FIRST_LOADING_SUCCESS:
				// 转换为字符串
				String homeMoving = (String) msg.obj;
				dismissPDialog();
				try {
					DynamicJSONParser.parser(homeMoving,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									// A first-load reply with isdata 0 turns load-more off, and
									// any other value turns it on; the refresh and more branches
									// below instead test isdata > 0.
									if (isdata == 0) {
										you1keListView.stopLoadMore();
									} else {
										you1keListView.startLoadMore();
									}
								}

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> list) {
									// A non-empty list replaces the feed and hides the error
									// panel. An empty list shows the panel with a prompt in place
									// of the network error text.
									if (list.size() > 0) {
										networkErrorLayout
												.setVisibility(View.GONE);
										you1KeDynamicAdapter.clear();
										you1KeDynamicAdapter
												.setDynamicEntities(list);
									} else {
										networkErrorLayout
												.setVisibility(View.VISIBLE);
										errorTextView.setText("去关注或资助他人的方案吧！");
									}
								}

								@Override
								public void doNull() {
								}

							});
				} catch (Exception e) {
					// A parse failure is only logged: the dialog is already dismissed and the list
					// keeps its old contents.
					e.printStackTrace();
				}
				break;

			case ApiHomeMovingService.FIRST_LOADING_FAILED:
				// Ends any header animation and shows the tappable error panel, which retries the
				// first load.
				you1keListView.setRefreshFail();
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				dismissPDialog();
				break;

			// 刷新
			case ApiHomeMovingService.REFRESH_LOADING_SUCCESS:
				String refreshContent = (String) msg.obj;

				try {
					DynamicJSONParser.parser(refreshContent,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									if (isdata > 0) {
										you1keListView.startLoadMore();
									} else {
										you1keListView.stopLoadMore();
									}
								}

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> list) {
									// An empty refresh marks the header as failed and shows the
									// prompt panel; a non-empty one replaces the feed.
									if (list.size() > 0) {
										you1keListView.setRefreshSuccess("刷新成功");
										you1KeDynamicAdapter.clear();
										you1KeDynamicAdapter
												.setDynamicEntities(list);
									} else {
										you1keListView.setRefreshFail("刷新失败");
										networkErrorLayout
												.setVisibility(View.VISIBLE);
										errorTextView.setText("去关注或资助他人的方案吧！");
									}
								}

								@Override
								public void doNull() {
								}

							});
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure also ends the refresh header, so it does not keep spinning.
					you1keListView.setRefreshFail();
				}
				break;

			case ApiHomeMovingService.REFRESH_LOADING_FAILED:
				you1keListView.setRefreshFail();
				break;

			case ApiHomeMovingService.MORE_LOADING_FAILED:
				// A failed load-more goes back to the last page shown and stops the footer; a
				// refresh turns load-more on again.
				currentPage--;
				you1keListView.stopLoadMore();
				break;
			// 加一页
			case ApiHomeMovingService.MORE_LOADING_SUCCESS:
				// 转换为字符串
				String moreContent = (String) msg.obj;

				try {
					DynamicJSONParser.parser(moreContent,
							new DynamicJSONParser.JSONParserListener() {

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String status) {
									if (isdata > 0) {
										you1keListView.startLoadMore();
									} else {
										you1keListView.stopLoadMore();
									}
								}

								@Override
								public void doParserObject(
										ArrayList<DynamicEntity> list) {
									// An empty page leaves the list and footer as they are, apart
									// from the isdata toggle above.
									if (list.size() > 0) {
										you1KeDynamicAdapter
												.setDynamicEntities(list);
										you1keListView.setLoadMoreSuccess();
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

			default:
				break;
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private class OnViewMoveListener implements View.OnTouchListener {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			int x, y;
			switch (action) {
			// 捕获手指触摸按下动作
			case MotionEvent.ACTION_DOWN:
				// 获取手指在屏幕上的坐标
				curX = (int) event.getRawX();
				curY = (int) event.getRawY();
				downX = curX;
				downY = curY;
				// A new press starts with no drag, so an earlier release point is not compared.
				upX = curX;
				upY = curY;
				break;
			case MotionEvent.ACTION_MOVE:
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				int dx = x - curX;
				int dy = y - curY;
				// Moves the view by the pointer delta since the last event. For example, a move
				// from (100,200) to (110,190) shifts left and right by +10 and top and bottom by
				// −10.
				int t = view.getTop() + dy;
				int b = view.getBottom() + dy;
				int l = view.getLeft() + dx;
				int r = view.getRight() + dx;
				view.layout(l, t, r, b);
				// Updating cur makes the next move use the step since this event, not the total
				// drag since the press.
				curX = (int) event.getRawX();
				curY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				upX = (int) event.getRawX();
				upY = (int) event.getRawY();
				break;
			default:
				break;
			}

			// Returning true stops the view's own handling, and so its click. On down and move, up
			// equals down, so the result is false. On release, a press at (300,800) let go at
			// (300,870) has dy 70 > 50, so it is treated as a drag and the publish screen does not
			// open.
			if (Math.abs(upX - downX) > MAX_MOVE
					|| Math.abs(upY - downY) > MAX_MOVE) {
				return true;
			}
			return false;
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			// Runs on the main thread for each REFRESH_DYNAMICS_ACTION broadcast and uses the
			// adapter created in onViewCreated.
			you1KeDynamicAdapter.refresh(SELECT_DYNAMIC);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onAttach never ran; the receiver is otherwise
		// always registered there.
		if (receiver != null)
			activity.unregisterReceiver(receiver);
	}
}
