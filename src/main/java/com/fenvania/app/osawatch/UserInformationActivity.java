/*
 * Shows the stored account's email and name, and opens the change-password and delete-account
 * screens for a result. The user is loaded again through MainService on every resume, so the
 * fields show current data after returning from those screens.
 */
package com.fenvania.app.osawatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.service.MainService;

/**
 * The signed-in account, with the way to change its password or delete it.
 */
public class UserInformationActivity extends MenuScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_information);
        openDrawerOnClick(R.id.ll_user_back);
        open(R.id.tv_change_password, ChangePasswordActivity.class);
        open(R.id.tv_delete_account, DeleteAccountActivity.class);
    }

    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserInformationActivity.this, screen), 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so that changes made in a screen opened from here
        // appear on return.
        User user = new MainService(getApplicationContext()).loadUserDataItem();
        ((TextView) findViewById(R.id.tv_user_email)).setText(user.getEmail());
        // A missing name part counts as empty, and trim removes the space left between the parts.
        // A first name alone shows without a trailing space, and two missing parts show "".
        String first = user.getFirstName() == null ? "" : user.getFirstName();
        String last = user.getLastName() == null ? "" : user.getLastName();
        ((TextView) findViewById(R.id.tv_user_name)).setText((first + " " + last).trim());
    }
}
