/*
 * Shows a single-button notice dialog built from the dialog_hint layout, with settable title and
 * content and an optional confirm callback. The constructor inflates the layout, and onInitView
 * creates and immediately shows the AlertDialog, keeps its Window and wires the confirm view.
 * onShowView shows the dialog again, sets a 250 dp width and installs the inflated view as the
 * window's content. The setters write straight into that view's TextViews, so they take effect
 * whether they are called before or after onShowView.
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
 * 说明：提示工具类
 */
public class PromptHint {
    // 提示框对象
    private AlertDialog popupPrompt;
    // 提示框动画管理类
    private Window window;
    // 上下文语境的弱引用
    private WeakReference<Context> reference;
    // 提示框内容
    private TextView hintContent;
    // 提示框标题
    private TextView hintTitle;
    // 视图根本文件
    private View rootView;
    // 提示框点击事件监听
    private HintClickListener hintClickListener;

    /**
     * 提示框构造函数
     * @param context               上下文语境
     */
    public PromptHint(Context context){
        // The Context is held weakly, but it is read at once here and in onInitView while the
        // caller still holds it.
        reference = new WeakReference<>(context);
        // Inflating with a null parent yields a detached view that onShowView attaches through
        // window.setContentView.
        rootView = LayoutInflater.from(reference.get()).inflate(R.layout.dialog_hint, null);
        // 开始进行初始化控件视图的操作
        onInitView();
    }

    /**
     * 对视图进行初始化操作
     */
    private void onInitView(){
        // 创建提示框
        popupPrompt = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        // 设置可以被取消
        popupPrompt.setCancelable(true);
        // 显示该提示框
        popupPrompt.show();
        // 执行动画弹出窗口设置
        window = popupPrompt.getWindow();
        // 初始化提示框内容内容和标题
        hintContent = (TextView) rootView.findViewById(R.id.hintContent);
        hintTitle = (TextView) rootView.findViewById(R.id.hintTitle);

        // The dialog is dismissed before onYes runs; with no listener set, a click only closes it.
        rootView.findViewById(R.id.hintConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPrompt.dismiss();
                if (hintClickListener != null)
                    hintClickListener.onYes();
            }
        });
    }

    /**
     * 设置当前的弹框标题，可以更换标题文字
     * @param titleId int       标题ID
     */
    public void onSetHintTitle(int titleId){
        // Expects a string resource id; an int that is not a resource makes setText throw
        // Resources.NotFoundException.
        hintTitle.setText(titleId);
    }

    /**
     * 设置当前的提示框的提示信息
     * @param title String          提示框的标题
     */
    public void onSetHintTitle(String title){
        hintTitle.setText(title);
    }

    /**
     * 设置当前提示界面的显示内容，使用String
     * @param content String    需要提示的内容
     */
    public void onSetContent(String content){
        hintContent.setText(content);
    }

    /**
     * 设置当前提示界面的显示内容，使用int
     * @param contentId int     需要提示的内容
     */
    public void onSetContent(int contentId){
        hintContent.setText(contentId);
    }

    /**
     * 显示提示框对象
     */
    public void onShowView(){
        // 展示对话框的内容
        popupPrompt.show();
        // 窗体参数设置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // DensityUtil.dip2px scales 250 dp by the screen density, e.g. 500 px at density 2.0; the
        // width is written after show, when getWindow's attributes are applied to a displayed
        // window.
        layoutParams.width = DensityUtil.dip2px(250);
        window.setAttributes(layoutParams);
        // 绑定视图
        window.setContentView(rootView);
    }

    /**
     * 提示框回调函数的定义
     */
    public interface HintClickListener{
        // 当用户点击同意使用
        void onYes();
    }

    /**
     * 当前提示框触发点击事件时的监听设置
     * @param hintClickListener HintClickListener 监听对象
     */
    public void setOnHintClickListener(HintClickListener hintClickListener){
        this.hintClickListener = hintClickListener;
    }

}
