/*
 * Pays for a plan in three steps chained through one Handler. The pay button creates an order, the
 * order number from that reply goes to PayTask on a worker thread, and a paid status is reported
 * to the server before the supported-plan screen opens with the order number. The fields orderno
 * and paid carry state between these steps, so a retry after a failed report goes straight to the
 * report. The progress dialog stays up from the click until a step fails or the report's reply
 * arrives.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.netservice.ApiClientPayCallbackService;
import com.luojilab.you1ke.netservice.ApiCreateOrderService;

import org.json.JSONObject;

/**
 * Pays for a plan: creates the order on the server, pays it with the payment service and reports
 * the payment, then shows the supported plans. An unpaid order is left as it is.
 */
public class U1KAliPayActivity extends BaseFragmentActivity {
	/**
	 * Message code for the payment status. It shares the handler's switch with the services'
	 * SUCCESS and FAILED codes, so it must differ from all of them, because duplicate case labels
	 * do not compile.
	 */
	private static final int PAY_RESULT = 1;
	/**
	 * Read from the launching intent in onCreate, 0 when an extra is absent, and sent unchanged
	 * with each new order.
	 */
	private int planId, requiteId, planUserId;
	private String title, des;
	private double price;
	/**
	 * Order number from the create-order reply. It is set before pay() runs and is reused for the
	 * report and for the next screen's extra.
	 */
	private String orderno;
	/**
	 * Set once the payment status comes back as "9000". From then on a click on the pay button
	 * only resends the report.
	 */
	private boolean paid;
	private ApiCreateOrderService apiCreateOrderService;
	private ApiClientPayCallbackService apiClientPayCallbackService;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case ApiCreateOrderService.SUCCESS: {
					JSONObject root = new JSONObject((String) msg.obj);
					if (root.getInt("code") == 0) {
						// The dialog stays up here because the payment and the report still
						// follow.
						orderno = root.getJSONObject("notice").getString("orderno");
						pay();
					} else {
						dismissPDialog();
						toast("订单创建失败");
					}
					break;
				}
				case PAY_RESULT:
					// Only this exact status counts as paid. Any other status, including null,
					// leaves paid false, so the next click creates a new order.
					if ("9000".equals(msg.obj)) {
						paid = true;
						apiClientPayCallbackService.apiclientpaycallback(orderno);
					} else {
						dismissPDialog();
						toast("支付未完成");
					}
					break;
				case ApiClientPayCallbackService.SUCCESS: {
					dismissPDialog();
					if (new JSONObject((String) msg.obj).getInt("code") == 0) {
						Intent intent = new Intent();
						intent.setClass(U1KAliPayActivity.this, U1KMeSupportPlanActivity.class);
						// The next screen receives the order number under the key "order".
						intent.putExtra("order", orderno);
						startActivity(intent);
						finish();
					} else {
						toast("支付结果提交失败");
					}
					break;
				}
				// Network failures of either service end the same way: the dialog closes and one
				// toast shows.
				case ApiCreateOrderService.FAILED:
				case ApiClientPayCallbackService.FAILED:
					dismissPDialog();
					toast("网络异常");
					break;
				}
			} catch (Exception e) {
				dismissPDialog();
				System.err.println(e.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.api_ali_pay_layout);
		Intent intent = getIntent();
		planId = intent.getIntExtra("planId", 0);
		requiteId = intent.getIntExtra("requiteId", 0);
		planUserId = intent.getIntExtra("planUserId", 0);
		title = intent.getStringExtra("title");
		des = intent.getStringExtra("des");
		price = intent.getDoubleExtra("price", 0);
		apiCreateOrderService = new ApiCreateOrderService(handler, this);
		apiClientPayCallbackService = new ApiClientPayCallbackService(handler, this);

		setTitle("支付", true, true, false, false, new OnTitleListener() {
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

		((TextView) findViewById(R.id.product_subject)).setText(title);
		((TextView) findViewById(R.id.desTextView)).setText(des);
		((TextView) findViewById(R.id.product_price)).setText("￥" + price);
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPDialog();
				// A paid order whose report failed is reported again, not paid twice.
				if (paid) {
					apiClientPayCallbackService.apiclientpaycallback(orderno);
				} else {
					apiCreateOrderService.apiaddorder(getUserId(), planUserId, planId, requiteId, title, des, price,
							"alipay");
				}
			}
		});
	}

	/** The payment service blocks, so it runs off the main thread; its status comes back as PAY_RESULT. */
	private void pay() {
		// The order number of this attempt is captured for the worker thread.
		final String orderInfo = orderno;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask blocks until the payment ends. Of the returned result map, only
				// resultStatus is forwarded.
				String status = new PayTask(U1KAliPayActivity.this).payV2(orderInfo, true).get("resultStatus");
				// This posts to the main-thread handler, so the PAY_RESULT branch updates paid and
				// orderno on the main thread.
				handler.obtainMessage(PAY_RESULT, status).sendToTarget();
			}
		}).start();
	}
}
