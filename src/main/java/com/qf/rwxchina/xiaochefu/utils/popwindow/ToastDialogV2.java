/*
 * Builds and shows a full-screen custom dialog holding a message, a second message line, an
 * optional title, an optional image view and one or two buttons. Callers chain Builder setters to
 * store text, listeners and the three layout switches, then call create(). create() inflates the
 * layout, applies those values to its views and keeps the dialog so closeDialog() and the default
 * button listeners can dismiss it. setContext must be called before create. The dialog cannot be
 * cancelled with the back key, so it closes through a button listener or closeDialog(), and show()
 * widens its window once it appears.
 */
package com.qf.rwxchina.xiaochefu.utils.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;

public class ToastDialogV2 extends Dialog {

    /**
     * Values for setBtnStatus, setContainsTitle and setContainsImg; create() compares against
     * them, so any other number leaves the affected view as the layout inflates it.
     */
    public final static int TOAST_SINGLE_BTN = 273;//底部只有一个按钮
    public final static int TOAST_MULTIPLE_BTN = 274;//底部两个按钮
    public final static int TOAST_CONTAIN_TITLE = 275;//带标题
    public final static int TOAST_CONTAIN_IMG = 276;//带图片
    public final static int TOAST_NOT_CONTAIN_TITLE = 277;//不带标题
    public final static int TOAST_NOT_CONTAIN_IMG = 278;//不带图片

    /**
     * Not cancelable, so the back key does not close the dialog; a button listener or closeDialog
     * has to.
     */
    public ToastDialogV2(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        //显示后设置大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Zeroing the decor view padding removes the window background's inset, so the content
        // fills the MATCH_PARENT window edge to edge.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public static class Builder {


        /**
         * Must be set through setContext before create(), which uses it both for the inflater and
         * for the dialog itself.
         */
        private Context context;
        private String message;//默认内容
        /**
         * Used as the fallback text for both tv_content and tv_content1 whenever message or
         * message1 is empty, so one Spanned can appear in both views.
         */
        private Spanned message_sp;//如果有特殊内容
        private Button btn_main;//主按钮
        private String mainBtnText;
        private Button btn_secondary;//次按钮
        private String secondaryBtnText;
        private String title;
        private String imageUrl;

        private ImageView iv_img;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_content1;
        /*底部显示一个按钮还是两个按钮*/
        private int btnStatus = TOAST_SINGLE_BTN;
        private int containsTitle = TOAST_NOT_CONTAIN_TITLE;
        private int containsImg = TOAST_NOT_CONTAIN_IMG;
        private View.OnClickListener mainClickListener;
        private View.OnClickListener secondaryClickListener;
        /**
         * Holds the dialog from the most recent create(); a second create() replaces it, so
         * closeDialog and the default listeners only reach the newest dialog.
         */
        private ToastDialogV2 dialogV2;


        /**
         * Every call inflates a fresh layout and rebinds the view fields, so setter changes made
         * after create() only affect the next create().
         */
        public ToastDialogV2 create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ToastDialogV2 dialog = new ToastDialogV2(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.toast_dialog_v2, null);
            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_content = (TextView) layout.findViewById(R.id.tv_content);
            tv_content1 = (TextView) layout.findViewById(R.id.tv_content1);
            iv_img = (ImageView) layout.findViewById(R.id.iv_img);
            btn_main = (Button) layout.findViewById(R.id.btn_main);
            btn_secondary = (Button) layout.findViewById(R.id.btn_secondary);
            // A null or empty label keeps the button text defined in the layout.
            if (!TextUtils.isEmpty(mainBtnText)) {
                btn_main.setText(mainBtnText);
            }
            if (!TextUtils.isEmpty(secondaryBtnText)) {
                btn_secondary.setText(secondaryBtnText);
            }

            // Without a caller listener the main button just dismisses the dialog; a caller
            // listener replaces that behaviour, so it must close the dialog itself, for example
            // through closeDialog().
            btn_main.setOnClickListener(mainClickListener == null ? new MainClickListener() :
                    mainClickListener);
            // Example: message null and message_sp set shows the Spanned; with both unset, null is
            // passed to setText.
            if (!TextUtils.isEmpty(message)) {
                tv_content.setText(message);
            } else {
                tv_content.setText(message_sp);
            }
            if (!TextUtils.isEmpty(message1)) {
                tv_content1.setText(message1);
            } else {
                tv_content1.setText(message_sp);
            }

            // The secondary listener is attached only in the two-button case; with a single button
            // the view is hidden and gets no listener.
            if (btnStatus == TOAST_SINGLE_BTN) {
                btn_secondary.setVisibility(View.GONE);
            } else if (btnStatus == TOAST_MULTIPLE_BTN) {
                btn_secondary.setVisibility(View.VISIBLE);
                btn_secondary.setOnClickListener(secondaryClickListener == null ? new
                        SecondaryClickListener() : secondaryClickListener);
            }

            if (containsTitle == TOAST_CONTAIN_TITLE) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            } else if (containsTitle == TOAST_NOT_CONTAIN_TITLE) {
                tv_title.setVisibility(View.GONE);
            }

            if (containsImg == TOAST_CONTAIN_IMG) {
                iv_img.setVisibility(View.VISIBLE);

            } else if (containsImg == TOAST_NOT_CONTAIN_IMG) {
                iv_img.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Stored only after all views are set up; the listeners above read it when clicked,
            // not when attached, so they still find this dialog.
            dialogV2 = dialog;
            return dialog;

        }

        /**
         * set context
         * @param context
         * @return
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage_sp(Spanned message) {
            this.message_sp = message;
            return this;
        }


        public Builder setBtnStatus(int status) {
            this.btnStatus = status;
            return this;
        }

        public Builder setContainsTitle(int containsTitle) {
            this.containsTitle = containsTitle;
            return this;
        }

        public Builder setContainsImg(int containsImg) {
            this.containsImg = containsImg;
            return this;

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;

        }

        public String getMessage1() {
            return message1;
        }

        /**
         * Unlike the other setters this returns nothing, so it has to be called as its own
         * statement rather than inside a setter chain.
         */
        public void setMessage1(String message1) {
            this.message1 = message1;
        }

        private String message1;


        public Builder setMessage(String message) {
            this.message = message;
            return this;

        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;

        }

        public Builder setMainBtnText(String mainBtnText) {
            this.mainBtnText = mainBtnText;
            return this;

        }

        public Builder setSecondaryBtnText(String secondaryBtnText) {
            this.secondaryBtnText = secondaryBtnText;
            return this;
        }

        public Builder setMainClickListener(View.OnClickListener mainClickListener) {
            this.mainClickListener = mainClickListener;
            return this;

        }

        public Builder setSecondaryClickListener(View.OnClickListener secondaryClickListener) {
            this.secondaryClickListener = secondaryClickListener;
            return this;

        }

        /**
         * Does nothing before create() has run.
         */
        public void closeDialog() {
            if (dialogV2 != null) {
                dialogV2.dismiss();
            }
        }

        /**
         * Default for the secondary button when no listener was given; like MainClickListener it
         * only dismisses the dialog from the latest create().
         */
        class SecondaryClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (dialogV2 != null) {
                    dialogV2.dismiss();
                }

            }
        }

        class MainClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (dialogV2 != null) {
                    dialogV2.dismiss();
                }
            }

        }
    }
}
