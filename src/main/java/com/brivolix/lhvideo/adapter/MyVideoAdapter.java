/*
 * Lists the user's videos. Each row shows the avatar, the name, the creation time and a still
 * frame, which is taken from the full video URL (base plus address) with a snapshot-processing
 * query added and loaded by Glide as an ordinary image. Delete and the video body are registered
 * as child clicks for the host to handle.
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
import com.brivolix.lhvideo.utils.StringUtils;

import java.util.List;

public class MyVideoAdapter extends BaseQuickAdapter<CircleBean.DataBean, BaseViewHolder> {
    private String videoUrl;

    public MyVideoAdapter(@Nullable List<CircleBean.DataBean> data,String url) {
        super(R.layout.item_my_video, data);
        this.videoUrl = url;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CircleBean.DataBean item) {
        ImageView imgVideo = holder.getView(R.id.iv_video_frame);
        ImageView imgHead = holder.getView(R.id.img_head);

        GlideUtil.show(mContext, item.getImage(), imgHead);
        holder.setText(R.id.tv_name, item.getName() + "");

        long createTime = item.getCreateTime();
        holder.setText(R.id.tv_time, StringUtils.longToDate(createTime));

        // 设置第1000毫秒时的缩略图
        String imgVideoUrl = videoUrl+item.getAddress()+"?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto";
        // The same GlideUtil.show used for avatars loads the frame, because the query returns an
        // image rather than video data.
        GlideUtil.show(mContext,imgVideoUrl,imgVideo);

        // Both clicks reach the same item-child listener, which tells them apart by view id.
        holder.addOnClickListener(R.id.tv_delete);
        holder.addOnClickListener(R.id.videoBody);
    }

}
