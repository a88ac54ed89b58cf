/*
 * Collects feedback text and sends it with the user id through ApiFeedbackDoService. A code 0
 * reply shows a success toast, hides the keyboard and finishes the activity, while a failed
 * request only shows a network toast. Both outcomes arrive on the handler that onCreate gives to
 * the service.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.netservice.ApiFeedbackDoService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import org.json.JSONObject;

public class U1KMeFeedbackActivity extends BaseFragmentActivity{
	private ApiFeedbackDoService apiFeedbackDoService;
	private EditText editor;
	private Button doneButton;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ApiFeedbackDoService.SUCCESS: {
					String feedbackDo = (String)msg.obj;
					try {
						JSONObject feedbackDoObject = new JSONObject(feedbackDo);
						int code = feedbackDoObject.getInt("code");
						// A non-zero code does nothing, so the text stays in the editor and the
						// screen stays open.
						if (code == 0) {
							toast("发送成功");
							InputMethodUtil.hidden(editor);
							doFinish();
						}
					} catch (Exception e) {
						System.err.println(e.toString());
					}
				}
						break;
				// The editor and screen are left as they are, so the user can press done again.
				case ApiFeedbackDoService.FAILED:{
					toast("网络异常");
				}
						break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_me_feedback_layout);
		apiFeedbackDoService = new ApiFeedbackDoService(handler, this);
		editor = (EditText) findViewById(R.id.editor);
		doneButton = (Button) findViewById(R.id.doneButton);
		
		setTitle("意见反馈", true,
				true, false, false, new BaseFragmentActivity.OnTitleListener() {
					@Override
					public void doBack() {
						InputMethodUtil.hidden(editor);
						doFinish();
					}

					@Override
					public void doSearch() {

					}

					@Override
					public void doMenu(View v) {

					}
				});
		
		editor.setInputType(InputType.TYPE_CLASS_TEXT);
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so whitespace-only input is refused with a
				// toast and never sent.
				String text = editor.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					toast("您输入的意见不能为空");
				}else {
					apiFeedbackDoService.apifeedbackdo(getUserId(), text);
				}
			}
		});
		
		// The keyboard opens on entry, and both the success reply and back hide it again before
		// finishing.
		InputMethodUtil.show(editor);
	}
}
