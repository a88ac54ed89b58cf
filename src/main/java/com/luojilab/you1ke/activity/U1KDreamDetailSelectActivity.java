/*
 * Shows a list of RequiteEntity items as swipeable pages with a dot indicator, tinted according to
 * the "state" extra. The items come from the static requiteEntities list, which the caller fills
 * before starting the screen. Each item becomes one PlanDetailRequiteFragment that also gets the
 * same userId, planId, state and title extras. The pager opens at the "position" extra. The screen
 * closes when the root layout is tapped or when a FINISH_ACTION broadcast arrives.
 */
package com.luojilab.you1ke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeFragmentPagerAdapter;
import com.luojilab.you1ke.app.BaseFragment;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.RequiteEntity;
import com.luojilab.you1ke.fragment.detail.PlanDetailRequiteFragment;

import fatty.library.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class U1KDreamDetailSelectActivity extends BaseFragmentActivity{

    /**
     * Same literal as U1KDreamDetailActivity.FINISH_ACTION, so one broadcast closes both screens.
     */
    public static final String FINISH_ACTION = "FINISH_ACTION";

    /**
     * Static and shared across instances. This class only reads it, once in onCreate, so changes
     * made after the screen opens do not add pages. An empty list gives a pager with no pages.
     */
    public static ArrayList<RequiteEntity> requiteEntities = new ArrayList<RequiteEntity>();

    private RelativeLayout globalLayout;
    private int position;

    private ViewPager viewpager;
    private TextView titleTextView;
    private View titleLineView;

    private FinishReceiver receiver;

    private int userId,planId,state;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_detail_dream_select_layout);

        receiver = new FinishReceiver();
        registerReceiver(receiver, new IntentFilter(FINISH_ACTION));

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleLineView = findViewById(R.id.titleLineView);
        // Every int extra falls back to 0 when absent, and title falls back to null.
        position = getIntent().getIntExtra("position", 0);
        userId = getIntent().getIntExtra("userId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        state = getIntent().getIntExtra("state", 0);
        title = getIntent().getStringExtra("title");
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        // Page order follows list order, and every page gets the same user, plan, state and title
        // values.
        for(RequiteEntity requiteEntity:requiteEntities){
            PlanDetailRequiteFragment planDetailRequiteFragment = new PlanDetailRequiteFragment(requiteEntity, userId, planId,state,title);
            fragments.add(planDetailRequiteFragment);
        }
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
        // ViewPager clamps an out-of-range index to the valid range. For example, with 3 entries
        // and a position of 5, page 2 is shown.
        viewpager.setCurrentItem(position);

        final CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        // Bound after the adapter is set, so the indicator draws one dot per fragment.
        titleIndicator.setViewPager(viewpager);

        globalLayout = (RelativeLayout) findViewById(R.id.globalLayout);
        // Taps on the root layout close the screen. Taps handled by child views do not reach this
        // listener.
        globalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                U1KDreamDetailSelectActivity.this.finish();
            }
        });

        // Each state from 0 to 6 applies one accent colour to the title text, the title line and
        // the indicator fill, plus a shared unselected-dot colour. States 0 and 3 use the same
        // value. Any other state keeps the colours from the layout.
        switch (state) {
            case 0:
                titleTextView.setTextColor(Color.parseColor("#949494"));
                titleLineView.setBackgroundColor(Color.parseColor("#949494"));
                titleIndicator.setFillColor(Color.parseColor("#949494"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 1:
                titleTextView.setTextColor(Color.parseColor("#ff803a"));
                titleLineView.setBackgroundColor(Color.parseColor("#ff803a"));
                titleIndicator.setFillColor(Color.parseColor("#ff803a"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 2:
                titleTextView.setTextColor(Color.parseColor("#FF6698"));
                titleLineView.setBackgroundColor(Color.parseColor("#FF6698"));
                titleIndicator.setFillColor(Color.parseColor("#FF6698"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 3:
                titleTextView.setTextColor(Color.parseColor("#949494"));
                titleLineView.setBackgroundColor(Color.parseColor("#949494"));
                titleIndicator.setFillColor(Color.parseColor("#949494"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 4:
                titleTextView.setTextColor(Color.parseColor("#7ed321"));
                titleLineView.setBackgroundColor(Color.parseColor("#7ed321"));
                titleIndicator.setFillColor(Color.parseColor("#7ed321"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 5:
                titleTextView.setTextColor(Color.parseColor("#249bdf"));
                titleLineView.setBackgroundColor(Color.parseColor("#249bdf"));
                titleIndicator.setFillColor(Color.parseColor("#249bdf"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;
            case 6:
                titleTextView.setTextColor(Color.parseColor("#ff4d49"));
                titleLineView.setBackgroundColor(Color.parseColor("#ff4d49"));
                titleIndicator.setFillColor(Color.parseColor("#ff4d49"));
                titleIndicator.setPageColor(Color.parseColor("#e2e2e2"));
                break;

            default:
                break;
        }

    }

    private class FinishReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            U1KDreamDetailSelectActivity.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
