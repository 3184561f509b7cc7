/*
 * Shows the drivers near the start of the address passed in as a list with pull-to-refresh and
 * load-more, and opens a driver's detail screen when a row is tapped. initParms reads the address
 * and asks the presenter for the first page. The presenter answers through showList, showLoadMore
 * and getPage, which store the rows and the paging state that the listeners later read. Refresh
 * asks again from the same position. Load-more asks for the next page only while the last page
 * info says more exist. nearParam reads addressBean, so initParms must have set it before any
 * listener fires.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.adpter.DriverListAdapter;
import com.qf.rwxchina.xiaochefu.driving.bean.AddressBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.contract.DrvingListContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.DriverListPresenter;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverListActivity extends BaseActivity implements DrvingListContract.View {

    private SmartRefreshLayout refreshLayout;

    private ImageView mBack, iv_nomessage_image;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private ListView mDriverListLv;
    private DriverListPresenter driverListPresenter;
    /**
     * Last paging info handed over by getPage. It stays null until the first reply, and load-more
     * treats null as no more data.
     */
    private PageInfo pageInfo;
    private DriverListAdapter adapter;
    private LinearLayout tv_no_message;
    private TextView tv_nomessage_tv;
    /**
     * Rows currently shown, kept equal to the adapter's rows by showList and showLoadMore so that
     * a tapped position indexes the same data. It starts empty.
     */
    private List<DriverBean> list;
    /**
     * Comes from the "address" extra. It supplies the search coordinates and is passed on
     * unchanged to the detail screen.
     */
    private AddressBean addressBean;

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {

        list = new ArrayList<>();
        // The "address" extra is required: nearParam dereferences it and its start point on every
        // request.
        addressBean = parms.getParcelable("address");
        driverListPresenter = new DriverListPresenter(this);
        driverListPresenter.attachView(this);
        // The first load passes false, so showList does not try to finish a refresh that never
        // started.
        driverListPresenter.getList(nearParam(), false);

    }

    /**
     * The position the drivers are searched around: the start of the address passed in, under the
     * keys the home tab sends.
     */
    private Map<String, String> nearParam() {
        Map<String, String> param = new HashMap<>();
        // Coordinates become strings by concatenation with "" because every request value is a
        // String.
        param.put("lng", addressBean.getStartlatlng().getLongitude() + "");
        param.put("lat", addressBean.getStartlatlng().getLatitude() + "");
        return param;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_driverlist;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        //获取控件
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.driverList_srl);
        mDriverListLv = (ListView) findViewById(R.id.driverList_lv);
        tv_no_message = (LinearLayout) findViewById(R.id.tv_no_message);
        tv_nomessage_tv = (TextView) findViewById(R.id.tv_nomessage_tv);
        iv_nomessage_image = (ImageView) findViewById(R.id.iv_nomessage_image);
        //设置标题
        setTitle(mTitleTv, "司机列表");
    }


    @Override
    public void setListener() {
        // 控件点击监听
        mBack.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // Paging ends here when no page info has arrived yet or when the isMore flag is
                // anything other than 1; the footer then shows no more data instead of waiting for
                // a reply.
                if (pageInfo == null || pageInfo.getIsMore() != 1) {
                    refreshlayout.finishLoadmoreWithNoMoreData();
                } else {
                    Map<String, String> param = nearParam();
                    // The next page is the current page plus one; for example, page 2 requests
                    // "3", around the same position.
                    param.put("page", (pageInfo.getPage() + 1) + "");
                    driverListPresenter.loadMore(param);
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No page key is sent, the same as on the first load. Passing true makes showList
                // close the refresh animation.
                driverListPresenter.getList(nearParam(), true);
            }
        });

        mDriverListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes this.list, which matches the adapter's rows after every
                // showList and showLoadMore.
                bundle.putParcelable("driver", list.get(position));
                bundle.putParcelable("address", addressBean);
                startActivity(DriverDetailActivity.class, bundle);
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //判断是否是返回点击事件
            case R.id.back:
                //是的话结束此activity
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void showList(List<DriverBean> list, boolean isRefresh) {

        // Each reply first hides the empty panel and shows the list; only the null branch below
        // reverses this.
        tv_no_message.setVisibility(View.GONE);
        mDriverListLv.setVisibility(View.VISIBLE);
        // There are three cases. The first non-null result creates the adapter, a later non-null
        // result replaces the adapter's rows, and null shows the empty panel with its message and
        // image. An empty but non-null list takes one of the first two branches, so it shows a
        // blank list rather than the panel.
        if (this.adapter == null && list != null) {
            adapter = new DriverListAdapter(list, this);
            mDriverListLv.setAdapter(adapter);
            this.list = list;
        } else if (this.adapter != null && list != null) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            this.list = list;
        } else if (list == null) {
            tv_no_message.setVisibility(View.VISIBLE);
            mDriverListLv.setVisibility(View.GONE);
            tv_nomessage_tv.setText("附近暂无司机");
            iv_nomessage_image.setImageResource(R.mipmap.driver);
        }
        // Only refresh-triggered replies stop the refresh indicator.
        if (isRefresh)
            refreshLayout.finishRefresh();
    }

    @Override
    public void showLoadMore(List<DriverBean> list) {
        // The new page is appended to the adapter's current rows; for example, 10 rows plus a page
        // of 10 gives 20. The adapter must already exist from an earlier showList.
        List<DriverBean> driverBeen = adapter.getList();
        driverBeen.addAll(list);
        adapter.setList(driverBeen);
        adapter.notifyDataSetChanged();
        // Stops the load-more footer so that another load-more can be triggered.
        refreshLayout.finishLoadmore();
        this.list = driverBeen;
    }

    @Override
    public void getPage(PageInfo pageInfo) {
        // Kept for the next load-more decision and its page number.
        this.pageInfo = pageInfo;
    }

}
