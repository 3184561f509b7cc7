/*
 * Pairs a paged driver-list presenter with its view. getList fetches a first or refreshed page and
 * loadMore fetches the next one. The view receives the drivers and, through a separate callback,
 * the PageInfo that goes with them.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface DrvingListContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getList(Map<String,String> map, boolean isRefresh);
        void loadMore(Map<String,String> map);
    }

    interface View extends BaseContract.BaseView {
        void showList(List<DriverBean> list, boolean isRefresh);
        void showLoadMore(List<DriverBean> list);
        void getPage(PageInfo pageInfo);
    }
}
