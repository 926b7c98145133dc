/*
 * Shows a list of image URLs as plain thumbnails loaded through GlideUtil; it has no click wiring
 * of its own, and clicks are set by whoever creates it.
 */
package com.brivolix.lhvideo.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.utils.GlideUtil;

import java.util.List;

public class CircleImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CircleImagesAdapter(@Nullable List<String> data) {
        super(R.layout.item_circle_img, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        ImageView imgContent = holder.getView(R.id.img_content);
        GlideUtil.show(mContext, item, imgContent);
    }
}
