/*
 * Binds coupon records to item_coupon_new rows and hands a tapped coupon's id and amount to
 * MyCouponActivity.callBack. It takes that activity type rather than a plain Context so it can
 * call that method. It reads the activity's beanList by reference, so only the activity changes
 * the data.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyCouponActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyCouponBean;

import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.MyCouponViewHolder> {

    private MyCouponActivity context;
    private List<MyCouponBean> list;

    public MyCouponAdapter(MyCouponActivity context, List<MyCouponBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    @NonNull
    public MyCouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_new, parent, false);
        return new MyCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCouponViewHolder holder, int position) {
        // Declared final so the click listener captures this row's own record.
        final MyCouponBean bean = list.get(position);
        holder.tv_money.setText(bean.getMoney());
        holder.tv_content.setText(bean.getCoupon_describe());
        holder.tv_coupon.setText(bean.getCoupon_name());
        // The start and end date fields are cleared on every bind, so a recycled row never keeps
        // text from another coupon.
        holder.tv_date_start.setText("");
        holder.tv_date_end.setText("");
        // A new listener is set on every bind, so a recycled row always reports the coupon now
        // shown in it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callBack sets the result and finishes the activity, so one tap ends the
                // selection.
                context.callBack(bean.getCouponid(), bean.getMoney());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyCouponViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon;
        TextView tv_money;
        TextView tv_content;
        TextView tv_date_start;
        TextView tv_date_end;

        public MyCouponViewHolder(View itemView) {
            super(itemView);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_coupon = itemView.findViewById(R.id.tv_coupon);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date_start = itemView.findViewById(R.id.tv_date_start);
            tv_date_end = itemView.findViewById(R.id.tv_date_end);
        }

    }
}
