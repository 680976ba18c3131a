/*
 * Shows the share page. It fetches share data for the logged-in customer and lets the user post a
 * web-page link to a WeChat chat or to the timeline. Every load goes through onLoadData, which
 * checks the network and sends a GET whose result comes back through this fragment's
 * CommonCallback methods. onSuccess stores the title, content, image and link in shareData and
 * fills in the QR code, avatar and name. onShare reads shareData to build the WeChat request, and
 * the share result arrives later as a broadcast that shareReceiver handles. The receiver is
 * registered in onInitView and unregistered in onDestroy, which also frees the cached thumbnail.
 */
package com.jalbetro.jalbetro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*首页分享*/
public class MainShare extends FragmentBase implements Callback.CommonCallback<String> {

    /**
     * Pull-to-refresh container. Its refresh runs onLoadData, and refreshComplete ends its spinner
     * both in onFinished and on the no-network path.
     */
    @BindView(R.id.shareRefresh)
    MyCommonRefreshView shareRefresh;
    /**
     * Visible while a request is running and hidden again in onFinished.
     */
    @BindView(R.id.shareLoad)
    ProgressBar shareLoad;
    @BindView(R.id.shareBar)
    View shareBar;
    /*顶部*/
    @BindView(R.id.shareFace)
    RoundImageView shareFace;
    @BindView(R.id.shareName)
    TextView shareName;
    @BindView(R.id.shareQrCode)
    ImageView shareQrCode;
    @BindView(R.id.shareCircleIcon)
    ImageView shareCircleIcon;
    @BindView(R.id.shareFriendIcon)
    ImageView shareFriendIcon;
    /*微信api*/
    private IWXAPI iwxapi;
    //控件图像缓存
    private Bitmap shareBitmap;
    //用于存储数据
    private Map<String, String> shareData = new HashMap<>();

    /************************************************
     *创建视图
     ***********************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View shareView = inflater.inflate(R.layout.layout_share, container, false);
        ButterKnife.bind(this, shareView);
        ////设置状态栏着色///////////////
        onShowBar(shareBar);
        //初始化视图
        onInitView();
        return shareView;
    }

    /************************************************
     *初始化视图
     ***********************************************/

    private void onInitView() {
        // The API object is created and then registered with the same app id before any share
        // request goes through it.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        shareRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                //刷新数据
                onLoadData();
            }
        });
        // The icons for the two share buttons are loaded through the application context with high
        // priority.
        Glide.with(x.app()).load(R.drawable.image_friend_circle).priority(Priority.HIGH).fitCenter().into(shareCircleIcon);
        Glide.with(x.app()).load(R.drawable.image_friend).priority(Priority.HIGH).fitCenter().into(shareFriendIcon);
        // shareReceiver compares against this same action string, so the two must change together.
        IntentFilter filter = new IntentFilter();
        //微信分享
        filter.addAction("com.aabs.action.wxshare");
        //添加过滤条件
        getActivity().registerReceiver(shareReceiver, filter);
        //刷新数据
        onLoadData();
    }

    /************************************************
     *加载数据
     ***********************************************/

    private void onLoadData() {
        //检查网络
        if (Manipulate.onCheckNetworkAvailable()) {
            // Shown before the request is sent. onFinished hides it when the request ends.
            shareLoad.setVisibility(View.VISIBLE);
            onInitInfo();
        } else {
            //提示网络不可用
            shareRefresh.refreshComplete();
            // No request is sent on this path, so onFinished will not run and the refresh spinner
            // has to be stopped here.
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    /************************************************
     *发送数据
     ***********************************************/
    private void onInitInfo() {
        //要传递的参数
        Map<String, String> parameter = new HashMap<>();
        parameter.put("action", "share_data");
        // The stored customer_token is decoded before it is sent, while customer_id is sent as
        // stored.
        parameter.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        parameter.put("customer_id", mytoken.getString("customer_id", null));
        //网络请求参数
        RequestParams params = new RequestParams(Manipulate.gainReqURL(parameter));
        //发送请求参数
        x.http().get(params, this);
    }

    /************************************************
     *当界面恢复时调用,在进入时也会调用
     ***********************************************/
    @Override
    public void onResume() {
        // Reloads on every resume, but only when the stored token decodes to a non-null value.
        // Without one, share data is not requested here.
        super.onResume();
        //是否已经已经登录
        String token = mytoken.getString("customer_token", null);
        //已登录
        if (Manipulate.decryptBASE64(token) != null) {
            //刷新数据
            onLoadData();
        }
    }

    /***********************************************
     *朋友圈点击
     **********************************************/
    @OnClick(R.id.shareCircle)
    public void onShareCircle() {
        //开始分享
        onShare(1);
    }

    /***********************************************
     *朋友点击
     **********************************************/
    @OnClick(R.id.shareFriend)
    public void onShareFriend() {
        //开始分享
        onShare(0);
    }

    /***********************************************
     *分享方法
     **********************************************/
    private void onShare(int share_mode) {
        //检查微信是否安装
        if (iwxapi.isWXAppInstalled()) {
            //显示加载对话框
            showLoading("请稍候", true);
            //解码图片
            if (shareBitmap == null) {
                // The thumbnail is decoded from the app icon only once. It is kept in shareBitmap
                // for later shares until onDestroy recycles it.
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            }
            //初始化WXWebpageObject
            WXWebpageObject webpage = new WXWebpageObject();
            // Link, title and content come from shareData, which the last successful load filled.
            // Before any load succeeds, these HashMap reads return null.
            webpage.webpageUrl = shareData.get("shareLink");
            //初始化WXMediaMessage
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.title = shareData.get("shareTitle");
            wxMediaMessage.description = shareData.get("shareContent");
            wxMediaMessage.mediaObject = webpage;
            wxMediaMessage.setThumbImage(shareBitmap);
            //初始化Request
            SendMessageToWX.Req response = new SendMessageToWX.Req();
            // The current time in milliseconds is used as the request's transaction string.
            response.transaction = String.valueOf(System.currentTimeMillis());
            response.message = wxMediaMessage;
            // Mode 0, from onShareFriend, sends to a chat session. Any other value, such as 1 from
            // onShareCircle, posts to the timeline.
            response.scene = share_mode == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            //微信发送请求到终端
            if (!iwxapi.sendReq(response)) {
                // When sendReq returns false, the loading dialog is closed here. Otherwise it
                // stays open until shareReceiver hides it.
                hideLoading();
                onShowPrompt(R.string.share_failure, true);
            }
        } else {
            //提示用户微信尚未安装
            onShowPrompt(R.string.share_no_we_chat, true);
        }
    }

    /************************************************
     *下面是网络请求回掉
     ***********************************************/
    @Override
    public void onSuccess(String result) {
        // An empty or null body, a false success flag and a parse error all end in the same
        // loading-failed prompt on the QR code view.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject info = new JSONObject(result);
                // getBoolean throws JSONException when success is missing or cannot be read as a
                // boolean, and the catch below turns that into the failure prompt.
                Boolean success_result = info.getBoolean("success");
                // On success the QR image comes from the response, while the avatar and name are
                // read from stored customer values.
                if (success_result) {
                    JSONObject data = info.getJSONObject("data");
                    // Each getString throws if its key is absent, so shareData is updated only up
                    // to the first missing field, and the views below are not touched.
                    shareData.put("shareTitle", data.getString("share_title"));
                    shareData.put("shareContent", data.getString("share_content"));
                    shareData.put("shareImage", data.getString("share_image"));
                    shareData.put("shareLink", data.getString("share_link"));
                    //二维码
                    Glide.with(x.app()).load(shareData.get("shareImage")).priority(Priority.HIGH).fitCenter().into(shareQrCode);
                    //头像
                    Glide.with(x.app()).load(mytoken.getString("customer_userface", null)).priority(Priority.HIGH).fitCenter().into(shareFace);
                    //昵称
                    shareName.setText(mytoken.getString("customer_name", null));
                } else {
                    showPrompt(shareQrCode, getResources().getString(R.string.prompt_loading_fall));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showPrompt(shareQrCode, getResources().getString(R.string.prompt_loading_fall));
            }
        } else {
            showPrompt(shareQrCode, getResources().getString(R.string.prompt_loading_fall));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Network and server errors share the failure prompt. onFinished still runs afterwards and
        // stops the spinners.
        showPrompt(shareQrCode, getResources().getString(R.string.prompt_loading_fall));
    }

    /**
     * Cancellation shows no prompt. Resetting the spinners is left to onFinished.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    /*************************************************************
     *请求完成时调用
     ************************************************************/
    @Override
    public void onFinished() {
        // Runs after success, error or cancellation, so both the refresh spinner and the progress
        // bar are reset here.
        shareRefresh.refreshComplete();
        shareLoad.setVisibility(View.GONE);
    }

    /************************************************
     *微信分享回掉
     ***********************************************/
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the share-result action that onInitView registered is handled.
            if (action.equals("com.aabs.action.wxshare")) {
                //隐藏加载对话框
                hideLoading();
                //获取分享返回码
                int error_code = intent.getIntExtra("error_code", 2);
                // A missing error_code extra defaults to 2 and is reported as a cancel. Codes
                // other than 1, 2 and 3 close the loading dialog without showing any prompt.
                switch (error_code) {
                    case 1:
                        //分享成功
                        onShowPrompt(R.string.share_success, false);
                        break;
                    case 2:
                        //分享取消
                        onShowPrompt(R.string.share_cancel, true);
                        break;
                    case 3:
                        //分享失败
                        onShowPrompt(R.string.share_failure, true);
                        break;
                }
            }
        }
    };

    /************************************************
     *当界面销毁时调用
     ***********************************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onInitView on the same activity.
        getActivity().unregisterReceiver(shareReceiver);
        // The bitmap exists only if a share was attempted. Recycling it frees its pixel memory,
        // and the isRecycled check keeps it from being recycled twice.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
    }
}
