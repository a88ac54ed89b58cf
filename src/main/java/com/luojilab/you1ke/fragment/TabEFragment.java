/*
 * Shows the user's "me" tab: it loads the login details cached in shared preferences, fills the
 * header and four counters, and sends each row tap to a screen, a dialog or a network call.
 * Network services and background threads report back only through the handler field, whose
 * message codes decide whether to update counters, show the update result, finish logout or
 * recreate the app's folders. onAttach must run before onResume and any tap, since it stores the
 * activity and builds the services. onViewCreated must run before onResume, which writes to the
 * views it looks up.
 */
package com.luojilab.you1ke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.activity.U1KMeAboutU1KActivity;
import com.luojilab.you1ke.activity.U1KMeActivityLogActivity;
import com.luojilab.you1ke.activity.U1KMeAlbumActivity;
import com.luojilab.you1ke.activity.U1KMeFeedbackActivity;
import com.luojilab.you1ke.activity.U1KMeFollowedPlanActivity;
import com.luojilab.you1ke.activity.U1KMeProfileActivity;
import com.luojilab.you1ke.activity.U1KMePublishPlanActivity;
import com.luojilab.you1ke.activity.U1KMeSupportPlanActivity;
import com.luojilab.you1ke.activity.U1KUserLoginActivity;
import com.luojilab.you1ke.activity.U1KWelcomeActivity;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.app.You1Ke_Constant;
import com.luojilab.you1ke.dialog.DialogShow;
import com.luojilab.you1ke.netservice.ApiBindTokenDoSerivce;
import com.luojilab.you1ke.netservice.ApiFindUserAllDataService;
import com.luojilab.you1ke.netservice.ApiVerUpdateService;
import com.luojilab.you1ke.utils.CacheUtils;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.FileUtil;
import fatty.library.utils.core.SPUtil;
import fatty.library.widget.imageview.CircleImageView;

import java.io.File;

import org.json.JSONObject;

/**
 * 首页“我的”标签页
 * 
 */
public class TabEFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout gerenzhongxinLayout;// 个人信息布局
	/**
	 * Every row gets this fragment as click listener in initViews, and onClick tells them apart by
	 * view id.
	 */
	private RelativeLayout zhichidejihuaLayout, fabudejihuaLayout,
			guanzhudejihuaLayout, wodexingxiangxiangceLayout,
			huodongrizhiLayout, qingchubendishujuLayout, jianchagengxinLayout,
			yijianfankuiLayout, guanyuyouyikeLayout, zhuxiaoLayout,
			qingchuhuancunLayout;
	/**
	 * The four count views are filled only from a successful user-data reply; versionTextView is
	 * set on every resume.
	 */
	private TextView countdreamTextView, countsupportTextView,
			countfollowTextView, countalbumTextView, clearTextView,
			versionTextView;
	private CircleImageView headerImageView;// 用户头像
	private TextView nicknameTextView;// 用户昵称

	private Activity activity;
	/**
	 * Read from shared preferences in reloadData; in onClick any value above zero counts as logged
	 * in for the gated rows.
	 */
	private int userId;
	private String nickname;
	private String avatar;
	private ApiFindUserAllDataService apiFindUserAllDataService;// 查询用户所有数据
	private ApiBindTokenDoSerivce apiBindTokenDoSerivce;
	
	/**
	 * Set when the clear-cache dialog is built and read later by the delete thread; a second tap
	 * overwrites it.
	 */
	private String cachePath;//缓存路径

	/**
	 * Builds both services around the handler field, which already exists because field
	 * initializers run when the fragment is constructed, before attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		apiFindUserAllDataService = new ApiFindUserAllDataService(handler,
				activity);
		apiBindTokenDoSerivce = new ApiBindTokenDoSerivce(handler,
				activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		return inflater.inflate(R.layout.you1ke_home_tab_e_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

	}

	/**
	 * Looks up all twelve rows and the counters once per view; in the title listener, search and
	 * menu only toast and back does nothing.
	 */
	public void initViews(View view) {
		setTitle("又一课", view, false, false, false, false,
				new OnTitleListener() {
					@Override
					public void doSearch() {
						toast("doSearch");
					}

					@Override
					public void doMenu(View v) {
						toast("doMenu");
					}

					@Override
					public void doBack() {

					}

				});
		countdreamTextView = (TextView) view.findViewById(R.id.countdream);
		countsupportTextView = (TextView) view.findViewById(R.id.countsupport);
		countfollowTextView = (TextView) view.findViewById(R.id.countfollow);
		countalbumTextView = (TextView) view.findViewById(R.id.countalbum);
		clearTextView = (TextView) view.findViewById(R.id.clearTextView);
		versionTextView = (TextView) view.findViewById(R.id.versionTextView);
		gerenzhongxinLayout = (RelativeLayout) view
				.findViewById(R.id.gerenzhongxinLayout);
		zhichidejihuaLayout = (RelativeLayout) view
				.findViewById(R.id.zhichidejihuaLayout);
		fabudejihuaLayout = (RelativeLayout) view
				.findViewById(R.id.fabudejihuaLayout);
		guanzhudejihuaLayout = (RelativeLayout) view
				.findViewById(R.id.guanzhudejihuaLayout);
		wodexingxiangxiangceLayout = (RelativeLayout) view
				.findViewById(R.id.wodexingxiangxiangceLayout);
		huodongrizhiLayout = (RelativeLayout) view
				.findViewById(R.id.huodongrizhiLayout);
		qingchubendishujuLayout = (RelativeLayout) view
				.findViewById(R.id.qingchubendishujuLayout);
		jianchagengxinLayout = (RelativeLayout) view
				.findViewById(R.id.jianchagengxinLayout);
		yijianfankuiLayout = (RelativeLayout) view
				.findViewById(R.id.yijianfankuiLayout);
		guanyuyouyikeLayout = (RelativeLayout) view
				.findViewById(R.id.guanyuyouyikeLayout);
		zhuxiaoLayout = (RelativeLayout) view.findViewById(R.id.zhuxiaoLayout);
		qingchuhuancunLayout = (RelativeLayout) view
				.findViewById(R.id.qingchuhuancunLayout);
		gerenzhongxinLayout.setOnClickListener(this);
		zhichidejihuaLayout.setOnClickListener(this);
		fabudejihuaLayout.setOnClickListener(this);
		guanzhudejihuaLayout.setOnClickListener(this);
		wodexingxiangxiangceLayout.setOnClickListener(this);
		huodongrizhiLayout.setOnClickListener(this);
		qingchubendishujuLayout.setOnClickListener(this);
		jianchagengxinLayout.setOnClickListener(this);
		yijianfankuiLayout.setOnClickListener(this);
		guanyuyouyikeLayout.setOnClickListener(this);
		zhuxiaoLayout.setOnClickListener(this);
		qingchuhuancunLayout.setOnClickListener(this);
		headerImageView = (CircleImageView) view
				.findViewById(R.id.headerImageView);
		nicknameTextView = (TextView) view.findViewById(R.id.nicknameTextView);
	}

	/**
	 * Reloads the cached profile first, so the header is filled at once, then asks the server for
	 * counts that arrive later through the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// getVersion returns an empty string on failure, so the label then reads just "V".
		versionTextView.setText("V" + getVersion(activity));
		reloadData();
		apiFindUserAllDataService.apifinduseralldata(getUserId());

	}

	/**
	 * Refreshes userId as well, so a login or logout done on another screen takes effect in
	 * onClick after resuming.
	 */
	public void reloadData() {
		userId = SPUtil.getInstance(activity).getSharedInt(
				"USER_ID_KEY");
		nickname = SPUtil.getInstance(activity).getSharedString(
				"USER_NICKNAME_KEY");
		avatar = SPUtil.getInstance(activity).getSharedString(
				"USER_AVATAR_KEY");
		ImageLoader.getInstance().displayImage(avatar, headerImageView,ImageConfig.getHeaderImageConfig());
		// An empty or missing nickname means not logged in: the header asks the user to log in and
		// the logout row is hidden.
		if (TextUtils.isEmpty(nickname)) {
			nicknameTextView.setText("请登录");
			zhuxiaoLayout.setVisibility(View.GONE);
		} else {
			nicknameTextView.setText(nickname + "");
			zhuxiaoLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.gerenzhongxinLayout:// 个人信息
			// Example: with userId 0, tapping this row opens the login screen instead of the
			// profile.
			if (userId > 0) {
				intent = new Intent();
				intent.setClass(activity, U1KMeProfileActivity.class);
				doStartActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(activity, U1KUserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.zhichidejihuaLayout:// 支持的计划
			if (userId > 0) {
				intent = new Intent();
				intent.setClass(activity, U1KMeSupportPlanActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(activity, U1KUserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.fabudejihuaLayout:// 发布的计划
			if (userId > 0) {
				intent = new Intent();
				intent.setClass(activity, U1KMePublishPlanActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(activity, U1KUserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.guanzhudejihuaLayout:// 关注的计划
			if (userId > 0) {
				intent = new Intent();
				intent.setClass(activity, U1KMeFollowedPlanActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(activity, U1KUserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wodexingxiangxiangceLayout:// 我的形象
			if (userId > 0) {
				intent = new Intent();
				intent.setClass(activity, U1KMeAlbumActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(activity, U1KUserLoginActivity.class);
				startActivity(intent);
			}
			break;
		// Activity log, feedback and about open without the login check used by the rows above.
		case R.id.huodongrizhiLayout:// 活动日志
			intent = new Intent();
			intent.setClass(activity, U1KMeActivityLogActivity.class);
			startActivity(intent);
			break;
		case R.id.qingchubendishujuLayout:// 清除本地数据
			DialogShow.showAlert(activity, "清除本地数据", "确定",
					new DialogShow.onAlertButtonClickListener() {
						@Override
						public void onOk() {
							// Deletion runs on its own thread so the dialog callback returns at
							// once; the result is posted back as message 10010.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Removes the app's folders, the image cache among them; 10010 rebuilds them.
									FileUtil.removeAllFile(new File(You1Ke_Constant.DATA).getParent());
									handler.sendEmptyMessage(10010);
								}
							}).start();
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		case R.id.qingchuhuancunLayout:// 清除缓存
			// The size is measured before the dialog is shown, so the message states the cache
			// size at the moment of the tap.
			DiskCache discCache =  ImageLoader.getInstance().getDiskCache();
			cachePath = discCache.getDirectory().getPath();
			String cache = CacheUtils.getAutoFileOrFilesSize(cachePath);
			DialogShow.showAlert(activity,"温馨提示",
					"当前缓存：" + cache + "。\n您清除缓存后，将会耗费流量重新缓存图片资源。", "确定", "取消",
					new DialogShow.onAlertButtonClickListener() {
						@Override
						public void onOk() {
							 new Thread(new Runnable() {
								
								@Override
								public void run() {
									FileUtil.removeAllFile(cachePath);
									handler.sendEmptyMessage(10010);
								}
							}).start();
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		case R.id.jianchagengxinLayout:// 检查更新
			// A new service is made on each tap; the progress dialog shown next is dismissed by
			// the handler on either SUCCESS or FAILED.
			ApiVerUpdateService apiVerUpdateService = new ApiVerUpdateService(
					handler, activity);
			apiVerUpdateService.apiverupdate("android",
					U1KWelcomeActivity.getVersion(activity));
			showPDialog();
			break;
		case R.id.yijianfankuiLayout:// 意见反馈
			Intent yjfk = new Intent();
			yjfk.setClass(activity, U1KMeFeedbackActivity.class);
			startActivity(yjfk);
			break;
		case R.id.guanyuyouyikeLayout:// 关于又一课
			intent = new Intent();
			intent.setClass(activity, U1KMeAboutU1KActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuxiaoLayout:// 注销
			DialogShow.showAlert(activity, "温馨提示", "您是否注销登录？", "确定", "取消",
					new DialogShow.onAlertButtonClickListener() {
						@Override
						public void onOk() {
							showPDialog();
							// Sends the logout action with the stored push token; the handler
							// clears local data only if the server answers with code 0.
							apiBindTokenDoSerivce.apibindtokendo("logout",
									getUserId(), SPUtil.getInstance(activity)
											.getSharedString(
													"xgToken"));
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		}
	}

	/**
	 * mkdirs also creates missing parent folders; a folder that already exists is left untouched.
	 */
	public void createCache(String cache) {
		File file = new File(cache);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that constructed the fragment, so
	 * callbacks and the delete threads reach the views through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiFindUserAllDataService.SUCCESS:
				// 刷新数据
				String findData = (String) msg.obj;
				// Only code 0 updates anything; another code, bad JSON or a missing key lands in
				// the empty catch and leaves the counters as they were.
				try {
					JSONObject findDataObject = new JSONObject(findData);
					int code = findDataObject.getInt("code");
					if (code == 0) {
						JSONObject notice = findDataObject
								.getJSONObject("notice");

						// isdream is kept in preferences, so it can still be read after this reply
						// has been handled.
						int isdream = notice.getInt("isdream");
						SPUtil.getInstance(activity).setSharedInt(
								"IS_DREAM_KEY", isdream);

						int countdream = notice.getInt("countdream");
						int countsupport = notice.getInt("countsupport");
						int countfollow = notice.getInt("countfollow");
						int countalbum = notice.getInt("countalbum");
						countalbumTextView.setText(countalbum + "");
						countdreamTextView.setText(countdream + "");
						countfollowTextView.setText(countfollow + "");
						countsupportTextView.setText(countsupport + "");
					}
				} catch (Exception e) {

				}
				break;
			case ApiVerUpdateService.SUCCESS:
				// 版本检查结果
				dismissPDialog();
				String versionMsg = (String) msg.obj;
				try {
					JSONObject versionObject = new JSONObject(versionMsg);
					int verCode = versionObject.getInt("code");
					if (verCode == 0) {
						JSONObject notice = versionObject
								.getJSONObject("notice");
						String version = notice.getString("version");
						String url = notice.getString("url");
						// The check is plain string equality with the installed version name, so
						// any mismatch opens the URL; versions are not ordered. Example: local
						// "1.2" and server "1.2" show the up-to-date alert, while "1.3" opens the
						// link.
						if (version.equals(U1KWelcomeActivity
								.getVersion(activity))) {
							DialogShow.showAlert(activity, "当前已是最新版本。", "确定",
									new DialogShow.onAlertButtonClickListener() {
										@Override
										public void onOk() {

										}

										@Override
										public void onCancel() {
										}
									});
						} else {
							// ACTION_VIEW with the server's URL hands the download to whatever app
							// handles that link.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
			case ApiVerUpdateService.FAILED:
				dismissPDialog();
				toast("网络异常");
				break;
			case ApiBindTokenDoSerivce.SUCCESS:
				// 注销成功
				dismissPDialog();
				String apiBindTokenDo = (String) msg.obj;
				try {
					JSONObject apiBindTokenDoObject = new JSONObject(
							apiBindTokenDo);
					int errorCode = apiBindTokenDoObject.getInt("code");
					// Clears every shared preference, not only the login keys, then reloadData
					// shows the logged-out header before the app returns to the welcome screen and
					// closes this activity.
					if (errorCode == 0) {
						SPUtil.getInstance(activity).clear();
						reloadData();
						Intent intent = new Intent();
						intent.setClass(activity, U1KWelcomeActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
			// On failure the user stays logged in and only the progress dialog is closed.
			case ApiBindTokenDoSerivce.FAILED:
				dismissPDialog();
				break;
			// Both clear actions post this code after deleting; recreating each folder here runs
			// on the handler's thread after the delete thread has finished.
			case 10010:
				// 缓存清除后重建目录
				createCache(You1Ke_Constant.SNAP);
				createCache(You1Ke_Constant.CACHE);
				createCache(You1Ke_Constant.PIC);
				createCache(You1Ke_Constant.TEMP);
				createCache(You1Ke_Constant.MUSIC);
				createCache(You1Ke_Constant.DATA);
				createCache(You1Ke_Constant.SHARE);
				break;
			}
		}
	};

	/**
	 * Reads versionName from the package manager; any failure is printed and turned into an empty
	 * string.
	 */
	public String getVersion(Context context) {// 获取版本号
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
