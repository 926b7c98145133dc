/*
 * Shows a list of image paths or URLs as thumbnails loaded through GlideUtil. Its delete icon is
 * registered as a child click, so the host's item-child listener receives the position to remove.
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

public class AreaPubAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AreaPubAdapter(@Nullable List<String> data) {
        super(R.layout.item_circle_img_pub, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        ImageView imgContent = holder.getView(R.id.img_content);
        GlideUtil.show(mContext, item, imgContent);
        holder.addOnClickListener(R.id.img_delete);
    }
}
