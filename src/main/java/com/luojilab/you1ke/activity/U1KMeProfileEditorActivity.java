/*
 * Edits one profile field as free text and saves it through ApiEditProfileInfoService. The caller
 * passes the title, content and intType extras, and intType chooses which field name the Done
 * button sends. intType 100 also caps the input at MAX_LEN characters. The server's reply arrives
 * on handler. When code is 0 and notice.update is 1, finishWithResult returns the trimmed text and
 * intType to the caller with RESULT_OK. Any other outcome shows a toast, or logs an exception, and
 * keeps the screen open. editContent holds the text between the click and the result.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.netservice.ApiEditProfileInfoService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import org.json.JSONObject;

public class U1KMeProfileEditorActivity extends BaseFragmentActivity {

	private String title;
	private String content;
	private ApiEditProfileInfoService apiEditProfileInfoService;

	private Button doneButton;
	private EditText editor;
	/**
	 * Selects the field to save. The default of 0 matches no case in the Done switch, so tapping
	 * Done then sends nothing.
	 */
	private int intType;
	private String editContent;
	private static final int MAX_LEN=12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_profile_editor_layout);
		
		apiEditProfileInfoService=new ApiEditProfileInfoService(handler, this);
		
		doneButton=(Button) findViewById(R.id.doneButton);
		editor=(EditText) findViewById(R.id.editor);
		title = getIntent().getStringExtra("title");
      	content=getIntent().getStringExtra("content");
      	intType=getIntent().getIntExtra("intType", 0);
      	
      	if (intType==100) {
      		//最多输入12个字
      		editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LEN)});
		}
      	
      	editor.setText(content+"");
      	setTitle(title,true,true,false,false,new OnTitleListener() {
			
			@Override
			public void doSearch() {
				
			}
			
			@Override
			public void doMenu(View v) {
				
			}
			
			@Override
			public void doBack() {
				InputMethodUtil.hidden(editor);
				U1KMeProfileEditorActivity.this.doFinish();
			}
		});
      	
      	doneButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Trimmed before sending, and kept so finishWithResult can return it.
				editContent=editor.getText().toString().trim();
				// Several codes share one field name. For example, 5, 51 and 111 all send
				// "profession", and 6 and 112 both send "position". Any code not listed sends no
				// request.
				switch (intType) {
					case 8:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "specialty", editContent);
						break;
					case 9:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "phone", editContent);
						break;
					case 10:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "wechat", editContent);
						break;
					case 100:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "nickname", editContent);
						break;
					case 5:
					case 51:
					case 111:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "profession",editContent);
						break;
					case 6:
					case 112:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "position",editContent);
						break;
					case 7:
					case 113:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "company",editContent);
						break;
					case 61:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "subject", editContent);
						break;
					case 71:
						apiEditProfileInfoService.apieditprofileinfo(getUserId(), "school", editContent);
						break;
	
				default:
					break;
				}
			}
		});
      	// The keyboard opens on the editor as soon as the screen appears. doBack and
      	// finishWithResult close it again before leaving.
      	InputMethodUtil.show(editor);
	}
	
	
	void finishWithResult(){
		InputMethodUtil.hidden(editor);
		Intent intent=new Intent();
		// This intent does not start anything. It only carries the extras back to the caller
		// through setResult.
		intent.setClass(U1KMeProfileEditorActivity.this, U1KMeProfileActivity.class);
		intent.putExtra("content", editContent);
		intent.putExtra("intType", intType);
		setResult(Activity.RESULT_OK, intent);
		doFinish();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApiEditProfileInfoService.SUCCESS://编辑信息返回
				String editProfile=(String) msg.obj;
				// The raw reply text is printed to standard error before it is parsed.
				System.err.println(editProfile);
				try {
					JSONObject editProfileObject=new JSONObject(editProfile);
					// getInt throws when code is missing, and the catch below only logs that, so
					// no toast is shown.
					int code=editProfileObject.getInt("code");
					if (code==0) {
						// optInt gives 0 when update is absent, so that counts as a failure.
						// getJSONObject throws if notice is missing. A nonzero code also shows
						// "修改信息失败".
						if (editProfileObject.getJSONObject("notice").optInt("update")==1) {
							finishWithResult();
						}else {
							// For the nickname field, a rejected update is reported as a nickname
							// that already exists.
							if (intType==100) {
								toast("您修改的昵称已存在");
							}else {
								toast("修改信息失败");
							}
						}
					}else {
						toast("修改信息失败");
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the screen stays open with the text
					// unchanged.
					System.err.println(e.toString());
				}

				break;
			case ApiEditProfileInfoService.FAILED:
				toast("网络异常，修改失败");
				break;
				
			default:
				break;
			}
			
		};
		
	};
	
	
}
