/*
 * Binds HistoryListBean rows to item views and runs a check mode for batch selection. model
 * switches between MODEL_NORMAL, where checkboxes are hidden, and CHECK, where they are shown.
 * Each bean's whitch value marks its row: 1 is checked and 0 is unchecked. Checked rows are
 * tracked in map (position to position) and mBatchDeleteMap (position to bean), both keyed by the
 * adapter position at the time of selection, so the keys match rows only while listBeans is
 * unchanged. When ifFinish is set, tapping a row's body opens PayListActivity for that order.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.historyorder.bean.HistoryListBean;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderAdapter extends RecyclerView.Adapter<HistoryOrderAdapter.HistoryViewHolder> {

    public static final String TAG = "HistoryOrderAdapter";
    /**
     * These are instance fields, not constants; model holds one of them and starts at
     * MODEL_NORMAL.
     */
    public int MODEL_NORMAL = 1;
    public int CHECK = 0;
    private Context context;
    private List<HistoryListBean> listBeans;
    private HistoryListBean bean;
    /**
     * Position-to-bean entries for checked rows, filled by checkbox taps and by selectAllOrNot.
     */
    public Map<Integer, HistoryListBean> mBatchDeleteMap;
    /**
     * The same list object is returned by every getBatchDelete call and emptied by clearMap.
     */
    private List<Integer> listPosition = new ArrayList<>();

    public int model;
    private boolean ifFinish;
    /**
     * For true, every bean gets whitch 1 and both maps get every index; with 3 rows the keys
     * become 0, 1, 2. For false, every bean gets 0 and both maps are emptied. model is not
     * changed, so the checkboxes show only in CHECK mode.
     */
    public void selectAllOrNot(boolean ifCheck) {
        if (!ifCheck) {
            for (int i = 0; i < listBeans.size(); i++) {
                HistoryListBean bean = listBeans.get(i);
                bean.setWhitch(0);
                listBeans.set(i, bean);
            }
            map.clear();
            mBatchDeleteMap.clear();
        } else {
            map.clear();
            mBatchDeleteMap.clear();
            for (int i = 0; i < listBeans.size(); i++) {
                HistoryListBean bean = listBeans.get(i);
                bean.setWhitch(1);
                listBeans.set(i, bean);
            }
            for (int i = 0; i < listBeans.size(); i++) {
                map.put(i,i);
                mBatchDeleteMap.put(i, listBeans.get(i));
            }
        }
        // Logs both maps as JSON at error level.
        Log.e("====map",new Gson().toJson(map)+new Gson().toJson(mBatchDeleteMap));
        notifyDataSetChanged();
    }


    /**
     * 改变显示状态
     */
    public void changeMode() {
        // Toggles the mode, then clears map and unchecks every bean so each mode starts with
        // nothing selected; mBatchDeleteMap is left as it is.
        if (model == MODEL_NORMAL) {
            model = CHECK;
        } else {
            model = MODEL_NORMAL;
        }
        map.clear();
        for (int i = 0; i < listBeans.size(); i++) {
            HistoryListBean bean = listBeans.get(i);
            bean.setWhitch(0);
            listBeans.set(i, bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Refills listPosition with the keys of map and returns that same list. The order follows
     * HashMap iteration, not row order.
     */
    public List<Integer> getBatchDelete() {
        listPosition.clear();
        for (int i : map.keySet()) {
            listPosition.add(i);
        }
        return listPosition;
    }

    /**
     * Empties map and listPosition but leaves the whitch flags and mBatchDeleteMap, then redraws.
     */
    public void clearMap(){
        map.clear();
        listPosition.clear();
        notifyDataSetChanged();
    }

    /**
     * Key and value are both the position; only keySet is read.
     */
    private Map<Integer, Integer> map = new HashMap<>();

    public HistoryOrderAdapter(Context context, List<HistoryListBean> listBeans, boolean iffinish) {
        this.context = context;
        this.listBeans = listBeans;
        mBatchDeleteMap = new HashMap<>();
        model = MODEL_NORMAL;
        ifFinish = iffinish;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_historyorder, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder holder, final int position) {
        // String concatenation shows "null" after the yuan sign if pay_money is null.
        holder.tv_historyitem_money.setText("¥" + listBeans.get(position).getPay_money());
        // A null or empty address is shown as a single space.
        holder.tv_historyitem_return.setText(TextUtils.isEmpty(listBeans.get(position).getOaddress()) ? " " : listBeans.get(position).getOaddress());
        holder.tv_historyitem_time.setText(listBeans.get(position).getCreatedate());
        holder.tv_historyitem_start.setText(listBeans.get(position).getSaddress());
        bean = listBeans.get(position);
        // Checkbox state comes from whitch only in CHECK mode; in normal mode its container is
        // GONE.
        if (model == MODEL_NORMAL) {
            holder.line1_check.setVisibility(View.GONE);
        } else {
            holder.line1_check.setVisibility(View.VISIBLE);
            if (listBeans.get(position).getWhitch() == 0) {
                holder.batchCheckBox.setChecked(false);
            } else {
                holder.batchCheckBox.setChecked(true);
            }
        }
        // A new listener is set on every bind and captures that bind's position. The box has
        // already toggled before onClick runs, so isChecked gives the new state. The full redraw
        // makes every row re-read whitch.
        holder.batchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.batchCheckBox.isChecked()) {
                    HistoryListBean bean = listBeans.get(position);
                    bean.setWhitch(1);
                    listBeans.set(position, bean);
                    mBatchDeleteMap.put(position, listBeans.get(position));
                    map.put(position, position);
                    notifyDataSetChanged();
                } else if (!holder.batchCheckBox.isChecked()) {
                    HistoryListBean bean = listBeans.get(position);
                    bean.setWhitch(0);
                    listBeans.set(position, bean);
                    mBatchDeleteMap.remove(position);
                    map.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        // The listener is attached only when ifFinish is set; the intent passes the bean's
        // getOrderson value under the "orderson" key.
        if (ifFinish){
            holder.line3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("orderson", listBeans.get(position).getOrderson());
                    intent.setClass(context, PayListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Looks up each item's views once per inflated row, so binds reuse them.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout line1_check, line3;
        TextView tv_historyitem_time, tv_historyitem_money, tv_historyitem_start, tv_historyitem_return;
        AppCompatCheckBox batchCheckBox;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            line1_check = (LinearLayout) itemView.findViewById(R.id.line1_check);
            tv_historyitem_time = (TextView) itemView.findViewById(R.id.tv_historyitem_time);
            tv_historyitem_money = (TextView) itemView.findViewById(R.id.tv_historyitem_money);
            tv_historyitem_start = (TextView) itemView.findViewById(R.id.tv_historyitem_start);
            tv_historyitem_return = (TextView) itemView.findViewById(R.id.tv_historyitem_return);
            batchCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.batchCheckBox);
            line3 = (LinearLayout) itemView.findViewById(R.id.line3);
        }
    }

}
