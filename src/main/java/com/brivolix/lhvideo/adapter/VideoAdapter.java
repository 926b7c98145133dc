/*
 * The home grid's item: a still frame of each published video, taken from the full video URL
 * (base plus address) with the snapshot-processing query added, and the poster's name.
 */
package com.brivolix.lhvideo.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.utils.GlideUtil;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<CircleBean.DataBean, BaseViewHolder> {
    private String videoUrl;

    public VideoAdapter(@Nullable List<CircleBean.DataBean> data, String url) {
        super(R.layout.item_video, data);
        this.videoUrl = url;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CircleBean.DataBean item) {
        ImageView imgVideo = holder.getView(R.id.iv_video_frame);
        String imgVideoUrl = videoUrl + item.getAddress() + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto";
        GlideUtil.show(mContext, imgVideoUrl, imgVideo);
        holder.setText(R.id.tv_name, item.getName() + "");
    }
}
