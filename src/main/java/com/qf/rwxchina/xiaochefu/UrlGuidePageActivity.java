/*
 * Shows a splash page before the app proper: a banner of start images, either passed in through
 * the launch bundle or fetched from the server, or a single fallback image when there are none.
 * Every step reaches the main thread through one Handler, keyed by message number. Message 1 lays
 * out the images and starts a five-second countdown, 2 redraws the skip label on each tick, 0 ends
 * the countdown and 3 opens the main or login screen. The skip button sends 3 at once, and a
 * banner tap opens its link in a web page. Leaving the page runs onStop, which cancels the timer
 * and finishes the activity.
 */
package com.qf.rwxchina.xiaochefu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class UrlGuidePageActivity extends BaseActivity {
    private Button mActivityGuidepageSkip;//跳过
    private SharedPreferences sp;
    private Banner banner;
    /**
     * Beans parsed from listString. A banner position indexes this list, because imageList is
     * filled from it in the same order.
     */
    private List<StartBean> imageViewList;
    /**
     * Full image addresses built from each bean's large-image path; these are what the banner
     * displays.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Raw JSON array text of the start images. It is empty when there are none or the request
     * failed, and is read by message 1.
     */
    private String listString;
    private Timer timer;
    private boolean iffirst;
    private ApiManager manager;
    private ImageView iv_in;//和指定的不满足的时候

    /**
     * Created on the main thread, so ticks sent from the Timer's own thread are handled here,
     * where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The countdown reached zero: navigate through message 3 and stop the timer so no
                // further ticks arrive.
                case 0:
                    handler.sendEmptyMessage(3);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case 2:
                    mActivityGuidepageSkip.setText(times + "秒后进入>");//倒计时
                    break;
                // The data is ready. A non-empty listString holds a JSON array of StartBean. An
                // empty one means there is nothing to show, so the fallback image is used. Data
                // that comes after the page has been left starts no countdown.
                case 1:
                    if (isFinishing()) {
                        break;
                    }
                    if (!TextUtils.isEmpty(listString)) {
                        iv_in.setVisibility(View.GONE);
                        banner.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        imageViewList = gson.fromJson(listString, new TypeToken<List<StartBean>>() {
                        }.getType());
                        for (int i = 0; i < imageViewList.size(); i++) {
                            // Host prefix plus the bean's relative large-image path.
                            imageList.add("http://app.example/" + imageViewList.get(i).getUrllarge());
                        }
                        banner.setDelayTime(2000);
                        // The banner starts with an empty list and receives the images through
                        // update below; the loader casts each path to String because imageList
                        // holds strings.
                        banner.setImages(new ArrayList())
                                .setImageLoader(new ImageLoader() {
                                    @Override
                                    public void displayImage(Context context, Object path, ImageView imageView) {
                                        ImageUtils.showImage(context, ((String) path), imageView, R.mipmap.guidepageone);
                                    }
                                }).start();
                        banner.update(imageList);
                        // Both branches leave times at 5 and a fresh timer running, since
                        // timerInit itself cancels and replaces whatever timer is set.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            timer = new Timer();
                            times = 5;
                            timerInit();
                        } else {
                            timer = new Timer();
                            times = 5;
                            timerInit();
                        }
                    } else {
                        iv_in.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.GONE);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            timer = new Timer();
                            times = 5;
                            timerInit();
                        } else {
                            times = 5;
                            timerInit();
                        }
                    }
                    break;
                // Chooses the next screen by the phone saved in the userinfo preferences: a
                // non-empty phone opens MainActivity, an empty one opens LoginActivity. The new
                // screen stops this one, and onStop then finishes it.
                case 3:
                    sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    if (!TextUtils.isEmpty(sp.getString("phone", ""))) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(LoginActivity.class);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Seconds left on the countdown; the timer task decrements it and message 2 shows it.
     */
    private int times = 5;

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        UrlGuidePageActivity.this.finish();
    }

    @Override
    public void setMapView() {

    }

    @Override
    protected void onDestroy() {
        // Also cancels the timer here, for a destroy reached while the timer is still set.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 定时器
     */
    private void timerInit() {
        // Replaces the timer reference, cancelling any old one first. It ticks once per
        // second, the first tick after one second. From times = 5 the label reads 4, 3, 2, 1, 0,
        // so the page lasts about five seconds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                times = times - 1;
                handler.sendEmptyMessage(2);
                if (times == 0) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void initParms(Bundle params) {
        // A bundle means the caller already holds the image JSON, so no request is made and
        // message 1 is posted directly.
        if (params != null) {
            listString = params.getString("imageViewList");
            iffirst = true;
            handler.sendEmptyMessage(1);
        } else {
            iffirst = false;
            // Without a bundle the images come from the server; success and error alike set
            // listString and then post message 1.
            manager = new ApiManager(this, new StringCallBack(this) {
                @Override
                public void onResultNext(String str, String method, int errorno, String errormsg, PageInfo pageInfo) throws Exception {
                    // The response text is parsed as a JSON array. An empty array becomes an empty
                    // listString, so "[]" leads to the fallback image.
                    JSONArray jsonArray = new JSONArray(str);
                    if (jsonArray.length() > 0) {
                        listString = str;
                    } else {
                        listString = "";
                    }
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onResultError(ApiException e, String method) {
                    listString = "";
                    handler.sendEmptyMessage(1);
                }
            });
            Map<String, String> map = new HashMap<>();
            // Sends the request with an empty parameter map; the result arrives through the
            // callback above.
            manager.get("v1/Banner/Api/getAppFirstImg", false, map);
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guidepage_http;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mActivityGuidepageSkip = findViewById(R.id.activity_guidepage_skip);
        banner = findViewById(R.id.banner);
        iv_in = findViewById(R.id.iv_in);
    }

    @Override
    public void setListener() {

        mActivityGuidepageSkip.setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only beans with a link react to taps. The link opens in DefaultWebviewActivity
                // and this page is finished.
                if (!TextUtils.isEmpty(imageViewList.get(position).getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", imageViewList.get(position).getUrl());
                    startActivity(DefaultWebviewActivity.class, bundle);
                    UrlGuidePageActivity.this.finish();
                }

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_guidepage_skip:
                // Skipping jumps straight to the navigation step; the countdown is stopped when
                // onStop runs.
                handler.sendEmptyMessage(3);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
