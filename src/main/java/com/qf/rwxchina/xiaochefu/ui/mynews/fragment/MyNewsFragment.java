/*
 * Shows a paged list of messages and lets the user select entries and delete them in a batch. When
 * the page first becomes visible, the handler creates the presenter and asks for page 1. Scrolling
 * to the last row asks for the next page, and the presenter answers through getListSuccess or
 * getListError, which update the list the adapter was built with. An RxBus event switches the
 * adapter's select mode and the bottom delete bar, and a confirmed delete sends the chosen message
 * ids, after which page 1 is loaded again. The views found in initView and the adapter made in
 * doBusiness must exist before any listener or handler message uses them.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.fragment;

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
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.adapter.MyNewsAdapter;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsActivityBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsNewsBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.contract.MyNewsNewsContract;
import com.qf.rwxchina.xiaochefu.ui.mynews.presenter.MyNewsNewsPresenter;
import com.qf.rwxchina.xiaochefu.ui.mynews.rxbusbean.RxDeleteBean;
import com.qf.rwxchina.xiaochefu.utils.popwindow.ToastDialogV2;
import com.qf.rwxchina.xiaochefu.utils.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;

public class MyNewsFragment extends BaseFragment implements MyNewsNewsContract.View {

    private RecyclerView rcv_coupon;
    private LinearLayout tv_no_message, line_ifdelete;
    private MyNewsAdapter adapter;
    private TextView tv_delete, tv_allselect;//删除按钮//全选
    private AppCompatCheckBox acb_selectall;
    private MyNewsNewsPresenter presenter;//消息presenter
    /**
     * Last page number requested. It is raised before each load-more request, lowered again by
     * getListError and reset to 1 by a full reload.
     */
    private int page = 1;
    /**
     * The list handed to the adapter. Every load result is merged into it, and the adapter's
     * selected positions index into it when ids are built for a delete.
     */
    private List<MyNewsNewsBean> myNewsNewsBeanList = new ArrayList<>();
    /**
     * Flipped by each RxDeleteBean event through handler message 2. It decides whether
     * line_ifdelete is shown and is reported to the activity.
     */
    private  boolean ifInDelete;//是否在删除状态
    private MyNewsActivity activity;
    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        rcv_coupon = (RecyclerView) view.findViewById(R.id.rcv_coupon);
        tv_no_message = (LinearLayout) view.findViewById(R.id.tv_no_message);
        line_ifdelete = (LinearLayout) view.findViewById(R.id.line_ifdelete);
        tv_allselect = (TextView) view.findViewById(R.id.tv_allselect);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        acb_selectall = (AppCompatCheckBox) view.findViewById(R.id.acb_selectall);
    }

    /**
     * Makes the initial load (message 0) happen only the first time the page becomes visible;
     * later visits only send message 1.
     */
    private  boolean ifFirst = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if (ifFirst){
                // Posted to the handler, so the work runs after this callback returns rather than
                // inside it.
                handler.sendEmptyMessage(0);
                ifFirst = false;
            }
            handler.sendEmptyMessage(1);
        }
    }



    @Override
    public void setListener() {
        rcv_coupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 rows loaded, the next page is asked for only when row 19 is the
                // last visible one once scrolling stops.
                int lastPosition = -1;
                //当停止滑动的时候
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager){//判断是否是LinearLayoutManager
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    //当最后一条条目显示出来的时候加载数据
                    if(lastPosition == recyclerView.getLayoutManager().getItemCount() -1){
                        // The page is raised before the request, so a failed load must undo it in
                        // getListError or that page would be skipped.
                        page += 1;
                        Map<String ,String > map = new HashMap<String ,String >();
                        map.put("page",String.valueOf(page));
                        presenter.getListSuccess(map);
                    }
                }
            }
        });
        tv_allselect.setOnClickListener(this);//全选
        tv_delete.setOnClickListener(this);//删除
        // Forwards the check state straight to the adapter, which selects or clears every row.
        acb_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    adapter.selectAllOrNot(true);
                }else{
                    adapter.selectAllOrNot(false);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete:
                // Positions the user has selected. None selected gives a toast instead of the
                // confirm dialog.
                int size = adapter.getBatchDelete().size();
                if(size > 0){
                    dialogV2 = new ToastDialogV2.Builder()
                            .setContext(getActivity())//设置上下文
                            .setBtnStatus(ToastDialogV2.TOAST_MULTIPLE_BTN)//设置按钮状态
                            .setContainsTitle(ToastDialogV2.TOAST_CONTAIN_TITLE)//设置是否包含title
                            .setTitle("确定删除")
                            .setSecondaryBtnText("取消")
                            .setMainBtnText("确定")
                            .setSecondaryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogV2.dismiss();
                                }
                            })
                            .setMainClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogV2.dismiss();
                                    // Builds a comma-separated id string. Example: selected
                                    // positions 3, 1, 3 reduce to [3, 1] and give "id3,id1", using
                                    // each row's getMsgid.
                                    String ids = "";
                                    Map<String,String > map = new HashMap<>();
                                    Set<Integer> set = new HashSet<Integer>();
                                    List<Integer> integerListPosition = new ArrayList<>();
                                    // The set keeps each position once, in the selection's order.
                                    for (Integer position: adapter.getBatchDelete() ){
                                        if(set.add(position)){
                                            integerListPosition.add(position);
                                        }
                                    }
                                    if(integerListPosition.size() > 0){
                                        for (int i =0; i < integerListPosition.size(); i++){
                                            // The last id is appended without a trailing comma.
                                            if(i ==integerListPosition.size() - 1) {
                                                ids += myNewsNewsBeanList.get(integerListPosition.get(i)).getMsgid() ;
                                            }else {
                                                ids += myNewsNewsBeanList.get(integerListPosition.get(i)).getMsgid() + ",";
                                            }
                                        }
                                    }
                                    // Selection is cleared before the request, because page 1 is
                                    // reloaded on success and the old positions would no longer
                                    // match the rows.
                                    adapter.clearMap();
                                    integerListPosition.clear();
                                    map.put("msgid",ids);
                                    // On success the presenter calls getDelete on this view, which
                                    // reloads from page 1.
                                    presenter.getDelete(map);
                                }
                            })
                            .create();
                    if(!dialogV2.isShowing()){
                        dialogV2.show();
                    }
                }else{
                    Toast.makeText(getActivity(),"请选择要删除的",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private ToastDialogV2 dialogV2;
    private Subscription subscription;//RxBus订阅，视图销毁时取消
    @Override
    public void doBusiness(Context mContext) {
        // The adapter has to exist before init subscribes, because each event calls
        // adapter.changeMode.
        getListMessage();
        init();
    }

    private void init() {
        activity = (MyNewsActivity) getActivity();
        // Each RxDeleteBean flips the adapter into or out of select mode, and message 2 flips the
        // delete bar to match, so the two stay in step only if every event passes through here.
        subscription = RxBus.getDefault().toObservable(RxDeleteBean.class).subscribe(new Action1<RxDeleteBean>() {
            @Override
            public void call(RxDeleteBean rxDeleteBean) {
                adapter.changeMode();
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // doBusiness subscribes again when the view is created again.
        subscription.unsubscribe();
    }

    /**
     * Message 0 reloads from page 1 with a newly made presenter attached to this view, 1 calls
     * chageBianji(1) on the activity, and 2 toggles delete mode. Returning false means the
     * callback does not mark the message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            HashMap<String,String > map;
            switch (msg.what){
                case 0:
                    presenter = new MyNewsNewsPresenter((BaseActivity) getActivity());
                    map = new HashMap<String,String >();
                    // With page at 1, getListSuccess replaces the list instead of appending to it.
                    page = 1;
                    map.put("page", String.valueOf(page));
                    presenter.attachView(MyNewsFragment.this);
                    presenter.getListSuccess(map);
                    break;
                case 1:
                    activity.chageBianji(1);
                    break;
                case 2:
                    if(!ifInDelete){
                        ifInDelete = true;
                        line_ifdelete.setVisibility(View.VISIBLE);
                    }else{
                        ifInDelete = false;
                        line_ifdelete.setVisibility(View.GONE);
                    }
                    activity.ifDelete(ifInDelete);
                    break;
            }
            return false;
        }
    });
    /**
     * 获取列表
     */
    private void getListMessage() {
        adapter = new MyNewsAdapter(getActivity(), myNewsNewsBeanList);
        rcv_coupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv_coupon.setAdapter(adapter);
    }

    /**
     * Message 0 shows the list and hides the empty placeholder; 1 does the reverse.
     */
    private Handler handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_no_message.setVisibility(View.GONE);
                    rcv_coupon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tv_no_message.setVisibility(View.VISIBLE);
                    rcv_coupon.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    @Override
    public void getListSuccess(List<MyNewsNewsBean> list) {
        // The placeholder is shown here only when nothing is loaded and the response is empty.
        // Example: with 20 rows and an empty page 3, the else branch runs, adds nothing and keeps
        // the rows.
        if (myNewsNewsBeanList.size() <= 0 && list.size() <= 0) {
            handlerUi.sendEmptyMessage(1);
        } else {
            handlerUi.sendEmptyMessage(0);
            // After a delete that empties the list, rows are still held when the empty page 1
            // arrives, so 0 is sent first, then the list is cleared and 1 is sent last, leaving
            // the placeholder visible.
            if(page == 1){
                myNewsNewsBeanList.clear();
                myNewsNewsBeanList.addAll(list);
                if(myNewsNewsBeanList.size() == 0){
                    handlerUi.sendEmptyMessage(1);
                }
                adapter.notifyDataSetChanged();
            }else{
                myNewsNewsBeanList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getListError() {
        page -= 1;//失败的那页下次滑到底部时重新请求
    }

    @Override
    public void getListSuccessActivity(List<MyNewsActivityBean> list) {
    }

    @Override
    public void getDelete() {
        // Called after a confirmed delete succeeds; message 0 reloads from page 1.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void setMapView() {

    }
}
