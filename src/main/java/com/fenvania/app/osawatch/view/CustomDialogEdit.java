package com.fenvania.app.osawatch.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvania.app.osawatch.R;

/**
 * A CustomDialog with an edit field. What was typed stays readable after dismiss().
 */
public class CustomDialogEdit extends Dialog {
    private String titleStr;
    private String messageStr;
    private int grav;
    private String yesStr;
    private String noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private EditText editText;

    public CustomDialogEdit(Context context) {
        super(context, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_layout);
        setCanceledOnTouchOutside(false);
        TextView titleTv = (TextView) findViewById(R.id.title);
        TextView messageTv = (TextView) findViewById(R.id.message);
        Button yes = (Button) findViewById(R.id.yes);
        Button no = (Button) findViewById(R.id.no);
        editText = (EditText) findViewById(R.id.et_dialog_edit);
        titleTv.setText(titleStr);
        messageTv.setText(messageStr);
        messageTv.setGravity(grav);
        yes.setText(yesStr);
        no.setText(noStr);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message, int gravity) {
        messageStr = message;
        grav = gravity;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
