/*
 * Extends CustomDialog by inserting a masked text field just after the dialog's message view, once
 * the base layout exists. Callers read the typed text through getEditText after the dialog has
 * been shown.
 */
package com.fenvania.app.osawatch.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvania.app.osawatch.R;

/**
 * A CustomDialog with an edit field under its message. What was typed stays readable after
 * dismiss().
 */
public class CustomDialogEdit extends CustomDialog {
    private EditText editText;

    public CustomDialogEdit(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, because the message view is looked up in the layout
        // the base class builds. getEditText needs onCreate to have run first, since the field is
        // created here.
        editText = new EditText(getContext());
        editText.setId(R.id.et_dialog_edit);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        View message = findViewById(R.id.message);
        ViewGroup parent = (ViewGroup) message.getParent();
        parent.addView(editText, parent.indexOfChild(message) + 1);
    }

    public String getEditText() {
        return editText.getText().toString();
    }
}
