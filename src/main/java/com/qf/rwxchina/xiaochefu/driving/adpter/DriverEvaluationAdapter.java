/*
 * Binds each comment in the list given at construction to a recycled row, one row per comment. The
 * list is held by reference, so its current size sets the row count. Each row's views are found
 * once and cached in a ViewHolder stored on the row's tag.
 */
package com.qf.rwxchina.xiaochefu.driving.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverdetailBean;

import java.util.List;

/**
 * Comments on DriverDetailActivity: user, stars, text and date.
 */
public class DriverEvaluationAdapter extends BaseAdapter {

    /**
     * Must not be null; an empty list shows no rows.
     */
    private List<DriverdetailBean.CommentListBean> list;
    private Context context;

    /**
     * Caches the four row views, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        private TextView mNameTv;
        private RatingBar mScoreRb;
        private TextView mContentTv;
        private TextView mDateTv;

        public ViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.commentName_tv);
            mScoreRb = (RatingBar) view.findViewById(R.id.commentScore_rb);
            mContentTv = (TextView) view.findViewById(R.id.commentContent_tv);
            mDateTv = (TextView) view.findViewById(R.id.commentDate_tv);
        }
    }

    public DriverEvaluationAdapter(List<DriverdetailBean.CommentListBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position serves as the id, because rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params declared on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_driverevaluation, null);
            holder = new ViewHolder(convertView);
            // The holder rides on the view's tag, and a recycled convertView passed back in reuses
            // it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DriverdetailBean.CommentListBean bean = list.get(position);
        // Values are shown as received; a null name or content leaves that text blank.
        holder.mNameTv.setText(bean.getUname());
        // score arrives as text such as "4.0"; a missing score shows no stars.
        holder.mScoreRb.setRating(TextUtils.isEmpty(bean.getScore()) ? 0 : Float.parseFloat(bean.getScore()));
        holder.mContentTv.setText(bean.getContent());
        // The date text is shown unformatted.
        holder.mDateTv.setText(bean.getCreatedate());
        return convertView;
    }
}
