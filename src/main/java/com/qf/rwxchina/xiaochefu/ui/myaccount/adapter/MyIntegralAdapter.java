/*
 * Binds points records to item_integral rows, showing each record's date, type text and points
 * change, with positive changes in red. It follows the same pattern as MyAccountAdapter, with
 * off_integral in place of off_money. The list comes from the caller by reference and is read
 * directly, so the caller updates it and then notifies the adapter.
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
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyIntergralBean;

import java.util.List;

public class MyIntegralAdapter  extends RecyclerView.Adapter<MyIntegralAdapter.MyIntegralViewHolder> {
    /**
     * Package-private and not final, so other classes in this package can swap the list;
     * getItemCount follows whichever list is set.
     */
    List<MyIntergralBean> myIntergralBeans ;
    Context context;
    public MyIntegralAdapter(List<MyIntergralBean> myIntergralBeans, Context context) {
        this.myIntergralBeans = myIntergralBeans;
        this.context = context;
    }

    @Override
    @NonNull
    public MyIntegralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.item_integral,parent,false);
        return new MyIntegralAdapter.MyIntegralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyIntegralViewHolder holder, int position) {
        // All three views read the record at the same position, so the date, type text and points
        // shown belong to one record.
        holder.tv_date.setText(myIntergralBeans.get(position).getCreatedate());
        holder.tv_message.setText(myIntergralBeans.get(position).getTypestr());
        // off_integral is parsed only when it is non-empty. Text that is not a number throws
        // NumberFormatException. A positive value such as "20" turns red, while "0" or "-5" stays
        // black, also on a recycled row that showed a positive value.
        holder.tv_howmatch.setTextColor(context.getResources().getColor(R.color.black));
        if(!TextUtils.isEmpty(myIntergralBeans.get(position).getOff_integral())){
            if(Double.parseDouble(myIntergralBeans.get(position).getOff_integral())>0){
                holder.tv_howmatch.setTextColor(context.getResources().getColor(R.color.redText));
            }
        }
        holder.tv_howmatch.setText(myIntergralBeans.get(position).getOff_integral());
    }

    @Override
    public int getItemCount() {
        return myIntergralBeans.size();
    }

    /**
     * Caches the three TextView lookups once per row view, so binding a recycled row skips
     * findViewById.
     */
    class MyIntegralViewHolder extends RecyclerView.ViewHolder{
        TextView tv_howmatch;
        TextView tv_date;
        TextView tv_message;

        public MyIntegralViewHolder(View itemView) {
            super(itemView);
            tv_howmatch=itemView.findViewById(R.id.tv_howmatch);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_message=itemView.findViewById(R.id.tv_message);
        }
    }
}
