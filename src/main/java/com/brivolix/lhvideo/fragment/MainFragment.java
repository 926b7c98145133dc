/*
 * Two-column grid of video items, fetched by the same paged, signed POST as the circle list but
 * with type 0, with pull-to-refresh and load-more. The first page loads when the fragment first
 * becomes visible. Refresh resets to page 1 and clears listData, which the adapter shares, while
 * load-more advances the page as long as more remains. Tapping an item opens SimpleActivity with a
 * video address and a cover address built from the stored prefix. A response that cannot be read
 * shows a blocking dialog that closes the host activity.
 */
package com.brivolix.lhvideo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.SimpleActivity;
import com.brivolix.lhvideo.adapter.VideoAdapter;
import com.brivolix.lhvideo.base.BaseLazyFragment;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainFragment extends BaseLazyFragment {


    /**
     * No method here reads it. Parsing goes through GsonUtils.
     */
    Gson gson =new Gson();
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_nodate)
    TextView tvNodate;
    @BindView(R.id.tv_over)
    TextView tvOver;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_loading)
    Button btn_loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private VideoAdapter videoHomeAapter;
    private String videoUrl;
    private int page=1;
    private int size = 10;
    private boolean isHaveMore = true;
    private List<CircleBean.DataBean> listData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected void initData() {
        SPUtils.getInstance(mContext);
        // This prefix is joined to each item's address on click. It is read once, so a later
        // stored change is not seen until initData runs again.
        videoUrl = (String) SPUtils.get("video_url","");
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
        if (recycleView.getItemDecorationCount() == 0) {
            // Two columns with a spacing value of 20. It is added only once, so repeated initData
            // calls on this RecyclerView do not stack spacing.
            recycleView.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
        }
        videoHomeAapter = new VideoAdapter(listData,videoUrl);
        recycleView.setAdapter(videoHomeAapter);
        videoHomeAapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, SimpleActivity.class);
                // position can index listData directly because the adapter was built over that
                // same list.
                intent.putExtra("videoUrl",videoUrl+listData.get(position).getAddress());
                // The cover address is the video address plus a fixed query string, so it relies
                // on the same prefix and item address.
                intent.putExtra("coverImgUrl",videoUrl+listData.get(position).getAddress()+ "?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto");
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Hides the end-of-list text and turns paging back on while the first page is
                // fetched again.
                tvOver.setVisibility(View.GONE);
                isHaveMore = true;
                page=1;
                listData.clear();
                videoHomeAapter.notifyDataSetChanged();
                getDatas();
                mRefreshLayout.setEnableLoadMore(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ignored once a short page has arrived, until a refresh restores it.
                if(isHaveMore){
                    page++;
                    getDatas();
                }
            }
        });
    }

    private void getDatas() {
        getLoadingDialog().show();
        long time = System.currentTimeMillis();
        // Uses the same time value that is sent as the time parameter. The result is passed
        // through MD5Util.encode before it goes into the form.
        String commonsign = ApiUtils.reuqestEncode("allListVideo",ApiUtils.getChannel(),SystemUtil.getDeviceFactory() + SystemUtil
                .getDeviceType(),String.valueOf(time),APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (Integer) SPUtils.get("user_id",0);
        OkHttpUtils.post().url("https://api.example").addParams("cmd","allListVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei",SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time" ,time + "")
                .addParams("version",APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .addParams("uid",String.valueOf(userId))
                .addParams("token",(String)SPUtils.get("user_token",""))
                // Type 0 is the only form value that differs from the circle list's request.
                .addParams("type","0").addParams("page", String.valueOf(page))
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
                // Any exception while parsing or updating, such as a null data list, goes to the
                // catch below instead of escaping the callback.
                try {
                    CircleBean circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                    if(circleBean.getCode()==200){
                        listData.addAll(circleBean.getData());
                        videoHomeAapter.notifyDataSetChanged();
                        // Same end test as the circle list: with size 10, a page of 7 items sets
                        // isHaveMore to false and turns off load-more.
                        if(circleBean.getData().size()<size){
                            isHaveMore = false;
                            mRefreshLayout.setEnableLoadMore(false);
                            tvOver.setVisibility(View.VISIBLE);
                        }
                        // Unlike the circle list, an empty result also hides the RecyclerView, and
                        // a non-empty result shows it again.
                        if(listData.size() == 0){
                            tvOver.setVisibility(View.GONE);
                            tvNodate.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                        }else {
                            tvNodate.setVisibility(View.GONE);
                            recycleView.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception e){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    // Cannot be cancelled, so the button is the only way out, and it finishes the
                    // host activity through Fragment.getActivity().
                    builder.setCancelable(false);
                    builder.setMessage(
                            "数据转换异常");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        getActivity().finish();
                    });
                    builder.show();
                }
            }
        });
    }

    @Override
    protected void loadLazyData() {
        getDatas();
    }


}
