/*
 * Shows the user's account screen: a header with a back button and a withdraw action, a balance
 * line, and a four-tab pager of transaction-history fragments. BaseActivity drives the hooks here:
 * initView looks up the widgets, setListener routes clicks to widgetClick, and doBusiness sets the
 * title, checks the stored merchant flag and builds the pager, so the views must be found before
 * doBusiness runs. The balance text changes only through getmoney, which posts the amount to a
 * Handler that writes it on that Handler's thread.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.adapter.AddFragmentApdater;
import com.qf.rwxchina.xiaochefu.ui.myaccount.adapter.MyAccountAdapter;
import com.qf.rwxchina.xiaochefu.ui.myaccount.fragment.MyAllFragment;
import com.qf.rwxchina.xiaochefu.ui.myaccount.fragment.MyOrderFragment;
import com.qf.rwxchina.xiaochefu.ui.myaccount.fragment.MyOrderRebateFragment;
import com.qf.rwxchina.xiaochefu.ui.myaccount.fragment.MyRechargeFragment;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.WithdrawHomeActivity;

import java.util.ArrayList;
import java.util.List;

/*我的余额*/

public class MyAccountMoneyActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv;
    private TextView rightIcon_tv;
    private TextView tv_howmatch;
    private TabLayout tb_mymoney;
    private ViewPager vpg_mymoney;
    private RecyclerView rcv_list;
    private MyAccountAdapter adapter;
    private AddFragmentApdater addFragmentApdater;

    /**
     * Can be called from any thread: the amount travels in a pooled Message with what 0, and the
     * Handler sets the TextView on its own thread.
     */
    public void getmoney(String  money){
        Message message = Message.obtain();
        message.obj=money;
        message.what=0;
        handler.sendMessage(message);
    }
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity. Returning false lets the Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // A null amount passed to getmoney throws NullPointerException at toString.
                    tv_howmatch.setText(msg.obj.toString());
                    break;
            }
            return false;
        }
    });
    /**
     * fragmentList and stringList are parallel: the title at index i labels the fragment at index
     * i, and both are filled only in getViewPager.
     */
    private List<Fragment> fragmentList =new ArrayList<>();
    private List<String> stringList=new ArrayList<>();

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
        return R.layout.activity_mymoney;
    }

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
        back = findViewById(R.id.back);
        title_tv = findViewById(R.id.title_tv);
        rightIcon_tv = findViewById(R.id.rightIcon_tv);
        tv_howmatch=findViewById(R.id.tv_howmatch);
        tb_mymoney=findViewById(R.id.tb_mymoney);
        vpg_mymoney=findViewById(R.id.vpg_mymoney);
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
            case  R.id.rightIcon_tv://提现
                startActivity(WithdrawHomeActivity.class);
                break;
        }
    }

    @Override
    public void doBusiness(final Context mContext) {
        init();
        getViewPager();

    }

    /**
     * Each call appends to both lists, so a second call would give eight pages and eight titles
     * instead of four.
     */
    private void getViewPager() {
        stringList.add("所有");
        stringList.add("订单支付");
        stringList.add("平台充值");
        stringList.add("订单返利");
        fragmentList.add(new MyAllFragment());
        fragmentList.add(new MyOrderFragment());
        fragmentList.add(new MyRechargeFragment());
        fragmentList.add(new MyOrderRebateFragment());
       addFragmentApdater = new AddFragmentApdater(getSupportFragmentManager(),fragmentList,stringList);
        vpg_mymoney.setAdapter(addFragmentApdater);
        // Creates one tab per adapter page, taking the labels from the adapter's page titles, and
        // keeps tab selection and swiping in step.
        tb_mymoney.setupWithViewPager(vpg_mymoney);
    }

    private void init() {
        title_tv.setText("我的账户");
        // A missing is_drivershop key yields the default "", so the equals check below is false
        // rather than failing.
        SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String is_drivershop = userinfo.getString("is_drivershop", "");
        // Only the exact string "1" counts as a merchant and gets the withdraw label; the click
        // listener on rightIcon_tv is attached in either case.
        if(is_drivershop.equals("1")) //商户
        {
            Toast.makeText(this, "商户", Toast.LENGTH_SHORT).show();
            rightIcon_tv.setText("提现");

        }


    }
}
