/*
 * Shows the payment methods as rows, each with an icon, an optional label and a check box.
 * Selection is read from each item's isCheck, so the host changes the selection by updating the
 * items and refreshing the adapter rather than through the check box itself.
 */
package com.brivolix.lhvideo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.entity.PayParamsBean;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<PayParamsBean.DataBean, BaseViewHolder> {
    public PayTypeAdapter(@Nullable List<PayParamsBean.DataBean> data) {
        super(R.layout.item_pay_type, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PayParamsBean.DataBean item) {
        ImageView imgType = holder.getView(R.id.img_pay_type);
        TextView tvShow = holder.getView(R.id.tv_pay_first);
        CheckBox cb = holder.getView(R.id.check_alipay);

        if (item.isCheck()){
            // Both branches set the box explicitly because a recycled row would otherwise keep the
            // previous row's checked state.
            cb.setChecked(true);
        }else {
            cb.setChecked(false);
        }

        // The label appears only on position 0 and only when show equals 1; every other row hides
        // it, so a recycled view never keeps it.
        if (holder.getLayoutPosition()==0&&item.getShow()==1){
            tvShow.setVisibility(View.VISIBLE);
        }else {
            tvShow.setVisibility(View.GONE);
        }

        // Types 1, 3 and 4 use the alipay icon and type 2 the wechat icon; other values set no
        // image.
        if (item.getType()==1){
            imgType.setImageResource(R.mipmap.img_alipay);
        }else if (item.getType()==2){
            imgType.setImageResource(R.mipmap.img_wechat_pay);
        }else if (item.getType()==3){
            imgType.setImageResource(R.mipmap.img_alipay);
        }else if (item.getType()==4){
            imgType.setImageResource(R.mipmap.img_alipay);
        }
    }
}
