/*
 * Shows each MyNewsActivityBean as a rounded image in a RecyclerView and opens a web page when a
 * row is tapped. The adapter keeps the caller's list by reference, so the owner changes that list
 * and then calls a notify method. A tap on a row whose bean has a non-empty url calls the host's
 * setMapView, then starts DefaultWebviewActivity with the url in a Bundle under the key "url".
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsActivityBean;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import java.util.List;

public class MyNewsActivityAdapter extends RecyclerView.Adapter<MyNewsActivityAdapter.MyNewsActivityViewHolder> {


    private List<MyNewsActivityBean> list;
    private MyNewsActivity context;

    public MyNewsActivityAdapter(List<MyNewsActivityBean> list, Context context) {
        this.list = list;
        // The cast throws ClassCastException unless the context is a MyNewsActivity; the click
        // handler needs that type for setMapView and startActivity(Class, Bundle).
        this.context = (MyNewsActivity) context;
    }

    @NonNull
    @Override
    public MyNewsActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mynewsactivity, parent, false);
        return new MyNewsActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyNewsActivityViewHolder holder, final int position) {
        // The image address is the fixed media host plus getUrlsmall, and 5 is passed as the last
        // argument of showRoundImage.
        ImageUtils.showRoundImage(context, "http://media.example/" + list.get(position).getUrlsmall(), holder.iv_activity, 5);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a tap on a row without a url
                // does nothing.
                if (!TextUtils.isEmpty(list.get(position).getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", list.get(position).getUrl());
                    context.setMapView();
                    context.startActivity(DefaultWebviewActivity.class, bundle);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyNewsActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_activity;

        public MyNewsActivityViewHolder(View itemView) {
            super(itemView);
            iv_activity = itemView.findViewById(R.id.iv_activity);
        }
    }
}
