/*
 * A focusable, full-width popup that slides up from the bottom of the activity's window, holding a
 * radio group for the pay method and a confirm button. Checking a radio button updates the public
 * whitch field. The confirm click passes the clicked view to the listener, which reads whitch from
 * this popup. The popup does not dismiss itself on confirm.
 */
package com.qf.rwxchina.xiaochefu.utils.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.qf.rwxchina.xiaochefu.R;

/**
 * Bottom popup for choosing the pay method. whitch is 0 for Alipay (the default), 1 for WeChat and
 * 2 for cash; the confirm button bt_pay is handed to the listener, which reads whitch.
 */
public class PopWindowPay extends PopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(View view);
    }

    /**
     * Starts at 0, matching the default choice; a checked id other than the three buttons leaves
     * it unchanged.
     */
    public int whitch;
    private Activity activity;
    private OnPopWindowClickListener listener;

    public PopWindowPay(Activity activity, OnPopWindowClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_window_pay, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popbottom_anim_style);
        ((RadioGroup) getContentView().findViewById(R.id.rg_pay)).setOnCheckedChangeListener(this);
        getContentView().findViewById(R.id.bt_pay).setOnClickListener(this);
    }

    public void show() {
        // Anchored to the decor view, so the popup sits at the bottom edge of the whole window,
        // whichever view is on screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_alipay:
                whitch = 0;
                break;
            case R.id.rb_weixin:
                whitch = 1;
                break;
            case R.id.rb_cash:
                whitch = 2;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        listener.onPopWindowClickListener(v);
    }
}
