/*
 * Shows the guide screen with a title bar whose back action closes it through doFinish, and a
 * ysButton that opens U1KMeAboutU1KPriActivity.
 */
package com.luojilab.you1ke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;

public class U1KMeAboutU1KActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_me_about_you1ke_layout);

        // Only doBack does any work; the search and menu callbacks are left empty, so those title
        // actions have no effect on this screen.
        this.setTitle("新手攻略", true, true, false, false, new OnTitleListener() {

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

        // Opens the next screen with an explicit intent and leaves this screen open, so pressing
        // back there returns here.
        this.findViewById(R.id.ysButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(U1KMeAboutU1KActivity.this, U1KMeAboutU1KPriActivity.class);
                startActivity(intent);
            }
        });
    }
}
