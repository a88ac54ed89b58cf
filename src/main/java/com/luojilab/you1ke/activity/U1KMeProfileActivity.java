/*
 * Shows and edits the signed-in user's profile: one profile request fills the page, and each
 * change goes out as a single field edit or opens an editor screen. onCreate hides the page, sends
 * the profile request and attaches the listeners. All network replies come back as messages to one
 * handler, which fills the views and caches the uid, nickname and avatar in shared preferences. A
 * new avatar goes through four steps: the camera or gallery, the crop screen, an upload, then an
 * edit request that stores the uploaded URL. Sex and birth date are sent straight from this
 * screen; the other rows start editor activities.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.app.You1Ke_Constant;
import com.luojilab.you1ke.dialog.ActionSheet_Photo;
import com.luojilab.you1ke.netservice.ApiEditProfileInfoService;
import com.luojilab.you1ke.netservice.ApiProfileInfoService;
import com.luojilab.you1ke.netservice.ApiUploadImagesDoService;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.MD5Util;
import fatty.library.utils.core.SPUtil;
import fatty.library.widget.imageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as the click listener for the avatar and every profile row, and as the photo action
 * sheet's listener, so each picker result comes back to onPhotoClick.
 */
public class U1KMeProfileActivity extends BaseFragmentActivity implements View.OnClickListener,ActionSheet_Photo.OnActionSheetPhotoSelectedListener{

	private ScrollView globalScrollView;
	private ActionSheet_Photo actionSheet;
	
	private RelativeLayout layout_2,layout_4,layout_5, layout_6, layout_7, layout_8, layout_9, layout_10,
	layout_5_1,layout_6_1, layout_7_1;
	private TextView nicknameTextView;
	/**
	 * From the profile reply: text1 shows the birth date, text2 profession, text3 position, text4
	 * company, text5 specialty, text6 phone, text7 wechat, text3_1 subject and text4_1 school.
	 * text2_1 is set only from an editor result.
	 */
	private TextView text1, text2, text3, text4, text5, text6, text7,
			text2_1, text3_1, text4_1;
	/**
	 * The combined rows each show one value from a pair (position/subject, company/school), and
	 * the profession row repeats text2.
	 */
	private TextView zhiye_jiaoyuTextView,gangwei_zhuanyeTextView,
			gongsi_xuexiaoTextView;
	private RelativeLayout zhiye_jiaoyuLayout, gangwei_zhuanyeLayout,
			gongsi_xuexiaoLayout;
	
	private RadioGroup radioGroup;
	private RadioButton radioMale, radioFemale;
	// True while a profile reply sets the radio buttons, so the listener sends no edit then.
	private boolean settingSex;

	private CircleImageView headerImageView;
	
	// 相机
	public final static int PHOTO_CAMERA = 10010;
	// 相册
	public final static int PHOTO_GALLERY = 10011;
	// 剪切图片
	private static final int PHOTO_REQUEST_CUT = 10012;
	
	/**
	 * Shared request code for every editor screen started from onClick; the intType extra, not the
	 * request code, tells the result apart.
	 */
	public final static int REQUEST_CODE = 10090;
	
	// 用户详细资料
	private ApiProfileInfoService apiProfileInfoService;
	// 修改用户资料
	private ApiEditProfileInfoService apiEditProfileInfoService;
	// 上传图片
	private ApiUploadImagesDoService apiUploadImagesDoService;
	
	/**
	 * Created when the activity is built, so it runs on the thread that builds it. The three
	 * services are given this one handler in onCreate, and each reply is handled here before any
	 * views change.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These are the message codes the three services post to this handler: SUCCESS/FAILED of
			// ApiProfileInfoService for loading the profile, ApiEditProfileInfoService for edits and
			// ApiUploadImagesDoService for image upload. The SUCCESS codes carry the JSON reply in obj.
			switch (msg.what) {
			// 返回用户资料数据
			case ApiProfileInfoService.SUCCESS:
				// The content stays hidden from onCreate until the first reply arrives. A failed
				// load (FAILED) only dismisses the dialog, so the page stays hidden.
				globalScrollView.setVisibility(View.VISIBLE);
				dismissPDialog();
				// A missing key makes getInt, getJSONObject or getString throw, and the catch then
				// skips the rest. Since "notice" is read before code is checked, a reply without
				// it is dropped even when code is non-zero.
				String apiUserData = (String) msg.obj;
				try {
					JSONObject apiUserDataObject = new JSONObject(apiUserData);
					int code = apiUserDataObject.getInt("code");
					JSONObject notice = apiUserDataObject
							.getJSONObject("notice");
					if (code == 0) {
						JSONObject userinfo = notice
								.getJSONObject("userinfo");

						int uid = userinfo.getInt("uid");
						String nickname = userinfo.getString("nickname");
						String avatar = userinfo.getString("avatar");
						int sex = userinfo.getInt("sex");
						// sex 1 checks male, 0 checks neither, and any other value checks female.
						// For example, 0 clears both buttons, so a new user sees no choice made.
						settingSex = true;
						if(sex == 0){ 
							radioFemale.setChecked(false);
							radioMale.setChecked(false);
						}else if(sex == 1){ 
							radioFemale.setChecked(false);
							radioMale.setChecked(true);
						}else{ 
							radioFemale.setChecked(true);
							radioMale.setChecked(false);
						}
						settingSex = false;
						
						// All the strings are read before any text view is set. If one key is
						// missing, none of these views change, but the radio buttons above are
						// already set.
						String borndate = userinfo.getString("borndate");
						String company = userinfo.getString("company");
						String school = userinfo.getString("school");
						String position = userinfo.getString("position");
						String subject = userinfo.getString("subject");
						String profession = userinfo.getString("profession");
						String specialty = userinfo.getString("specialty");
						String phone = userinfo.getString("phone");
						String wechat = userinfo.getString("wechat");

						nicknameTextView.setText(nickname);
						ImageLoader.getInstance().displayImage(
								avatar, headerImageView,
								ImageConfig.getHeaderImageConfig());
						
						// The same keys are updated later by a nickname result (intType 100) and
						// by a successful avatar edit, so the cached values follow what this
						// screen shows.
						SPUtil.getInstance(U1KMeProfileActivity.this).setSharedInt("USER_ID_KEY", uid);
						SPUtil.getInstance(U1KMeProfileActivity.this).setSharedString("USER_NICKNAME_KEY", nickname);
						SPUtil.getInstance(U1KMeProfileActivity.this).setSharedString("USER_AVATAR_KEY", avatar);
						
						text1.setText(borndate);
						text3.setText(position);
						text4.setText(company);
						text3_1.setText(subject);
						text4_1.setText(school);
		
						text2.setText(profession);
						text5.setText(specialty);
						text6.setText(phone);
						text7.setText(wechat);

						zhiye_jiaoyuTextView.setText(profession);
						// Each combined row shows whichever value of its pair is non-empty. For
						// example, position "" and subject "Math" gives "Math", and position "Dev"
						// with subject "" gives "Dev". If both are empty the row is empty, and if
						// both are filled the row is set to "".
						if (TextUtils.isEmpty(position)) {
							gangwei_zhuanyeTextView.setText(subject);
						} else if (TextUtils.isEmpty(subject)) {
							gangwei_zhuanyeTextView.setText(position);
						} else {
							gangwei_zhuanyeTextView.setText("");
						}

						if (TextUtils.isEmpty(company)) {
							gongsi_xuexiaoTextView.setText(school);
						} else if (TextUtils.isEmpty(school)) {
							gongsi_xuexiaoTextView.setText(company);
						} else {
							gongsi_xuexiaoTextView.setText("");
						}
					
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
				break;
			// 请求用户资料数据失败
			case ApiProfileInfoService.FAILED:
				dismissPDialog();
				break;
			// 返回修改资料数据
			case ApiEditProfileInfoService.SUCCESS:
						
				String editProfile = (String) msg.obj;
				dismissPDialog();
				try {
					JSONObject editProfileObject = new JSONObject(editProfile);
					int code = editProfileObject.getInt("code");
					if(code == 0){ 
						
						// The tag is only set by the upload reply, so for sex and birth date edits
						// it is null or "", and TextUtils.isEmpty skips the avatar step.
						String avatar = (String) headerImageView.getTag();
						if(!TextUtils.isEmpty(avatar)){ 
							ImageLoader.getInstance().displayImage(avatar, headerImageView, ImageConfig.getHeaderImageConfig());
							// 更新头像
							SPUtil.getInstance(U1KMeProfileActivity.this).setSharedString("USER_AVATAR_KEY", avatar);
							
							// The tag is cleared so that later successful edits, such as sex or
							// birth date, which also reply with SUCCESS, do not redisplay or store
							// the avatar again.
							headerImageView.setTag("");
						}
						
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			
				break;
			// 请求修改资料数据失败
			case ApiEditProfileInfoService.FAILED:
				dismissPDialog();
				toast("网络异常，修改信息失败");
				break;
			case ApiUploadImagesDoService.SUCCESS:
				// No progress dialog is shown or dismissed around the upload, so a FAILED upload
				// only shows the toast.
				String uploadImagesDo = (String) msg.obj;
				System.err.println(uploadImagesDo);
				try {
					JSONObject uploadImageDoObject = new JSONObject(uploadImagesDo);
					int code = uploadImageDoObject.getInt("code");
					if(code == 0){ 
						JSONObject notice = uploadImageDoObject.getJSONObject("notice");
						String avaimgurl = notice.getString("imgurl"); 
						
						// The uploaded URL is parked in the view's tag before the edit call,
						// because the edit SUCCESS handler reads it back from there. Setting the tag
						// after the call could let the edit response arrive to an empty tag, and
						// the new avatar would never be shown or saved.
						headerImageView.setTag(avaimgurl);
						
						// 上传成功之后，再调用更改入库
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "avatar", avaimgurl);
						
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}	
				break;
			case ApiUploadImagesDoService.FAILED:
				toast("网络异常，图片上传失败");
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Order matters here: the views and services must exist before the profile request is sent,
	 * because its reply reads those fields through the handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_profile_layout);

		setTitle("个人资料", true, true, false, false, new OnTitleListener() {

			@Override
			public void doSearch() {

			}

			@Override
			public void doMenu(View v) {

			}

			@Override
			public void doBack() {
				doFinish();
			}
		});

		globalScrollView = (ScrollView) findViewById(R.id.globalScrollView);
		globalScrollView.setVisibility(View.GONE);

		// 选择头像
		actionSheet = new ActionSheet_Photo(this);
		actionSheet.setOnActionSheetPhotoSelectedListener(this);

		headerImageView = (CircleImageView) findViewById(R.id.headerImageView);
		headerImageView.setOnClickListener(this);

		layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
		layout_4 = (RelativeLayout) findViewById(R.id.layout_4);
		layout_5 = (RelativeLayout) findViewById(R.id.layout_5);
		layout_6 = (RelativeLayout) findViewById(R.id.layout_6);
		layout_7 = (RelativeLayout) findViewById(R.id.layout_7);
		layout_8 = (RelativeLayout) findViewById(R.id.layout_8);
		layout_9 = (RelativeLayout) findViewById(R.id.layout_9);
		layout_10 = (RelativeLayout) findViewById(R.id.layout_10);

		layout_2.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(this);
		layout_6.setOnClickListener(this);
		layout_7.setOnClickListener(this);
		layout_8.setOnClickListener(this);
		layout_9.setOnClickListener(this);
		layout_10.setOnClickListener(this);

		layout_5_1 = (RelativeLayout) findViewById(R.id.layout_5_1);
		layout_6_1 = (RelativeLayout) findViewById(R.id.layout_6_1);
		layout_7_1 = (RelativeLayout) findViewById(R.id.layout_7_1);

		layout_5_1.setOnClickListener(this);
		layout_6_1.setOnClickListener(this);
		layout_7_1.setOnClickListener(this);

		nicknameTextView = (TextView) findViewById(R.id.nicknameTextView);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		text7 = (TextView) findViewById(R.id.text7);
		text2_1 = (TextView) findViewById(R.id.text2_1);
		text3_1 = (TextView) findViewById(R.id.text3_1);
		text4_1 = (TextView) findViewById(R.id.text4_1);

		zhiye_jiaoyuLayout = (RelativeLayout) findViewById(R.id.zhiye_jiaoyuLayout);
		gangwei_zhuanyeLayout = (RelativeLayout) findViewById(R.id.gangwei_zhuanyeLayout);
		gongsi_xuexiaoLayout = (RelativeLayout) findViewById(R.id.gongsi_xuexiaoLayout);

		zhiye_jiaoyuLayout.setOnClickListener(this);
		gangwei_zhuanyeLayout.setOnClickListener(this);
		gongsi_xuexiaoLayout.setOnClickListener(this);

		zhiye_jiaoyuTextView = (TextView) findViewById(R.id.zhiye_jiaoyuTextView);
		gangwei_zhuanyeTextView = (TextView) findViewById(R.id.gangwei_zhuanyeTextView);
		gongsi_xuexiaoTextView = (TextView) findViewById(R.id.gongsi_xuexiaoTextView);

		// The services share one handler, so their six SUCCESS/FAILED codes must stay distinct; a
		// duplicate case label would not compile. Any new service posting here needs codes of its
		// own.
		apiProfileInfoService = new ApiProfileInfoService(handler,this);
		apiEditProfileInfoService = new ApiEditProfileInfoService(handler, this);
		apiUploadImagesDoService = new ApiUploadImagesDoService(handler, this);

		// The request is sent before the radio listener is attached. The reply is delivered later
		// through the handler, by which time the listener is in place; settingSex keeps the
		// reply's own checks from sending an edit.
		apiProfileInfoService.apiprofileinfo(getUserId());
		// The dialog stays up until the profile SUCCESS or FAILED case dismisses it.
		showPDialog();

		// 性别修改
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (settingSex) {
					return;
				}
				// The dialog is dismissed by the edit SUCCESS or FAILED case. The values sent, "1"
				// for male and "2" for female, use the same coding the profile reply uses.
				showPDialog();
				switch (checkedId) {
				case R.id.radioMale:
					apiEditProfileInfoService.apieditprofileinfo(getUserId(),
							"sex", "1");
					break;
				case R.id.radioFemale:
					apiEditProfileInfoService.apieditprofileinfo(getUserId(),
							"sex", "2");
					break;
				default:
					break;
				}
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Opens the camera/gallery sheet; the choice comes back to onPhotoClick.
		case R.id.headerImageView:
			actionSheet.show();
			break;
		// Each editor row sends the title, input type, current text and an intType code.
		// onActivityResult reads intType back from the result to pick the view that gets the new
		// content, so each code here must match a case there.
		case R.id.layout_2:
			Intent intenNiC = new Intent();
			intenNiC.setClass(this, U1KMeProfileEditorActivity.class);
			intenNiC.putExtra("title", "昵称");
			intenNiC.putExtra("type", "text");
			intenNiC.putExtra("content", nicknameTextView.getText().toString());
			intenNiC.putExtra("intType", 100);
			startActivityForResult(intenNiC, REQUEST_CODE);
			
			break;
		// Birth date is chosen in a dialog and sent straight away rather than through an editor
		// screen.
		case R.id.layout_4:
			showDateTimePicker(this);
			break;
		case R.id.zhiye_jiaoyuLayout:
			Intent intent_new1 = new Intent();
			intent_new1.setClass(this, U1KMeProfileEditorActivity.class);
			intent_new1.putExtra("title", "职业/教育");
			intent_new1.putExtra("type", "text");
			intent_new1.putExtra("content", zhiye_jiaoyuTextView.getText()
					.toString());
			intent_new1.putExtra("intType", 111);
			startActivityForResult(intent_new1, REQUEST_CODE);
			break;
		case R.id.gangwei_zhuanyeLayout:
			Intent intent_new2 = new Intent();
			intent_new2.setClass(this, U1KMeProfileEditorActivity.class);
			intent_new2.putExtra("title", "岗位/专业");
			intent_new2.putExtra("type", "text");
			intent_new2.putExtra("content", gangwei_zhuanyeTextView.getText()
					.toString());
			intent_new2.putExtra("intType", 112);
			startActivityForResult(intent_new2, REQUEST_CODE);
			break;
		case R.id.gongsi_xuexiaoLayout:
			Intent intent_new3 = new Intent();
			intent_new3.setClass(this, U1KMeProfileEditorActivity.class);
			intent_new3.putExtra("title", "公司/学校");
			intent_new3.putExtra("type", "text");
			intent_new3.putExtra("content", gongsi_xuexiaoTextView.getText()
					.toString());
			intent_new3.putExtra("intType", 113);
			startActivityForResult(intent_new3, REQUEST_CODE);
			break;
		case R.id.layout_5:
			Intent intent5 = new Intent();
			intent5.setClass(this, U1KMeProfileEditorActivity.class);
			intent5.putExtra("title", "职业");
			intent5.putExtra("type", "text");
			intent5.putExtra("content", text2.getText().toString());
			intent5.putExtra("intType", 5);
			startActivityForResult(intent5, REQUEST_CODE);
			break;
		case R.id.layout_6:
			Intent intent6 = new Intent();
			intent6.putExtra("title", "岗位");
			intent6.putExtra("type", "text");
			intent6.putExtra("content", text3.getText().toString());
			intent6.putExtra("intType", 6);
			intent6.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent6, REQUEST_CODE);
			break;
		case R.id.layout_7:
			Intent intent7 = new Intent();
			intent7.putExtra("title", "公司");
			intent7.putExtra("type", "text");
			intent7.putExtra("content", text4.getText().toString());
			intent7.putExtra("intType", 7);
			intent7.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent7, REQUEST_CODE);
			break;

		case R.id.layout_5_1:
			Intent intent51 = new Intent();
			intent51.setClass(this, U1KMeProfileEditorActivity.class);
			intent51.putExtra("title", "教育");
			intent51.putExtra("type", "text");
			intent51.putExtra("content", text2_1.getText().toString());
			intent51.putExtra("intType", 51);
			startActivityForResult(intent51, REQUEST_CODE);
			break;
		case R.id.layout_6_1:
			Intent intent61 = new Intent();
			intent61.putExtra("title", "专业");
			intent61.putExtra("type", "text");
			intent61.putExtra("content", text3_1.getText().toString());
			intent61.putExtra("intType", 61);
			intent61.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent61, REQUEST_CODE);
			break;
		case R.id.layout_7_1:
			Intent intent71 = new Intent();
			intent71.putExtra("title", "学校");
			intent71.putExtra("type", "text");
			intent71.putExtra("content", text4_1.getText().toString());
			intent71.putExtra("intType", 71);
			intent71.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent71, REQUEST_CODE);
			break;

		case R.id.layout_8:
			Intent intent8 = new Intent();
			intent8.putExtra("title", "特长");
			intent8.putExtra("type", "text");
			intent8.putExtra("content", text5.getText().toString());
			intent8.putExtra("intType", 8);
			intent8.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent8, REQUEST_CODE);
			break;
		// Phone goes to a separate SMS-binding screen with a "number" input type. Its result is
		// read back the same way, under intType 9.
		case R.id.layout_9:
			Intent smsIntent = new Intent();
			smsIntent.putExtra("title", "手机");
			smsIntent.putExtra("type", "number");
			smsIntent.putExtra("content", text6.getText().toString());
			smsIntent.putExtra("intType", 9);
			smsIntent.setClass(this, U1KUpdateBindSMSActivity.class);
			startActivityForResult(smsIntent, REQUEST_CODE);
			break;
		case R.id.layout_10:
			Intent intent10 = new Intent();
			intent10.putExtra("title", "微信");
			intent10.putExtra("type", "text");
			intent10.putExtra("content", text7.getText().toString());
			intent10.putExtra("intType", 10);
			intent10.setClass(this, U1KMeProfileEditorActivity.class);
			startActivityForResult(intent10, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
			// The camera, gallery and crop results share this one method with the editor results,
			// so the request codes 10010, 10011, 10012 and 10090 must all differ.
			switch (requestCode) {
			// 拍照
			case PHOTO_CAMERA:
				// The camera was told to write to this fixed path (EXTRA_OUTPUT), so the photo is
				// read from disk rather than from the result intent, and only when the camera says
				// OK: a file from an earlier capture may still be there.
				File picture = new File(You1Ke_Constant.PIC, "header.jpg");
				if (resultCode == RESULT_OK && picture.exists()) {
					startPhotoZoom(Uri.fromFile(picture));
				}
				break;
			// 相册
			case PHOTO_GALLERY:
				// A gallery result without a URI, for example when the picker is cancelled, does
				// nothing.
				if (data == null || data.getData() == null) {
					return;
				}
				startPhotoZoom(data.getData());
				break;
			case PHOTO_REQUEST_CUT:
				// The crop screen was asked for return-data, so the 300x300 bitmap comes back in
				// the "data" extra instead of a file.
				if (data != null) {
					Bitmap headerBitmap = data.getParcelableExtra("data");
					if (headerBitmap != null) {
						try {

							// The folder may not exist yet if the image came from the gallery,
							// because only the camera path creates it.
							File checkFile = new File(You1Ke_Constant.PIC);
							if (!checkFile.exists()) {
								checkFile.mkdirs();
							}

							// The file is named after the MD5 of the current time in milliseconds,
							// so each crop writes a new file rather than overwriting the camera's
							// header.jpg.
							File cutPhotoFile = new File(You1Ke_Constant.PIC,
									MD5Util.makeMD5(System.currentTimeMillis()
											+ "") + ".jpg");
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(cutPhotoFile));
							headerBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();

							// The upload reply reaches the handler's upload SUCCESS case, which
							// then sends the avatar edit. Any failure while writing the file is
							// swallowed, and no upload is sent.
							if (cutPhotoFile.exists()) {
								// 上传图片
								apiUploadImagesDoService.apiuploadimagesdo(getUserId(), ApiUploadImagesDoService.TYPE_AVATAR, cutPhotoFile);
							} 

						} catch (Exception e) {

						}
					}
				}
				break;
			case REQUEST_CODE:
				if (data != null) {
					// A missing intType reads as 0, which no case matches, so nothing changes.
					// Only the nickname result also updates shared preferences.
					String content = data.getStringExtra("content");
					int intType = data.getIntExtra("intType", 0);

					switch (intType) {
					case 100:
						nicknameTextView.setText(content);
						SPUtil.getInstance(this).setSharedString("USER_NICKNAME_KEY", content);
						break;
					case 5:
						text2.setText(content);
						break;
					case 6:
						text3.setText(content);
						break;
					case 7:
						text4.setText(content);
						break;
					case 8:
						text5.setText(content);
						break;
					case 9:
						text6.setText(content);
						break;
					case 10:
						text7.setText(content);
						break;
					case 51:
						text2_1.setText(content);
						break;
					case 61:
						text3_1.setText(content);
						break;
					case 71:
						text4_1.setText(content);
						break;

					case 111:
						zhiye_jiaoyuTextView.setText(content);
						break;
					case 112:
						gangwei_zhuanyeTextView.setText(content);
						break;
					case 113:
						gongsi_xuexiaoTextView.setText(content);
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
	}


	/**
	 * Opens the date picker at the birth date currently shown and, once a date is set, sends it to
	 * the server as the borndate field.
	 */
	private void showDateTimePicker(Context context) {
		String matterTime = text1.getText().toString().trim();
		Date date = null;
		try {
			// Empty or malformed text throws ParseException, leaving date null, so the picker
			// opens on today's date.
			date = You1Ke_Constant.dateFormat_yyyy_MM_dd.parse(matterTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		final Calendar mycalendar = Calendar.getInstance(Locale.ENGLISH);
		// 没有有效日期时使用当前日期
		if (date != null) {
			mycalendar.setTime(date);
		}
		// Calendar.MONTH is zero-based, as is the picker's month argument, so the value passes
		// through unchanged. For example, a birth date of 20 May 1990 gives 1990, 4, 20.
		final int year = mycalendar.get(Calendar.YEAR);
		final int month = mycalendar.get(Calendar.MONTH);
		final int day = mycalendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The new Calendar starts at the current time, and set() changes only the
						// year, month and day. The hour part is lost when the date is formatted.
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						Date date = calendar.getTime();

						String newDate = You1Ke_Constant.dateFormat_yyyy_MM_dd
								.format(date);
						// The text is updated before the server replies. A failed edit only shows
						// the edit FAILED toast and leaves the new date displayed.
						text1.setText(newDate);

						showPDialog();
						// 请求接口更新时间
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "borndate", newDate);

					}
				}, year, month, day);
		datePickerDialog.show();

	}

	// 选择相机、相册
	@Override
	public void onPhotoClick(int whichButton) {

		// 0 is the camera and 1 the gallery; any other value does nothing.
		switch (whichButton) {
		// 拍照
		case 0:
			
			// The camera intent is launched 200 ms later through a new Handler on this thread's
			// looper, not right away.
			new Handler().postDelayed(new Runnable() { 
				
				@Override
				public void run() {
					Intent cIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					
					File file = new File(You1Ke_Constant.PIC);
					if(!file.exists()){ 
						file.mkdirs();
					} 
					
					// Every capture reuses header.jpg in the PIC folder, the same path the
					// PHOTO_CAMERA result reads.
					Uri uri = Uri.fromFile(new File(file,"header.jpg"));
					
					cIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(cIntent, PHOTO_CAMERA);
				}
			}, 200);
		
			break;
		// 图库
		case 1:

			// The picked image's content URI comes back in the result's data, which the
			// PHOTO_GALLERY case checks.
			Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, PHOTO_GALLERY);
			break;

		}

	}

	/**
	 * 功能描述：裁剪图片
	 * 参数：图片的Uri
	 * 返回值：无
	 */
	private void startPhotoZoom(Uri uri) {
		// Uses the crop action that camera apps offer, asking for a square 1:1 crop scaled to
		// 300x300. return-data puts the bitmap in the result, and the PHOTO_REQUEST_CUT case reads
		// it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪框的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}
