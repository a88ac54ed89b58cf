/*
 * Hosts the home screen: five tab fragments switched by a RadioGroup through FragmentTabAdapter,
 * with the opening tab chosen from the launching intent's "notiyType" extra. onCreate registers
 * three broadcast receivers that show the notification badge, clear it, or close this activity,
 * and onDestroy unregisters them. Push registration starts at creation, and each onResume sends
 * the stored "xgToken" to the server until a reply with code 0 sets the "isSendToken" preference.
 * One handler receives both the token bind results and the delayed message that ends the
 * double-back exit window.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.FragmentTabAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.fragment.TabAPlansFragment;
import com.luojilab.you1ke.fragment.TabBDynamicFragment;
import com.luojilab.you1ke.fragment.TabCGroundFragment;
import com.luojilab.you1ke.fragment.TabDFragment;
import com.luojilab.you1ke.fragment.TabEFragment;
import com.luojilab.you1ke.netservice.ApiBindTokenDoSerivce;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import fatty.library.utils.core.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class U1KHomeTabActivity extends BaseFragmentActivity {
    private RadioGroup rgs;

    private View notifyIcon;

    /**
     * Positions in this list are the indexes passed to setIndexDefault, so the order in which
     * onCreate adds the fragments fixes which tab each index opens.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private FragmentTabAdapter fragmentTabAdapter;

    /**
     * Holds the "notiyType" extra; null or empty opens tab 0, and a value the branches in onCreate
     * do not know leaves setIndexDefault uncalled.
     */
    private String type;

    private ApiBindTokenDoSerivce apiBindTokenDoSerivce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.you1ke_home_tab_layout);

        // The service is given the handler, so its results come back as SUCCESS or FAILED messages
        // there; the handler field initializer has already run when onCreate starts, so it is not
        // null here.
        this.apiBindTokenDoSerivce = new ApiBindTokenDoSerivce(handler, this);

        this.badgeReceiver = new BadgeReceiver();
        // Each receiver registered here is unregistered in onDestroy, and each listens for one of
        // the action strings declared at the end of the class.
        registerReceiver(this.badgeReceiver, new IntentFilter(BADGE_ACTION));

        this.unBadgeReceiver = new UnBadgeReceiver();
        registerReceiver(this.unBadgeReceiver, new IntentFilter(UNBADGE_ACTION));

        this.finishReceiver = new FinishReceiver();
        registerReceiver(this.finishReceiver, new IntentFilter(FINISH_ACTION));

        initXinGe();

        // Index 3 is TabDFragment and index 4 is TabEFragment; the notification branches below
        // depend on this order.
        this.fragments.add(new TabAPlansFragment());
        this.fragments.add(new TabBDynamicFragment());
        this.fragments.add(new TabCGroundFragment());
        this.fragments.add(new TabDFragment());
        this.fragments.add(new TabEFragment());

        this.rgs = (RadioGroup) this.findViewById(R.id.tabs_rg);
        this.notifyIcon = this.findViewById(R.id.notifyIcon);

        this.fragmentTabAdapter = new FragmentTabAdapter(this, this.rgs);

        this.fragmentTabAdapter.setDataAndView(this.fragments, R.id.tab_content);

        this.type = this.getIntent().getStringExtra("notiyType");

        // Example: "system" sets the static TabDFragment.index to 0 and "friend" sets it to 1,
        // both before tab 3 is selected; "login" and "pay" both open tab 4.
        if (TextUtils.isEmpty(this.type)) {
            this.fragmentTabAdapter.setIndexDefault(0);
        } else {
            if (this.type.equals("system")) {
                TabDFragment.index = 0;
                this.fragmentTabAdapter.setIndexDefault(3);
            } else if (this.type.equals("friend")) {
                TabDFragment.index = 1;
                this.fragmentTabAdapter.setIndexDefault(3);
            } else if (this.type.equals("login")) {
                this.fragmentTabAdapter.setIndexDefault(4);
            } else if (this.type.equals("pay")) {
                this.fragmentTabAdapter.setIndexDefault(4);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bind request is sent only when a token is stored and has not been marked as sent, so
        // every resume retries until a successful reply sets "isSendToken" to true.
        String xgToken = SPUtil.getInstance(U1KHomeTabActivity.this).getSharedString("xgToken");
        boolean isSendToken = SPUtil.getInstance(U1KHomeTabActivity.this).getSharedBoolean("isSendToken");


        if (!TextUtils.isEmpty(xgToken) && !isSendToken) {
            this.apiBindTokenDoSerivce.apibindtokendo("login",
                    getUserId(),
                    SPUtil.getInstance(U1KHomeTabActivity.this).getSharedString("xgToken"));

        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs its
     * messages on the main thread, where touching the views is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // APP_EXIT ends the double-back window. SUCCESS and FAILED are the results of the token
            // bind request.
            switch (msg.what) {
                case APP_EXIT:
                    isExit = false;
                    break;
                // token bind request succeeded
                case ApiBindTokenDoSerivce.SUCCESS:
                    String apiBindTokenDo = (String) msg.obj;

                    try {
                        JSONObject obj = new JSONObject(apiBindTokenDo);
                        int errorCode = obj.getInt("code");

                        // Code 0 marks the token as sent; any other code, a reply that fails to
                        // parse, or a FAILED message clears the flag so the next onResume sends it
                        // again.
                        if (errorCode == 0) {
                            SPUtil.getInstance(U1KHomeTabActivity.this).setSharedBoolean("isSendToken", true);
                        } else {
                            SPUtil.getInstance(U1KHomeTabActivity.this).setSharedBoolean("isSendToken", false);
                        }
                    } catch (Exception error) {
                        System.err.println(error.toString());
                        SPUtil.getInstance(U1KHomeTabActivity.this).setSharedBoolean("isSendToken", false);
                    }
                    break;
                // token bind request failed
                case ApiBindTokenDoSerivce.FAILED:
                    SPUtil.getInstance(U1KHomeTabActivity.this).setSharedBoolean("isSendToken", false);
                    break;
            }
        }
    };

    private BadgeReceiver badgeReceiver;

    /**
     * Shows the badge icon only when the stored "notiyNum" count is positive; this receiver never
     * hides it, which is left to UnBadgeReceiver.
     */
    private class BadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int num = SPUtil.getInstance(context).getSharedInt("notiyNum");

            if (num > 0) {
                notifyIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private UnBadgeReceiver unBadgeReceiver;

    private FinishReceiver finishReceiver;

    /**
     * Lets other screens close this activity by broadcasting FINISH_ACTION.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Hides the badge and resets the stored count to 0, so a later BADGE_ACTION shows the icon
     * again only once the count has been raised.
     */
    private class UnBadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyIcon.setVisibility(View.GONE);
            SPUtil.getInstance(context).setSharedInt("notiyNum", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so only receivers that were assigned are unregistered.
        if (this.badgeReceiver != null) {
            unregisterReceiver(this.badgeReceiver);
        }
        if (this.unBadgeReceiver != null) {
            unregisterReceiver(this.unBadgeReceiver);
        }
        if (this.finishReceiver != null) {
            unregisterReceiver(this.finishReceiver);
        }
    }

    /*******************XGPush Begin**********************/

    public void initXinGe() {
        // Turns on the push library's debug logging; the register callbacks only print the result,
        // and nothing in this class writes the "xgToken" preference that onResume reads.
        XGPushConfig.enableDebug(this, true);

        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        System.err.println("xg register success!  data->" + data.toString());
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        System.err.println("xg register failed!  data->" + data.toString() + ",errCode->" + errCode + ",msg->" + msg);
                    }
                });

    }


    /*******************XGPush End***********************/

    //退出界面相关开始
    private static final int APP_EXIT = 2000;
    /**
     * Length in milliseconds of the window in which a second back press exits the app.
     */
    private static final int APP_EXIT_TIME = 3 * 1000;
    /**
     * Static, so the flag is shared by every instance of this activity, not held per screen.
     */
    private static boolean isExit = false;

    /**
     * For the back key super.onKeyDown is skipped, so the default back handling does not begin
     * here and exit() alone decides what happens.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Example: a first press at t=0 sets isExit, shows the toast and posts APP_EXIT for t=3000; a
     * second press before then finishes the activity and ends the process with System.exit(0);
     * after it, the handler resets isExit and the next press shows the toast again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;

            Toast.makeText(this.getApplicationContext(), "再按一次退出又一课", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(APP_EXIT, APP_EXIT_TIME);
        } else {
            finish();
            System.exit(0);
        }
    }
    //退出界面相关结束

    public static final String BADGE_ACTION = "BADGE_ACTION";

    public static final String UNBADGE_ACTION = "UNBADGE_ACTION";

    public static final String FINISH_ACTION = "FINISH_ACTION";

}
