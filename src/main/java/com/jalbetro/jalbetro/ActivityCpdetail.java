/*
 * Shows one coupon's details from a Bundle stored under "coupons" in the launching Intent, reading
 * the keys name, price, deadline, line and valid. A valid coupon shows the status 可使用 (usable) and
 * gets the special color on the status, yuan and price texts. An invalid one shows 不可使用 (not
 * usable) in the regular text color. The return button and the back key both finish the activity.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garreria.app.tools.ExitApp;
import com.jalbetro.tools.HolderActivity;

/**
 * 我的优惠券详情
 */
@SuppressWarnings("all")
public class ActivityCpdetail extends HolderActivity {

    private TextView cpName;
    private TextView cpYuan;
    private TextView cpPrice;
    private TextView cpStatus;
    private TextView cpDeadline;
    private TextView cpUsageroute;
    private FrameLayout cpReturn;

    @Override
    @SuppressLint({"InlinedApi", "InflateParams"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cpdetail);

        ExitApp.getInstance().addActivity(this);

        initView();

    }

    /**
     * 初始化样式
     */
    private void initView() {
        Intent intent = getIntent();
        // The launcher must supply this Bundle; the lines below read it without a null check.
        Bundle bundle = intent.getBundleExtra("coupons");

        // getBoolean returns false when the key is absent, so a missing flag shows the coupon as
        // not usable.
        boolean isValid = bundle.getBoolean("valid");

        // color1 marks a usable coupon and color2 an unusable one; each is applied to three views
        // below.
        int color1 = getResources().getColor(R.color.color_special);
        int color2 = getResources().getColor(R.color.color_text);

        cpName = (TextView) findViewById(R.id.cpName);
        cpYuan = (TextView) findViewById(R.id.cpYuan);
        cpPrice = (TextView) findViewById(R.id.cpPrice);
        cpStatus = (TextView) findViewById(R.id.cpStatus);
        cpDeadline = (TextView) findViewById(R.id.cpDeadline);
        cpUsageroute = (TextView) findViewById(R.id.cpUsageroute);

        cpName.setText(bundle.getString("name"));
        cpPrice.setText(bundle.getString("price"));
        cpDeadline.setText(bundle.getString("deadline"));
        cpUsageroute.setText(bundle.getString("line"));

        if (isValid) {
            cpStatus.setText("可使用");

            cpStatus.setTextColor(color1);
            cpYuan.setTextColor(color1);
            cpPrice.setTextColor(color1);
        } else {
            cpStatus.setText("不可使用");

            cpStatus.setTextColor(color2);
            cpYuan.setTextColor(color2);
            cpPrice.setTextColor(color2);
        }

        // The return button only closes this screen.
        cpReturn = (FrameLayout) findViewById(R.id.cpReturn);

        cpReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
