/*
 * Distinct int codes 0 to 11 for request results, initialization state, view updates, image
 * source, paging and Alipay payment, so callers can branch on a single int.
 */
package com.garreria.app.tools;

/**
 * 状态码
 */
public class ErrorCode {
    /**
     * 请求成功
     */
    public static final int REQ_SUCCESS=0;
    /**
     * 请求失败
     */
    public static final int REQ_FAILURE=1;
    /**
     * 信息失效
     */
    public static final int INFO_EXPIRED =2;
    /**
     * 错误码
     */
    public static final int ERROR_DESC=3;
    /**
     * 更新视图
     */
    public static final int UPDATE_VIEW=4;
    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS=5;
    /**
     * 初始化失败
     */
    public static final int INIT_FAILURE =6;
    /**
     * 初始化就绪
     */
    public static final int INIT_READY=7;
    /**
     * 从相册获取图片
     */
    public static final int GAIN_FROM_LOCAL =8;
    /**
     * 使用相机获取图片
     */
    public static final int GAIN_FROM_CAMERA=9;
    /**
     * Value 10. The codes run 0 to 11 without gaps.
     */
    public static final int LOAD_MORE=10;
    /**
     * 支付宝支付
     */
    public static final int ALIPAY =11;
}
