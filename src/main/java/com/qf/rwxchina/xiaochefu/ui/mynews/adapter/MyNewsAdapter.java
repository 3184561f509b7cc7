/*
 * Lists MyNewsNewsBean messages with their date and content in two modes: in normal mode the
 * checkbox container is hidden, and in check mode it is shown. A bean's whitch value (0 unchecked,
 * 1 checked) sets its checkbox. map (row index to row index) and mBatchDeleteMap (row index to
 * bean) record the selection by position. The checkbox listener and selectAllOrNot update the bean
 * flags and both maps together, then rebind every row. getBatchDelete hands a caller the selected
 * indexes.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsNewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNewsAdapter extends RecyclerView.Adapter<MyNewsAdapter.MyNewsViewHolder> {
    private List<MyNewsNewsBean> listBeans;
    private Context context;

    /**
     * model holds one of these two values, MODEL_NORMAL or CHECK, and the constructor starts it at
     * MODEL_NORMAL.
     */
    public int MODEL_NORMAL = 1;
    public int CHECK = 0;
    public int model;
    /**
     * getBatchDelete reuses this single list, so an earlier result changes on the next call.
     */
    private List<Integer> listPosition = new ArrayList<>();
    /**
     * Only the keys matter to getBatchDelete; each value equals its key, so checking row 4 stores
     * 4 -> 4.
     */
    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * Public so the caller can read the checked beans by row index alongside getBatchDelete.
     */
    public Map<Integer, MyNewsNewsBean> mBatchDeleteMap;

    public MyNewsAdapter(Context context, List<MyNewsNewsBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
        mBatchDeleteMap = new HashMap<>();
        model = MODEL_NORMAL;
    }

    /**
     * false unchecks every bean and empties map and mBatchDeleteMap. true checks every bean and
     * records every index, so three rows give 0, 1 and 2 in both.
     */
    public void selectAllOrNot(boolean ifCheck) {
        if (!ifCheck) {
            for (int i = 0; i < listBeans.size(); i++) {
                MyNewsNewsBean bean = listBeans.get(i);
                bean.setWhitch(0);
                listBeans.set(i, bean);
            }
            map.clear();
            mBatchDeleteMap.clear();
        } else {
            // Both maps are emptied first, so after the rebuild they hold exactly the indexes 0 to
            // size-1.
            map.clear();
            mBatchDeleteMap.clear();
            for (int i = 0; i < listBeans.size(); i++) {

                MyNewsNewsBean bean = listBeans.get(i);
                bean.setWhitch(1);
                listBeans.set(i, bean);
            }
            for (int i = 0; i < listBeans.size(); i++) {
                map.put(i, i);
                mBatchDeleteMap.put(i, listBeans.get(i));
            }
        }


        notifyDataSetChanged();
    }

    /**
     * Refills listPosition with map's keys and returns the adapter's own list, not a copy.
     */
    public List<Integer> getBatchDelete() {
        listPosition.clear();
        for (int key : map.keySet()) {
            listPosition.add(key);
        }
        return listPosition;
    }

    /**
     * Clears only map and listPosition; mBatchDeleteMap and each bean's whitch value are left as
     * they are.
     */
    public void clearMap() {
        map.clear();
        listPosition.clear();
        notifyDataSetChanged();
    }

    /**
     * Switching mode either way unchecks every bean and drops the selection, so check mode always
     * starts with no row checked.
     */
    public void changeMode() {
        if (model == MODEL_NORMAL) {
            model = CHECK;
        } else {
            model = MODEL_NORMAL;
        }
        map.clear();
        for (int i = 0; i < listBeans.size(); i++) {
            MyNewsNewsBean bean = listBeans.get(i);
            bean.setWhitch(0);
            listBeans.set(i, bean);
        }


        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mynews_news, parent, false);
        return new MyNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyNewsViewHolder holder, final int position) {
        holder.tv_date.setText(listBeans.get(position).getCreatedate());
        holder.tv_get.setText(listBeans.get(position).getContent());

        // In normal mode the checked state is not bound, because the checkbox container is hidden.
        if (model == MODEL_NORMAL) {

            holder.line1_check.setVisibility(View.GONE);
        } else {

            holder.line1_check.setVisibility(View.VISIBLE);
            // The checked state comes from the bean, not the view, so a recycled holder shows the
            // right state for its new row; any whitch value other than 0 counts as checked.
            if (listBeans.get(position).getWhitch() == 0) {
                holder.batchCheckBox.setChecked(false);
            } else {
                holder.batchCheckBox.setChecked(true);
            }


        }

        // When this runs the click has already toggled the box, so isChecked is the new state.
        // Checking row 2 sets its whitch to 1 and adds 2 -> 2 to map and 2 -> bean to
        // mBatchDeleteMap. Unchecking sets whitch to 0 and removes key 2 from both maps.
        holder.batchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.batchCheckBox.isChecked()) {
                    MyNewsNewsBean bean = listBeans.get(position);
                    bean.setWhitch(1);
                    listBeans.set(position, bean);
                    mBatchDeleteMap.put(position, listBeans.get(position));
                    map.put(position, position);


                    // Rebinds every row, which also reattaches listeners with their current
                    // positions.
                    notifyDataSetChanged();
                } else if (!holder.batchCheckBox.isChecked()) {
                    MyNewsNewsBean bean = listBeans.get(position);
                    bean.setWhitch(0);
                    listBeans.set(position, bean);
                    mBatchDeleteMap.remove(position);
                    map.remove(position);
                    notifyDataSetChanged();

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    class MyNewsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_get, tv_date;
        LinearLayout line_tosecelete, line1_check;
        AppCompatCheckBox batchCheckBox;


        public MyNewsViewHolder(View itemView) {
            super(itemView);
            tv_get = itemView.findViewById(R.id.tv_get);
            tv_date = itemView.findViewById(R.id.tv_date);
            line_tosecelete = itemView.findViewById(R.id.line_tosecelete);
            batchCheckBox = itemView.findViewById(R.id.batchCheckBox);
            line1_check = itemView.findViewById(R.id.line1_check);

        }
    }
}
