/*
 * Runs the first-launch guide while the start-image request is in flight. initParms sends the
 * request before the layout is set, and the callback keeps the raw reply only when it is a
 * non-empty array. The enter button forwards whatever has arrived by the time it is tapped. A
 * reply that lands after the tap never reaches the next screen.
 */
package com.qf.rwxchina.xiaochefu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * First-launch guide. It shows the guide image and fetches the start images meanwhile; enter
 * opens UrlGuidePageActivity with them ("imageViewList", the JSON array) when there are some,
 * without extras otherwise, and closes the guide.
 */
public class GuidePageActivity extends BaseActivity {

    private Button mEnterBtn;
    /**
     * The start images' JSON array; null until a non-empty one arrives.
     */
    private String listString;

    @Override
    public void initParms(Bundle params) {
        ApiManager manager = new ApiManager(this, new StringCallBack(this) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // new JSONArray throws on a reply that is not a JSON array, so such a reply leaves
                // listString unchanged.
                if (new JSONArray(result).length() > 0) {
                    listString = result;
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
            }
        });
        // The map is empty, so the request carries no parameters.
        Map<String, String> map = new HashMap<>();
        manager.get("v1/Banner/Api/getAppFirstImg", false, map);
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_guidepage;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mEnterBtn = (Button) findViewById(R.id.guidepage_enter);
    }

    @Override
    public void setListener() {
        mEnterBtn.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.guidepage_enter) {
            // This is checked at tap time, so only a reply that came before the tap is passed on.
            // An empty array never sets listString.
            if (listString != null) {
                Bundle bundle = new Bundle();
                bundle.putString("imageViewList", listString);
                startActivity(UrlGuidePageActivity.class, bundle);
            } else {
                startActivity(UrlGuidePageActivity.class);
            }
            // finish takes the guide off the back stack, so pressing back on the next screen does
            // not return here.
            finish();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void setMapView() {
    }
}
