/*
 * Shows the user's album as a draggable grid, lets them add photos from the camera or gallery, and
 * posts the album layout when they press back. onResume requests the album list, and its reply
 * fills the adapter with public photos, then private photos, then a trailing entry with id -10086
 * that opens the photo action sheet. A picked or captured image goes through fixPhoto, which
 * writes a JPEG and uploads it; the upload reply triggers apiaddshowimg, whose reply adds the new
 * photo to the grid. On back, the grid is split at photoNum into public and private lists and sent
 * to the privacy service, and a reply with code 0 or 1 finishes the activity. Every service reply
 * comes back through the one handler.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeAlbumTopAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.app.You1Ke_Constant;
import com.luojilab.you1ke.dialog.ActionSheet_Photo;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.jsonparser.AblumJSONParser;
import com.luojilab.you1ke.netservice.ApiAddShowImgService;
import com.luojilab.you1ke.netservice.ApiMyAlbumListService;
import com.luojilab.you1ke.netservice.ApiMyAlbumPrivacyService;
import com.luojilab.you1ke.netservice.ApiMyAlbumShowimgService;
import com.luojilab.you1ke.netservice.ApiUploadImagesDoService;
import com.luojilab.you1ke.view.DragGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.utils.core.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:个人相册
 * 
 */
public class U1KMeAlbumActivity extends BaseFragmentActivity implements ActionSheet_Photo.OnActionSheetPhotoSelectedListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int PHOTO_CAMERA = 10010;
	public static final int PHOTO_GALLERY = 10011;

	private CheckBox albumCheckBox;
	private DragGridView topGridView;
	private ActionSheet_Photo actionSheet;
	private ApiAddShowImgService apiAddShowImgService;
	private ApiUploadImagesDoService apiUploadImagesDoService;
	private ApiMyAlbumShowimgService albumShowimgService;
	private ApiMyAlbumListService apiMyAlbumListService;
	private ApiMyAlbumPrivacyService apiMyAlbumPrivacyService;

	private You1KeAlbumTopAdapter topAdapter;
	
	/**
	 * Number of leading grid positions sent as public on back; the rest are sent as private. With
	 * 10 entries, positions 0 to 7 are public and positions 8 to 9 are private.
	 */
	private int photoNum = 8;

	/**
	 * Receives every service reply, keyed by each service's SUCCESS or FAILED what code, with the
	 * raw JSON string in msg.obj. Each service gets this handler in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				//个人相册页面
			case ApiMyAlbumPrivacyService.SUCCESS: {
				dismissPDialog();
				String myAlbumStr = (String) msg.obj;
				try {
					JSONObject myAlbumObject = new JSONObject(
							myAlbumStr);
					// A code of 0 or 1 from the privacy save ends the screen. Any other code
					// leaves the screen open, with the dialog already dismissed.
					int code = myAlbumObject.getInt("code");
					if (code == 0
							|| code == 1) {
						doFinish();
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
				break;
			case ApiMyAlbumPrivacyService.FAILED: {
				dismissPDialog();
			}
				break;

				// 我的分享
			case ApiMyAlbumShowimgService.SUCCESS: {
				String myShowing = (String) msg.obj;
				try {
					JSONObject myShowingObject = new JSONObject(myShowing);
					myShowingObject.getInt("code");
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
				break;

			case ApiMyAlbumListService.SUCCESS: {
				dismissPDialog();
				String albumContent = (String) msg.obj;
				try {
					AblumJSONParser.parser(albumContent,
							new AblumJSONParser.JSONParserListener() {
								@Override
								public void doParserObject(
										LinkedList<PhotoEntity> privateItems,
										LinkedList<PhotoEntity> publicItems, int showimg_count) {
									// Public photos go first, so the first photoNum positions map
									// back to the public list on save. The -10086 entry is
									// appended after every photo.
									LinkedList<PhotoEntity> albumMeEntities = new LinkedList<PhotoEntity>();
									albumMeEntities.addAll(publicItems);
									albumMeEntities.addAll(privateItems);
									PhotoEntity albumMeEntity = new PhotoEntity();
									albumMeEntity.setId(-10086);
									albumMeEntities.addLast(albumMeEntity);
									// Clearing the adapter before addContents keeps each onResume
									// reload from duplicating entries.
									topAdapter.clear();
									topAdapter.addContents(albumMeEntities);

									// A showimg_count of 4 unchecks the box and any other value
									// checks it. setChecked fires the listener set in onCreate
									// only when the state actually changes, which then calls
									// apimyalbumshowimg.
									if (showimg_count == 4) {
										albumCheckBox.setChecked(false);
									}else {
										albumCheckBox.setChecked(true);
									}
								}

								@Override
								public void doParserCodeAndStatus(int code, int isdata, String status) {
									// With code 1, only the -10086 entry is added, so the grid
									// still shows the tile that opens the action sheet. The
									// adapter is not cleared on this path.
									if (code == 1) {
										PhotoEntity albumMeEntity = new PhotoEntity();
										albumMeEntity.setId(-10086);
										
										LinkedList<PhotoEntity> albumMeEntities = new LinkedList<PhotoEntity>();
										albumMeEntities.add(albumMeEntity);
										topAdapter.addContents(albumMeEntities);
									}
								}

								@Override
								public void doNull() {

								}
							});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;
			case ApiMyAlbumListService.FAILED: {
				dismissPDialog();
			}
				break;

			case ApiAddShowImgService.SUCCESS: {
				dismissPDialog();
				String addShowImg = (String) msg.obj;
				try {
					JSONObject addShowImgObject = new JSONObject(addShowImg);
					int code = addShowImgObject.getInt("code");
					// On code 0, the notice object's url, preview, id and sort become a new entry
					// through addItem. Where it lands relative to the -10086 entry is up to the
					// adapter.
					if (code == 0) {
						JSONObject notice = addShowImgObject
								.getJSONObject("notice");
						String bigLink = notice.getString("url");
						int sort = notice.getInt("sort");
						int id = notice.getInt("id");
						String smallLink = notice.getString("preview");

						PhotoEntity albumMeEntity = new PhotoEntity();
						albumMeEntity.setId(id);
						albumMeEntity.setSort(sort);
						albumMeEntity.setBigUrl(bigLink);
						albumMeEntity.setSmallUrl(smallLink);

						topAdapter.addItem(albumMeEntity);
					}
				} catch (Exception e) {
					System.err.println(e.toString());
				}
			}
				break;

			case ApiAddShowImgService.FAILED: {
				dismissPDialog();
			}
				break;
			case ApiUploadImagesDoService.SUCCESS: {
				String uploadImagesDo = (String) msg.obj;
				try {
					JSONObject uploadImageDoObject = new JSONObject(
							uploadImagesDo);
					int code = uploadImageDoObject.getInt("code");
					// The whole upload response string is forwarded unchanged to apiaddshowimg.
					// The progress dialog stays up until that call's reply arrives; a refused
					// upload closes it here.
					if (code == 0) {
						apiAddShowImgService.apiaddshowimg(getUserId(),
								uploadImagesDo);
					}else {
						dismissPDialog();
					}
				} catch (Exception e) {
					System.err.println(e.toString());
					dismissPDialog();
				}
			}
				break;
			case ApiUploadImagesDoService.FAILED: {
				dismissPDialog();
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_wy_subscribe_activity);
		setTitle("形象相册", true,
				true, false, false, new BaseFragmentActivity.OnTitleListener() {
					@Override
					public void doBack() {
						
						// The privacy reply handled in the handler dismisses this dialog.
						showPDialog();
						
						LinkedList<PhotoEntity> albumMeEntities = topAdapter.getAlbums();
						LinkedList<PhotoEntity> topAlbumMeEntities = new LinkedList<PhotoEntity>();
						LinkedList<PhotoEntity> bottomAlbumMeEntities = new LinkedList<PhotoEntity>();
						// Entries at positions below photoNum go to the top list and the rest go
						// to the bottom list. When there are photoNum entries or fewer, all of
						// them go to the top list.
						if (albumMeEntities.size() <= photoNum) {
							for (int j = 0; j < albumMeEntities.size(); j++) {
								PhotoEntity albumMeEntity = albumMeEntities.get(j);
								topAlbumMeEntities.add(albumMeEntity);
							}
						}else {
							for (int j = 0; j < albumMeEntities.size(); j++) {
								PhotoEntity albumMeEntity = albumMeEntities.get(j);
								if (j < photoNum) {
									topAlbumMeEntities.add(albumMeEntity);
								}else {
									bottomAlbumMeEntities.add(albumMeEntity);
								}
							}
						}
						
						
						try {
							JSONObject list = new JSONObject();
							
							JSONArray publicAlbum = new JSONArray();
							JSONArray privateAlbum = new JSONArray();
							// Public sort numbers run 1, 2, 3 in grid order, and the -10086 entry
							// does not take a number. For example, top [A, -10086, B] gives A sort
							// 1 and B sort 2.
							int index =1;
							for (PhotoEntity albumMeEntity : topAlbumMeEntities) {
								if (albumMeEntity.getId() == -10086) {
									continue;
								}
								JSONObject album = new JSONObject();
								album.put("id", albumMeEntity.getId());
								album.put("sort", index);
								index++;
								publicAlbum.put(album);
							}
							
							for (PhotoEntity albumMeEntity : bottomAlbumMeEntities) {
								if (albumMeEntity.getId() != -10086) {
									JSONObject album = new JSONObject();
									album.put("id", albumMeEntity.getId());
									// Every private entry is sent with sort 0, so only public
									// photos carry an order.
									album.put("sort", 0);
									privateAlbum.put(album);
								}
							}
							
							list.put("privateAlbum", privateAlbum);
							list.put("publicAlbum", publicAlbum);
							
							// The payload has the shape
							// {"list":{"privateAlbum":[...],"publicAlbum":[...]}}.
							JSONObject root = new JSONObject();
							root.put("list", list);
							
							apiMyAlbumPrivacyService.apimyalbumprivacy(getUserId(), root.toString());

						} catch (Exception e) {
							System.err.println(e.toString());
						}
						
					}

					@Override
					public void doSearch() {

					}

					@Override
					public void doMenu(View v) {

					}
				});
		
		apiMyAlbumListService = new ApiMyAlbumListService(handler, this);
		albumShowimgService = new ApiMyAlbumShowimgService(handler, this);
		apiUploadImagesDoService = new ApiUploadImagesDoService(handler, this);
		apiAddShowImgService = new ApiAddShowImgService(handler, this);
		apiMyAlbumPrivacyService = new ApiMyAlbumPrivacyService(handler, this);
		
		actionSheet = new ActionSheet_Photo(this);
		actionSheet.setOnActionSheetPhotoSelectedListener(this);

		albumCheckBox = (CheckBox) findViewById(R.id.albumCheckBox);
		topGridView = (DragGridView) findViewById(R.id.topGridView);

		// Sends 1 when checked and 0 when unchecked. This also fires when the album-list reply
		// sets the box.
		albumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					albumShowimgService.apimyalbumshowimg(getUserId(), 1);
				} else {
					albumShowimgService.apimyalbumshowimg(getUserId(), 0);
				}
			}
		});

		topAdapter = new You1KeAlbumTopAdapter(this);
		topGridView.setAdapter(topAdapter);
		topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoEntity channelItem = (PhotoEntity) topGridView
						.getItemAtPosition(position);

				// The browser receives every photo except the -10086 entry. The grid position
				// matches an index in that filtered list as long as the -10086 entry comes after
				// every photo.
				if (channelItem.getId() != -10086) {
					List<PhotoEntity> imagesList = new ArrayList<PhotoEntity>();
					LinkedList<PhotoEntity> albums = topAdapter.getAlbums();
					for (PhotoEntity imgEntity : albums) {
						if (imgEntity
								.getId() != -10086) {
							imagesList.add(imgEntity);
						}
					}

					Intent intent = new Intent(U1KMeAlbumActivity.this,
							U1KImgBrowserActivity.class);
					intent.putExtra("images", (Serializable) imagesList);
					intent.putExtra("position", position);
					intent.putExtra("where", 1);
					startActivity(intent);

				} else {
					actionSheet.show();
				}
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the album each time the screen returns, including after the camera, gallery or
		// image browser closes.
		apiMyAlbumListService.apimyalbumpage(getUserId());
		showPDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches decide from the returned content, not from resultCode. The gallery branch
		// needs a Uri in data, and the camera branch needs the file named by takePhotoName to
		// exist.
		switch (requestCode) {
		case PHOTO_GALLERY:
			if (data != null) {
				if (data.getData() != null) {
					Uri selectedImage = data.getData();
					Bitmap photoBitmap = ImageLoader.getInstance()
							.loadImageSync(selectedImage.toString());
					fixPhoto(photoBitmap);
				}
			}
			break;
		case PHOTO_CAMERA:
			// takePhotoName was set in onPhotoClick just before the camera launched, and
			// EXTRA_OUTPUT sent the capture to this path.
			File picture = new File(You1Ke_Constant.PIC, takePhotoName);
			if (picture.exists()) {
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						"file:///" + picture.getAbsolutePath());
				fixPhoto(bitmap);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Re-encodes the bitmap as a quality-100 JPEG in You1Ke_Constant.PIC, named by an MD5 of the
	 * current millisecond time. It then shows the dialog and uploads the file with TYPE_DREAM, and
	 * the upload reply carries on in the handler. Any exception, including a null bitmap from a
	 * failed load, is caught with no upload and no dialog.
	 */
	public void fixPhoto(Bitmap bitmap) {
		try {
			File checkFile = new File(You1Ke_Constant.PIC);
			if (!checkFile.exists()) {
				checkFile.mkdirs();
			}
			File cutPhotoFile = new File(You1Ke_Constant.PIC, MD5Util
					.makeMD5(System.currentTimeMillis() + "") + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(cutPhotoFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			if (cutPhotoFile.exists()) {
				showPDialog();
				apiUploadImagesDoService.apiuploadimagesdo(getUserId(), ApiUploadImagesDoService.TYPE_DREAM,
						cutPhotoFile);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Written when the camera is launched and read back in onActivityResult to locate the captured
	 * file.
	 */
	private String takePhotoName = "";

	@Override
	public void onPhotoClick(int whichButton) {
		// whichButton 0 opens the camera after a 200 ms delay and 1 opens the gallery picker. Any
		// other value does nothing.
		switch (whichButton) {
		case 0:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(You1Ke_Constant.PIC);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The millisecond timestamp gives each capture its own file name in
					// You1Ke_Constant.PIC.
					takePhotoName = "myalbum_" + System.currentTimeMillis() + "_b.jpg";
					cIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(file, takePhotoName)));
					startActivityForResult(cIntent, PHOTO_CAMERA);
				}
			}, 200);
			break;
		case 1:
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, PHOTO_GALLERY);
			break;
		}
	}

}
