/*
 * Loads a web page into a WebView on this screen and keeps the title bar in step with it. The url
 * and type read in initParms drive the rest: initView fixes the agreement title, doBusiness turns
 * on JavaScript and loads the page, and the back button walks the page history before it closes
 * the screen. doBusiness uses mWebView and url, so initParms and initView must have run before it.
 */
package com.qf.rwxchina.xiaochefu.utils.webUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;

/**
 * Shows the page in extra "url". Extra "type" "agreement" titles it as the user agreement;
 * otherwise the page's own title is shown. Back steps back in the page, then closes.
 */
public class DefaultWebviewActivity extends BaseActivity {

    private String url;
    private String type;
    private TextView mBack;
    private TextView mTitleTv;
    private WebView mWebView;

    @Override
    public void initParms(Bundle params) {
        // With no params, url and type stay null, and a null type takes the non-agreement path,
        // where the page's own title is shown.
        if (params != null) {
            url = params.getString("url");
            type = params.getString("type");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mBack = (TextView) findViewById(R.id.webview_back);
        mTitleTv = (TextView) findViewById(R.id.webview_title);
        mWebView = (WebView) findViewById(R.id.webview);
        // Calling equals on the literal keeps a null type from throwing.
        if ("agreement".equals(type)) {
            setTitle(mTitleTv, "用户协议");
        }
    }

    @Override
    public void setListener() {
        // mBack is set in initView, so this must run after it.
        mBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.webview_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView, which gives canGoBack in
        // widgetClick a history to step through.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // For the agreement the fixed title from initView stays; otherwise each title the
                // page reports replaces the last.
                if (!"agreement".equals(type)) {
                    setTitle(mTitleTv, title);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void setMapView() {
    }
}
