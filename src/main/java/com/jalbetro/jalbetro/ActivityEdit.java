/*
 * Shows the signed-in customer's profile for editing and sends the changes to the server. onCreate
 * binds the views, and onInitView fills them from the stored mytoken values. The tap handlers for
 * gender, student status and birthday update the paired check boxes and the gender, isStudent and
 * birthday fields. onEditSave then builds a GET request from those fields and the edit texts, and
 * a successful reply sends a refresh broadcast. onResume reloads the avatar, so a change made in
 * ActivityFace shows when this screen returns.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.RoundImageView;
import com.garreria.app.views.SmoothCheckBox;
import com.garreria.app.views.edittext.MyEditText;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityEdit extends ActivityBase {

    @BindView(R.id.editName) MyEditText   editName;
    @BindView(R.id.editMale) SmoothCheckBox editMale;
    @BindView(R.id.editFemale) SmoothCheckBox editFemale;
    @BindView(R.id.editStudentYes) SmoothCheckBox editStudentYes;
    @BindView(R.id.editStudentNo) SmoothCheckBox editStudentNo;
    @BindView(R.id.editSchoolHolder) FrameLayout editSchoolHolder;
    @BindView(R.id.editSchool) MyEditText   editSchool;
    @BindView(R.id.editEmail) MyEditText   editEmail;
    @BindView(R.id.editIdCode) MyEditText   editIdCode;
    @BindView(R.id.editBirthday) TextView     editBirthday;
    @BindView(R.id.editFace) RoundImageView  editFace;

    private Animation viewEnter;
    /**
     * Built on the first onEditBirthday call and reused after that, so the date picker keeps the
     * last date it showed between openings.
     */
    private AlertDialog calender;
    /**
     * gender and isStudent start from the stored values, defaulting to "1". The tap handlers set
     * gender to "1" or "2" and isStudent to "1" or "0", and onSaveInfo sends both as they are.
     * birthday holds only the date picked in the dialog, not the text shown in editBirthday.
     */
    private String gender, isStudent, birthday;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Paired with removeActivity in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Must run after setContentView and before onInitView, because onInitView reads the bound
        // view fields, which stay null until this call.
        ButterKnife.bind(this);
        onInitView();
    }

    /**
     * 初始化相关信息的view
     */
    private void onInitView() {

        /*
        * 禁止单选按钮自身的点击
        * */
        editMale.setClickable(false);
        // With self-clicks off, check state changes only through the onEdit* methods, and each of
        // them sets both boxes of a pair together.
        editFemale.setClickable(false);
        editStudentYes.setClickable(false);
        editStudentNo.setClickable(false);

        /*获取进入动画*/
        viewEnter = AnimationUtils.loadAnimation(
                x.app(), R.anim.animation_view_enter);
        // Any stored gender other than "1" shows the female box checked. Any isStudent other than
        // "1" shows "no" and hides the school field.
        gender = mytoken.getString("customer_gender", "1");
        isStudent = mytoken.getString("customer_student", "1");

        /*
         * 初始化基本信息
         * */
        editName.setText(mytoken.getString("customer_name", null));
        editMale.setChecked(gender.equals("1"));
        editFemale.setChecked(!gender.equals("1"));
        editStudentYes.setChecked(isStudent.equals("1"));
        editStudentNo.setChecked(!isStudent.equals("1"));
        editSchoolHolder.setVisibility(
                isStudent.equals("1") ? View.VISIBLE : View.GONE);
        // The empty default leaves the birthday text blank when none is stored.
        editBirthday.setText(mytoken.getString("customer_birthday", ""));

        /*
         *  初始化附加信息
         * */
        editEmail.setText(mytoken.getString("customer_email", null));
        editSchool.setText(mytoken.getString("customer_school", null));
        editIdCode.setText(mytoken.getString("customer_idcode", null));
    }

    /**
     * 修改头像
     * */
    public void onEditFace(View view) {
        // ActivityFace uploads the new avatar, and onResume here shows it after the user returns.
        startActivity(new Intent(this, ActivityFace.class));
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on creation, so a changed
        // customer_userface value appears after coming back from ActivityFace.
        x.image().bind(editFace,
                mytoken.getString("customer_userface", null), uconOption);
    }

    /**
     * 选择性别：男
     * */
    public void onEditMale(View view) {
        editMale.setChecked(true,true);
        editFemale.setChecked(false);
        // "1" matches the test in onInitView, where "1" checks the male box.
        gender = "1";
    }

    /**
     * 选择性别：女
     * */
    public void onEditFemale(View view) {
        editFemale.setChecked(true,true);
        editMale.setChecked(false);
        gender = "2";
    }

    /**
     * 是否学生：是
     * */
    public void onEditStudentYes(View view) {
        editStudentYes.setChecked(true,true);
        editStudentNo.setChecked(false);
        editSchoolHolder.setVisibility(View.VISIBLE);
        // Only showing the school field plays viewEnter. Hiding it in onEditStudentNo has no
        // animation.
        editSchoolHolder.startAnimation(viewEnter);
        isStudent = "1";
    }

    /**
     * 是否学生：否
     * */
    public void onEditStudentNo(View view) {
        editStudentNo.setChecked(true,true);
        editStudentYes.setChecked(false);
        editSchoolHolder.setVisibility(View.GONE);
        // The school text is kept while hidden, and onSaveInfo still sends it.
        isStudent = "0";
    }

    /**
     * 选择生日
     * */
    public void onEditBirthday(View view) {
        // Only the first call inflates the layout and wires the buttons. Later calls just show the
        // same dialog again.
        if (calender == null) {
            View viewCalender = LayoutInflater.from(this).inflate(
                    R.layout.popup_calender, new LinearLayout(this),false);
            calender = new AlertDialog.Builder(this).create();
            calender.setCanceledOnTouchOutside(false);
            final DatePicker calenderView = (DatePicker)
                    viewCalender.findViewById(R.id.popupCalender);

            /*时间的初始化*/
            birthday = Manipulate.getToday();
            // The picker is initialised with its own current date, so only the listener is new
            // here.
            calenderView.init(calenderView.getYear(), calenderView.getMonth(),
                    calenderView.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                        @Override public void onDateChanged(
                                DatePicker view,int year,int month,int dayOfMonth) {
                            // DatePicker months are 0-based, hence the +1. For example, 5 March
                            // 1990 gives "1990-3-5" with no zero padding, and the confirm handler
                            // reformats it.
                            birthday = String.valueOf(year) + "-" +
                                    String.valueOf(month + 1) + "-" +
                                    String.valueOf(dayOfMonth);
                        }
                    });

            /*Button确定的点击事件*/
            viewCalender.findViewById(R.id.calenderConfirm).setOnClickListener(
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Dismissing first closes the dialog even when parsing fails.
                            calender.dismiss();
                            try {
                                // Parsing and formatting through Manipulate.yyyy_MM_dd puts the
                                // text into that format's form, so "1990-3-5" is shown as that
                                // format prints it. On a ParseException the shown birthday stays
                                // unchanged.
                                editBirthday.setText(Manipulate.yyyy_MM_dd.
                                        format(Manipulate.yyyy_MM_dd.parse(birthday)));
                            } catch (ParseException e) {e.printStackTrace();}
                        }
                    });

            /*Button取消的点击事件*/
            viewCalender.findViewById(R.id.calenderCancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Cancel leaves editBirthday alone, but birthday keeps any date the
                            // picker moved to, and the reused picker still shows it next time.
                            calender.dismiss();
                        }
                    });

            /*设置视图*/
            calender.setView(viewCalender);
        }
        calender.show();
    }

    /**
     * 保存用户填写的信息
     * */
    public void onEditSave(View view) {
        onSaveInfo();
    }

    /**
     * Every value goes into the query string of one GET built by Manipulate.gainReqURL. The
     * loading dialog opened here is closed only in onFinished.
     */
    private void onSaveInfo() {

        /*初始化请求dialog*/
        showLoading("正在保存信息", false);

        /*请求参数*/
        Map<String,String> params = new HashMap<>();
        params.put("action", "alter_personal_info");
        params.put("customer_id", mytoken.getString("customer_id", null));
        // The stored customer_token is passed through Manipulate.decryptBASE64 before it is sent,
        // the same as in ActivityFace.
        params.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        params.put("name", editName.getText().toString());
        params.put("gender", gender);
        params.put("idcode", editIdCode.getTextEnter());
        params.put("email", editEmail.getText().toString());
        // Sends the shown text rather than the birthday field, so an unconfirmed picker change is
        // not saved.
        params.put("birthday", editBirthday.getText().toString());
        params.put("is_student", isStudent);
        params.put("school_name", editSchool.getText().toString());

        /*使用x-utils网络框架进行get请求*/
        x.http().get(new RequestParams(Manipulate.gainReqURL(params)), new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                // A null reply shows nothing. onFinished still hides the loading dialog.
                if (result != null) {
                    try {

                        /*解析返回的数据*/
                        JSONObject object = new JSONObject(result);
                        // A reply with no success key throws JSONException and ends in the
                        // fill_failure prompt.
                        if (object.getBoolean("success")) {

                            /*提示保存成功*/
                            Toast.makeText(x.app(),
                                    R.string.fill_success, Toast.LENGTH_SHORT).show();

                            /*发送信息刷新广播*/
                            Intent intent = new Intent();
                            intent.setAction("com.aabs.action.inforefresh");
                            sendBroadcast(intent);
                        } else {

                            /*判断是不是token失效*/
                            if (object.getInt("error_code") == 4) {

                                /*清除信息*/
                                onClearAccountInfo();
                            }

                            /*显示服务器返回的错误描述*/
                            else if(object.getInt("error_code") == 1000) {
                                // Only error_code 1000 shows the server's own error_desc text.
                                // Every code other than 4 and 1000 falls to the generic failure
                                // prompt.
                                showWarming(object.getString("error_desc"));
                            }

                            /*如果反馈不正常*/
                            else onShowPrompt(R.string.fill_failure, true);
                        }
                    } catch (JSONException e) {
                        onShowPrompt(R.string.fill_failure, true);
                    }
                }
            }

            // Network and request errors get the same prompt as an unparseable reply.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.fill_failure, true);
            }

            // A cancelled request shows no prompt. onFinished still runs after it.
            @Override public void onCancelled(Callback.CancelledException cex) {}

            // xUtils calls onFinished after onSuccess, onError or onCancelled, so the loading
            // dialog is hidden whichever way the request ends.
            @Override public void onFinished() {

                /*关闭加载窗口*/
                hideLoading();
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Only the back key's down event finishes the activity and is consumed. Every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && evt.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
