/*
 * A confirm/cancel dialog. Setters store the title, message, button labels and click listeners,
 * and onCreate copies them into the views when the dialog is first shown. The setters therefore
 * have to be called before show(); later calls only change fields. onCreate inflates the layout,
 * binds the views, fills them from the stored values and connects the buttons to the two listener
 * interfaces. On API level 28, key dispatch also forces a window-focus flag through reflection
 * before passing the event on.
 */
package com.fenvania.app.osawatch.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvania.app.osawatch.R;

import java.lang.reflect.Field;

public class CustomDialog extends Dialog {
    private TextView titleTv;
    private TextView messageTv;
    private Button yes;
    private Button no;
    private String titleStr;
    private String messageStr;
    private SpannableString linkmessageStr;
    private String yesStr;
    private String noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private RelativeLayout ll_cancel;
    /**
     * Gravity for the plain message only; it stays 0 when setMessage was never called.
     */
    private int grav;

    /**
     * A null label keeps any earlier label. The listener is replaced even when it is null, which
     * leaves the button doing nothing. Whether the cancel row shows depends on the label, not on
     * the listener.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public CustomDialog(Context context) {
        super(context, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        // Touches outside the window no longer dismiss the dialog.
        setCanceledOnTouchOutside(false);
        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog itself; the listener has to call dismiss()
                // if the dialog should close.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 初始化界面的数据
     */
    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null && !titleStr.equals("")) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(titleStr);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (messageStr != null && !messageStr.equals("")) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(messageStr);
            messageTv.setGravity(grav);
        } else {
            messageTv.setVisibility(View.GONE);
        }
        // The link message is applied after the plain one. It replaces that text, shows the view
        // even when the plain message hid it, and makes its link spans clickable.
        if (linkmessageStr != null) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(linkmessageStr);
            messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        // The cancel row, hidden in initView, appears only when a cancel label was given.
        if (noStr != null) {
            ll_cancel.setVisibility(View.VISIBLE);
            no.setText(noStr);
        }
    }


    /**
     * 初始化界面控件
     */
    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        ll_cancel = (RelativeLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setVisibility(View.GONE);
    }
//--------------set
    public void setTitle(String title) {
        // Only stores text for the custom title view. A CharSequence argument still reaches
        // Dialog's own setTitle instead of this overload.
        titleStr = title;
    }

    public void setMessage(String message,int gravity) {
        messageStr = message;
        grav = gravity;
    }

    public void setLinkMessage(SpannableString message) {
        linkmessageStr = message;
    }
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Runs only on API level 28. It reads the private mAttachInfo field of the decor view's
        // parent, sets its mHasWindowFocus flag to true and logs the value read back. Any
        // reflection failure is logged and swallowed, and the event is then dispatched normally.
        if (Build.VERSION.SDK_INT == 28) {
            Log.d("Sam", event.toString());
            try {
                ViewParent object = getWindow().getDecorView().getParent();
                Field attachInfoField = object.getClass().getDeclaredField("mAttachInfo");
                attachInfoField.setAccessible(true);
                Object attachInfoObj = attachInfoField.get(object);
                Field mHasWindowFocusField = attachInfoObj.getClass().getDeclaredField("mHasWindowFocus");
                mHasWindowFocusField.setAccessible(true);
                mHasWindowFocusField.set(attachInfoObj, true);
                Boolean result = (Boolean) mHasWindowFocusField.get(attachInfoObj);
                Log.i("Sam", "dispatchKeyEvent set mHasWindowFocus to true and get it as: " + result.booleanValue());
            } catch (Exception e) {
                Log.i("Sam", "dispatchKeyEvent set mHasWindowFocus to true error: " + e.toString());
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
