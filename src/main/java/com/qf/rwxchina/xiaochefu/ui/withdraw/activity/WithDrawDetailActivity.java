/*
 * Shows the withdrawal history in a ListView with pull-to-refresh and load-more from a
 * SmartRefreshLayout. doBusiness creates and attaches a WithdrawDetailPresenter and requests the
 * first page. The presenter answers through showView for a first load or a refresh, through
 * getPage with paging state, and through showLoadMore with later pages. The last PageInfo decides
 * whether load-more asks for the next page or stops.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.adapter.WithDrawDetailAdapter;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.WithdrawDetailContract;
import com.qf.rwxchina.xiaochefu.ui.withdraw.presenter.WithdrawDetailPresenter;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawDetailActivity extends BaseActivity implements WithdrawDetailContract.View {
    private ListView withdrawDetail_lv;
    private SmartRefreshLayout refreshLayout;
    private WithDrawDetailAdapter withDrawDetailAdapter;
    private WithdrawDetailPresenter withdrawDetailPresenter;
    /**
     * Latest paging state from getPage. While it is null, no reply has come yet, and load-more
     * ends at once with no more data.
     */
    private PageInfo pageInfo;
    private View titleView;
    private TextView title;
    private ImageView back;
    private TextView rightIcon;


    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawdetail;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        withdrawDetail_lv = (ListView) view.findViewById(R.id.withdrawDetail_lv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.withdrawDetail_srl);
        titleView = view.findViewById(R.id.withdrawDetail_title);
        titleView.setBackgroundResource(R.color.colorYellow1);
        title = (TextView) titleView.findViewById(R.id.title_tv);
        back = (ImageView) titleView.findViewById(R.id.back);
        rightIcon = (TextView) titleView.findViewById(R.id.rightIcon_tv);
    }

    @Override
    public void setListener() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after a reply with page 2 and isMore 1, the next pull sends page=3.
                // With isMore 0 the layout shows its no-more-data state.
                if (pageInfo != null && pageInfo.getIsMore() == 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("page", (pageInfo.getPage() + 1) + "");
                    withdrawDetailPresenter.loadMore(params);
                } else {
                    refreshlayout.finishLoadmoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Passing true makes showView finish the refresh animation when the reply comes.
                withdrawDetailPresenter.getData(null, true);
            }
        });
        // The back arrow is the only view wired here, and widgetClick handles only its id.
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        setTitle();
        withdrawDetailPresenter = new WithdrawDetailPresenter(this);
        withdrawDetailPresenter.attachView(this);
        // False here because a first load has no refresh animation to finish.
        withdrawDetailPresenter.getData(null, false);

    }

    @Override
    public void showView(List<WithdrawDetailBean> withdrawDetailBean, boolean isRefresh) {
        if (withdrawDetailBean != null) {
            // Every non-null reply builds a new adapter over that list, replacing any rows loaded
            // by earlier pages.
            withDrawDetailAdapter = new WithDrawDetailAdapter(withdrawDetailBean, this);
            withdrawDetail_lv.setAdapter(withDrawDetailAdapter);
            withDrawDetailAdapter.notifyDataSetChanged();
        } else if (withDrawDetailAdapter != null) {
            // An empty reply (null) clears the rows shown before, e.g. on a refresh.
            withDrawDetailAdapter.getListBeen().clear();
            withDrawDetailAdapter.notifyDataSetChanged();
        }
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void getPage(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void showLoadMore(List<WithdrawDetailBean> withdrawDetailBean) {
        // Needs showView to have created the adapter first. The new page is appended to the
        // adapter's own list in place, and then the list is set back.
        List<WithdrawDetailBean> listBeen = withDrawDetailAdapter.getListBeen();
        listBeen.addAll(withdrawDetailBean);
        withDrawDetailAdapter.setListBeen(listBeen);
        withDrawDetailAdapter.notifyDataSetChanged();
        refreshLayout.finishLoadmore();
    }

    private void setTitle() {
        title.setText("提现明细");
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before doBusiness created the presenter.
        if (withdrawDetailPresenter != null) {
            withdrawDetailPresenter.detachView();
        }
        super.onDestroy();

    }
}
