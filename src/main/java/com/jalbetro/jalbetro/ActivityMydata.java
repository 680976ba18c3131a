/*
 * Shows the logged-in user's profile from the inherited mytoken preferences and links to screens
 * for editing details, the avatar and security settings. The fields are refilled in onResume, not
 * onCreate, so changes made on those screens appear on return. Logging out goes through a confirm
 * popup whose onConfirm clears all stored preferences, broadcasts an account-exit action and
 * replaces this screen with the login screen.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.PromptPopup;
import com.garreria.app.views.RoundImageView;
import com.jalbetro.jalbetro.base.ActivityBase;

import org.xutils.x;

/**
 * <p>
 * 描述：用户信息
 * </p>
 */
public class ActivityMydata extends ActivityBase implements PromptPopup.PromptClickListener {
    // 跳转处理
    private Intent intent = new Intent();

    // 用户头像
    @BindView(R.id.dataFace)
    RoundImageView dataFace;
    // 昵称
    @BindView(R.id.dataName)
    TextView dataName;
    // 性别
    @BindView(R.id.dataGender)
    TextView dataGender;
    // 是否是学生
    @BindView(R.id.dataStudent)
    TextView dataStudent;
    // 出生日期
    @BindView(R.id.dataBirth)
    TextView dataBirth;
    // 邮箱
    @BindView(R.id.dataEmail)
    TextView dataEmail;
    // 所在学校
    @BindView(R.id.dataSchool)
    TextView dataSchool;
    // 管理学校
    @BindView(R.id.alterSchool)
    LinearLayout alterSchool;
    // 身份证
    @BindView(R.id.dataIDNO)
    TextView dataIDNO;
    private PromptPopup promptPopup;
    /**
     * Set in onCreate to the most recently created instance, which lets other classes reach this
     * screen.
     */
    public static ActivityMydata instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydata);
        ExitApp.getInstance().addActivity(this);
        instance = this;
        Manipulate.setCustomColor(this, Color.parseColor("#ea3f2d"));
        ButterKnife.bind(this);
    }

    private void onInitView() {
        dataName.setText(mytoken.getString("customer_name", null));
        // Only the stored value "1" counts as male or as a student; any other value, such as "0",
        // gives female or no, and a missing key defaults to "1". The school row is shown only for
        // students.
        dataGender.setText(mytoken.getString("customer_gender", "1").equals("1") ? R.string.male : R.string.female);
        dataStudent.setText(mytoken.getString("customer_student", "1").equals("1") ? R.string.yes : R.string.no);
        alterSchool.setVisibility(mytoken.getString("customer_student", "1").equals("1") ? View.VISIBLE : View.GONE);
        dataBirth.setText(mytoken.getString("customer_birthday", ""));
        dataEmail.setText(mytoken.getString("customer_email", null));
        dataSchool.setText(mytoken.getString("customer_school", null));
        dataIDNO.setText(mytoken.getString("customer_idcode", null));
        // xUtils loads the avatar from the stored customer_userface address using the inherited
        // uconOption image options.
        x.image().bind(dataFace, mytoken.getString("customer_userface", null), uconOption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onInitView();
    }

    // 编辑信息
    public void onDataEdit(View v) {
        // The shared intent is reused, and setClass replaces its target each time, so only the
        // destination differs between these buttons.
        intent.setClass(this, ActivityEdit.class);
        startActivity(intent);
    }

    // 编辑图片
    public void onDataFace(View v) {
        intent.setClass(this, ActivityFace.class);
        startActivity(intent);
    }

    // 安全设置
    public void onDataAlter(View v) {
        intent.setClass(this, ActivityAlter.class);
        startActivity(intent);
    }

    // 退出登录
    public void onExitAccount(View v){
        // The popup is built on the first logout tap and reused afterwards.
        if (promptPopup == null) {
            promptPopup = new PromptPopup(this, "退出登录", "确定要退出当前账号？");
            promptPopup.setOnPromptClickListener(this);
        }
        promptPopup.onShowView();
    }

    // 确认退出登录
    @Override
    public void onConfirm() {
        // 清空本地信息
        SharedPreferences.Editor mEditor = mytoken.edit();
        // clear() removes every key in mytoken, including the token and customer_id that
        // ActivityMain's profile request needs, not only the profile fields.
        mEditor.clear();
        mEditor.apply();
        onShowToast(R.string.app_exit_account_success);
        // 发送更新广播
        Intent intent = new Intent();
        intent.setAction("com.aabs.action.ACTION_ACCOUNT_EXIT");
        sendBroadcast(intent);

        // Finishing after starting login means back from the login screen does not return to this
        // logged-out profile page.
        startActivity(new Intent(this, ActivityLogin.class));
        finish();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }

}
