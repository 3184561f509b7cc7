/*
 * Loads the car-inspection web page for the stored user id into the WebView that initView finds,
 * so initView has to run before doBusiness uses the view.
 */
package com.qf.rwxchina.xiaochefu.examinecar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.rwxchina.xiaochefu.HttpPath;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseFragment;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;

/**
 * 审车 tab: the car-inspection page for the signed-in user, shown in a web view.
 */
public class ExaminCarFragment extends BaseFragment {
    private WebView webView;

    @Override
    public void setMapView() {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_examincar;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.examinCar_wv);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // The page's own scripts only run once JavaScript is switched on, and this is set before
        // any page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The uid is appended as-is to HttpPath.CHECKCAR with no separator, so that constant has
        // to end exactly where the id belongs.
        webView.loadUrl(HttpPath.CHECKCAR + SharedUserUtils.getUid(mContext));
    }
}
