/*
 * Shows the public profile of the user given by the "uid" extra. onCreate sends a detail request
 * through ApiSquareDetailService and shows a progress dialog. The reply arrives at the handler,
 * which parses it with GroundDetailJSONParser and fills the views through initDataAndUI, or shows
 * a retryable error layout. Four rows open the user's plans, their dynamics, a chat (or the login
 * screen when signed out), or the report sheet. A report choice sends an ApiReportUserDoService
 * request whose reply comes back to the same handler. The counts stored from the parsed reply
 * decide whether the plan and dynamic rows open anything.
 */
package com.luojilab.you1ke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luojilab.you1ke.R;
import com.luojilab.you1ke.adapter.You1KeGroundDetailGridAdapter;
import com.luojilab.you1ke.adapter.You1KeGroundDetailListAdapter;
import com.luojilab.you1ke.app.BaseFragmentActivity;
import com.luojilab.you1ke.dialog.ActionSheet_Report;
import com.luojilab.you1ke.entity.GroundDetailEntity;
import com.luojilab.you1ke.jsonparser.GroundDetailJSONParser;
import com.luojilab.you1ke.netservice.ApiReportUserDoService;
import com.luojilab.you1ke.netservice.ApiSquareDetailService;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import fatty.library.widget.gridview.FattyEmbedGridView;
import fatty.library.widget.imageview.CircleImageView;
import fatty.library.widget.listview.FattyEmbedListView;

import org.json.JSONObject;

public class U1KGroundDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        ActionSheet_Report.OnActionSheetReportSelectedListener{

    /**
     * Defaults to 0 when the extra is absent, and onCreate then skips all setup after the layout.
     */
    private int uid;

    private ScrollView allScrollView;
    private CircleImageView headerImageView;
    private TextView usernameTextView,ageTextView,addTextView,stateNumTextView,planNumTextView,tagHuiBaoTextView;
    private ImageView sexImageView;
    private FattyEmbedGridView imgsGridView;
    private FattyEmbedListView dreamListView;
    private RelativeLayout layout_1,layout_2,layout_3,layout_4;
    private Button pingbiButton,jubaoButton,tianjiahaoyouButton;

    private You1KeGroundDetailListAdapter groundDetailListAdapter;
    private You1KeGroundDetailGridAdapter groundDetailGridAdapter;

    private ActionSheet_Report actionSheet_Report;
    private ApiReportUserDoService apiReportUserDoService;
    private ApiSquareDetailService apiSquareDetailService;

    /**
     * Both counts stay 0 until a detail reply is parsed, so tapping the plan or dynamic row before
     * then only shows the empty-state toast. globalNickname stays null until then.
     */
    private int dreamCounts,movingCounts;
    private String globalNickname;

    private LinearLayout networkErrorLayout;
    private TextView errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you1ke_ground_detail_layout);

        uid = getIntent().getIntExtra("uid", 0);

        if(uid > 0) {
            // handler is a field initializer, so it already exists when the service is built here.
            apiSquareDetailService = new ApiSquareDetailService(handler, this);
            apiSquareDetailService.apiuser(getUserId(), uid);
            // Any detail reply, success or failure, dismisses this dialog in the handler.
            showPDialog();

            setTitle("返回", true, true, false,false, new OnTitleListener() {

                @Override
                public void doSearch() {
                }

                @Override
                public void doMenu(View parent) {
                }

                @Override
                public void doBack() {
                    doFinish();
                }
            });
            // Must run before the reply is handled, since the handler uses the views and the error
            // layout that initView finds.
            initView();

            // Both adapters start empty and are filled by initDataAndUI once a reply is parsed.
            groundDetailGridAdapter = new You1KeGroundDetailGridAdapter(this);
            groundDetailListAdapter = new You1KeGroundDetailListAdapter(this);
            dreamListView.setAdapter(groundDetailListAdapter);
            imgsGridView.setAdapter(groundDetailGridAdapter);
            imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // Passes the grid adapter's full image list and the tapped index, so the
                    // browser opens at that image.
                    Intent intent = new Intent(U1KGroundDetailActivity.this, U1KImgBrowserActivity.class);
                    intent.putExtra("images", groundDetailGridAdapter.getContents());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1110);
                }
            });

            actionSheet_Report = new ActionSheet_Report(this);
            actionSheet_Report.setOnActionSheetReportSelectedListener(this);

            // Shares the handler with the detail service. ApiReportUserDoService's codes mark report
            // replies and ApiSquareDetailService's mark detail replies.
            apiReportUserDoService= new ApiReportUserDoService(handler, this);
        }
    }
    public void initView(){
        allScrollView = (ScrollView) findViewById(R.id.allScrollView);
        // Hidden until a SUCCESS reply makes it visible, so an unloaded profile is never shown.
        allScrollView.setVisibility(View.GONE);

        headerImageView = (CircleImageView) findViewById(R.id.headerImageView);
        usernameTextView = (TextView) findViewById(R.id.usernameTextView);
        sexImageView = (ImageView) findViewById(R.id.sexImageView);
        ageTextView = (TextView) findViewById(R.id.ageTextView);
        addTextView = (TextView) findViewById(R.id.addTextView);
        planNumTextView = (TextView) findViewById(R.id.planNumTextView);
        stateNumTextView = (TextView) findViewById(R.id.stateNumTextView);

        imgsGridView = (FattyEmbedGridView) findViewById(R.id.imgsGridView);
        tagHuiBaoTextView = (TextView) findViewById(R.id.tagHuiBaoTextView);
        dreamListView = (FattyEmbedListView) findViewById(R.id.dreamListView);

        layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
        layout_4 = (RelativeLayout) findViewById(R.id.layout_4);

        pingbiButton = (Button) findViewById(R.id.pingbiButton);
        jubaoButton = (Button) findViewById(R.id.jubaoButton);
        // This button is bound to the R.id.guanzhuButton view.
        tianjiahaoyouButton = (Button) findViewById(R.id.guanzhuButton);

        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
        pingbiButton.setOnClickListener(this);
        jubaoButton.setOnClickListener(this);
        tianjiahaoyouButton.setOnClickListener(this);

        initNetworkFix();
    }

    public void initNetworkFix() {
        // Found here rather than in the handler because the detail reply can already report a
        // failure through this layout.
        networkErrorLayout = (LinearLayout) findViewById(R.id.networkErrorLayout);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        // Tapping the error layout sends the same detail request again, and its reply again
        // arrives as SUCCESS or FAILED.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                apiSquareDetailService.apiuser(getUserId(), uid);
            }
        });
    }

    /**
     * Message codes: ApiSquareDetailService.SUCCESS is a detail reply with a JSON string in obj,
     * its FAILED a detail network failure, ApiReportUserDoService.SUCCESS a report reply and its
     * FAILED a report failure. Every handled code dismisses the
     * progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case ApiSquareDetailService.SUCCESS:{
                    // For a detail SUCCESS, msg.obj is expected to be the reply body as a String.
                    String root = (String) msg.obj;
                    dismissPDialog();
                    // The content is shown and the error hidden before parsing starts, so a retry
                    // that succeeds clears an earlier error.
                    allScrollView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    try{
                        GroundDetailJSONParser.parser(root,  new GroundDetailJSONParser.JSONParserListener() {

                            @Override
                            public void doParserObject(GroundDetailEntity groundDetailEntity) {
                                // A null entity leaves the views unchanged, still showing their
                                // layout defaults.
                                if(groundDetailEntity != null){
                                    initDataAndUI(groundDetailEntity);
                                }
                            }

                            @Override
                            public void doParserCodeAndStatus(int code, int isdata,
                                                              String status) {

                            }

                            // This branch shows the error layout but leaves allScrollView visible,
                            // unlike the exception branch below.
                            @Override
                            public void doNull() {
                                // 解析异常错误
                                networkErrorLayout.setVisibility(View.VISIBLE);
                                errorTextView.setText("网络异常");

                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();

                        // A parse exception hides the content again and shows the data-error text
                        // on the retry layout.
                        allScrollView.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        errorTextView.setText("数据异常");
                    }
                    break;
                }
                case ApiSquareDetailService.FAILED:{
                    dismissPDialog();
                    // 网络异常错误
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    errorTextView.setText("网络异常");
                    break;
                }
                case ApiReportUserDoService.SUCCESS:{
                    String ret = (String) msg.obj;
                    dismissPDialog();
                    try {
                        // Only a reply whose "code" is 0 shows the success toast. Other codes, or
                        // an unparsable body, only end the dialog, and an exception is printed to
                        // stderr.
                        JSONObject json = new JSONObject(ret);
                        int code = json.getInt("code");
                        if (code == 0) {
                            toast("举报成功");
                        }
                    } catch (Exception e) {
                        System.err.println(e.toString());
                    }
                    break;
                }
                case ApiReportUserDoService.FAILED:{
                    // A report network failure gives the user no message beyond closing the
                    // dialog.
                    dismissPDialog();
                    break;
                }
                default:{
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.layout_1:{
                // dreamCounts comes from the last parsed reply. Before any reply it is 0, and the
                // row shows the empty toast.
                if(dreamCounts > 0) {
                    Intent planIntent = new Intent();
                    planIntent.putExtra("uid", uid);
                    planIntent.setClass(U1KGroundDetailActivity.this, U1KHisPlanActivity.class);
                    startActivity(planIntent);
                }else{
                    toast("Ta暂时没有发布计划");
                }
                break;
            }
            case R.id.layout_2:{
                if(movingCounts > 0) {
                    Intent dynamicIntent = new Intent();
                    dynamicIntent.putExtra("uid", uid);
                    dynamicIntent.setClass(U1KGroundDetailActivity.this, U1KHisDynamicActivity.class);
                    startActivity(dynamicIntent);
                }else{
                    toast("Ta暂时没有发布动态");
                }
                break;
            }
            case R.id.layout_3:{
                // A positive getUserId() counts as signed in and opens chat. Otherwise the login
                // screen opens instead.
                if(getUserId() > 0){
                    Intent chatIntent = new Intent();
                    chatIntent.putExtra("uid", uid);
                    // Passes the nickname saved by initDataAndUI, which is null if the profile has
                    // not loaded yet.
                    chatIntent.putExtra("nickname", globalNickname);
                    chatIntent.setClass(U1KGroundDetailActivity.this, U1KChatActivity.class);
                    startActivity(chatIntent);
                }else{
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(U1KGroundDetailActivity.this, U1KUserLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            }
            case R.id.layout_4:{
                // The layout_4 row and the jubaoButton open the same report sheet, which calls
                // back into onSelected.
                actionSheet_Report.show();
                break;
            }
            case R.id.jubaoButton:{
                actionSheet_Report.show();
                break;
            }
            default:{
                break;
            }
        }
    }
    public void initDataAndUI(GroundDetailEntity groundDetailEntity){
        // The nickname is kept in a field for the chat intent, and the two counts are kept for the
        // row checks in onClick.
        globalNickname = groundDetailEntity.getAccountEntity().getNickname();
        dreamCounts = groundDetailEntity.getDreamcount();
        movingCounts = groundDetailEntity.getMovingcount();
        ImageLoader.getInstance().displayImage(groundDetailEntity.getAccountEntity().getAvatar(), headerImageView, ImageConfig.getHeaderImageConfig());
        usernameTextView.setText(globalNickname);
        ageTextView.setText(groundDetailEntity.getAccountEntity().getAge());

        String adds = groundDetailEntity.getAccountEntity().getAdds();
        // The address is shown with a separator prefix only when it is non-empty. Otherwise the
        // view keeps its layout text.
        if(!TextUtils.isEmpty(adds)){
            addTextView.setText("  |  " + adds);
        }

        // Sex 0 hides the icon, 1 and 2 pick the male and female drawables, and any other value
        // leaves the icon as laid out.
        switch(groundDetailEntity.getAccountEntity().getSex()){
            case 0:{
                sexImageView.setVisibility(View.GONE);
                break;
            }
            case 1:{
                sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_male);
                break;
            }
            case 2:{
                sexImageView.setBackgroundResource(R.drawable.icon_me_plan_list_female);
                break;
            }
            default:{
                break;
            }
        }

        groundDetailGridAdapter.setContents(groundDetailEntity.getAlbumEntities());
        groundDetailListAdapter.setContents(groundDetailEntity.getSupportEntities());
        // The hint text shows only when the support list is empty, for example 0 entries makes it
        // visible. The list must be non-null for size() to work.
        if(groundDetailEntity.getSupportEntities().size() > 0){
            tagHuiBaoTextView.setVisibility(View.GONE);
        }else{
            tagHuiBaoTextView.setVisibility(View.VISIBLE);
        }

        // Counts are wrapped in full-width parentheses. For example, a dream count of 3 is shown
        // as "（3）".
        planNumTextView.setText("（"+groundDetailEntity.getDreamcount()+"）");
        stateNumTextView.setText("（"+groundDetailEntity.getMovingcount()+"）");
    }
    /**
     * whichButton 0–3 is sent as the report type along with a fixed reason text. The dialog shown
     * here is dismissed by the report SUCCESS or FAILED reply.
     */
    @Override
    public void onSelected(int whichButton) {
        showPDialog();
        switch(whichButton){
            case 0:{
                apiReportUserDoService.apireportuserdo(getUserId(), 0, uid , "不实信息");
                break;
            }
            case 1:{
                apiReportUserDoService.apireportuserdo(getUserId(), 1, uid, "反动信息");
                break;
            }
            case 2:{
                apiReportUserDoService.apireportuserdo(getUserId(), 2, uid, "内容抄袭");
                break;
            }
            case 3:{
                apiReportUserDoService.apireportuserdo(getUserId(), 3, uid, "骚扰我");
                break;
            }
            default :{
                break;
            }
        }
    }
}
