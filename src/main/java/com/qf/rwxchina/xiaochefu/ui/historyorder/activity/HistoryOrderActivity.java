/*
 * Hosts two order-history list fragments in a ViewPager tied to a TabLayout, under a header whose
 * right-hand text acts as an edit toggle. Tapping that text posts an IfDelete event on RxBus
 * carrying the page index last stored by getWhitchFragment. ifDelete(boolean) receives the
 * resulting state and swaps the label through the handler. init uses the views found in initView,
 * so initView must run before doBusiness.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.adapter.AddFragmentApdater;
import com.qf.rwxchina.xiaochefu.ui.historyorder.fragment.FragmentHistoryNoFinish;
import com.qf.rwxchina.xiaochefu.ui.historyorder.fragment.HistoryFragmentFinish;
import com.qf.rwxchina.xiaochefu.ui.historyorder.rxbusbean.IfDelete;
import com.qf.rwxchina.xiaochefu.utils.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv;
    private TabLayout tb_history;
    private ViewPager vpg_history;
    private TextView rightIcon_tv;
    private AddFragmentApdater adapter;

    private HistoryFragmentFinish finish;
    private FragmentHistoryNoFinish noFinish;
    private List<String> listTitle = new ArrayList<>();
    private List<Fragment> listFragment = new ArrayList<>();
    private boolean ifDelete;

    /**
     * Bound to the thread that constructs the activity, so ifDelete may be called from any thread.
     * Message 0 re-reads ifDelete when it is handled. Returning false lets the Handler's own
     * handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (ifDelete){
                        rightIcon_tv.setText("取消");
                    }else {
                        rightIcon_tv.setText("编辑");
                    }
            }
            return false;
        }
    });

    /**
     * Stores the state first and then queues message 0, so the label shows "取消" while true and
     * "编辑" while false.
     */
    public void ifDelete(boolean b) {
        ifDelete = b;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_history_order;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        back = (ImageView) findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        tb_history = (TabLayout) findViewById(R.id.tb_history);
        vpg_history = (ViewPager) findViewById(R.id.vpg_history);
        rightIcon_tv = (TextView) findViewById(R.id.rightIcon_tv);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        rightIcon_tv.setOnClickListener(this);
    }

    /**
     * Page index the edit event targets; it stays -1 until getWhitchFragment is called, and -1 is
     * then sent as is.
     */
    private int whitchFragment = -1;

    public void getWhitchFragment(int model) {
        whitchFragment = model;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rightIcon_tv:
                // A new event is built per tap and only carries the index; the receivers decide
                // what to do with it.
                IfDelete delete = new IfDelete();
                delete.setModel(whitchFragment);
                RxBus.getDefault().post(delete);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        init();
    }

    /**
     * Titles and fragments are paired by index: tab 0 is "已完成" with HistoryFragmentFinish and tab
     * 1 is "已取消" with FragmentHistoryNoFinish. The two lists must stay the same length and order.
     * Each call appends to the fields, so a second call would double the tabs.
     */
    private void init() {
        title_tv.setText("历史订单");
        // Starts as "编辑", matching ifDelete's default of false.
        rightIcon_tv.setText("编辑");
        finish = new HistoryFragmentFinish();
        noFinish = new FragmentHistoryNoFinish();
        listTitle.add("已完成");
        listTitle.add("已取消");

        listFragment.add(finish);
        listFragment.add(noFinish);
        // The posted runnable runs on a later pass of the message queue, after setupWithViewPager
        // below has created the tabs.
        tb_history.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tb_history, 65, 65);
            }
        });
        adapter = new AddFragmentApdater(getSupportFragmentManager(), listFragment, listTitle);
        vpg_history.setAdapter(adapter);
        tb_history.setupWithViewPager(vpg_history);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still forwards the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
