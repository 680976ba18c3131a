/*
 * Sends a parameter map to the server on a new worker thread and turns the JSON reply into one of
 * four callback outcomes delivered through a Handler. Callers fill params with addReqParams and
 * then call request. Without a network, request shows a toast and posts a failure at once;
 * otherwise onRequest calls Manipulate.onNetRequest, reads the "success" flag and "error_code",
 * and posts a message. MyHandler maps the message's what code and its "DESC" bundle string to
 * onSuccess, onExpired, onError or onFailure, and drops it once the weakly held Context is gone.
 * onClearData empties params and nulls the handler, and any send that later finds the handler null
 * is skipped.
 */
package com.garreria.app.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 进行远程网络数据请求的类
 *      数据返回后的处理结果可以是如下情况：
 *              1.onSuccess:    success = true，返回数据有效；
 *              2.onError:      参数出现异常等错误；
 *              3.onExpired:    会话过期或重复登录；
 *              4.onFailure:    返回值无效或返回值解析过程中出现异常情况；
 *      程序在进行数据处理时应该对返回数据类型进行判断
 *
 *  使用方法:
 *      1.创建NetworkRequest对象，构造函数中需要传入上下文Context和NetworkRequestCallBack对象
 *      2.使用addReqParams添加请求参数，进行提前检查
 *      3.使用request开始进行请求
 *      4.在完成前台交互后要使用onClearData清除当前的数据
 *      5.在Activity中防止内存泄露，需要再Destroy中调用，具体代码如下：
 *          @Override
 *          protected void onDestroy() {
 *              super.onDestroy();
 *              networkRequest.onClearData();
 *          }
 */
public class NetworkRequest {
    // 请求参数存放数组
    private Map<String, String> params;
    // 请求结果的消息处理对象
    private MyHandler myHandler;

    /**
     * 对handler采用静态内部类的方式，防止内存泄露
     */
    private static class MyHandler extends Handler {
        // 使用弱引用的上下文对象
        final WeakReference<Context> handlerReference;
        // 网络请求回调处理，需要强引用
        final NetworkRequestCallBack networkRequestCallBack;

        /**
         * 自定义MyHandler的构造函数
         * @param context               上下文对象
         * @param networkRequestCallBack         网络请求回调对象
         */
        MyHandler(Context context, NetworkRequestCallBack networkRequestCallBack){
            // The callback is held strongly, so it lives as long as this handler; only the Context
            // is allowed to be collected.
            this.networkRequestCallBack = networkRequestCallBack;
            handlerReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // 判断弱引用对象是否为空
            if (handlerReference.get() != null){
                // Each what code maps to one callback, and the removeMessages after it drops any
                // still-queued messages with the same code, so a burst of identical results yields
                // a single callback.
                switch (msg.what){
                    // DESC holds the "data" value that onRequest copied from a reply whose success
                    // flag was true.
                    case SUCCESS:
                        // 请求返回数据有效，解析得到的数据
                        networkRequestCallBack.onSuccess(msg.getData().getString("DESC"));
                        removeMessages(SUCCESS);
                        break;
                    case EXPIRED:
                        // 请求失败或者登录过期
                        networkRequestCallBack.onExpired();
                        removeMessages(EXPIRED);
                        break;
                    // DESC here holds the server's error_desc text, which onRequest sends only for
                    // error_code 1000.
                    case ERROR:
                        // 错误标识，提示错误信息
                        networkRequestCallBack.onError(msg.getData().getString("DESC"));
                        removeMessages(ERROR);
                        break;
                    case FAILURE:
                        // 失败或异常返回处理，不提示数据信息，如超时等，但应当提示无网络、当前网络不稳定等
                        networkRequestCallBack.onFailure();
                        removeMessages(FAILURE);
                        break;
                }
            }
        }
    }

    // 请求状态代码：成功
    private static final int SUCCESS = 0;
    // 请求状态代码：失败
    private static final int FAILURE = 3;
    // 请求状态代码：错误
    private static final int ERROR = 2;
    // 请求状态代码：过期
    private static final int EXPIRED = 1;

    /**
     * 网络请求的回调接口
     */
    public interface NetworkRequestCallBack{
        // 请求成功，并可以解析获取其中的数据信息
        void onSuccess(String info);
        // 请求出现错误，参数不合法，提示错误信息
        void onError(String message);
        // 提示失败，不要使用Toast方式提示，因为一般会系统会自己使用Toast提示成神马样子了
        void onFailure();
        // 返回过期，因为登录异常等被踢出
        void onExpired();
    }

    /**
     * 对NetworkRequest的构造函数，需要传入上下文和回调对象，防止对象为空时的错误
     * @param context           上下文
     * @param networkRequestCallBack     回调对象
     */
    public NetworkRequest(Context context, NetworkRequestCallBack networkRequestCallBack){
        // The no-argument Handler constructor binds MyHandler to the Looper of the thread running
        // this constructor, so every callback runs on that thread, not on the worker.
        myHandler = new MyHandler(context, networkRequestCallBack);
    }

    /**
     * 添加网络请求参数，使用前需要进行参数合法性校验
     * @param reqParams 需要添加的数组
     */
    public void addReqParams(Map<String, String> reqParams){
        // params is created lazily and each call replaces the earlier entries rather than merging
        // them; adding {a=1} and then {b=2} leaves only b=2. A null map makes putAll throw.
        if (params == null){
            params = new HashMap<>();
        }
        params.clear();
        params.putAll(reqParams);
    }

    /**
     * 开始进行网络请求，当前网络不可用，则提示错误信息
     */
    public void request(){
        // 当前网络可用，直接请求网络信息
        if (Manipulate.onCheckNetworkAvailable()){
            // The synchronous onNetRequest call runs off the calling thread; its outcome returns
            // only as a message on myHandler.
            new Thread(runnable).start();
        } else {
            // 网络不可用提示，应该直接提示当前网络不可用
            Toast.makeText(x.app(), R.string.prompt_no_network, Toast.LENGTH_SHORT).show();
            // On this path FAILURE is posted from the calling thread itself, so onFailure follows
            // the no-network toast without any worker starting.
            if (myHandler != null){
                // 发出请求数据失败的消息
                myHandler.sendEmptyMessage(FAILURE);
            }
        }
    }

    /**
     * 开始进行网络请求，并处理返回的数据
     */
    private void onRequest(){
        // 提交请求参数至服务器端
        String result = Manipulate.onNetRequest(params);
        // 判断结果是否为空
        if (!TextUtils.isEmpty(result)){
            // Invalid JSON, a missing key or a non-boolean success value all land in the catch
            // below and end as FAILURE.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("success")){
                    // success标识为true，服务端数据处理正确，获取返回的值
                    MyHandler handler = myHandler;
                    if (handler != null){
                        Bundle bundle = new Bundle();
                        // getString turns a non-string data value, such as an object, array or
                        // number, into its JSON text, so onSuccess always receives a string for
                        // the caller to parse.
                        bundle.putString("DESC", jsonObject.getString("data"));
                        Message msg = new Message();
                        msg.setData(bundle);
                        msg.what = SUCCESS;
                        handler.sendMessage(msg);
                    }
                } else {
                    // success为false，返回错误，获取错误码
                    switch (jsonObject.getInt("error_code")){
                        // 返回数据错误代码1
                        case 1:
                            // Codes 1 to 3 each show a toast and then report FAILURE, so onError
                            // is not called for them.
                            showToast("请求出错，错误代码0x000001，request参数缺失，请重试");
                            sendFailure();
                            break;
                        // 返回数据错误代码2
                        case 2:
                            showToast("请求出错，错误代码0x000002，action参数缺失或不存在，请重试");
                            sendFailure();
                            break;
                        // 返回数据错误代码3
                        case 3:
                            showToast("请求出错，错误代码0x000003，参数缺失，请重试");
                            sendFailure();
                            break;
                        // 返回数据异地登录过期
                        case 4:
                            // Code 4 maps to onExpired, which carries no payload.
                            if (myHandler != null){
                                myHandler.sendEmptyMessage(EXPIRED);
                            }
                            break;
                        // 后台数据返回错误状态码，错误码通知手机端处理
                        case 1000:
                            if (myHandler != null){
                                Bundle bundle = new Bundle();
                                // Only code 1000 forwards server text to onError; a reply with
                                // success false, error_code 1000 and error_desc x ends in
                                // onError("x").
                                bundle.putString("DESC", jsonObject.getString("error_desc"));
                                Message msg = new Message();
                                msg.setData(bundle);
                                msg.what = ERROR;
                                myHandler.sendMessage(msg);
                            }
                            break;
                        default:
                            // Any other code, for example 0 or 5, reports FAILURE and shows no
                            // toast.
                            sendFailure();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (myHandler != null){
                    // 发出请求数据失败的消息
                    myHandler.sendEmptyMessage(FAILURE);
                }
            }
        } else {
            // 返回值得数据为空，发出请求数据失败的消息
            if (myHandler != null){
                // 发出请求数据失败的消息
                myHandler.sendEmptyMessage(FAILURE);
            }
        }
    }

    /**
     * onRequest calls this on the worker thread; posting to the main looper makes the Toast appear
     * on the main thread.
     */
    private static void showToast(final String text){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(x.app(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the field once into a local, so a concurrent onClearData cannot null it between the
     * check and the send.
     */
    private void sendFailure(){
        MyHandler handler = myHandler;
        if (handler != null){
            handler.sendEmptyMessage(FAILURE);
        }
    }

    // 请求进程
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The error-code toasts are posted to the main looper, so the worker's looper is
            // quit and the thread ends after the request.
            Looper.prepare();
            onRequest();
            Looper.myLooper().quit();
        }
    };

    /**
     * 清除对象，做内存释放
     */
    public void onClearData(){
        // 清除数组中的存储对象
        if (params != null)
            params.clear();
        params = null;
        // 释放Handler对象，防止界面销毁后对象依然存在
        if (myHandler != null){
            // Pending posts and messages on myHandler are removed, so results still queued after
            // this call are not delivered.
            myHandler.removeCallbacks(runnable);
            myHandler.removeCallbacksAndMessages(null);
        }
        // After this the object has no handler; a later request still starts a worker, but each
        // send that finds the field null is skipped.
        myHandler = null;
    }
}
