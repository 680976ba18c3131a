/*
 * Shows a two-button confirm/cancel dialog built from the dialog_chioce layout, with the title and
 * content passed to the constructor and labels and cancelability changeable later. The constructor
 * inflates the layout, and onInitView creates the AlertDialog without showing it, fills the two
 * texts and registers this object as the click listener of both buttons. onShowView shows the
 * dialog, sets a 250 dp width and installs the inflated view as the window's content. A click then
 * reaches onClick, which calls the matching PromptClickListener method and dismisses the dialog.
 */
package com.garreria.app.tools;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;

import org.xutils.common.util.DensityUtil;

/**
 * 说明：定义选择类型的提示框
 */
public class PromptPopup implements View.OnClickListener {
    // 取消按钮与确认按钮
    private TextView choiceNo,choiceYes;
    // 标题和内容
    private TextView promptTitle, promptContent;
    // 提示框对象
    private AlertDialog popupPrompt;
    // 提示框动画管理类
    private Window window;
    // 上下文语境的弱引用
    private WeakReference<Context> reference;
    // 视图根本文件
    private View rootView;
    // 提示框点击监听回调
    private PromptClickListener onPromptClickListener;

    /**
     * 提示框构造函数
     * @param context               上下文语境
     * @param title         String      提示框标题
     * @param content       String      提示框内容
     */
    public PromptPopup(Context context, String title, String content){
        // The Context is held weakly but read immediately, both for inflation here and for the
        // dialog builder in onInitView.
        reference = new WeakReference<>(context);
        // The view is inflated without a parent and attached only later, when onShowView calls
        // window.setContentView.
        rootView = LayoutInflater.from(reference.get()).inflate(R.layout.dialog_chioce, null);
        // 开始进行初始化控件视图的操作
        onInitView(title, content);
    }

    /**
     * 对提示框视图进行初始化操作
     */
    private void onInitView(String title, String content){
        // 创建提示框
        popupPrompt = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        // 设置可以被取消
        popupPrompt.setCancelable(true);
        // 执行动画弹出窗口设置
        window = popupPrompt.getWindow();
        // 初始化弹出提示框的标题
        promptTitle = (TextView) rootView.findViewById(R.id.choiceTitle);
        promptTitle.setText(title);
        // 初始化提示框的内容
        promptContent = (TextView) rootView.findViewById(R.id.choiceContent);
        promptContent.setText(content);
        // 设置提示框确认按钮
        choiceYes = (TextView) rootView.findViewById(R.id.choiceYes);
        // Both buttons share this object's onClick, which tells them apart by view id.
        choiceYes.setOnClickListener(this);
        // 添加提示取消按钮
        choiceNo = (TextView) rootView.findViewById(R.id.choiceNo);
        choiceNo.setOnClickListener(this);
    }

    /**
     * 设置提示框的标题文字，使用String的方式传递标题，请注意改变标题时请保持方法一致
     * @param title String
     */
    public void setTitle(String title){
        promptTitle.setText(title);
    }

    /**
     * 设置提示框的显示内容，注意请在方法调用前设置好当前的文本内容
     * @param content String 提示框内要展示的内容文本
     */
    public void setContent(String content){
        promptContent.setText(content);
    }

    /**
     * 设置取消按钮的文本内容提示
     * @param info String   需要显示在取消按钮上的文字说明
     */
    public void setCancelText(String info){
        choiceNo.setText(info);
    }

    /**
     * 设置确认按钮的文本显示
     * @param info String   需要显示在确认按钮上的提示
     */
    public void setConfirmText(String info){
        choiceYes.setText(info);
    }

    /**
     * 设置当前提示框是否能被点击键消失
     * @param isCancel  boolean 是否能被取消
     */
    public void onSetCancelable(boolean isCancel){
        // With false, the back key and touches outside no longer close the dialog; the buttons
        // still close it through onClick.
        popupPrompt.setCancelable(isCancel);
    }

    /**
     * 显示当前的视图提示界面
     */
    public void onShowView(){
        // 展示对话框的内容
        popupPrompt.show();
        // 窗体参数设置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 250 dp is converted to pixels for the current density, e.g. 750 px at density 3.0, and
        // written after show so it applies to the displayed window.
        layoutParams.width = DensityUtil.dip2px(250);
        window.setAttributes(layoutParams);
        // 绑定视图
        window.setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Precondition: setOnPromptClickListener must be called before any button is clicked,
        // because the listener is called with no null check. It runs before dismiss, so it still
        // sees the dialog open.
        switch (v.getId()) {
            case R.id.choiceYes:
                // 确认按钮点击反馈处理
                onPromptClickListener.onConfirm();
                popupPrompt.dismiss();
                break;
            case R.id.choiceNo:
                // 取消处理监听设置
                onPromptClickListener.onCancel();
                popupPrompt.dismiss();
                break;
        }
    }

    /**
     * 提示框按钮事件的点击回调处理类
     */
    public interface PromptClickListener{
        // 提示框确认按钮的处理
        void onConfirm();

        // 提示框取消按钮的处理
        void onCancel();
    }

    /**
     * 设置当前提示框回调事件触发时执行的回调函数
     * @param onPromptClickListener PromptClickListener
     */
    public void setOnPromptClickListener(PromptClickListener onPromptClickListener){
        this.onPromptClickListener = onPromptClickListener;
    }

}
