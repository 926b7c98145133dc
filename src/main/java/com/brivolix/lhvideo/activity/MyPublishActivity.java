/*
 * Lists the current user's published entries whose status equals the "status" intent extra, in two
 * tabbed panels: one filled from a "listVideo" request with type "1" through MyCircleAdapter, the
 * other from type "0" through MyVideoAdapter. onCreate binds views, reads the URL prefixes stored
 * in SPUtils, sets up both RecyclerViews with a delete-confirmation dialog, and loads only the
 * first panel. Tab clicks swap panels and load a panel's list until a response has arrived for it.
 * Every request posts the same common fields plus an MD5 "commonsign" built from them; a delete
 * removes the row locally only when the server answers code 200.
 */
package com.brivolix.lhvideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.adapter.MyCircleAdapter;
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

public class MyPublishActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_dt)
    TextView tvDt;
    @BindView(R.id.tv_shipin)
    TextView tvShipin;
    @BindView(R.id.recycleViewDt)
    RecyclerView recycleViewDt;
    @BindView(R.id.tv_no_data_dt)
    TextView tvNoDataDt;
    @BindView(R.id.ll_content_dt)
    LinearLayout llContentDt;
    @BindView(R.id.recycleViewVideo)
    RecyclerView recycleViewVideo;
    @BindView(R.id.tv_no_data_video)
    TextView tvNoDataVideo;
    @BindView(R.id.ll_content_sp)
    LinearLayout llContentSp;
    @BindView(R.id.tv_over_dt)
    TextView tvOverDt;
    @BindView(R.id.tv_over_video)
    TextView tvOverVideo;
    /**
     * Set true in onResponse of getDtDatas whatever the returned code; onError leaves it false, so
     * the next click on tv_dt requests again.
     */
    private boolean       isRequestDT;
    /**
     * Same role for the second panel: set in getVideoDatas' onResponse, left false on network
     * error so tv_shipin retries.
     */
    private boolean       isRequestVideo;
    /**
     * Backing list shared with circleAdapter: adapter positions index straight into it, and
     * deleteCircle removes by that same index.
     */
    private List<CircleBean.DataBean> listDataDt    = new ArrayList<>();
    /**
     * Backing list shared with videoAdapter; getVideoDatas appends to it, so onViewClicked clears
     * it before each fetch.
     */
    private List<CircleBean.DataBean> listDataVideo = new ArrayList<>();
    private MyCircleAdapter circleAdapter;
    /**
     * Read once in onCreate from SPUtils key "video_url", default empty, and handed to
     * MyVideoAdapter; later changes to the stored value are not seen by this screen.
     */
    private String          videoUrl;
    /**
     * Read once from SPUtils key "img_url" and handed to MyCircleAdapter.
     */
    private String          imgUrl;
    private MyVideoAdapter videoAdapter;
    /**
     * Review status this screen shows; fixed after onCreate and compared with each returned
     * entry's getStatus().
     */
    private int             status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        ButterKnife.bind(this);
        // Read before setTitle and before any load, because the title and the filter in both load
        // callbacks compare against this value. A value outside 0..3 leaves the title unchanged
        // and matches only entries with that same status.
        status = getIntent().getIntExtra("status", 0);
        setTitle();
        tvToolbar.setNavigationOnClickListener(view -> finish());
        // getInstance is called before each static SPUtils.get in this class, here and in every
        // request method.
        SPUtils.getInstance(mContext);
        videoUrl = (String) SPUtils.get("video_url", "");
        SPUtils.getInstance(mContext);
        imgUrl = (String) SPUtils.get("img_url", "");
        recycleViewDt.setLayoutManager(new LinearLayoutManager(mContext));
        recycleViewDt.setNestedScrollingEnabled(false);
        // Adds the spacing decoration only if none exists yet; a second add would stack the gaps.
        // The 10 dp gap is converted to pixels for the current screen density.
        if (recycleViewDt.getItemDecorationCount() == 0) {
            recycleViewDt.addItemDecoration(new LinerSpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        }
        circleAdapter = new MyCircleAdapter(listDataDt, imgUrl);
        recycleViewDt.setAdapter(circleAdapter);
        // Only taps on a row's tv_delete child are handled; the position captured at tap time is
        // used both to look up the entry id and, after a 200 reply, to remove that row.
        circleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("是否删除?");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts, so the loading dialog
                        // shown by deleteCircle is not hidden behind it.
                        deleteCircle(listDataDt.get(position).getId(), position);
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }

            }
        });
        recycleViewVideo.setLayoutManager(new LinearLayoutManager(mContext));
        recycleViewVideo.setNestedScrollingEnabled(false);
        // Same single-decoration guard as for the first list.
        if (recycleViewVideo.getItemDecorationCount() == 0) {
            recycleViewVideo.addItemDecoration(new LinerSpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        }
        videoAdapter = new MyVideoAdapter(listDataVideo, videoUrl);
        recycleViewVideo.setAdapter(videoAdapter);
        // Mirrors the first list's delete handling, but reads ids from listDataVideo and calls
        // deleteVideo.
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("是否删除?");
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        deleteVideo(listDataVideo.get(position).getId(), position);
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }

            }
        });
        // Only the first panel loads on creation; the second loads the first time its tab is
        // clicked.
        getDtDatas();
    }

    /**
     * Sends a delete for one entry of the first list. The loading dialog stays up until either
     * callback runs. On code 200 the row at position is removed from listDataDt and the adapter is
     * told of that single removal so the rows below shift up; when the list becomes empty, the
     * no-data text replaces the end-of-list text. A network error or any other code leaves the
     * list as it was and shows a toast.
     */
    private void deleteCircle(int id, int position) {
        getLoadingDialog().show();
        long currentTimeMillis = System.currentTimeMillis();
        // The signature covers the command, channel, device string, timestamp and version name,
        // and the same currentTimeMillis value is also sent as "time", so both must come from this
        // one reading.
        String sign = ApiUtils.reuqestEncode("delVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTimeMillis), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // Falls back to 0 when no user id is stored; the cast assumes the stored value is an
        // Integer.
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post().url("https://api.media-app.example").addParams("cmd", "delVideo")
                .addParams("channel", ApiUtils.getChannel()).addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTimeMillis + "").addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign)).addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", "")).addParams("id", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(mContext, "删除失败！~");
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                // The reply is parsed into ResultBean and only its code is checked; any code other
                // than 200 counts as failure.
                ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                if (resultBean.getCode() == 200) {
                    ToastUtils.showShortToast(mContext, "删除成功！");
                    listDataDt.remove(position);
                    circleAdapter.notifyItemRemoved(position);
                    if (listDataDt.size() == 0) {
                        tvNoDataDt.setVisibility(View.VISIBLE);
                        tvOverDt.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, "删除失败！");
                }
            }
        });
    }

    /**
     * Same flow as deleteCircle, with identical request fields, applied to listDataVideo,
     * videoAdapter and the second panel's empty-state views.
     */
    private void deleteVideo(int id, int position) {
        getLoadingDialog().show();
        long currentTimeMillis = System.currentTimeMillis();
        String sign = ApiUtils.reuqestEncode("delVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTimeMillis), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post().url("https://api.media-app.example").addParams("cmd", "delVideo")
                .addParams("channel", ApiUtils.getChannel()).addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTimeMillis + "").addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign)).addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", "")).addParams("id", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(mContext, "删除失败！~");
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                if (resultBean.getCode() == 200) {
                    ToastUtils.showShortToast(mContext, "删除成功！");
                    listDataVideo.remove(position);
                    videoAdapter.notifyItemRemoved(position);
                    if (listDataVideo.size() == 0) {
                        tvNoDataVideo.setVisibility(View.VISIBLE);
                        tvOverVideo.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, "删除失败！");
                }
            }
        });
    }

    /**
     * Fetches the list with type "0" and appends the entries matching status to listDataVideo. It
     * does not clear the list itself; onViewClicked does that first. isRequestVideo is set as soon
     * as any response arrives, before the code is checked, so a non-200 reply also stops later
     * automatic retries.
     */
    private void getVideoDatas() {
        getLoadingDialog().show();
        long currentTimeMillis = System.currentTimeMillis();
        String sign = ApiUtils.reuqestEncode("listVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTimeMillis), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post().url("https://api.media-app.example").addParams("cmd", "listVideo")
                .addParams("channel", ApiUtils.getChannel()).addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTimeMillis + "").addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign)).addParams("uid", String.valueOf(userId))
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
                isRequestVideo = true;
                loadingDialog.dismiss();
                CircleBean circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                // On any code other than 200, the server's message is shown and the list and views
                // are left untouched.
                if (circleBean.getCode() == 200) {
                    // keep only the entries with the review status shown on this screen
                    for (CircleBean.DataBean data : circleBean.getData()) {
                        if (data.getStatus() == status) {
                            listDataVideo.add(data);
                        }
                    }
                    // A full refresh is used because the number of entries kept by the status
                    // filter is not known in advance.
                    videoAdapter.notifyDataSetChanged();
                    // Swaps the no-data text and the end-of-list text according to whether any
                    // entry passed the filter; for example, a reply of five entries none with this
                    // status shows only the no-data text.
                    if (listDataVideo.size() == 0) {
                        tvNoDataVideo.setVisibility(View.VISIBLE);
                        tvOverVideo.setVisibility(View.GONE);
                    } else {
                        tvNoDataVideo.setVisibility(View.GONE);
                        tvOverVideo.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, circleBean.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the list with type "1" into listDataDt using the same signed fields and status
     * filter as getVideoDatas. It appends without clearing, which works because it runs from
     * onCreate and otherwise only while isRequestDT is still false, meaning no earlier response
     * has added rows.
     */
    private void getDtDatas() {
        getLoadingDialog().show();
        long currentTimeMillis = System.currentTimeMillis();
        String sign = ApiUtils.reuqestEncode("listVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTimeMillis), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post().url("https://api.media-app.example").addParams("cmd", "listVideo")
                .addParams("channel", ApiUtils.getChannel()).addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTimeMillis + "").addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign)).addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(mContext, "获取动态失败~");
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                isRequestDT = true;
                CircleBean circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                if (circleBean.getCode() == 200) {
                    // keep only the entries with the review status shown on this screen
                    for (CircleBean.DataBean data : circleBean.getData()) {
                        if (data.getStatus() == status) {
                            listDataDt.add(data);
                        }
                    }
                    circleAdapter.notifyDataSetChanged();
                    if (listDataDt.size() == 0) {
                        tvNoDataDt.setVisibility(View.VISIBLE);
                        tvOverDt.setVisibility(View.GONE);
                    } else {
                        tvOverDt.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, circleBean.getMessage());
                }
            }
        });
    }

    /**
     * Maps status 0, 1, 2 and 3 to the title. Any other value keeps the layout's default title.
     */
    private void setTitle() {
        switch (status) {
            case 0:
                tvTitle.setText("待审核");
                break;
            case 1:
                tvTitle.setText("已发布");
                break;
            case 2:
                tvTitle.setText("已拒绝");
                break;
            case 3:
                tvTitle.setText("已删除");
                break;
        }
    }

    /**
     * Handles both tab headers: the tapped one turns #00EBC7 and the other #333333, its panel
     * becomes visible and the other is hidden, and its list is fetched only if no response has
     * arrived for it yet.
     */
    @OnClick({R.id.tv_dt, R.id.tv_shipin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dt:
                tvDt.setTextColor(Color.parseColor("#00EBC7"));
                tvShipin.setTextColor(Color.parseColor("#333333"));
                llContentDt.setVisibility(View.VISIBLE);
                llContentSp.setVisibility(View.GONE);
                if (!isRequestDT) {
                    getDtDatas();
                }
                break;
            case R.id.tv_shipin:
                tvDt.setTextColor(Color.parseColor("#333333"));
                tvShipin.setTextColor(Color.parseColor("#00EBC7"));
                llContentDt.setVisibility(View.GONE);
                llContentSp.setVisibility(View.VISIBLE);
                if (!isRequestVideo) {
                    // getVideoDatas appends, so the list is emptied first to avoid duplicating
                    // rows on a retry.
                    listDataVideo.clear();
                    getVideoDatas();
                }
                break;
        }
    }
}
