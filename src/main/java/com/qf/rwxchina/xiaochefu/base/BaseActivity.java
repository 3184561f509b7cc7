package com.qf.rwxchina.xiaochefu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Template for every screen. onCreate runs initParms(raw extras), sets the content view, then
 * initView, setListener, doBusiness and setMapView in that order. Clicks go to widgetClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when started without extras; UrlGuidePageActivity relies on that.
        initParms(getIntent().getExtras());
        View root = bindView();
        if (root == null) {
            root = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(root);
        initView(root, savedInstanceState);
        setListener();
        doBusiness(this);
        setMapView();
    }

    public abstract void initParms(Bundle params);

    public abstract View bindView();

    public abstract int bindLayout();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    public abstract void doBusiness(Context mContext);

    public abstract void setMapView();

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * A null bundle attaches no extras, so the new screen sees getExtras() == null.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void setTitle(TextView tv, String title) {
        tv.setText(title);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Narrows each tab (and so its indicator) by the given margins in dip. The tab strip is the
     * TabLayout's only child.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (!(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
