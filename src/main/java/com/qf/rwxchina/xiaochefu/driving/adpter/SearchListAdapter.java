/*
 * Shows one row per PoiItem in the held list, with its title over its snippet. The list can be
 * swapped through setList and read back through getList, and getCount, getItem and getView always
 * read whichever list is currently held.
 */
package com.qf.rwxchina.xiaochefu.driving.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.qf.rwxchina.xiaochefu.R;

import java.util.List;

/**
 * POI suggestions for SearchActivity: the place name over its address.
 */
public class SearchListAdapter extends BaseAdapter {

    /**
     * The same object the caller passed, not a copy; getList hands back this reference.
     */
    private List<PoiItem> list;
    private Context context;

    class ViewHolder {
        private TextView mTitleTv;
        private TextView mSnippetTv;

        public ViewHolder(View view) {
            mTitleTv = (TextView) view.findViewById(R.id.searchTitle_tv);
            mSnippetTv = (TextView) view.findViewById(R.id.searchSnippet_tv);
        }
    }

    public SearchListAdapter(List<PoiItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the held list itself, so the item at index n is the one shown in row n.
     */
    public List<PoiItem> getList() {
        return list;
    }

    /**
     * Only swaps the list; the caller calls notifyDataSetChanged().
     */
    public void setList(List<PoiItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must be non-null; after setList(null) this throws.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored on the tag so recycled rows skip the
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null title or snippet shows as blank text.
        holder.mTitleTv.setText(list.get(position).getTitle());
        holder.mSnippetTv.setText(list.get(position).getSnippet());
        return convertView;
    }
}
