/*
 * Lazily loads a fragment's data. loadLazyData runs the first time the fragment is both visible to
 * the user and past onActivityCreated, whichever of the two happens last. onCreateView inflates
 * getLayoutId, binds views and calls initData, so subclasses set up views there and fetch data in
 * loadLazyData. prepareFetchData(true) forces a reload. The fragment also shares a lazily built
 * loading dialog and optional EventBus registration, which, like the view binding, is undone in
 * onDestroyView.
 */
package com.brivolix.lhvideo.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivolix.lhvideo.utils.XClickUtil;
import com.brivolix.lhvideo.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载的基类
 */
public abstract class BaseLazyFragment extends Fragment {

    public Context mContext;
    protected boolean isViewInitiated;// 视图是否已经初初始化
    protected boolean isVisibleToUser;// fragment是否可见
    protected boolean isDataInitiated;// 数据是否已请求
    private View rootView;
    private Unbinder unbinder;


    /**
     * 设置Fragment要显示的布局
     *
     * @return 布局的layout的id
     */
    protected abstract int getLayoutId();




    /**
     * 加载要显示的数据
     */
    protected abstract void loadLazyData();

    protected abstract void initData();

    protected boolean isRegisteredEventBus() {
        return false;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout parameters on the root element of the XML are not
        // applied.
        rootView = inflater.inflate(getLayoutId(),null,false);

        mContext = getActivity();
        //---------Begin 注册事件--------
        if(isRegisteredEventBus()){
            EventBus.getDefault().register(this);
        }
        //---------End 注册事件--------

        unbinder = ButterKnife.bind(this, rootView);

        // Runs after binding, so the @BindView fields are already set. It also runs before
        // onActivityCreated, so it always comes before any lazy load.
        initData();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isViewInitiated = true;

        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming hidden only clears the flag. A later visible call tries the load again.
        if(isVisibleToUser){
            prepareFetchData();
        }
    }

    public void prepareFetchData() {
        prepareFetchData(false);
    }

    public void prepareFetchData(boolean forceUpdate) {
        // For example, a hint of true that arrives before onActivityCreated does nothing, and the
        // load then fires from onActivityCreated. isDataInitiated is set only after loadLazyData
        // returns, so an exception there leaves it false.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            loadLazyData();
            isDataInitiated = true;
        }
    }


    public boolean isFastClick(View v){
        return XClickUtil.isFastDoubleClick(v, 1000L);
    }


    public boolean isFastClick(View v, int cacheId){
        return XClickUtil.isFastDoubleClick(v, cacheId);
    }


    public Dialog loadingDialog;

    public Dialog getLoadingDialog(){
        if(loadingDialog!=null)
            return loadingDialog;
        loadingDialog = LoadingDialog.createLoadingDialog(mContext, "加载中...");
        return loadingDialog;
    }



    /**
     * Creates the dialog on first use, then shows it only if it is not already showing.
     */
    public void showDialog(){
        if(loadingDialog == null)
            getLoadingDialog();
        if(!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    protected boolean isFragmentVisible()
    {
        return isVisibleToUser;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is made again in onCreateView, which registers and binds anew.
        if(isRegisteredEventBus()){
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }
}
