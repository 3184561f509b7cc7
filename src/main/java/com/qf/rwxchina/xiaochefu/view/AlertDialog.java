/*
 * Builds a custom confirm dialog from the dialog_alert layout and fills it through chained
 * setters. builder() inflates the layout, keeps its views in fields and creates the Dialog. The
 * setters and show() all use those fields, so builder() must come first; before it they are null.
 * Each button setter makes its button visible and sends clicks through one wrapper that dismisses
 * before calling the caller's listener.
 */
package com.qf.rwxchina.xiaochefu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;

/**
 * Confirm dialog with a chain API: builder() first, then title, message and up to two buttons,
 * then show(). A button closes the dialog before its listener (which may be null) runs.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private Button negativeBtn;
    private Button positiveBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        titleTv = (TextView) view.findViewById(R.id.alert_title);
        msgTv = (TextView) view.findViewById(R.id.alert_msg);
        negativeBtn = (Button) view.findViewById(R.id.alert_negative);
        positiveBtn = (Button) view.findViewById(R.id.alert_positive);
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeBtn, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveBtn, text, listener);
    }

    /**
     * Calling this twice for the same button replaces the earlier listener, since a view keeps
     * only one click listener.
     */
    private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // A button shows once its setter has run, whatever its starting visibility in the layout.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs, so a listener that opens
                // another dialog or finishes the activity does not have to dismiss this one.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
