/*
 * Fixes the order in which each paged fragment builds itself. bindView may supply a ready root;
 * otherwise the bindLayout resource is inflated against container. The hooks then run on that root
 * before it is handed back to the fragment manager.
 */
package com.qf.rwxchina.xiaochefu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template for the paged fragments. onCreateView runs initView, setListener, doBusiness and
 * setMapView on the inflated root. Clicks go to widgetClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = bindView();
        if (root == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            root = inflater.inflate(bindLayout(), container, false);
        }
        initView(root, savedInstanceState);
        setListener();
        // The host activity is the context. onCreateView runs only while the fragment is attached,
        // so it is present here.
        doBusiness(getActivity());
        // setMapView runs last, so it can use views found in initView.
        setMapView();
        return root;
    }

    public abstract int bindLayout();

    public abstract View bindView();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void widgetClick(View v);

    public abstract void doBusiness(Context mContext);

    public abstract void setMapView();

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
