package com.jalbetro.jalbetro;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ActivityVerify$$ViewBinder<T extends com.jalbetro.jalbetro.ActivityVerify> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.verifyTitle, "field 'verifyTitle'");
        target.verifyTitle = finder.castView(view, R.id.verifyTitle, "field 'verifyTitle'");
        view = finder.findRequiredView(source, R.id.verifyPhone, "field 'verifyPhone'");
        target.verifyPhone = finder.castView(view, R.id.verifyPhone, "field 'verifyPhone'");
        view = finder.findRequiredView(source, R.id.verifyGain, "field 'verifyGain' and method 'onVerifyCheck'");
        target.verifyGain = finder.castView(view, R.id.verifyGain, "field 'verifyGain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onVerifyCheck();
            }
        });
        view = finder.findRequiredView(source, R.id.verifyInput, "field 'verifyInput'");
        target.verifyInput = finder.castView(view, R.id.verifyInput, "field 'verifyInput'");
        view = finder.findRequiredView(source, R.id.verifyWeb, "field 'verifyWeb'");
        target.verifyWeb = finder.castView(view, R.id.verifyWeb, "field 'verifyWeb'");
    }

    @Override public void unbind(T target) {
        target.verifyTitle = null;
        target.verifyPhone = null;
        target.verifyGain = null;
        target.verifyInput = null;
        target.verifyWeb = null;
    }
}
