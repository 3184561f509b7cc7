/*
 * Builds a bottom sheet from popwindow_photo once per instance and reuses it for every show. All
 * three buttons share one click handler. The handler first dismisses the sheet, then forwards the
 * clicked view to the listener unless it was cancel, so the listener tells camera from album by
 * the view's id.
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

import com.qf.rwxchina.xiaochefu.R;

/**
 * Bottom sheet for the avatar: take a photo (btn_take_a_pic), pick from the album
 * (btn_take_a_pic_album) or cancel. A choice closes the sheet and goes to the listener.
 */
public class PopupWindowUtils {

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(View v);
    }

    private final Activity activity;
    private final PopupWindow popupWindow;

    public PopupWindowUtils(Activity activity, final OnPopWindowClickListener listener) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_photo, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popbottom_anim_style);
        // Dismissing before forwarding means the sheet is already gone by the time the listener
        // runs, and cancel needs no listener call at all.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (v.getId() != R.id.popwindow_cancel) {
                    listener.onPopWindowClickListener(v);
                }
            }
        };
        view.findViewById(R.id.btn_take_a_pic).setOnClickListener(click);
        view.findViewById(R.id.btn_take_a_pic_album).setOnClickListener(click);
        view.findViewById(R.id.popwindow_cancel).setOnClickListener(click);
    }

    public void show() {
        // Anchored to the decor view, so the sheet appears at the bottom of the whole window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
