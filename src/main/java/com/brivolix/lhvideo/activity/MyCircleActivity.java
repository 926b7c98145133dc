/*
 * Shows the user's own posts in a list and lets them delete one after a confirmation dialog.
 * getDatas fetches the list with cmd listVideo and type 1, and deleteCircle removes an item with
 * cmd delVideo. Both send the same signed parameters: a timestamp, the channel, a device string,
 * the app version, an MD5 of the encoded signature, and the stored user id and token. listData is
 * the same list instance the adapter displays, so each change to it is followed by a notify call.
 * tvNoData and tvOver switch visibility depending on whether the list is empty.
 */
package com.brivolix.lhvideo.activity;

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
import com.brivolix.lhvideo.adapter.MyCircleAdapter;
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

public class MyCircleActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    @BindView(R.id.tv_over)
    TextView tvOver;
    /**
     * Shared with MyCircleAdapter, so the list must be changed in place and never replaced.
     */
    private List<CircleBean.DataBean> listData = new ArrayList<>();
    private MyCircleAdapter adapter;
    /**
     * Read from preferences under img_url, with an empty string as the default, and passed to the
     * adapter.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(v -> finish());
        // getInstance is called before each SPUtils.get in this class.
        SPUtils.getInstance(mContext);
        imgUrl = (String) SPUtils.get("img_url", "");

        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        // The check keeps a second 10 dp spacing decoration from being added to the list.
        if (recycleView.getItemDecorationCount() == 0) {
            recycleView.addItemDecoration(new LinerSpacesItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        }
        adapter = new MyCircleAdapter(listData, imgUrl);
        recycleView.setAdapter(adapter);
        // Only tv_delete taps are handled; the clicked item's adapter position selects what to
        // delete.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("是否删除?");
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                            // The id is read from listData only when the user confirms, and the
                            // same position is used to remove the row.
                            deleteCircle(listData.get(position).getId(), position);
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                        builder.show();
                        break;
                }
            }
        });
        getDatas();
    }

    private void deleteCircle(int id, final int position) {
        getLoadingDialog().show();
        long time = System.currentTimeMillis();
        // The signature string is built from the same time value that is sent as the time
        // parameter, so the two match. Only its MD5 is sent, as commonsign.
        String commonsign = ApiUtils.reuqestEncode("delVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(time), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // user_id defaults to 0 when nothing is stored.
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post()
                .url("https://api.service.example")
                .addParams("cmd", "delVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "删除失败！~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // Only code 200 counts as success; any other code leaves the list
                        // untouched and shows a failure toast.
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "删除成功！");
                            // The row is removed from listData before notifyItemRemoved so the
                            // adapter's count already matches. When the last row goes, the
                            // empty-state text replaces the end marker.
                            listData.remove(position);
                            adapter.notifyItemRemoved(position);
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
     * Called once from onCreate; results are appended to listData rather than replacing it.
     */
    private void getDatas() {
        getLoadingDialog().show();
        long time = System.currentTimeMillis();
        // Signed the same way as deleteCircle, with listVideo as the command.
        String commonsign = ApiUtils.reuqestEncode("listVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(time), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post()
                .url("https://api.service.example")
                .addParams("cmd", "listVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "获取动态失败请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        CircleBean circleBean = GsonUtils.gsonToBean(response, CircleBean.class);
                        // A response whose code is not 200 leaves the list and both status views
                        // unchanged and shows no toast.
                        if (circleBean.getCode() == 200) {
                            listData.addAll(circleBean.getData());
                            adapter.notifyDataSetChanged();
                            // An empty result shows tvNoData, and a non-empty one shows tvOver
                            // under the list instead.
                            if (listData.size() == 0) {
                                tvNoData.setVisibility(View.VISIBLE);
                                tvOver.setVisibility(View.GONE);
                            } else {
                                tvNoData.setVisibility(View.GONE);
                                tvOver.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

}
