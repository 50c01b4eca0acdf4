package com.telnevio.community.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnevio.aihomelib.model.GHAppConfig;
import com.telnevio.community.MainApplication;
import com.telnevio.communitylib.service.NCService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's link to WeChat (com.tencent.mm.opensdk): one registered IWXAPI, sharing a web page or
 * a mini program to a WeChat chat, and opening a mini program. Each action returns what
 * IWXAPI.sendReq returns, i.e. whether the request was handed to WeChat.
 */
public final class TencentUtil {

    /** The WeChat open-platform app id used until the app config is loaded. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Edge of the thumbnail of a shared web page; WeChat refuses thumbnails over 32 KB. */
    private static final int WEBPAGE_THUMB_SIZE = 150;
    /** Width and height of a mini-program card image (5:4); WeChat's limit is 128 KB. */
    private static final int MINI_PROGRAM_THUMB_WIDTH = 500;
    private static final int MINI_PROGRAM_THUMB_HEIGHT = 400;

    private static TencentUtil instance;

    private final Context context;
    private IWXAPI wxApi;

    private TencentUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TencentUtil(context);
        }
        return instance;
    }

    /**
     * The IWXAPI of this app, created and registered with WeChat on first use, under the app id of
     * the app config (share.weixin.appId), or WX_APP_ID while no config is loaded.
     */
    public synchronized IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            Context appContext = context != null ? context.getApplicationContext() : this.context;
            String appId = WX_APP_ID;
            NCService service = appContext instanceof MainApplication ? ((MainApplication) appContext).getService() : null;
            GHAppConfig config = service != null ? service.getManager().getAppConfig() : null;
            if (config != null && config.getShare() != null && config.getShare().getWeixin() != null) {
                appId = config.getShare().getWeixin().getAppId();
            }
            wxApi = WXAPIFactory.createWXAPI(appContext, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

    /**
     * Shares a link to a WeChat chat, as a card with title, description and a thumbnail.
     */
    public boolean shareWebpage(String url, String title, String content, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        if (thumb != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, WEBPAGE_THUMB_SIZE, WEBPAGE_THUMB_SIZE, true);
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return getWxApi(context).sendReq(req);
    }

    /**
     * Shares a mini-program page to a WeChat chat. webpageUrl is opened by WeChat versions
     * without mini programs; withShareTicket is "true" to share with a ticket.
     */
    public boolean shareMiniProgram(String userName, String path, String title, String description,
                                    Bitmap thumb, String webpageUrl, String withShareTicket) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.withShareTicket = Boolean.parseBoolean(withShareTicket);

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, MINI_PROGRAM_THUMB_WIDTH,
                    MINI_PROGRAM_THUMB_HEIGHT, true);
            msg.setThumbImage(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return getWxApi(context).sendReq(req);
    }

    /**
     * Opens a mini program in WeChat. userName is its original id ("gh_..."), path the page inside
     * it (empty for the home page), type 0 release, 1 test or 2 preview.
     */
    public boolean openMiniProgram(String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        return getWxApi(context).sendReq(req);
    }

    private static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }
}
