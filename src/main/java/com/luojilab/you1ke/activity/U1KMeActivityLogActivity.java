/*
 * Shows the activity log layout under a title bar; only the back callback does any work, closing
 * the screen through doFinish.
 */
package com.luojilab.you1ke.activity;

import android.os.Bundle;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;

public class U1KMeActivityLogActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.you1ke_me_activity_log_layout);

        // The search and menu callbacks are empty, so only back has an effect here.
        this.setTitle("活动日志", true, true, false, false, new OnTitleListener() {

            @Override
            public void doSearch() {

            }

            @Override
            public void doMenu(View view) {

            }

            @Override
            public void doBack() {
                doFinish();
            }
        });
    }
}
