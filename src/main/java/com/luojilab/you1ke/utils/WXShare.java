/*
 * Shares a web page to WeChat. The constructor registers the app with the WeChat SDK. share2WX
 * builds a webpage message with a title, a description and an optional thumbnail, and sends it to
 * the scene given by flag. onResp reports the SDK's answer with toasts.
 */
package com.luojilab.you1ke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShare implements IWXAPIEventHandler{

    private Context context;
    /**
     * Passed unchanged as the request scene, so it selects where in WeChat the page is shared.
     */
    private int flag;

    public WXShare(Context context, int flag) {
        this.context = context;
        this.flag = flag;
        this.registWX();
    }

    //通过WXAPIFactory工厂获取IWXAiP的实例
    private IWXAPI api;
    /**
     * 注册到微信
     */
    public void registWX(){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        //将应用的AppId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 微信分享，分享网页
     *
     * @param title
     * @param descrip
     * @param shareURL 网页分享时跳转地址
     * @param imageURL 图片地址
     */
    public void share2WX(String title,String descrip,String shareURL,String imageURL) {
        // When WeChat is not installed, only a toast is shown and nothing is sent.
        if(!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        }else{
            //分享网页
            WXWebpageObject webpage = new WXWebpageObject();
            // Concatenating with an empty string turns a null argument into the text null rather
            // than leaving the field null.
            webpage.webpageUrl = ""+shareURL;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = ""+title;
            msg.description = ""+descrip;
            // Loads the image synchronously, so the calling thread blocks until the download or
            // cache read finishes.
            Bitmap image = ImageLoader.getInstance().loadImageSync(imageURL);
            // A picture that can't be loaded leaves the share without a thumbnail.
            if (image != null) {
                msg.setThumbImage(createBitmapThumbnail(image));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //设置要分享的信息
            req.transaction = String.valueOf(System.currentTimeMillis());//构造一个唯一标识
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        }
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {

        Toast.makeText(context, "openid = "+resp.openId, Toast.LENGTH_SHORT).show();
        //类型1为登录授权的回调
        if (resp.getType() == 1) {
            Toast.makeText(context, "code = "+((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }

        String result = "";

        // Any error code other than OK, user cancel and auth denied falls to the unknown-error
        // text.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                result = "-sucessful-";
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "-cancle-";

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                result = "-error code-";

                break;
            default:
                result = "-unknow  error-";

                break;
        }

        Toast.makeText(context, result, Toast.LENGTH_LONG).show();

    }


    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 200;
        int newHeight = 200;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
    }

}
