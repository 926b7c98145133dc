/*
 * Renders feed posts: an avatar, a name, a formatted creation time, the text and a two-column grid
 * of images. A post's address holds one relative image path or several separated by commas; each
 * path is prefixed with the base URL passed to the constructor and shown through a nested
 * CircleImagesAdapter. Tapping an image opens the full-size viewer over the whole list, starting
 * at that position.
 */
package com.brivolix.lhvideo.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.utils.GlideUtil;
import com.brivolix.lhvideo.utils.StringUtils;
import com.brivolix.lhvideo.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseQuickAdapter<CircleBean.DataBean, BaseViewHolder> {
    private String imgUrl;

    public CircleAdapter(@Nullable List<CircleBean.DataBean> data,String url) {
        super(R.layout.item_circle, data);
        this.imgUrl = url;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CircleBean.DataBean item) {
        ImageView imgHead = holder.getView(R.id.img_head);
        RecyclerView recycleViewImages = holder.getView(R.id.recycleViewImages);

        GlideUtil.show(mContext, item.getImage(), imgHead);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.setText(R.id.tv_name, item.getName() + "");

        long createTime = item.getCreateTime();
        holder.setText(R.id.tv_time, StringUtils.longToDate(createTime));

        holder.setText(R.id.tv_content, item.getContent());
        recycleViewImages.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 添加分割线
        int count = recycleViewImages.getItemDecorationCount();
        // Rows are recycled, so the inner RecyclerView may already have the spacing decoration;
        // adding it only when none exists keeps the spacing from stacking on every rebind.
        if (count == 0) {
            recycleViewImages.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        }

        List<String> images = new ArrayList<>();
        // Example: with imgUrl "base/" and address "a.jpg,b.jpg", images becomes "base/a.jpg" and
        // "base/b.jpg"; an address of "a.jpg" alone gives only "base/a.jpg".
        if (item.getAddress().contains(",")){
            String[] split = item.getAddress().split(",");
            for (String s : split) {
                String resultImg = imgUrl+s;
                images.add(resultImg);
            }
        }else {
            String resultImg = imgUrl+item.getAddress();
            images.add(resultImg);
        }

        // A new inner adapter is created on every bind. The click listener captures this bind's
        // images list, so the viewer gets the same URLs the grid shows.
        CircleImagesAdapter adapter = new CircleImagesAdapter(images);
        recycleViewImages.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GlideUtil.lookBigImage(mContext,images,position);
            }
        });
    }
}
