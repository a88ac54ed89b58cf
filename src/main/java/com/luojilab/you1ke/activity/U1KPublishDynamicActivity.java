/*
 * Lets the user write a post of up to 140 characters, pick one of their plans, attach up to nine
 * pictures and publish it. A picture from the camera or the gallery is loaded through ImageLoader,
 * saved by fixPhoto as a JPEG under You1Ke_Constant.PIC, and uploaded at once. The server's reply
 * to that upload becomes a PhotoEntity in the grid adapter. The plan list, the uploads and the
 * publish request all answer through the one handler, which fills the plans, adds pictures and
 * closes the screen when the publish code is 0. Publishing sends, for each picture, the cate,
 * imgpath and picmd5 the server returned.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeGridAdapter;
import com.luojilab.you1ke.adapter.You1KeSelectPlanAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.app.You1Ke_Constant;
import com.luojilab.you1ke.dialog.DialogShow;
import com.luojilab.you1ke.dialog.DialogShow.onAlertButtonClickListener;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.fragment.TabBDynamicFragment;
import com.luojilab.you1ke.jsonparser.PlanListJSONParser;
import com.luojilab.you1ke.jsonparser.PlanListJSONParser.JSONParserListener;
import com.luojilab.you1ke.netservice.ApiShareMovingDoService;
import com.luojilab.you1ke.netservice.ApiUploadImagesDoService;
import com.luojilab.you1ke.netservice.ApiUserDreamListService;
import com.luojilab.you1ke.utils.InputMethodUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.MD5Util;
import fatty.library.widget.gridview.FattyEmbedGridView;
import fatty.library.widget.listview.FattyEmbedListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 功能描述：动态发布类
 */
public class U1KPublishDynamicActivity extends BaseFragmentActivity{
	
	private RelativeLayout locationLayout;
	private Button exitButton;
	private FattyEmbedGridView gridView;
	private You1KeGridAdapter adapter;
	private ApiUploadImagesDoService apiUploadImagesDoService;
	private ApiShareMovingDoService apiShareMovingDoService;
	
	private EditText editor;
	private TextView contentNumTextView;
	
	/**
	 * Limit enforced by the LengthFilter on the editor and used for the remaining-characters
	 * counter.
	 */
	private final static int MAX_LEN = 140;
	
	/**
	 * File name under You1Ke_Constant.PIC that the camera is told to write to; it is set just
	 * before the camera starts and read back in onActivityResult.
	 */
	private String takePhotoName = "";
	private ImageButton camareImageButton;
	private ImageButton localImageButton;
	public static final int PHOTO_CAMERA = 10010;
	public static final int PHOTO_GALLERY = 10011;
	
	/**
	 * Compared with adapter.getCount() before opening the camera or gallery, and used to hide both
	 * add buttons once the grid is full.
	 */
	private static final int MAX_PHOTO_NUMBER = 9;
	
	private FattyEmbedListView plansEmbedListView;
	private You1KeSelectPlanAdapter selectPlanAdapter;
	
	private ApiUserDreamListService apiUserDreamListService;
	
	/**
	 * Plan the post is published to; 0 means none chosen, and publishing refuses any value <= 0.
	 * It is set to the first plan when the list loads and changes when a row is tapped.
	 */
	private int dreamId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_sender_publish_layout);
		// Restores the pending camera file name saved in onSaveInstanceState.
		if(savedInstanceState != null){
			takePhotoName = savedInstanceState.getString("takePhotoName", "");
		}
		
		// All three services report back through the same handler, so every network result is
		// handled in handleMessage on the main thread.
		apiUploadImagesDoService = new ApiUploadImagesDoService(handler,this);
		apiShareMovingDoService = new ApiShareMovingDoService(handler,this);
		apiUserDreamListService = new ApiUserDreamListService(handler,this);
		
		setTitle("动态发布", true, true, false, false, new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View v) {
				
			}
			
			@Override
			public void doBack() {
				U1KPublishDynamicActivity.this.doFinish();
				InputMethodUtil.hidden(editor);
			}
		});
		
		contentNumTextView = (TextView)findViewById(R.id.contentNumTextView);
		
		editor = (EditText)findViewById(R.id.editor);
		// Because the filter caps typed or pasted text at 140 characters, the counter computed in
		// afterTextChanged stays between 0 and 140.
		editor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LEN)});
		editor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Editable editable = editor.getText();
				// Shows how many characters are left, e.g. 30 typed gives 140 - 30 = 110.
				int l = MAX_LEN - editable.length();
				contentNumTextView.setText(l+"");
			}
		});
		
		plansEmbedListView = (FattyEmbedListView)findViewById(R.id.plansEmbedListView);
		selectPlanAdapter = new You1KeSelectPlanAdapter(this);
		plansEmbedListView.setAdapter(selectPlanAdapter);
		plansEmbedListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as selected in the adapter, and the next lines make that
				// row's plan the target of the post.
				selectPlanAdapter.setPosition(position);
				DreamEntity dreamEntity = (DreamEntity)plansEmbedListView.getItemAtPosition(position);
				dreamId = dreamEntity.getId();
			}
			
		});
		
		// Asks for the user's plans; the answer comes back as REFRESH_LOADING_SUCCESS or
		// REFRESH_LOADING_FAILED, and both cases dismiss the progress dialog shown next.
		apiUserDreamListService.apiuserdreamlist(getUserId(),1, 0, ApiUserDreamListService.REFRESH);
		showPDialog();
		
		gridView = (FattyEmbedGridView)findViewById(R.id.noScrollgridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new You1KeGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                Intent intent = new Intent(U1KPublishDynamicActivity.this, U1KImgBrowserActivity.class);
                // Hands the viewer every uploaded picture plus the tapped index, so it can open on
                // that picture.
                intent.putExtra("images", adapter.getLocalImgs());
                intent.putExtra("position", position);
                startActivity(intent);
			}
		});
		
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press asks for confirmation and removes the picture only on OK; returning
				// true consumes the press so the click handler does not also open the viewer.
				final PhotoEntity photoEntity = (PhotoEntity)gridView.getItemAtPosition(position);
				DialogShow.showAlert(U1KPublishDynamicActivity.this, "提示", "您是否删除此图片？", "确认", "取消", new onAlertButtonClickListener() {
					
					@Override
					public void onOk() {
						adapter.remove(photoEntity);
					}
					
					@Override
					public void onCancel() {
						
					}
				});
				return true;
			}
		});
		
		locationLayout = (RelativeLayout)findViewById(R.id.locationLayout);
		locationLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(U1KPublishDynamicActivity.this, U1KSelectLocationActivity.class);
				startActivity(intent);
			}
		});
		
		exitButton = (Button)findViewById(R.id.textButton);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setText("发布");
		exitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = editor.getText().toString().trim();
				// Text is checked before the plan, so an empty post reports the missing text even
				// when no plan is chosen either.
				if(TextUtils.isEmpty(content)){
					toast("您还是说点什么吧！");
				}else if(dreamId <= 0){
					toast("请选择您的计划!");
				}else{
					// Builds the picture list from the server-returned fields of each uploaded
					// picture; with no pictures this sends an empty JSON array.
					JSONArray array = new JSONArray();
					try {
						ArrayList<PhotoEntity> entities = adapter.getLocalImgs();
						for (PhotoEntity entity : entities) {
							JSONObject data = new JSONObject();
							data.put("cate", entity.getCate());
							data.put("imgpath", entity.getPath());
							data.put("picmd5", entity.getMd5());
							array.put(data);
						}
					} catch (Exception e) {
						// If building an entry fails, the array keeps the entries added so far and
						// the post is still sent.
						System.err.println(e.toString());
					}
					// The outcome arrives in the handler as ApiShareMovingDoService.SUCCESS or
					// FAILED.
					apiShareMovingDoService.apisharemovingdo(getUserId(), dreamId, content, array.toString());
				}
			}
		});
		
		camareImageButton = (ImageButton)findViewById(R.id.camareImageButton);
		camareImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int len = adapter.getCount();
				if(len < MAX_PHOTO_NUMBER){
					// Starts the camera 200 ms later on the main thread rather than inside the
					// click itself.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Creates the picture folder so the camera has somewhere to write.
							File file = new File(You1Ke_Constant.PIC);
							if (!file.exists()) {
								file.mkdirs();
							}
							// Time-stamped name such as myalbum_1000_b.jpg; storing it in the
							// field is what lets onActivityResult find the file afterwards.
							takePhotoName = "myalbum_" + System.currentTimeMillis()
									+ "_b.jpg";
							// With EXTRA_OUTPUT the camera writes the image to this file, so the
							// result handler reads the file and ignores the returned Intent.
							cIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file,takePhotoName)));
							startActivityForResult(cIntent, PHOTO_CAMERA);
						}
					}, 200);
				}else{
					toast("您最多能上传"+MAX_PHOTO_NUMBER+"张图片");
				}
			}
		});
		
		localImageButton = (ImageButton)findViewById(R.id.localImageButton);
		localImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int len = adapter.getCount();
				if(len < MAX_PHOTO_NUMBER){
					Intent picture = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, PHOTO_GALLERY);				
				}else{
					toast("您最多能上传"+MAX_PHOTO_NUMBER+"张图片");
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the add buttons again only while the grid has fewer than nine pictures, e.g. after
		// returning from another screen.
		int len = adapter.getCount();
		if(len < MAX_PHOTO_NUMBER){
			camareImageButton.setVisibility(View.VISIBLE);
			localImageButton.setVisibility(View.VISIBLE);
		}else{
			camareImageButton.setVisibility(View.GONE);
			localImageButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may be in front while this screen is destroyed, and its result needs the name.
		outState.putString("takePhotoName", takePhotoName);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		switch (requestCode) {
		case PHOTO_CAMERA:
			// The result code is not checked; a camera result counts only if the named file
			// exists.
			File picture = new File(You1Ke_Constant.PIC,takePhotoName);
			if(picture.exists()){
				// ImageLoader needs a URI, so the absolute path is given as a file URI.
				bitmap = ImageLoader.getInstance().loadImageSync("file:///" + picture.getAbsolutePath());
				fixPhoto(bitmap);
			}
			break;
		case PHOTO_GALLERY:
			if(data != null){
				if(data.getData() != null){
					Uri selectedImage = data.getData();
					// The gallery returns a content URI, passed to ImageLoader as a string.
					Bitmap photoBitmap = ImageLoader.getInstance().loadImageSync(selectedImage.toString());
					fixPhoto(photoBitmap);
				}
			}
			break;
		}
	}
	
	/**
	 * 保存图片并上传
	 * @param cameraBitmap
	 */
	public void fixPhoto(Bitmap cameraBitmap){
		// Re-encodes the bitmap into a new file and uploads that; a null bitmap from a failed load
		// throws inside this block and the empty catch drops it with no message.
		try {
			File checkFile = new File(You1Ke_Constant.PIC);				
			if (!checkFile.exists()) {
				checkFile.mkdirs();
			}
			// Name is the MD5 of the current time in milliseconds, so each saved picture gets its
			// own file.
			File cutPhotoFile = new File(You1Ke_Constant.PIC,MD5Util.makeMD5(System.currentTimeMillis()+"")+".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cutPhotoFile));
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			if(cutPhotoFile.exists()){
				// The progress dialog stays up until the handler receives the upload's SUCCESS or
				// FAILED.
				showPDialog();
				apiUploadImagesDoService.apiuploadimagesdo(getUserId(),ApiUploadImagesDoService.TYPE_MOVING,cutPhotoFile);
			}				
		} catch (Exception e) {
		}
	}
	
	/**
	 * Created on the main thread when the activity is built, so service messages are handled on
	 * the UI thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiUserDreamListService.REFRESH_LOADING_SUCCESS:
				dismissPDialog();
				String moreContent = (String)msg.obj;
				try {
					PlanListJSONParser.parser(moreContent, new JSONParserListener() {
						
						@Override
						public void doParserObject(LinkedList<DreamEntity> dreamEntities) {
							// Preselects the first plan so the user can publish without tapping
							// one; an empty list leaves dreamId at 0 and publishing asks for a
							// plan.
							if(dreamEntities.size() > 0){
								dreamId = dreamEntities.get(0).getId();
								selectPlanAdapter.setYou1KeEntities(dreamEntities);
							}
						}
						
						@Override
						public void doParserCodeAndStatus(int code, int isdata,
								String status) {
						}
						
						@Override
						public void doNull() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ApiUserDreamListService.REFRESH_LOADING_FAILED:
				dismissPDialog();
				toast("网络异常");
				break;
			case ApiUploadImagesDoService.SUCCESS:
				dismissPDialog();
				String uploadImagesDo = (String)msg.obj;
				try {
					JSONObject uploadImageDoObject = new JSONObject(uploadImagesDo);
					int code = uploadImageDoObject.getInt("code");
					// Only code 0 adds a picture; any other code closes the dialog and adds
					// nothing, without a message.
					if(code == 0){
						JSONObject notice = uploadImageDoObject.getJSONObject("notice");
						int picid = notice.getInt("picid");
						String imgurl = notice.getString("imgurl");
						String imgpath = notice.getString("imgpath");
						String picmd5 = notice.getString("picmd5");
						String preview = notice.getString("preview");
						String cate = notice.getString("cate");
						
						PhotoEntity publishDynamicEntity = new PhotoEntity();
						publishDynamicEntity.setCate(cate);
						publishDynamicEntity.setPath(imgpath);
						publishDynamicEntity.setBigUrl(imgurl);
						publishDynamicEntity.setSmallUrl(preview);
						publishDynamicEntity.setMd5(picmd5);
						publishDynamicEntity.setId(picid);
						// Adds the uploaded picture to the grid, which is what the publish request
						// later reads back.
						adapter.setLocalImg(publishDynamicEntity);
						//图片个数小于最大数量时才显示添加按钮
						int len = adapter.getCount();
						if(len < MAX_PHOTO_NUMBER){
							camareImageButton.setVisibility(View.VISIBLE);
							localImageButton.setVisibility(View.VISIBLE);
						}else{
							camareImageButton.setVisibility(View.GONE);
							localImageButton.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissPDialog();
				}
				break;
			case ApiUploadImagesDoService.FAILED:
				toast("网络异常");
				dismissPDialog();
				break;
			case ApiShareMovingDoService.SUCCESS:
				String shareMovingDo = (String)msg.obj;
				try {
					JSONObject shareMovingDoObject = new JSONObject(shareMovingDo);
					int code = shareMovingDoObject.getInt("code");
					if(code == 0){
						// Tells the dynamic tab to reload when it is shown again, so the new post
						// appears; a non-zero code keeps this screen open without a message.
						TabBDynamicFragment.reloadOnResume = true;
						InputMethodUtil.hidden(editor);
						U1KPublishDynamicActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case ApiShareMovingDoService.FAILED:
				toast("网络异常");
				break;
			default:
				break;
			}
		};
	};
}
