/*
 * Hosts two tabs, "消息" (messages) and "活动" (activities), backed by MyNewsFragment and
 * MyNewsActivityFragment in a ViewPager linked to a TabLayout. The right title text serves as an
 * edit/cancel toggle. A click on it only posts an RxDeleteBean on RxBus. The label changes only
 * through the public methods ifDelete and chageBianji, which send messages to the handler that
 * rewrites the text.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.adapter.AddFragmentApdater;
import com.qf.rwxchina.xiaochefu.ui.mynews.fragment.MyNewsActivityFragment;
import com.qf.rwxchina.xiaochefu.ui.mynews.fragment.MyNewsFragment;
import com.qf.rwxchina.xiaochefu.ui.mynews.rxbusbean.RxDeleteBean;
import com.qf.rwxchina.xiaochefu.utils.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends BaseActivity {
    private TextView title_tv;
    private ImageView back;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tb_coupon;
    private ViewPager vp_coupon;
    private AddFragmentApdater addFragmentApdater;
    private TextView rightIcon_tv;
    /**
     * True means delete mode, and the label shows "取消" (cancel); false shows "编辑" (edit).
     */
    private boolean ifDelete;

    /**
     * Stores the mode, then message 1 relabels the button from it.
     */
    public void ifDelete(boolean delete) {
        ifDelete = delete;
        handler.sendEmptyMessage(1);

    }

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {

    }

    /**
     * whitch travels boxed in obj; 1 shows the label that matches ifDelete, and any other value,
     * e.g. 0, clears it.
     */
    public void chageBianji(int whitch) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = whitch;
        handler.sendMessage(message);


    }

    /**
     * Created during construction, so it runs on the main thread's looper and can touch views
     * safely from posted messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The unboxing cast requires obj to be an Integer, which chageBianji always
                    // supplies.
                    if ((int) msg.obj == 1) {

                        if (ifDelete) {
                            rightIcon_tv.setText("取消");

                        } else {
                            rightIcon_tv.setText("编辑");

                        }
                    } else {
                        rightIcon_tv.setText("");
                    }
                    break;
                case 1:
                    if (ifDelete) {
                        rightIcon_tv.setText("取消");

                    } else {
                        rightIcon_tv.setText("编辑");

                    }
                    break;


            }
            return false;
        }
    });

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_news;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        title_tv = (TextView) findViewById(R.id.title_tv);
        back = (ImageView) findViewById(R.id.back);
        tb_coupon = (TabLayout) findViewById(R.id.tb_coupon);
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);
        rightIcon_tv = (TextView) findViewById(R.id.rightIcon_tv);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        rightIcon_tv.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rightIcon_tv:
                // The click does not change the label here; it only broadcasts the event on RxBus.
                RxBus.getDefault().post(new RxDeleteBean());
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        init();
        getViewPager();
    }

    /**
     * Titles and fragments are added in the same order, so index 0 pairs "消息" with MyNewsFragment
     * and index 1 pairs "活动" with MyNewsActivityFragment.
     */
    private void getViewPager() {
        stringList.add("消息");
        stringList.add("活动");
        fragmentList.add(new MyNewsFragment());
        fragmentList.add(new MyNewsActivityFragment());
        addFragmentApdater = new AddFragmentApdater(getSupportFragmentManager(), fragmentList, stringList);
        // Posting defers setIndicator until after the TabLayout's layout pass, when its tab views
        // have been measured.
        tb_coupon.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tb_coupon, 65, 65);
            }
        });
        vp_coupon.setAdapter(addFragmentApdater);
        // Called after setAdapter, so the TabLayout builds its tabs from the adapter's pages.
        tb_coupon.setupWithViewPager(vp_coupon);
    }

    private void init() {
        // The page title is fixed; the tab titles come from stringList instead.
        title_tv.setText("消息");


    }
}
