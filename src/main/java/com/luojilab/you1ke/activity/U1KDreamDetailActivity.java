/*
 * Shows a two-page pager for one plan, opened with the "uid" and "dreamId" extras. Page 0 is built
 * from dreamId and the signed-in user's id, and page 1 from uid and dreamId. The title-bar menu
 * offers one entry that switches to page 1, as seeDT also does. A receiver registered in onCreate
 * finishes the screen on a FINISH_ACTION broadcast and is unregistered in onDestroy. When either
 * extra is missing or not positive, only the layout and the receiver are set up, and the pager and
 * buttons stay null.
 */
package com.luojilab.you1ke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeFragmentPagerAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.dialog.PopupSmallShow;
import com.luojilab.you1ke.fragment.detail.PlanDetailLeftFragment;
import com.luojilab.you1ke.fragment.detail.PlanDetailRightFragment;

import java.util.ArrayList;

public class U1KDreamDetailActivity extends BaseFragmentActivity{
    /**
     * U1KDreamDetailSelectActivity registers the same literal, so a single broadcast with this
     * action finishes both screens if both are open.
     */
    public static final String FINISH_ACTION = "FINISH_ACTION";

    /**
     * Both default to 0 when the extra is absent, and 0 skips the whole title and pager setup
     * below.
     */
    private int dreamId,uid;

    private ViewPager viewpager;
    private Button searchButton,menuButton;

    private FinishReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_detail_dream_layout);

        // Registered before the id check, so the broadcast can close the screen even when setup
        // was skipped.
        receiver = new FinishReceiver();
        registerReceiver(receiver, new IntentFilter(FINISH_ACTION));

        dreamId = getIntent().getIntExtra("dreamId", 0);

        uid = getIntent().getIntExtra("uid", 0);

        if(uid > 0 && dreamId > 0) {
            setTitle("计划详情", true, true, true, true, new OnTitleListener() {

                @Override
                public void doSearch() {
                }

                @Override
                public void doMenu(View parent) {
                    // Holds a single entry, so only popup position 0 is ever handled.
                    ArrayList<String> tiles = new ArrayList<String>();
                    tiles.add("查看动态");
                    PopupSmallShow popupShow = new PopupSmallShow(U1KDreamDetailActivity.this, parent, tiles);
                    popupShow.show(new PopupSmallShow.OnPopouItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            switch (position) {
                                case 0:
                                    // Page 1 is the PlanDetailRightFragment added second below.
                                    viewpager.setCurrentItem(1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }

                @Override
                public void doBack() {
                    doFinish();
                }
            });

            viewpager = (ViewPager) findViewById(R.id.viewpager);
            ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
            // The left page gets the signed-in user's id from getUserId(), while the right page
            // gets the uid extra, so the two pages can concern different users.
            PlanDetailLeftFragment planDetailLeftFragment = new PlanDetailLeftFragment(dreamId, getUserId());
            PlanDetailRightFragment planDetailRightFragment = new PlanDetailRightFragment(uid, dreamId);
            fragments.add(planDetailLeftFragment);
            fragments.add(planDetailRightFragment);
            // List order sets page order: index 0 is the left fragment and index 1 the right one.
            viewpager.setAdapter(new You1KeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
            viewpager.setCurrentItem(0);
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            // Looked up only here and exposed through the two getters, which return null when
            // setup was skipped.
            searchButton = (Button) findViewById(R.id.searchButton);
            menuButton = (Button) findViewById(R.id.menuButton);
        }
    }

    /**
     * Returns the menu button, and getFollowedButton below returns the search button.
     */
    public Button getShareButton(){
        return menuButton;
    }

    public Button getFollowedButton(){
        return searchButton;
    }

    /**
     * Precondition: onCreate must have built the pager, which needs both ids positive, or
     * viewpager is still null here.
     */
    public void seeDT(){
        viewpager.setCurrentItem(1);
    }

    private class FinishReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            U1KDreamDetailActivity.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created at the start of onCreate, so this is null only if onCreate never
        // reached that line.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
