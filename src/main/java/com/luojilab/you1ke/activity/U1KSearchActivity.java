/*
 * Runs a keyword search over plans or people and shows the matches in one list. The spinner picks
 * the type. Pressing the keyboard's go, done or search key sends the typed text with that type
 * through ApiSearchService, whose replies reach the handler as SUCCESS or FAILED messages. The
 * handler clears both adapters and parses the reply with the parser for the type that was sent. It
 * then fills the matching adapter, or shows the empty layout when nothing matched. Tapping a row
 * opens the account or plan detail screen for that row's entity.
 */
package com.luojilab.you1ke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeSearchAccountAdapter;
import com.luojilab.you1ke.adapter.You1KeSearchPlanAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.AccountEntity;
import com.luojilab.you1ke.entity.DreamEntity;
import com.luojilab.you1ke.jsonparser.SearchAccountJSONParser;
import com.luojilab.you1ke.jsonparser.SearchPlanJSONParser;
import com.luojilab.you1ke.netservice.ApiSearchService;
import com.luojilab.you1ke.utils.InputMethodUtil;

import java.util.ArrayList;

public class U1KSearchActivity extends BaseFragmentActivity {

	private Spinner searchSpinner;
	/**
	 * Labels in spinner order: in the selection listener, index 0 maps to type 1 and every other
	 * index maps to type 2.
	 */
	private static final String[] searchTypes = { "计划", "找人" };
	private LinearLayout networkErrorLayout;
	private ListView searchListView;

	private ImageView seachIcon;
	private Button backButton;
	private EditText searchEditText;
	/**
	 * Text of the last search that was sent, so the adapters get the same keywords that produced
	 * the reply even if the field was edited since.
	 */
	private String keyWords = "";

	private You1KeSearchPlanAdapter searchPlanAdapter;
	private You1KeSearchAccountAdapter searchAccountAdapter;
	private ApiSearchService apiSearchService;
	/**
	 * 1 means plans (spinner position 0) and 2 means people. It is sent with each search, and
	 * searchedType keeps the one last sent, which chooses the parser and adapter for the reply.
	 */
	private int type = 1;
	private int searchedType = 1;

	/**
	 * Built in a field initializer on the main thread, so its messages are handled on that thread
	 * and it can touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SUCCESS carries the reply body as a String in msg.obj. FAILED only closes the progress
			// dialog and leaves the list as it was.
			case ApiSearchService.SUCCESS:
				searchEditText.requestFocus();
				dismissPDialog();
				String searchContent = (String) msg.obj;
				try {
					// Both adapters are emptied before either is filled, so switching type never
					// leaves old rows from the other kind behind.
					searchPlanAdapter.clear();
					searchAccountAdapter.clear();
					// The parser is chosen from the type the search was sent with, even if the
					// spinner changed since.
					if (searchedType == 1) {
						searchListView.setAdapter(searchPlanAdapter);
						SearchPlanJSONParser.parser(searchContent,
								new SearchPlanJSONParser.JSONParserListener() {
									@Override
									public void doParserObject(
											ArrayList<DreamEntity> dreamEntities) {
										networkErrorLayout
												.setVisibility(View.GONE);
										// networkErrorLayout doubles as the no-results view: a
										// reply with zero plans leaves the adapter empty and shows
										// that layout.
										if (dreamEntities.size() > 0) {
											searchPlanAdapter.setPlans(
													dreamEntities, keyWords);
										} else {
											networkErrorLayout
													.setVisibility(View.VISIBLE);
										}
									}

									// The code/status and null callbacks do nothing, so a reply
									// routed to them leaves the cleared list empty and the error
									// layout hidden, as it was set on send.
									@Override
									public void doParserCodeAndStatus(int code,
											int isdata, String status) {
									}

									@Override
									public void doNull() {
									}
								});
					} else {
						searchListView.setAdapter(searchAccountAdapter);
						SearchAccountJSONParser.parser(searchContent,
								new SearchAccountJSONParser.JSONParserListener() {
									@Override
									public void doParserObject(
											ArrayList<AccountEntity> accountEntities) {
										networkErrorLayout
												.setVisibility(View.GONE);
										if (accountEntities.size() > 0) {
											searchAccountAdapter.setAccounts(
													accountEntities, keyWords);
										} else {
											networkErrorLayout
													.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void doParserCodeAndStatus(int code,
											int isdata, String status) {
									}

									@Override
									public void doNull() {
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ApiSearchService.FAILED:
				dismissPDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you1ke_search_layout);
		apiSearchService = new ApiSearchService(handler, this);
		searchSpinner = (Spinner) findViewById(R.id.searchSpinner);
		backButton = (Button) findViewById(R.id.backButton);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.requestFocus();
		seachIcon = (ImageView) findViewById(R.id.seachIcon);
		// The field starts empty, so it shows the search glyph; the text watcher swaps in a clear
		// icon while there is text.
		seachIcon.setBackgroundResource(R.drawable.search_gray);
		networkErrorLayout = (LinearLayout) findViewById(R.id.networkErrorLayout);
		// listview
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchPlanAdapter = new You1KeSearchPlanAdapter(this);
		searchAccountAdapter = new You1KeSearchAccountAdapter(this);

		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, searchTypes);
		arrAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchSpinner.setAdapter(arrAdapter);
		// Selection only records the type and does not rerun the search, so the new type takes
		// effect on the next send.
		searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					type = 1;
				} else {
					type = 2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodUtil.hidden(searchEditText);
				doFinish();
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty edit installs a fresh click listener that blanks the list and the
				// field. When the field becomes empty the glyph returns, but the last listener
				// stays attached.
				if (s.length() > 0) {
					seachIcon.setBackgroundResource(R.drawable.icon_me_quit);
					seachIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Detaching the adapter hides the rows without clearing the adapters'
							// data; the next SUCCESS clears both adapters anyway.
							searchListView.setAdapter(null);
							searchEditText.setText("");
						}
					});
				} else {
					seachIcon.setBackgroundResource(R.drawable.search_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		InputMethodUtil.show(searchEditText);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any of these three IME actions starts a search. Other actions return false, so
				// the editor handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when the input method reports itself active.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					networkErrorLayout.setVisibility(View.GONE);
					keyWords = searchEditText.getText().toString();
					searchedType = type;
					// An empty field is not rejected, so empty keywords are sent as a search.
					apiSearchService.apisearchdo(type, keyWords);
					showPDialog();
					return true;
				}
				return false;
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row object comes from whichever adapter is set, and the instanceof checks
				// choose the screen. A row of any other type opens nothing.
				Object o = searchListView.getItemAtPosition(position);
				if (o instanceof AccountEntity) {
					Intent pIntent = new Intent();
					pIntent.putExtra("uid",
							((AccountEntity) o).getId());
					pIntent.setClass(U1KSearchActivity.this,
							U1KGroundDetailActivity.class);
					startActivity(pIntent);
				} else if (o instanceof DreamEntity) {
					Intent dIntent = new Intent();
					dIntent.putExtra("dreamId", ((DreamEntity) o).getId());
					// The plan's owner id is sent as well, so the detail screen gets both the plan
					// id and its author's account id.
					dIntent.putExtra("uid", ((DreamEntity) o).getAccountEntity().getId());
					dIntent.setClass(U1KSearchActivity.this,
							U1KDreamDetailActivity.class);
					startActivity(dIntent);
				}
			}
		});

	}
}
