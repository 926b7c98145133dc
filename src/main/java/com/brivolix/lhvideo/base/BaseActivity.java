/*
 * Base activity that locks every screen to portrait, adds itself to the application's activity
 * list on creation and removes itself on destruction, and owns one lazily built loading dialog.
 * Subclasses opt into EventBus by overriding isRegisteredEventBus; onCreate registers and
 * onDestroy unregisters.
 * getLoadingDialog, hideLoading and onDestroy share the loadingDialog field, so a dialog shown
 * through any of them is dismissed when the activity is destroyed.
 */
package com.brivolix.lhvideo.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivolix.lhvideo.MyApplication;
import com.brivolix.lhvideo.utils.XClickUtil;
import com.brivolix.lhvideo.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    private String Tag="BaseActivity---------";
    public Context mContext;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pairs with finishActivity in onDestroy, so the activity stays in the application's list
        // for its whole life.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        // The light status bar flag exists only from API 23, so older versions keep the default
        // status bar text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏文字颜色 深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if(isRegisteredEventBus()){
            EventBus.getDefault().register(this);
        }


    }


    public boolean isFastClick(View v) {
        return XClickUtil.isFastDoubleClick(v, 1000L);
    }

    public boolean isFastClick(View v, int cacheId) {
        return XClickUtil.isFastDoubleClick(v, cacheId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().finishActivity(this);
        if (isRegisteredEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public Dialog loadingDialog;


    protected boolean isRegisteredEventBus() {
        return false;
    }


    /**
     * Every call resets the resources' configuration to Configuration defaults, such as a font
     * scale of 1, so the system font size setting does not scale text here.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Depends on mContext, which is only set in onCreate. The dialog is built once and then
     * reused.
     */
    public Dialog getLoadingDialog(){
        if(loadingDialog!=null)
            return loadingDialog;
        loadingDialog = LoadingDialog.createLoadingDialog(mContext, "加载中...");
        return loadingDialog;
    }

    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    protected BaseActivity getActivity() {
        return this;
    }

    public void hideKeyboard(){
        InputMethodManager imm = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
        // Skips when no view has focus or it has no window token, because hideSoftInputFromWindow
        // needs that token.
        if (imm.isActive() && getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
