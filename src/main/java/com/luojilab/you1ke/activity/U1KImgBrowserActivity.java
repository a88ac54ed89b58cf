/*
 * Shows a full-screen viewer for a serialized list of PhotoEntity, paging through them in a
 * PhotoScrollViewPager with a "current/total" counter, starting at the position passed in the
 * intent. When the "where" extra is positive a remove button is shown; pressing it sends a delete
 * request for the current photo. On a successful reply the handler drops that photo and rebuilds
 * the pager, or closes the screen when none remain. mPosition holds the raw pager index, and
 * photoEntity is kept as the image at mPosition modulo mTotal by onCreate, onPageSelected and the
 * handler.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeImgBrowserAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.netservice.ApiDelShowimgService;
import com.luojilab.you1ke.utils.PageUtil;

import fatty.library.widget.photoview.otherview.PhotoNumberTextView;
import fatty.library.widget.photoview.otherview.PhotoScrollViewPager;

import java.util.List;

import org.json.JSONObject;

public class U1KImgBrowserActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Intent extra keys: IMAGES carries the serializable photo list and POSITION the zero-based
     * starting index.
     */
    public static final String IMAGES = "images";
    public static final String POSITION = "position";
    private PhotoNumberTextView mPtvPage;
    private PhotoScrollViewPager mSvpPager;
    /**
     * Size of imagesList, used as the divisor in every modulo that maps a pager index to a list
     * index.
     */
    private int mTotal;
    private You1KeImgBrowserAdapter mAdapter;
    private int mPosition;
    private List<PhotoEntity> imagesList;
    private PhotoEntity photoEntity;
    /**
     * Read from the "where" extra with a default of 0; only a positive value shows the remove
     * controls.
     */
    private int where;
    private LinearLayout backLayout;
    private RelativeLayout removeLayout;
    private Button removeButton;
    private ApiDelShowimgService apiDelShowimgService;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_photo_browser_layout);

        this.apiDelShowimgService = new ApiDelShowimgService(handler, this);

        this.where = this.getIntent().getIntExtra("where", 0);

        this.mPosition = this.getIntent().getIntExtra(POSITION, 0);

        this.imagesList = (List<PhotoEntity>) this.getIntent().getSerializableExtra(IMAGES);

        this.removeLayout = (RelativeLayout) this.findViewById(R.id.removeLayout);

        this.removeButton = (Button) this.findViewById(R.id.removeButton);

        this.removeButton.setOnClickListener(this);

        if (this.where > 0) {
            this.removeLayout.setVisibility(View.VISIBLE);
        } else {
            this.removeLayout.setVisibility(View.GONE);
        }

        this.mSvpPager = (PhotoScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        this.mPtvPage = (PhotoNumberTextView) findViewById(R.id.imagebrowser_ptv_page);

        this.mSvpPager.setOnPageChangeListener(this);

        this.backLayout = (LinearLayout) this.findViewById(R.id.backLayout);

        this.backLayout.setOnClickListener(this);

        // A start position above the count is clamped to the last index; for example, 3 images
        // with position 5 become position 2.
        this.mTotal = this.imagesList.size();
        if (mPosition > mTotal) {
            mPosition = mTotal - 1;
        }
        // With several images the pager index is offset by mTotal * 1000 and read modulo mTotal;
        // for example, 4 images starting at 2 give index 4002, and the counter shows 4002 % 4 + 1
        // = 3, i.e. "3/4".
        if (mTotal > 1) {
            mPosition = (mPosition + (mTotal * 1000));
            mPtvPage.setText(String.valueOf(mPosition % mTotal + 1) + "/" + mTotal);
            mAdapter = new You1KeImgBrowserAdapter(this, imagesList);
            mSvpPager.setAdapter(mAdapter);
            mSvpPager.setPageTransformer(true, new PageUtil());
            mSvpPager.setCurrentItem(mPosition, false);
        }
        // A single image gets no offset, so the pager index stays as given and the counter is
        // fixed at "1/1".
        if (mTotal == 1) {
            mPtvPage.setText("1/1");
            mAdapter = new You1KeImgBrowserAdapter(this, imagesList);
            mSvpPager.setAdapter(mAdapter);
            mSvpPager.setPageTransformer(true, new PageUtil());
            mSvpPager.setCurrentItem(mPosition, false);
        }

        // The photo the remove button acts on; with the offset index, 4002 % 4 picks list entry 2.
        this.photoEntity = this.imagesList.get(this.mPosition % this.mTotal);

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // delete image request succeeded
                case ApiDelShowimgService.SUCCESS:
                    dismissPDialog();
                    String delMsg = (String) msg.obj;

                    try {
                        JSONObject delObject = new JSONObject(delMsg);
                        int msgCode = delObject.getInt("code");

                        if (msgCode == 0) {

                            // List.remove(Object) removes the first entry equal to the current
                            // photo, and the size check that follows decides between closing the
                            // screen and rebuilding the pager.
                            imagesList.remove(photoEntity);

                            if (imagesList.size() <= 0) {
                                doFinish();
                            } else {
                                // The raw index is reduced to a list index before mTotal shrinks,
                                // then offset again by the new count. Example: with 4 images at
                                // pager index 4003, deleting entry 3 gives index 3 and mTotal 3,
                                // so the index becomes 3003; 3003 % 3 = 0, and the counter shows
                                // "1/3".
                                mPosition = mPosition % mTotal;
                                mTotal = imagesList.size();
                                if (mPosition > mTotal) {
                                    mPosition = mTotal - 1;
                                }
                                if (mTotal > 1) {
                                    mPosition = (mPosition + (mTotal * 1000));
                                    mPtvPage.setText(String.valueOf(mPosition % mTotal + 1) + "/" + mTotal);
                                    mAdapter = new You1KeImgBrowserAdapter(U1KImgBrowserActivity.this, imagesList);
                                    mSvpPager.setAdapter(mAdapter);
                                    mSvpPager.setPageTransformer(true, new PageUtil());
                                    mSvpPager.setCurrentItem(mPosition, false);
                                }
                                if (mTotal == 1) {
                                    mPtvPage.setText("1/1");
                                    mAdapter = new You1KeImgBrowserAdapter(U1KImgBrowserActivity.this, imagesList);
                                    mSvpPager.setAdapter(mAdapter);
                                    mSvpPager.setPageTransformer(true, new PageUtil());
                                    mSvpPager.setCurrentItem(mPosition, false);
                                }
                                photoEntity = imagesList.get(mPosition % mTotal);
                            }

                        }
                    } catch (Exception error) {
                        System.err.println(error.toString());
                    }
                    break;
                // delete image request failed
                case ApiDelShowimgService.FAILED:
                    dismissPDialog();
                    break;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is the raw pager index, possibly offset; the modulo maps it back into the list
        // for both the current photo and the counter.
        mPosition = position;
        this.photoEntity = this.imagesList.get(this.mPosition % this.mTotal);
        mPtvPage.setText(String.valueOf(mPosition % mTotal + 1) + "/" + mTotal);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backLayout:
                this.doFinish();
                break;
            case R.id.removeButton:
                // The dialog stays up until the handler gets SUCCESS or FAILED.
                this.showPDialog();
                // Sends the id of the photo currently shown, which the success handler then
                // removes from the list by the same photoEntity reference.
                this.apiDelShowimgService.apidelshowimg(this.photoEntity.getId());
                break;
        }
    }

}
