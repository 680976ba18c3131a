/*
 * Caches the image and text views of one coupon row. initView blanks the status image and five of
 * the text views, but leaves coupon_yuan as it is.
 */
package com.jalbetro.adapterview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 优惠券的Holder
 */
@SuppressWarnings("WeakerAccess")
public class CouponHolder {

    public ImageView coupon_status;
    public TextView coupon_id;
    public TextView coupon_name;
    public TextView coupon_price;
    public TextView coupon_yuan;
    public TextView coupon_content;
    public TextView coupon_deadline;

    /**
     * 初始化样式
     */
    public void initView(){
        // Every cleared field must already be assigned, or this throws NullPointerException.
        coupon_status.setImageBitmap(null);
        coupon_id.setText(null);
        coupon_name.setText(null);
        coupon_content.setText(null);
        coupon_deadline.setText(null);
        coupon_price.setText(null);
    }

}
