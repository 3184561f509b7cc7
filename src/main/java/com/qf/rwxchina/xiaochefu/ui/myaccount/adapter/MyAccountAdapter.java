/*
 * Binds account transaction records to item_account rows, showing each record's type text, date
 * and amount, with positive amounts in red. It reads the caller's list directly, so the caller
 * changes that list and then notifies the adapter. Unlike MyCouponAdapter, the constructor takes
 * the list first and the context second.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyAccountBean;

import java.util.List;

public class MyAccountAdapter  extends RecyclerView.Adapter<MyAccountAdapter.MyAccountViewHolder> {
    /**
     * The caller's list is held by reference; getItemCount and binding always read its current
     * contents.
     */
    private List<MyAccountBean> myBalanceBeans;
    private Context context;

    public MyAccountAdapter(List<MyAccountBean> myAccountBeanList, Context context) {
        this.myBalanceBeans = myAccountBeanList;
        this.context = context;
    }

    @Override
    @NonNull
    public MyAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout params without attaching the row,
        // leaving attachment to RecyclerView.
        View view= LayoutInflater.from(context).inflate(R.layout.item_account,parent,false);
        return new MyAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyAccountViewHolder holder, int position) {
        // Each getter is called with the same position, so all three views show one record.
        holder.tv_message.setText(myBalanceBeans.get(position).getTypestr());
        holder.tv_date.setText(myBalanceBeans.get(position).getCreatedate());
        // off_money is parsed only when it is non-empty. Text that is not a number throws
        // NumberFormatException. A positive amount such as "12.5" turns red, while "0" or "-3"
        // stays black, also on a recycled row that showed a positive amount.
        holder.tv_howmatch.setTextColor(context.getResources().getColor(R.color.black));
        if(!TextUtils.isEmpty(myBalanceBeans.get(position).getOff_money())){
            if(Double.parseDouble(myBalanceBeans.get(position).getOff_money())>0){
                holder.tv_howmatch.setTextColor(context.getResources().getColor(R.color.redText));
            }
        }
        holder.tv_howmatch.setText(myBalanceBeans.get(position).getOff_money());
    }

    @Override
    public int getItemCount() {
        return myBalanceBeans.size();
    }

    /**
     * Caches the three TextView lookups once per row view, so binding a recycled row skips
     * findViewById.
     */
    class MyAccountViewHolder extends RecyclerView.ViewHolder{
        TextView tv_howmatch;
        TextView tv_date;
        TextView tv_message;

        public MyAccountViewHolder(View itemView) {
            super(itemView);
            tv_howmatch=itemView.findViewById(R.id.tv_howmatch);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_message=itemView.findViewById(R.id.tv_message);
        }
    }

}
