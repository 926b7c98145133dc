/*
 * Lists recharge plans with their day count, price and a "users chose this" figure; the buy button
 * is registered as a child click so the host handles the purchase.
 */
package com.brivolix.lhvideo.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.entity.RechargeBean;
import com.brivolix.lhvideo.utils.SPUtils;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<RechargeBean.DataBean, BaseViewHolder> {
    public RechargeAdapter(@Nullable List<RechargeBean.DataBean> data) {
        super(R.layout.item_recharge, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RechargeBean.DataBean item) {
        SPUtils.getInstance(mContext);
        int amount = 0;

        int total_count = (int) SPUtils.get("total_count", 0);
        // Example: a stored total_count of 5000 and a number of 35 give 5000 × 0.35 = 1750 users.
        // Dividing by 100.0 keeps the fraction, and the int cast then truncates it.
        amount = (int) (total_count * (item.getNumber()/100.0));

        holder.setText(R.id.tv_day,item.getDay()+"天");
        holder.setText(R.id.tv_desc,item.getDayPrice()+" "+amount+"用户选择");
        holder.setText(R.id.tv_money,"¥"+item.getPrice());

        holder.addOnClickListener(R.id.btn_buy);
    }
}
