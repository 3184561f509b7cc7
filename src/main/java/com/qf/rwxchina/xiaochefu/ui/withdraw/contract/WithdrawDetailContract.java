/*
 * MVP contract for the paged withdrawal record list. getData loads a page with a refresh flag that
 * showView also takes. loadMore's results go to showLoadMore. getPage passes the server's paging
 * info to the view.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.contract;

import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface WithdrawDetailContract {


    interface View extends BaseContract.BaseView {

        void showView(List<WithdrawDetailBean> withdrawDetailBeanList, boolean isRefresh);
        void showLoadMore(List<WithdrawDetailBean> withdrawDetailBeanList);

        void getPage(PageInfo pageInfo);
    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getData(Map<String , String> param, boolean isRefresh);
        void loadMore(Map<String , String> param);
    }
}
