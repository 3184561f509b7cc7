/*
 * Declares the callbacks that link the history order fragments to their presenter. The presenter
 * takes parameter maps for listing and deleting orders. The view gets back rows, paging info, list
 * failures and delete success.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.contract;

import com.qf.rwxchina.xiaochefu.ui.historyorder.bean.HistoryListBean;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

/**
 * 历史工单的契约类
 */

public interface HistoryContract {
    interface View extends BaseContract.BaseView{
        void getList(List<HistoryListBean> beanList);//获取工单列表
        void getPage(PageInfo pageInfo);//获取分页信息
        void getListError();//获取工单列表失败
        void deleteSuccess();//刪除工单成功
    }
    interface Presnter<T> extends BaseContract.BasePresenter<T>{
        void getListSuccess(Map<String, String> map);
        void getDeleteSuccess(Map<String, String> map);
    }
}
