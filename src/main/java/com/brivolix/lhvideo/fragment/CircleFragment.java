/*
 * Paged list fetched by a signed form POST and shown in a vertical RecyclerView with
 * pull-to-refresh and load-more. The first page is requested lazily when the fragment becomes
 * visible. Refresh resets to page 1 and clears the list, while load-more advances the page. Each
 * response appends to listData, which the adapter shares, so notifyDataSetChanged is enough to
 * redraw. A short page ends paging until the next refresh.
 */
package com.brivolix.lhvideo.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonParseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.adapter.CircleAdapter;
import com.brivolix.lhvideo.base.BaseLazyFragment;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.DensityUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.widget.LinerSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CircleFragment extends BaseLazyFragment  {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_nodate)
    TextView tvNodate;
    @BindView(R.id.tv_over)
    TextView tvOver;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private CircleAdapter adapter;
    private String imgUrl;
    /**
     * The adapter holds this same list object, so it is only cleared and appended to in place,
     * never replaced.
     */
    private List<CircleBean.DataBean> listData = new ArrayList<>();
    private int page=1;
    private int size = 10;
    /**
     * Set false by a short page and restored by pull-to-refresh. Load-more does nothing while it
     * is false.
     */
    private boolean isHaveMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected void initData() {
        SPUtils.getInstance(mContext);
        // Read once and handed to the adapter, so a later change in preferences is not seen until
        // initData runs again.
        imgUrl = (String) SPUtils.get("img_url","");
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        // Keeps a second 10dp spacing decoration from stacking if initData runs again on the same
        // RecyclerView.
        if (recycleView.getItemDecorationCount() == 0) {
            recycleView.addItemDecoration(new LinerSpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
        }
        adapter = new CircleAdapter(listData,imgUrl);

        recycleView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                tvOver.setVisibility(View.GONE);
                isHaveMore = true;
                page=1;
                listData.clear();
                adapter.notifyDataSetChanged();
                getDatas();
                mRefreshLayout.setEnableLoadMore(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(isHaveMore){
                    page++;
                    getDatas();
                }
            }
        });
    }

    @Override
    protected void loadLazyData() {
        getDatas();
    }

    private void getDatas() {
        // Fills the loadingDialog field, so the callbacks below can dismiss it without a null
        // check.
        getLoadingDialog().show();
        // This single reading feeds both the signature and the time parameter, so the two always
        // match.
        long time = System.currentTimeMillis();
        String commonsign = ApiUtils.reuqestEncode("allListVideo",ApiUtils.getChannel(),SystemUtil.getDeviceFactory() + SystemUtil
                        .getDeviceType(),String.valueOf(time),APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // Falls back to 0 when no user id is stored.
        int userId = (Integer) SPUtils.get("user_id",0);
        OkHttpUtils.post().url("https://api.example").addParams("cmd","allListVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei",SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time" ,time + "")
                .addParams("version",APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .addParams("uid",String.valueOf(userId))
                .addParams("token",(String)SPUtils.get("user_token",""))
                // Sends type 1 with the same command that the main list sends with type 0.
                .addParams("type","1").addParams("page", String.valueOf(page))
                .addParams("size", String.valueOf(size)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                // A reply after the view is gone has no views left to update.
                if (getView() == null) return;
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed load-more asks for the same page again next time.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                if (getView() == null) return;
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                CircleBean circleBean = null;
                try {
                    circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // An empty or unreadable reply, or one without a list, is left like an error code.
                if(circleBean != null && circleBean.getCode()==200 && circleBean.getData() != null){
                    listData.addAll(circleBean.getData());
                    adapter.notifyDataSetChanged();
                    // Example with size 10: pages of 10, 10 and 3 items load 23 in total. The
                    // third page is short, so isHaveMore becomes false and load-more is turned
                    // off. An exact multiple of 10 ends only after one more empty page.
                    if(circleBean.getData().size()<size){
                        isHaveMore = false;
                        mRefreshLayout.setEnableLoadMore(false);
                        tvOver.setVisibility(View.VISIBLE);
                    }
                    // Tests the whole list, not the last page, so an empty later page still leaves
                    // the earlier items on screen.
                    if(listData.size() == 0){
                        tvNodate.setVisibility(View.VISIBLE);
                        tvOver.setVisibility(View.GONE);
                    }else {
                        tvNodate.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
