/*
 * Renders the current user's own posts like the feed rows, using the item_my_circle layout and
 * adding a delete action. The comma-separated address is split into relative image paths, each is
 * prefixed with the base URL given at construction, and the result fills a nested two-column grid.
 * Taps on grid images open the full-size viewer, and taps on delete go to the host's item-child
 * listener.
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

public class MyCircleAdapter extends BaseQuickAdapter<CircleBean.DataBean, BaseViewHolder> {
    private String imgUrl;

    public MyCircleAdapter(@Nullable List<CircleBean.DataBean> data,String url) {
        super(R.layout.item_my_circle, data);
        this.imgUrl = url;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CircleBean.DataBean item) {
        ImageView imgHead = holder.getView(R.id.img_head);
        RecyclerView recycleViewImages = holder.getView(R.id.recycleViewImages);

        GlideUtil.show(mContext, item.getImage(), imgHead);
        holder.setText(R.id.tv_name, item.getName() + "");

        long createTime = item.getCreateTime();
        holder.setText(R.id.tv_time, StringUtils.longToDate(createTime));

        holder.setText(R.id.tv_content, item.getContent());
        recycleViewImages.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 添加分割线
        int count = recycleViewImages.getItemDecorationCount();
        // Recycled rows may already have the decoration, so it is added only when the count is
        // zero; otherwise the 30 px spacing would build up with each rebind.
        if (count == 0) {
            recycleViewImages.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        }

        List<String> images = new ArrayList<>();
        // Example: with imgUrl "base/" and address "x.png,y.png", two URLs "base/x.png" and
        // "base/y.png" are built; an address with no comma gives a single URL.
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

        // The listener keeps this bind's images list, so the viewer receives exactly the URLs in
        // the grid, starting at the tapped position.
        CircleImagesAdapter adapter = new CircleImagesAdapter(images);
        recycleViewImages.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GlideUtil.lookBigImage(mContext,images,position);
            }
        });

        // Delete is not handled here; the host's item-child listener gets the row position and
        // decides what to remove.
        holder.addOnClickListener(R.id.tv_delete);
    }
}
