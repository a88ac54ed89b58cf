/*
 * Shows one plan's detail page inside U1KDreamDetailActivity and handles following the plan and
 * the no-reward tip dialog. onAttach reads the plan and user ids from the arguments, starts the
 * detail request and shows the progress dialog. Both network services post their results to one
 * handler, which tells them apart by msg.what. A parsed detail response fills the share and
 * payment fields and hands the entities to loadDataAndView, which fills the views and both
 * adapters. The follow button, the share button and showEditor then read that shared state, so
 * they see null or zero values until the first successful parse.
 */
package com.luojilab.you1ke.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KAliPayActivity;
import com.luojilab.you1ke.activity.U1KChatActivity;
import com.luojilab.you1ke.activity.U1KDetalShareActivity;
import com.luojilab.you1ke.activity.U1KDreamDetailActivity;
import com.luojilab.you1ke.activity.U1KGroundDetailActivity;
import com.luojilab.you1ke.activity.U1KPublishDynamicActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.adapter.You1KeDetail1Adapter;
import com.luojilab.you1ke.adapter.You1KeDetail2Adapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.entity.TextEntity;
import com.luojilab.you1ke.jsonparser.PlanDetailJSONParser;
import com.luojilab.you1ke.netservice.ApiDreamInfoService;
import com.luojilab.you1ke.netservice.ApiFollowDreamDoService;
import com.luojilab.you1ke.utils.DateUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.luojilab.you1ke.utils.InputMethodUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.constants.FattyConstants;
import fatty.library.widget.imageview.CircleImageView;
import fatty.library.widget.imageview.ScaleImageView;
import fatty.library.widget.listview.FattyEmbedListView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class PlanDetailLeftFragment extends BaseFragment {

	private U1KDreamDetailActivity activity;

	private ApiDreamInfoService apiDreamInfoService;
	
	private ApiFollowDreamDoService apiFollowDreamDoService;

	/**
	 * Receives results from both services; a Handler made with no Looper argument uses the looper
	 * of the thread that builds the fragment, which is where these view updates run.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Detail request succeeded: the scroll view is shown and the error layout hidden
			// before parsing, so a parse failure below has to hide the scroll view again.
			case ApiDreamInfoService.SUCCESS:
				dismissPDialog();
				myScrollView.setVisibility(View.VISIBLE);
				String responseDreamInfo = (String) msg.obj;
				networkErrorLayout.setVisibility(View.GONE);
				try {
					PlanDetailJSONParser.parser(responseDreamInfo,
							new PlanDetailJSONParser.JSONParserListener() {

								@Override
								public void doParserObject(
										final DreamEntity dreamEntity,
										final AccountEntity accountEntity,
										final ArrayList<TextEntity> textEntities,
										final int followstatus,
										final ArrayList<RequiteEntity> requiteEntities) {
									// Kept for showEditor, which sends them to the payment screen.
									payUserId = accountEntity.getId();
									payPlanId = dreamEntity.getId();
									
									// Read later by the share button and, for the title, by
									// showEditor as the payment description.
									shareTitle = dreamEntity.getTitle();
									shareDes = dreamEntity.getSummary();
									shareUrl = dreamEntity.getUrl();
									shareImgUrl = dreamEntity.getCover_preview();
									
									// The top image takes the full screen width and three quarters
									// of it as height; the multiply comes before the integer
									// divide, so 1080 gives 810 and 1079 gives 809.
									int width = FattyConstants.SCREEN_WIDTH;
									int height = width * 3/4;
									topImageView.setImageWidth(width);
									topImageView.setImageHeight(height);
									
									ImageLoader.getInstance().displayImage(shareImgUrl, topImageView, ImageConfig.getHomePlansDetailImageConfig());
									
									loadDataAndView(dreamEntity,
											accountEntity, textEntities, followstatus, requiteEntities);
								}

								@Override
								public void doParserCodeAndStatus(int code,
										int isdata, String info) {
									// When isdata is 0 the content is hidden and the error layout
									// shown, but errorTextView keeps whatever text it already had.
									if(isdata == 0){
										myScrollView.setVisibility(View.GONE);
										networkErrorLayout.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void doNull() {
									networkErrorLayout.setVisibility(View.VISIBLE);
									errorTextView.setText("网络异常");
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					myScrollView.setVisibility(View.GONE);
					networkErrorLayout.setVisibility(View.VISIBLE);
					errorTextView.setText("数据异常");
				}

				break;
				
			case ApiDreamInfoService.FAILED:
				dismissPDialog();
				networkErrorLayout.setVisibility(View.VISIBLE);
				errorTextView.setText("网络异常");
				break;
			// Follow or unfollow response; the local state flips only when the server returns code
			// 0, and any other code leaves the count, the flag and the icon unchanged.
			case ApiFollowDreamDoService.SUCCESS:
				dismissPDialog();
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code == 0){
						// isFollow still holds the state from before the request, so it decides
						// which way to step: with followNum 10 and isFollow false, a success makes
						// it 11 and sets isFollow to true.
						if(isFollow){
							followNum = followNum - 1;
							toast("取消关注");
							isFollow = false;
							activity.getFollowedButton().setBackgroundResource(R.drawable.icon_plan_like);
						}else{
							followNum = followNum + 1;
							toast("关注成功");
							isFollow = true;
							activity.getFollowedButton().setBackgroundResource(R.drawable.icon_plan_like_select);
						}
						likedNumTextView.setText(followNum + "人");
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
				
			case ApiFollowDreamDoService.FAILED:
				dismissPDialog();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set by the two-argument constructor and read again from the arguments in onAttach, so both
	 * ways of creating the fragment end up with the same values.
	 */
	private int dreamId;
	private int userId;

	public PlanDetailLeftFragment() {

	}
	
	/**
	 * The values are kept in the arguments too, which the system hands back to a fragment that it
	 * recreates through the empty constructor; onAttach reads them from there.
	 */
	public PlanDetailLeftFragment(int dreamId, int userId){
		this.dreamId = dreamId;
		this.userId = userId;
		Bundle args = new Bundle();
		args.putInt("dreamId", dreamId);
		args.putInt("userId", userId);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must be a U1KDreamDetailActivity, otherwise this cast throws; its
		// follow and share buttons and seeDT are used below.
		this.activity = (U1KDreamDetailActivity) activity;
		// getArguments is read with no null check, so the fragment has to be created through the
		// two-argument constructor or be given arguments holding these keys.
		dreamId = getArguments().getInt("dreamId");
		userId = getArguments().getInt("userId");
		apiDreamInfoService = new ApiDreamInfoService(handler, activity);
		apiFollowDreamDoService = new ApiFollowDreamDoService(handler, activity);
		// The request is issued at attach time, before onCreateView, and the progress dialog stays
		// up until the handler gets a result.
		apiDreamInfoService.apidreaminfo(dreamId, userId);
		showPDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.you1ke_detail_dream_layout_1_v2,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Hidden until the detail response arrives, so half-filled views are never shown.
		myScrollView = (ScrollView) view.findViewById(R.id.myScrollView);
		myScrollView.setVisibility(View.GONE);
		
		topImageView = (ScaleImageView) view.findViewById(R.id.topImageView);
		planTitleTextView = (TextView) view
				.findViewById(R.id.planTitleTextView);
		locationTextView = (TextView) view.findViewById(R.id.locationTextView);
		timeTextView = (TextView) view.findViewById(R.id.timeTextView);
		likedNumTextView = (TextView) view.findViewById(R.id.likedNumTextView);
		headerImageView = (CircleImageView) view
				.findViewById(R.id.headerImageView);
		nicknameTextView = (TextView) view
				.findViewById(R.id.nicknameTextView);
		sexImageView = (ImageView) view.findViewById(R.id.sexImageView);
		ageTextView = (TextView) view.findViewById(R.id.ageTextView);
		desTextView = (TextView) view.findViewById(R.id.desTextView);
		ckProgressBar = (ProgressBar) view.findViewById(R.id.ckProgressBar);
		stateTextView = (TextView) view.findViewById(R.id.stateTextView);
		startTimeTextView = (TextView) view.findViewById(R.id.startTimeTextView);
		endTimeTextView = (TextView) view.findViewById(R.id.endTimeTextView);
		getPriceTextView = (TextView) view.findViewById(R.id.getPriceTextView);
		progressTextView = (TextView) view.findViewById(R.id.progressTextView);
		allPriceTextView = (TextView) view.findViewById(R.id.allPriceTextView);
		addrTextView = (TextView) view.findViewById(R.id.addrTextView);
		
		planTitle = (TextView) view.findViewById(R.id.planTitle);
		planDetailTitle = (TextView) view.findViewById(R.id.planDetailTitle);
		
		sendLayout = (RelativeLayout) view.findViewById(R.id.sendLayout);
		sendIconView = view.findViewById(R.id.sendIconView);
		sendTextView = (TextView) view.findViewById(R.id.sendTextView);
		
		// Stays hidden unless loadDataAndView finds that the viewer may chat with the author or is
		// the author.
		sendLayout.setVisibility(View.GONE);
		
		dongtaiButton = (Button) view.findViewById(R.id.dongtaiButton);
		dongtaiButton.setText("动态");
		dongtaiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.seeDT();
			}
		});

		moneyEmbedListView = (FattyEmbedListView) view
				.findViewById(R.id.moneyEmbedListView);
		// This adapter gets the fragment as well as the activity, and later receives the plan id,
		// author id, title and reward list from loadDataAndView.
		detail1Adapter = new You1KeDetail1Adapter(activity,this);
		moneyEmbedListView.setAdapter(detail1Adapter);
		
		textEmbedListView = (FattyEmbedListView) view
				.findViewById(R.id.textEmbedListView);
		detail2Adapter = new You1KeDetail2Adapter(activity);
		textEmbedListView.setAdapter(detail2Adapter);
		
		// The follow icon starts unselected; loadDataAndView sets it from followstatus once the
		// data is in.
		activity.getFollowedButton().setVisibility(View.VISIBLE);
		activity.getFollowedButton().setBackgroundResource(R.drawable.icon_plan_like);
		activity.getFollowedButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user id above zero leads to a follow call; anything else opens the login
				// screen instead.
				if(getUserId()>0){
					showPDialog();
					// The action sent depends on the current flag, so a second tap before the
					// reply uses the old state.
					if(isFollow){
						apiFollowDreamDoService.apifollowdreamdo(dreamId, getUserId(), "unfollow");
					}else{
						apiFollowDreamDoService.apifollowdreamdo(dreamId, getUserId(), "follow");
					}
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, U1KUserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		activity.getShareButton().setVisibility(View.VISIBLE);
		activity.getShareButton().setBackgroundResource(R.drawable.icon_plan_share);
		// Passes the four share fields, which are still null if the detail request has not
		// succeeded yet.
		activity.getShareButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, U1KDetalShareActivity.class);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("shareImgUrl", shareImgUrl);
				intent.putExtra("shareTitle", shareTitle);
				intent.putExtra("shareDes", shareDes);
				activity.startActivity(intent);
			}
		});
		
		// Must run inside onViewCreated, because it looks up the error views in this view and the
		// handler uses them.
		initNetworkFix(view);
	}
	
	public void initNetworkFix(View view){
		networkErrorLayout = (LinearLayout) view.findViewById(R.id.networkErrorLayout);
		errorTextView = (TextView) view.findViewById(R.id.errorTextView);
		networkErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the error layout repeats the detail request with the same ids; no
				// progress dialog is shown, and the handler's dismiss call still runs.
				apiDreamInfoService.apidreaminfo(dreamId, userId);
			}
		});
	}

	private ScrollView myScrollView;

	/**
	 * 圆形图片查看
	 */
	private CircleImageView headerImageView;

	/**
	 * 计划顶部图片
	 */
	private ScaleImageView topImageView;
	
	/**
	 * 计划标题,描述
	 */
	private TextView planTitleTextView, locationTextView, timeTextView,
			likedNumTextView, nicknameTextView,addrTextView, ageTextView, planTitle,planDetailTitle;
	/**
	 * 发消息,发动态
	 */
	private RelativeLayout sendLayout;
	private View sendIconView;
	private TextView sendTextView;
	
	private Button dongtaiButton;

	/**
	 * 性别(1男,2女)
	 */
	private ImageView sexImageView;

	/**
	 * 计划描述,流程进度图片,计划状态
	 */
	private TextView desTextView, stateTextView,startTimeTextView,endTimeTextView;

	/**
	 * 流程进度
	 */
	private ProgressBar ckProgressBar;

	/**
	 * 回报列表
	 */
	private FattyEmbedListView moneyEmbedListView;

	private You1KeDetail1Adapter detail1Adapter;

	/**
	 * 已筹,当前进度,总价格
	 */
	private TextView getPriceTextView, progressTextView, allPriceTextView;

	/**
	 * 计划文字描述列表
	 */
	private FattyEmbedListView textEmbedListView;

	private You1KeDetail2Adapter detail2Adapter;

	/**
	 * Author and plan ids from the last parse, read by showEditor.
	 */
	private int payUserId, payPlanId;
	
	private String shareUrl,shareImgUrl,shareTitle,shareDes;

	private LinearLayout networkErrorLayout;
	
	private TextView errorTextView;
	
	/**
	 * Seeded from the server count in loadDataAndView and then stepped locally by each follow
	 * reply.
	 */
	private int followNum;
	
	/**
	 * Mirrors the server's follow state for this user; it picks the follow or unfollow action and
	 * the icon.
	 */
	private boolean isFollow = false;
	
	/**
	 * Called from the parse callback with the parsed entities; it sets every view from them and
	 * also appends an extra item to the reward list it is given.
	 */
	public void loadDataAndView(final DreamEntity dreamEntity,
			final AccountEntity accountEntity,
			final ArrayList<TextEntity> textEntities, int followstatus,
			ArrayList<RequiteEntity> requiteEntities) {

		startTimeTextView.setText(DateUtils.getMM_dd(dreamEntity.getStartdate()));
		endTimeTextView.setText(DateUtils.getMM_dd(dreamEntity.getCloseddate()));
		
		// The chat option appears only for a viewer who is not the author and whose followstatus
		// is above zero; the author gets the publish option below. The two tests exclude each
		// other, so at most one listener is set.
		if(accountEntity.getId() != getUserId() && followstatus>0){
			sendLayout.setVisibility(View.VISIBLE);
			sendTextView.setText("发私信");
			sendIconView.setBackgroundResource(R.drawable.icon_me_plan_list_chat);
			sendLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent friendIntent = new Intent();
					friendIntent.putExtra("uid", accountEntity.getId());
					friendIntent.putExtra("nickname", accountEntity.getNickname());
					friendIntent.setClass(activity, U1KChatActivity.class);
					activity.startActivity(friendIntent);
				}
			});
		}
		
		if(accountEntity.getId() == getUserId()){
			sendLayout.setVisibility(View.VISIBLE);
			sendTextView.setText("发动态");
			sendIconView.setBackgroundResource(R.drawable.icon_add2);
			sendLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, U1KPublishDynamicActivity.class);
					activity.startActivity(intent);
				}
			});
		}
		
		// followstatus above zero counts as followed and sets isFollow and the icon, replacing the
		// unselected default set in onViewCreated.
		if(followstatus > 0){
			isFollow = true;
			activity.getFollowedButton().setBackgroundResource(R.drawable.icon_plan_like_select);
		}else{
			isFollow = false;
			activity.getFollowedButton().setBackgroundResource(R.drawable.icon_plan_like);
		}
		
		planTitleTextView.setText(dreamEntity.getTitle());
		nicknameTextView.setText("  "+accountEntity.getNickname());
		ageTextView.setText(accountEntity.getAge());
		// The address is appended after a separator only when present, so an empty address leaves
		// the text view as it was.
		if(!TextUtils.isEmpty(accountEntity.getAdds())){
			addrTextView.setText("  |  "+accountEntity.getAdds());
		}
		
		ImageLoader.getInstance().displayImage(accountEntity.getAvatar(),
				headerImageView, ImageConfig.getHeaderImageConfig());
		
		headerImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", accountEntity.getId());
				intent.setClass(activity, U1KGroundDetailActivity.class);
				activity.startActivity(intent);
				
			}
		});
		
		// Sex 0 hides the icon; a value outside 0 to 2 leaves the icon as it was.
		switch (accountEntity.getSex()) {
		case 0:
			// 未知
			sexImageView.setVisibility(View.GONE);
			break;
		case 1:
			sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_male);
			break;
		case 2:
			sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_female);
			break;
		default:
			break;
		}

		// Concatenating with an empty string turns whatever getDestination returns into text.
		locationTextView.setText(dreamEntity.getDestination() + "");

		timeTextView.setText(DateUtils.getMM_dd(dreamEntity.getStart()));

		followNum = dreamEntity.getFollow();
		likedNumTextView.setText(dreamEntity.getFollow() + "人");

		// Orange is the default drawable, so a status with no case below keeps the orange bar and
		// leaves stateTextView and the title colours unchanged.
		Drawable draw = this.getResources().getDrawable(
				R.drawable.state_progressbar_orange_style);

		// 2-成功 5-回报中 1-筹款中 4-游学中 3-已结束
		switch (dreamEntity.getStatus()) {
		case 0:
			stateTextView.setText("已过期");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_gray_style);
			planTitle.setTextColor(Color.parseColor("#949494"));
			planDetailTitle.setTextColor(Color.parseColor("#949494"));
			break;
		case 1:
			stateTextView.setText("筹款中");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_orange);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_orange_style);
			planTitle.setTextColor(Color.parseColor("#ff803a"));
			planDetailTitle.setTextColor(Color.parseColor("#ff803a"));
			break;
		case 2:
			stateTextView.setText("已成功");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_red);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_red_style);
			planTitle.setTextColor(Color.parseColor("#FF6698"));
			planDetailTitle.setTextColor(Color.parseColor("#FF6698"));
			break;
		case 3:
			stateTextView.setText("已结束");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_gray);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_gray_style);
			planTitle.setTextColor(Color.parseColor("#949494"));
			planDetailTitle.setTextColor(Color.parseColor("#949494"));
			break;
		case 4:
			stateTextView.setText("游学中");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_green);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_green_style);
			planTitle.setTextColor(Color.parseColor("#7ed321"));
			planDetailTitle.setTextColor(Color.parseColor("#7ed321"));
			break;
		case 5:
			stateTextView.setText("回报中");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_blue);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_blue_style);
			planTitle.setTextColor(Color.parseColor("#249bdf"));
			planDetailTitle.setTextColor(Color.parseColor("#249bdf"));
			break;
		case 6:
			stateTextView.setText("已完成");
			stateTextView.setBackgroundResource(R.drawable.state_txtbg_corner_sred);
			draw = this.getResources().getDrawable(
					R.drawable.state_progressbar_sred_style);
			planTitle.setTextColor(Color.parseColor("#ff4d49"));
			planDetailTitle.setTextColor(Color.parseColor("#ff4d49"));
			break;
		default:
			break;
		}

		// Each status case picks its own bar drawable and title colour; 0 and 3 share the gray
		// look.
		ckProgressBar.setProgressDrawable(draw);

		// With a total of zero or less the bar is left alone and the labels show ￥0.0 for the
		// total and 0.0%.
		double aprice = 0;
		double get = 0;
		double percentageResult = 0;

		aprice = dreamEntity.getSum_money();
		get = dreamEntity.getGet_money();

		if (aprice > 0) {
			// For example get 150 and total 400 give 37.5; the text shows 37.5% after rounding
			// half up to two places, and the bar is set to 37 because the cast truncates.
			double percentage = (get / aprice) * 100;
			percentageResult = new BigDecimal(percentage).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			ckProgressBar.setMax(100);
			ckProgressBar.setProgress((int) percentage);
		}

		// A double joined to a string prints at least one decimal, so 150 shows as ￥150.0.
		getPriceTextView.setText("￥" + get);
		progressTextView.setText(percentageResult + "%");
		allPriceTextView.setText("￥" + aprice);
		
		desTextView.setText(dreamEntity.getSummary());

		detail1Adapter.setPlanId(dreamEntity.getId());
		detail1Adapter.setUserId(accountEntity.getId());
		detail1Adapter.setTitle(dreamEntity.getTitle());
		
		// An extra entity whose only set field is id -10086 is appended to the caller's list, so
		// the adapter gets one more item than the parser produced.
		RequiteEntity requiteEntity = new RequiteEntity();
		requiteEntity.setId(-10086);
		requiteEntities.add(requiteEntity);
		detail1Adapter.setRequiteEntities(requiteEntities, dreamEntity.getStatus());
		detail2Adapter.setTextEntities(textEntities);
		
	}

	/**
	 * 无回报
	 */
	public void showEditor() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.pay_dialog_layout, null);
		// Asks for a tip amount with no reward attached and opens the payment screen for a value
		// in range.
		final EditText etNo = (EditText) v.findViewById(R.id.editText);
		new AlertDialog.Builder(activity).setTitle("请输入您打赏的金额").setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String payPriceEdittext = etNo.getText().toString();
						// An empty entry only shows a toast.
						if (TextUtils.isEmpty(payPriceEdittext)) {
							toast("您打赏的金额不能为空");
						} else {
							// Starts at -1 so a failed parse falls outside the accepted range.
							double priceOrder = -1;
							try {
								priceOrder = Double.valueOf(payPriceEdittext);
							} catch (NumberFormatException e) {
								// Not a number, such as "." alone: the range check below turns it down.
							}
							// Accepts amounts from 0.01 to 9999 inclusive; 0.005 or 10000 get the
							// error toast.
							if (priceOrder >= 0.01 && priceOrder <= 9999) {
								Intent intent = new Intent();
								intent.setClass(activity, U1KAliPayActivity.class);
								intent.putExtra("planId", payPlanId);
								// Reward id 0 marks the payment as having no reward; the
								// description is the plan title stored by the last parse.
								intent.putExtra("requiteId", 0);
								intent.putExtra("planUserId",
										payUserId);
								intent.putExtra("des", shareTitle);
								intent.putExtra("title",
										"打赏￥"+priceOrder);
								intent.putExtra("price", priceOrder);
								activity.startActivity(intent);
								dialog.cancel();
							} else {
								toast("您打赏的金额异常，请重新输入。");
							}
							// Runs after both the accepted and the rejected amount, but not after
							// the empty-input toast.
							InputMethodUtil.hidden(etNo);
						}
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						InputMethodUtil.hidden(etNo);
						dialog.cancel();
					}
				}).create().show();
	}

}
