/*
 * Runs the home screen: a toolbar with a side drawer and two swipeable tabs for the 代驾 and 审车
 * fragments. The base class hooks set it up: initParms creates the collections, initView finds the
 * views and shows the version, and setListener registers the activity for drawer clicks.
 * doBusiness then builds the toolbar, the tabs and the update check. Each onStart sends message 0
 * to a handler that reloads the avatar, phone and name from the 'userinfo' preferences; the name
 * text it writes also serves as the logged-out marker that widgetClick checks.
 */
package com.qf.rwxchina.xiaochefu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.fragment.HomeFagment;
import com.qf.rwxchina.xiaochefu.examinecar.fragment.ExaminCarFragment;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.activity.HistoryOrderActivity;
import com.qf.rwxchina.xiaochefu.ui.more.activity.MyMoreActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyAccountActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.ui.usercenter.activity.PersonalDataActivity;
import com.qf.rwxchina.xiaochefu.utils.appupdateutils.AppUpdateUtils;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;
import com.qf.rwxchina.xiaochefu.weiget.IsAppInstalledUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private TextView mDriverListIv;
    private ActionBarDrawerToggle mDrawerToggle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Map<String, String> param;
    /**
     * Pages for the ViewPager, filled in setFragment; their order must match the tab titles built
     * there.
     */
    private List<Fragment> fragmentList;
    private HomeFragmentAdapter homeFragmentAdapter;
    private RelativeLayout head_linear;
    private LinearLayout myOrder_linear;
    private LinearLayout myAccount_linear;
    private LinearLayout information_linear;
    private LinearLayout aiche_linear;
    private LinearLayout more_linear;
    private TextView drawer_phone;
    private TextView drawer_name;
    private ImageView head;
    private TextView mVersionTv;

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {
        param = new HashMap<>();
        fragmentList = new ArrayList<>();
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mDriverListIv = (TextView) findViewById(R.id.driverList_iv);
        tabLayout = (TabLayout) findViewById(R.id.home_tab);
        viewPager = (ViewPager) findViewById(R.id.home_vp);

        head_linear = (RelativeLayout) findViewById(R.id.drawer_head_linear);
        myOrder_linear = (LinearLayout) findViewById(R.id.myOrder_ll);
        myAccount_linear = (LinearLayout) findViewById(R.id.myAccount_ll);
        information_linear = (LinearLayout) findViewById(R.id.information_ll);
        aiche_linear = (LinearLayout) findViewById(R.id.aiche_ll);
        more_linear = (LinearLayout) findViewById(R.id.getmore_ll);
        head = (ImageView) findViewById(R.id.drawer_head);
        drawer_phone = (TextView) findViewById(R.id.drawer_phone);
        drawer_name = (TextView) findViewById(R.id.drawer_name);
        mDriverListIv.setVisibility(View.GONE);
        mVersionTv = (TextView) findViewById(R.id.version_tv);
        // Shows the version name from AppUpdateUtils after the fixed prefix, e.g. 版本号:V plus the
        // name.
        mVersionTv.setText("版本号:V"+ AppUpdateUtils.getVerName(MainActivity.this));

    }

    @Override
    public void setListener() {
        // The activity itself is the click listener for each drawer entry and the avatar;
        // widgetClick tells them apart by view id.
        head_linear.setOnClickListener(this);
        myOrder_linear.setOnClickListener(this);
        myAccount_linear.setOnClickListener(this);
        information_linear.setOnClickListener(this);
        aiche_linear.setOnClickListener(this);
        more_linear.setOnClickListener(this);
        head.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.drawer_head_linear) {
            // The name view holds this exact text only when the handler found no stored uid, so it
            // works as the logged-out check; the home screen is finished before login is shown.
            if (drawer_name.getText().equals("请点击重新登录")) {
                startActivity(LoginActivity.class);
                finish();
            } else {
                startActivity(PersonalDataActivity.class);
            }
        } else if (id == R.id.myOrder_ll) {
            startActivity(HistoryOrderActivity.class);
        } else if (id == R.id.myAccount_ll) {
            startActivity(MyAccountActivity.class);
        } else if (id == R.id.information_ll) {
            startActivity(MyNewsActivity.class);
        } else if (id == R.id.getmore_ll) {
            startActivity(MyMoreActivity.class);
        } else if (id == R.id.drawer_head) {
            // Clicking the avatar acts like clicking the whole header, login check included.
            head_linear.performClick();
        } else if (id == R.id.aiche_ll) {
            // If the companion app is installed, its start activity is launched by explicit
            // component; otherwise its web page opens in DefaultWebviewActivity, passed under the
            // 'url' key.
            if (IsAppInstalledUtils.isAppInstalled(MainActivity.this)) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.sinata.rwxchina.aichediandian",
                        "com.sinata.rwxchina.aichediandian.StartActivity");
                intent.setComponent(componentName);
                startActivities(new Intent[]{intent});
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://service.example/h5/acdd_yhd/index.html");
                startActivity(DefaultWebviewActivity.class, bundle);
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        setToolbar();
        setFragment();
        update();
        // post runs the indicator adjustment after the work already queued, so it applies to the
        // tabs that setFragment just created.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 65, 65);
            }
        });
    }

    /**
     * 非请求借口操作
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here updates the drawer each time the screen comes back into view, e.g. after
        // returning from login or personal data.
        handler.sendEmptyMessage(0);
    }


    /**
     * The view was hidden in initView; this getter lets other code show or change it.
     */
    public TextView getmDriverListIv() {
        return mDriverListIv;
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    /**
     * Built together with the activity on the main thread, so the callback runs on the UI thread
     * and can touch views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDrawerLayout.closeDrawers();
                    SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    ImageUtils.showCircleImage(MainActivity.this, HttpPath.BASEHOST + sp.getString("head", ""), head, R.mipmap.ic_headportrait);
                    if (!TextUtils.isEmpty(sp.getString("phone", ""))) {
                        drawer_phone.setText(sp.getString("phone", ""));
                    } else {
                        drawer_phone.setText("");
                    }
                    // A non-empty uid means logged in; otherwise the marker text that widgetClick
                    // tests is written.
                    if (!TextUtils.isEmpty(sp.getString("uid", ""))) {
                        drawer_name.setText(sp.getString("user_name", ""));
                        break;
                    } else {
                        drawer_name.setText("请点击重新登录");
                    }
                    break;
            }
            // Returning false also lets Handler's own handleMessage run, which is not overridden
            // here.
            return false;
        }
    });

    /**
     * 设置ToolBar
     */
    private void setToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        setTitle(null);
        // syncState comes after the toggle is wired; the custom icon is set after it so the
        // toggle's indicator does not replace it.
        mDrawerToggle.syncState();
        mToolbar.setNavigationIcon(R.mipmap.ic_personalcenter);
        // Registering the toggle lets it follow the drawer as it opens and closes.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * 设置代驾和审车Fragment
     */
    private void setFragment() {
        // Titles and fragments are added in the same order, so tab 0 is 代驾 with HomeFagment and
        // tab 1 is 审车 with ExaminCarFragment.
        List<String> title = new ArrayList<>();
        title.add("代驾");
        title.add("审车");

        homeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), title);
        fragmentList.add(new HomeFagment());
        fragmentList.add(new ExaminCarFragment());

        /**
         * 代驾和审车切换
         */
        homeFragmentAdapter.setFragmentList(fragmentList);
        viewPager.setAdapter(homeFragmentAdapter);
        // setupWithViewPager makes one tab per adapter page and keeps tab and page selection in
        // step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * app更新
     */
    private void update() {
        AppUpdateUtils utils = new AppUpdateUtils(this);
        //如果版本不一样就弹出更新提示
        utils.ifUpdate(HttpPath.APP_UPDATE);
    }

    /**
     * 退出当前应用
     */
    private void exit() {
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 gives
        // 1500, which is not over 2000, so the app exits; a press at 12500 instead gives 2500 and
        // shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the default back handling is skipped and exit() alone
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
