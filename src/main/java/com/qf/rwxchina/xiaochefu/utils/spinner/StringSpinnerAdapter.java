/*
 * Spinner adapter over an internal list that only grows: addData appends and refreshes, and each
 * row is an item_spinner view used as a TextView.
 */
package com.qf.rwxchina.xiaochefu.utils.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows of plain text.
 */
public class StringSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list = new ArrayList<>();

    public StringSpinnerAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<String> data) {
        // Appends rather than replaces, so calling it twice with the same list shows each entry
        // twice.
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, which works because every row comes from the same
        // layout, whose root is cast to TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false));
        tv.setText(list.get(position));
        return tv;
    }
}
