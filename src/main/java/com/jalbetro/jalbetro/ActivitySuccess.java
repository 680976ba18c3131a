/*
 * Shows the result page after a ticket booking or change. From its done button or the back key, it
 * closes the booking-flow screens, broadcasts a page switch and an order refresh, and finishes.
 * The intent extras isAlter and hasPay pick the texts and decide whether an unpaid-ticket dialog
 * appears. The activity registers with ExitApp in onCreate and removes itself in onDestroy.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.ActivityBase;

import org.xutils.x;

/**
 * 购票成功界面
 */

public class ActivitySuccess extends ActivityBase {

    @BindView(R.id.successTitle) TextView successTitle;
    @BindView(R.id.successHint) TextView successHint;
    @BindView(R.id.successIcon) ImageView successIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the fields up in it.
        // onInitView runs last because it writes to those fields.
        setContentView(R.layout.activity_success);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // A missing extra reads as false, which selects the booking texts. isAlter=true selects
        // the change title and prompt_order_alter_prompt instead.
        boolean isAlter = getIntent().getBooleanExtra("isAlter", false);
        // 加载图片（预订成功、改签成功）
        Glide.with(x.app()).load(R.drawable.icon_success)
                .priority(Priority.HIGH).fitCenter().into(successIcon);
        successTitle.setText(isAlter ? "改签成功" : "预订成功");
        successHint.setText(isAlter ? R.string.prompt_order_alter_prompt : R.string.prompt_order_success_prompt);
        // This also defaults to false, so a caller that omits hasPay gets the unpaid dialog.
        boolean hasPay = getIntent().getBooleanExtra("hasPay", false);
        if (!hasPay) {
            onShowUnPay();// 未支付车票提醒
        }
    }

    private void onShowUnPay() {
        final AlertDialog unPay = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        // Touching outside does not close the dialog; a click on the unPayCk view dismisses it.
        unPay.setCanceledOnTouchOutside(false);
        unPay.show();
        Window window = unPay.getWindow();
        // The layout is set after show(), because the dialog installs its own content when first
        // shown and would replace a layout set earlier.
        window.setContentView(R.layout.prompt_unpay);
        window.findViewById(R.id.unPayCk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unPay.dismiss();
            }
        });
    }

    // 页面返回(点击完成)
    public void onSuccessBack(View view) {
        onFinish();
    }

    private void onFinish() {
        // 关闭已经打开的Activity
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.booking.ActivityVisitorBook");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.booking.ActivityEspecial");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.booking.ActivityCommonBook");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.booking.ActivityChange");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.booking.ActivityMPV");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.party.ActivityStation");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.ActivityTimetable");
        ExitApp.getInstance().finishActivity("com.jalbetro.jalbetro.ActivityStatus");
        // 广播切换页面
        Intent intent = new Intent();
        intent.setAction("com.aabs.action.page");
        // currentPage is sent as the string "2", not as an int.
        intent.putExtra("currentPage", "2");
        sendBroadcast(intent);
        // 动态刷新订单列表
        Intent intent1 = new Intent();
        intent1.setAction("com.jalbetro.action.ORDER_REFRESH");
        sendBroadcast(intent1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is taken over. Returning true skips the default back handling,
        // so back runs the same cleanup as the done button instead of just closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //重写返回键事件
            onFinish();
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
