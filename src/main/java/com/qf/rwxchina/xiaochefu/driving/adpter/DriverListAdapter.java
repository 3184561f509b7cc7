/*
 * Supplies the rows of a driver list view from a list of DriverBean, showing each driver's avatar,
 * nickname, distance, star rating and total order count. getView reuses recycled rows: a new row
 * is inflated only when none is passed in, and its ViewHolder, kept as the view's tag, caches the
 * child lookups for later binds. setList only swaps the backing list, so the list view redraws
 * only once the adapter is notified of the change.
 */
package com.qf.rwxchina.xiaochefu.driving.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;

import java.util.List;

public class DriverListAdapter extends BaseAdapter {

    private List<DriverBean> list;
    private BaseActivity activity;

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    class ViewHolder{
        private ImageView mHeadIv;
        private TextView mDriverNameTv;
        private TextView mDistanceTv;
        private RatingBar mEvaluationRb;
        private TextView mDrivingTimesTv;

        public ViewHolder(View view) {
            mHeadIv = (ImageView)view.findViewById(R.id.head_iv);
            mDriverNameTv = (TextView)view.findViewById(R.id.driverName_tv);
            mDistanceTv = (TextView)view.findViewById(R.id.distance_tv);
            mEvaluationRb = (RatingBar)view.findViewById(R.id.evaluation_rb);
            mDrivingTimesTv = (TextView)view.findViewById(R.id.drivingTimes_tv);
        }
    }

    /**
     * The list is stored by reference, so later changes to it show up in getCount and getView.
     */
    public DriverListAdapter(List<DriverBean> list, BaseActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    public List<DriverBean> getList() {
        return list;
    }

    public void setList(List<DriverBean> list) {
        this.list = list;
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
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse, so a fresh one is inflated
        // and tagged with its holder.
        if (convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_driverlist,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Raw server text gets a unit suffix, e.g. distance "350" shows as "350米" and total order
        // "12" shows as "12次".
        holder.mDistanceTv.setText(list.get(position).getDistance() + "米");
        holder.mDriverNameTv.setText(list.get(position).getDriver_nickname());
        // The star level arrives as text; a null or non-numeric value makes parseFloat throw and
        // the row bind fails.
        holder.mEvaluationRb.setRating(Float.parseFloat(list.get(position).getDriver_starlevel()));
        holder.mDrivingTimesTv.setText(list.get(position).getDriver_totalorder() + "次");
        // The head path is appended to a fixed base address, and ic_headportrait is passed as the
        // default image.
        ImageUtils.showCircleImage(activity, "http://api.example/" + list.get(position).getDriver_head(), holder.mHeadIv, R.mipmap.ic_headportrait);
        return convertView;
    }
}
