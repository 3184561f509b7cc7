/*
 * Shows finished history orders in a paged list and lets the user delete several of them at once.
 * When the fragment first becomes visible, handler message 1 creates a HistoryPresenter, attaches
 * this view and requests page 1 with mtype 1. Replies come back through getList, getPage,
 * getListError and deleteSuccess. Stopping the scroll on the last row asks for the next page, but
 * only once the reply for the current page says more follow. An IfDelete bus event with model 0
 * toggles delete mode. A confirmed delete sends the selected order numbers and then reloads from
 * page 1 through message 1.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.base.BaseFragment;
import com.qf.rwxchina.xiaochefu.ui.historyorder.activity.HistoryOrderActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.adapter.HistoryOrderAdapter;
import com.qf.rwxchina.xiaochefu.ui.historyorder.bean.HistoryListBean;
import com.qf.rwxchina.xiaochefu.ui.historyorder.contract.HistoryContract;
import com.qf.rwxchina.xiaochefu.ui.historyorder.presenter.HistoryPresenter;
import com.qf.rwxchina.xiaochefu.ui.historyorder.rxbusbean.IfDelete;
import com.qf.rwxchina.xiaochefu.utils.popwindow.ToastDialogV2;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 已完成订单
 */

public class HistoryFragmentFinish extends BaseFragment implements HistoryContract.View{
    /**
     * Stays true until the first visible callback has started the initial load, so only that
     * callback loads data.
     */
    private boolean ifSee=true;
    private AppCompatCheckBox acb_selectall;//全选bool，默认是false
    private RecyclerView rc_history;
    private LinearLayout line_ifdelete;//批量删除操作栏
    private TextView tv_allselect, tv_delete;
    private LinearLayout tv_no_message;
    /**
     * Whether the delete bar is showing. Message 2 is the only place that flips it, and messages 0
     * and 2 pass it to the activity.
     */
    private boolean ifInDelete;
    private HistoryOrderActivity activity;//获取HistoryOrderActivity实例
    private HistoryOrderAdapter adapter;//获取HistoryOrderAdapter实例
    private PageInfo pageInfo;//分页信息
    /**
     * Current page. Message 1 and deletes reset it to 1, each idle stop at the bottom that asks for
     * the next page raises it by one, and a failed page lowers it again.
     */
    private int page = 1;//页数
    /**
     * Shared request parameters. Message 1 sets mtype and page, and each next-page request
     * rewrites page only, so mtype carries over.
     */
    private Map<String,String> map=new HashMap<>();
    /**
     * Rows passed to the adapter in init. getList edits this list in place before notifying the
     * adapter, and batch-delete positions are looked up in it.
     */
    private List<HistoryListBean> beanList=new ArrayList<>();
    /**
     * Raised on each visible callback and dropped after message 0 has told the activity.
     */
    private boolean getModel;//从activity获取的是否是编辑状态
    private HistoryPresenter presenter;//获取HistoryPresenter实例
    private ToastDialogV2 dialogV2;
    private Subscription subscription;//RxBus订阅，视图销毁时取消

    @Override
    public int bindLayout() {//绑定布局
        return R.layout.fragment_history;
    }

    @Override
    public void setMapView() {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(android.view.View view, @Nullable Bundle savedInstanceState) {
        rc_history = (RecyclerView) view.findViewById(R.id.rc_history);
        line_ifdelete = (LinearLayout) view.findViewById(R.id.line_ifdelete);
        tv_allselect = (TextView) view.findViewById(R.id.tv_allselect);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_no_message=(LinearLayout)view.findViewById(R.id.tv_no_message);
        acb_selectall = (AppCompatCheckBox) view.findViewById(R.id.acb_selectall);
    }

    @Override
    public void setListener() {
        // widgetClick handles tv_delete only, so clicks sent here from tv_allselect and the
        // select-all box have no effect there.
        tv_allselect.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // The select-all box forwards its new checked state to the adapter.
        acb_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adapter.selectAllOrNot(true);
                }else {
                    adapter.selectAllOrNot(false);
                }
            }
        });
        acb_selectall.setOnClickListener(this);
        //监听列表滑动到底部;
        rc_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // -1 when no visible row is found. On an empty list it equals itemCount - 1, but
                // no pageInfo has come then, so nothing is requested.
                int lastPosition = -1;
                // Acts only when scrolling has stopped, so one scroll asks for at most one page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //判断是当前layoutManager是否为LinearLayoutManager
                    // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    //判断是否滚动到底部
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1
                            && pageInfo != null && pageInfo.getPage() == page && pageInfo.getIsMore() == 1) {
                        // Only when the reply to the last page requested says another page
                        // follows, so a page is asked for once, in order, and never past the end.
                        page=page+1;
                        // Example: pageInfo says page 1 with isMore 1 and page is 1, so stopping
                        // on the last row sets page to 2 and requests it. Until page 2's reply
                        // arrives, getPage() stays 1 and no further page is requested.
                        map.put("page", String.valueOf(page));
                        // The shared map still holds the mtype written by message 1, so only the
                        // page changes.
                        presenter.getListSuccess(map);
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(android.view.View v) {//设置view的点击事件
        // Only tv_delete has a case; any other id does nothing.
        switch (v.getId()){
            case R.id.tv_delete:
                // An empty selection shows a toast and no dialog.
                if (adapter.getBatchDelete().size()>0){
                    dialogV2 = new ToastDialogV2.Builder()
                            .setContext(getActivity())
                            .setBtnStatus(ToastDialogV2.TOAST_MULTIPLE_BTN)//设置dialog为两个功能按钮
                            .setContainsTitle(ToastDialogV2.TOAST_CONTAIN_TITLE)//设置dialog的标题模式
                            .setTitle("确定删除")//dialog标题
                            .setSecondaryBtnText("取消")//次要功能按钮文本
                            .setMainBtnText("确定")//主要功能按钮文本
                            .setSecondaryClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {//取消按钮点击事件
                                    // Cancel only closes the dialog and keeps the selection.
                                    dialogV2.dismiss();
                                }
                            })
                            .setMainClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {//确定按钮点击事件
                                    dialogV2.dismiss();
                                    String ids = "";
                                    // A fresh map for the delete request, so the list-request
                                    // field with its mtype and page is not changed.
                                    Map<String, String> map = new HashMap<String, String>();
                                    // Keeps each selected position once, in the order the
                                    // selection is iterated.
                                    Set<Integer> seenPositions = new HashSet<Integer>();
                                    List<Integer> integerListPosition = new ArrayList<>();
                                    for (Integer position : adapter.getBatchDelete()) {
                                        if (seenPositions.add(position)) {
                                            integerListPosition.add(position);
                                        }
                                    }
                                    if (integerListPosition.size() > 0) {
                                        // Builds a comma-separated list with no trailing comma.
                                        // For distinct positions [2, 5], the result is row 2's
                                        // orderson, a comma, then row 5's.
                                        for (int i = 0; i < integerListPosition.size(); i++) {
                                            if (i == integerListPosition.size() - 1) {
                                                ids += beanList.get(integerListPosition.get(i)).getOrderson();
                                            } else {
                                                ids += beanList.get(integerListPosition.get(i)).getOrderson() + ",";
                                            }
                                        }
                                    }
                                    // The selection is cleared as soon as the request is built,
                                    // before the result is known.
                                    adapter.clearMap();
                                    integerListPosition.clear();
                                    map.put("orderson", ids);
                                    // A successful delete comes back as deleteSuccess and triggers
                                    // a reload of page 1.
                                    presenter.getDeleteSuccess(map);//拿到选中的工单数，发给网络去加载数据
                                }
                            })
                            .create();
                    if (!dialogV2.isShowing()){
                        dialogV2.show();
                    }
                }else{
                    Toast.makeText(getActivity(),"请选择要删除的",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // init runs before the bus subscription, because the subscription's callback uses the
        // adapter that init creates.
        init();
        getRxBus();
    }

    private void getRxBus() {
        // Both history fragments receive IfDelete events. This one acts only on model 0: it
        // switches the adapter's mode and posts message 2 to toggle the delete bar.
        subscription = RxBus.getDefault().toObservable(IfDelete.class).subscribe(new Action1<IfDelete>() {
            @Override
            public void call(IfDelete ifDelete) {
                if (ifDelete.getModel()==0){
                    adapter.changeMode();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // doBusiness subscribes again when the view is created again.
        subscription.unsubscribe();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//当子Fragment可见或不可见时，回调这个方法
        super.setUserVisibleHint(isVisibleToUser);
        // Every time this page becomes visible, message 0 tells the activity which page is shown
        // and its delete mode.
        if (isVisibleToUser){
            getModel=true;
            handler.sendEmptyMessage(0);
        }
        // The first visible callback is the only one that loads here; deleteSuccess handles later
        // reloads.
        if (ifSee&&isVisibleToUser){
            handler.sendEmptyMessage(1);
            ifSee=false;
        }
    }

    /**
     * The host must be a HistoryOrderActivity, or the cast throws ClassCastException.
     */
    private void init() {
        activity = (HistoryOrderActivity) getActivity();
        adapter = new HistoryOrderAdapter(getActivity(), beanList,true);//适配器初始化
        rc_history.setLayoutManager(new LinearLayoutManager(getActivity()));//布局管理器初始化
        rc_history.setAdapter(adapter);//给recycle添加适配器

    }

    /**
     * 获取工单列表
     * @param list
     */
    @Override
    public void getList(List<HistoryListBean> list) {
        // No rows shown and an empty reply means the empty view. Otherwise the list is shown, and
        // an empty first page posts message 1 after message 0. Example: 3 rows are shown and page
        // 1 comes back empty, so the rows are cleared and the empty view wins because handlerUi
        // handles the messages in order.
        if (beanList.size()<=0&&list.size()<=0){
            handlerUi.sendEmptyMessage(1);
        }else{
            handlerUi.sendEmptyMessage(0);
            if (page==1){//true代表首次加载或刷新
                beanList.clear();
                beanList.addAll(list);//将数据暂时存起来
                if (beanList.size()==0){
                    handlerUi.sendEmptyMessage(1);
                }
                adapter.notifyDataSetChanged();//刷新适配器
            }else{
                // Later pages are appended after the rows already shown.
                beanList.addAll(list);
                adapter.notifyDataSetChanged();//刷新适配器
            }

        }
    }
    /**
     * 获取分页信息
     * @param pageInfo
     */
    @Override
    public void getPage(PageInfo pageInfo) {
        // Read by the scroll listener, which needs its page to equal the page field and its isMore
        // to be 1 before asking for more.
        this.pageInfo=pageInfo;
    }

    @Override
    public void getListError() {
        // Example: page was raised from 3 to 4 and page 4 fails, so page drops back to 3. pageInfo
        // still says page 3 with more, so the next stop at the bottom requests page 4 again.
        page = page - 1;//失败的那页下次滑到底部时重新请求
    }

    /**
     * 删除工单成功
     */
    @Override
    public void deleteSuccess() {
        // Message 1 resets page and pageInfo and requests page 1 again.
        handler.sendEmptyMessage(1);
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Message 0 informs the activity,
     * 1 attaches a presenter and loads page 1, and 2 toggles delete mode.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    // Because getModel is raised on every visible callback, this reports on each
                    // switch to this page.
                    if (getModel){//首次进入页面获取编辑模式
                        activity.getWhitchFragment(0);
                        activity.ifDelete(ifInDelete);//首次进入进行是否编辑模式的初始化
                        getModel=false;
                    }
                    break;
                case 1:
                    // Every message 1 builds and attaches a new presenter, including each reload
                    // after a delete.
                    presenter = new HistoryPresenter((BaseActivity) getActivity());
                    presenter.attachView(HistoryFragmentFinish.this);//显示视图
                    page = 1;//页数
                    pageInfo = null;//首页回复前不加载下一页
                    map.put("mtype", String.valueOf(1));//已完成
                    map.put("page", String.valueOf(page));//页数
                    presenter.getListSuccess(map);//获取首页面数据
                    break;
                case 2:
                    // Flips between showing and hiding the delete bar, then passes the new state
                    // to the activity.
                    if (!ifInDelete){
                        ifInDelete = true;
                        line_ifdelete.setVisibility(View.VISIBLE);
                    }else{
                        ifInDelete = false;
                        line_ifdelete.setVisibility(View.GONE);
                    }
                    activity.ifDelete(ifInDelete);
                    break;
            }
            // False lets Handler also run its own handleMessage, which is not overridden and does
            // nothing.
            return false;
        }
    });
    /**
     * Chooses between the list and the empty-message view: 0 shows the list and 1 shows the empty
     * view.
     */
    private Handler handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    tv_no_message.setVisibility(android.view.View.GONE);
                    rc_history.setVisibility(android.view.View.VISIBLE);
                    break;
                case 1:
                    tv_no_message.setVisibility(android.view.View.VISIBLE);
                    rc_history.setVisibility(android.view.View.GONE);
                    break;
            }
            return false;
        }
    });
}
