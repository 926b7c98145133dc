/*
 * Connects LoginActivity to its layout in ButterKnife's binding pattern. The constructor looks up
 * each required view, stores it in the activity's fields, and routes clicks on five views to
 * onViewClicked through debouncing listeners. The WeChat image gets only a listener and no field.
 * unbind reverses all of this and may run only once.
 */
package com.brivolix.lhvideo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.lhvideo.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, and a null value marks the binding as already released.
     */
    private LoginActivity target;

    /**
     * Kept so that unbind can remove each click listener later.
     */
    private View tvGetCodeView;
    private View btnPhoneLoginView;
    private View tvYonghuXyView;
    private View tvYsXieYiView;
    private View imgWechatLoginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if an id is missing or has the wrong type; the quoted text
        // names the field in that error.
        target.tvToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar, "field 'tvToolbar'", Toolbar.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
        tvGetCodeView = view;
        // Debouncing ignores a click that arrives right after another, so a fast double tap
        // reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_phone_login, "field 'btnPhoneLogin' and method 'onViewClicked'");
        target.btnPhoneLogin = Utils.castView(view, R.id.btn_phone_login, "field 'btnPhoneLogin'", Button.class);
        btnPhoneLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_yonghu_xy, "field 'tvYonghuXy' and method 'onViewClicked'");
        target.tvYonghuXy = Utils.castView(view, R.id.tv_yonghu_xy, "field 'tvYonghuXy'", TextView.class);
        tvYonghuXyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ys_xie_yi, "field 'tvYsXieYi' and method 'onViewClicked'");
        target.tvYsXieYi = Utils.castView(view, R.id.tv_ys_xie_yi, "field 'tvYsXieYi'", TextView.class);
        tvYsXieYiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // No field is bound for this view, so the description names only the method.
        view = Utils.findRequiredView(source, R.id.img_wechat_login, "method 'onViewClicked'");
        imgWechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second call fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, then the activity's view fields are nulled so
        // that it no longer holds the views.
        this.target = null;

        target.tvToolbar = null;
        target.editPhone = null;
        target.editCode = null;
        target.tvGetCode = null;
        target.btnPhoneLogin = null;
        target.checkBox = null;
        target.tvYonghuXy = null;
        target.tvYsXieYi = null;

        // Each listener is removed before its reference is dropped, so the views stop calling into
        // the activity.
        tvGetCodeView.setOnClickListener(null);
        tvGetCodeView = null;
        btnPhoneLoginView.setOnClickListener(null);
        btnPhoneLoginView = null;
        tvYonghuXyView.setOnClickListener(null);
        tvYonghuXyView = null;
        tvYsXieYiView.setOnClickListener(null);
        tvYsXieYiView = null;
        imgWechatLoginView.setOnClickListener(null);
        imgWechatLoginView = null;
    }
}
