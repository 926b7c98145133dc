/*
 * Lists the videos of the user whose id and token are stored in SPUtils, and lets each one be
 * played or deleted. onCreate reads a base video address, sets up the RecyclerView with
 * MyVideoAdapter over listData, and then calls getDatas. getDatas posts a signed listVideo request
 * and appends the returned items. Tapping a row's video body opens SimpleActivity with the base
 * address joined to the row's address. Tapping delete asks for confirmation and then calls
 * deleteCircle, which posts delVideo and on success removes that row. Both requests show the
 * loading dialog first and dismiss it in either callback.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.adapter.MyVideoAdapter;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.DensityUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;
import com.brivolix.lhvideo.widget.LinerSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyVideoActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Rows shown by the adapter; getDatas appends to it and deleteCircle removes from it, each
     * followed by an adapter notify call, and the click handlers index it with the adapter
     * position i.
     */
    private List<CircleBean.DataBean> listData = new ArrayList<>();
    private MyVideoAdapter adapter;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_over)
    TextView tvOver;
    /**
     * Base address read from SPUtils under video_url, or an empty string if nothing is stored;
     * each item's address is appended to it to form the URL handed to the player.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        // getInstance is called with the context before the static SPUtils.get reads, as both
        // request methods also do.
        SPUtils.getInstance(mContext);
        videoUrl = (String) SPUtils.get("video_url", "");
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        // The 10 dp spacing decoration is added only when the view has none, so running this setup
        // again does not double the gap.
        if (recycleView.getItemDecorationCount() == 0) {
            recycleView.addItemDecoration(new LinerSpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        }
        adapter = new MyVideoAdapter(listData, videoUrl);
        recycleView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // i is the clicked row's adapter position, used directly as an index into
                // listData.
                switch (view.getId()) {
                    case R.id.tv_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("是否删除?");
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            // Both the row's server id and its position are passed, so a
                            // successful delete can remove that same row locally.
                            deleteCircle(listData.get(i).getId(), i);
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                        builder.show();
                        break;
                    case R.id.videoBody:
                        Intent intent = new Intent(mContext, SimpleActivity.class);
                        intent.putExtra("videoUrl", videoUrl + listData.get(i).getAddress());
                        // The cover image URL is the same video URL with a fixed query string
                        // appended, so the item needs no separate cover field.
                        intent.putExtra("coverImgUrl", videoUrl + listData.get(i).getAddress() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto");
                        startActivity(intent);
                        break;
                }
            }
        });
        // Loads the list once per creation; listData starts empty, so the first response fills it.
        getDatas();
    }

    /**
     * 删除作品
     *
     * @param id
     * @param position
     */
    private void deleteCircle(int id, int position) {
        // Both callbacks dismiss loadingDialog, so the dialog shown here closes whether the
        // request fails or returns.
        getLoadingDialog().show();
        // One timestamp feeds both the signature input and the time parameter, so they always
        // match; reading the clock twice could make them differ.
        long userTime = System.currentTimeMillis();
        // The signature input is the command, channel, device string (factory plus type), time and
        // version name, the same values posted as separate fields; the MD5Util.encode result of it
        // is sent as commonsign.
        String sign = ApiUtils.reuqestEncode("delVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory()
                + SystemUtil.getDeviceType(), String.valueOf(userTime), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        OkHttpUtils
                .post()
                .url("https://api.example")
                .addParams("cmd", "delVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", userTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("uid", String.valueOf((int) SPUtils.get("user_id", 0)))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("id", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(mContext, "删除失败！~");
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                // Only code 200 counts as success; any other code shows the failure toast and
                // leaves the list unchanged.
                ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                if (resultBean.getCode() == 200) {
                    ToastUtils.showShortToast(mContext, "删除成功！");
                    // Removes at the position captured when delete was tapped and notifies only
                    // that row, so the rows below shift up without a full rebind.
                    listData.remove(position);
                    adapter.notifyItemRemoved(position);
                    // When the last row is removed, the empty label is shown and the end-of-list
                    // label hidden; otherwise both stay as they were.
                    if (listData.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                        tvOver.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, "删除失败！");
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDatas() {
        getLoadingDialog().show();
        long userTime = System.currentTimeMillis();
        // Built like the delVideo signature, but with listVideo as the command.
        String sign = ApiUtils.reuqestEncode("listVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory()
                + SystemUtil.getDeviceType(), String.valueOf(userTime), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        OkHttpUtils
                .post()
                .url("https://api.example")
                .addParams("cmd", "listVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", userTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("uid", String.valueOf((int) SPUtils.get("user_id", 0)))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("type", "0")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(mContext, "获取视频失败请重试~");
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                CircleBean circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                if (circleBean.getCode() == 200) {
                    // Appends rather than replaces, so each call adds to what listData already
                    // holds.
                    listData.addAll(circleBean.getData());
                    adapter.notifyDataSetChanged();

                    // After a successful load exactly one label is visible: tvNoData for an empty
                    // list, tvOver otherwise.
                    if (listData.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                        tvOver.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                        tvOver.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-200 code the server's message is shown, and the list and labels are
                    // left unchanged.
                    ToastUtils.showShortToast(mContext, circleBean.getMessage());
                }
            }
        });
    }
}
