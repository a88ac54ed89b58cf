/*
 * Screen with a back-only title bar and a WebView that loads privacy.html from the app's assets.
 */
package com.luojilab.you1ke.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.app.BaseFragmentActivity;

/**
 * The privacy policy, a page shipped in the assets.
 */
public class U1KMeAboutU1KPriActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_me_about_you1ke_pri_layout);

        // Back arrow and title are shown, search and menu are hidden. Back closes the screen
        // without a transition.
        this.setTitle("隐私条款", true, true, false, false, new OnTitleListener() {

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

        ((WebView) this.findViewById(R.id.webView)).loadUrl("file:///android_asset/privacy.html");
    }
}
