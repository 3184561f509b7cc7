/*
 * Pairs a view that receives a parsed UserBean, after a profile read or after an edit, with a
 * presenter that starts each request from a string parameter map.
 */
package com.qf.rwxchina.xiaochefu.ui.usercenter.contract;

import com.qf.rwxchina.xiaochefu.login.bean.UserBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface PersonalContract {
    interface View extends BaseContract.BaseView {
        void getSuccess(UserBean userBean);

        void getChangeSuccess(UserBean userBean);
    }

    interface Presnter<T> extends BaseContract.BasePresenter<T> {
        void getSuccess(Map<String, String > map, List<File> files);

        void getPersonal(Map<String,String > map);
    }
}
