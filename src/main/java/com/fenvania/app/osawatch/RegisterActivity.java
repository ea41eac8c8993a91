/*
 * Collects the sign-up form, checks it on the main thread, and then sends two chained server
 * requests: one creates the account from email and password, and on success a second sends the
 * first and last name. The registerFlag field stops repeated taps while a request is running.
 * Every outcome other than full success, a cancellation, and onResume set it back to true. Both
 * background tasks reduce the reply to "Success", the server's reason text, "TIME_OUT" or null,
 * and onPostExecute turns that into a toast or the next step. Only after the second request
 * succeeds is the user written through DatabaseHelper and HomeActivity opened.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.ServerData;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UserDataItem;
import com.fenvania.app.osawatch.service.AuthorityService;
import com.fenvania.app.osawatch.service.MainService;
import com.fenvania.app.osawatch.service.SystemService;
import com.fenvania.app.osawatch.util.AsyncTaskUtils;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.HttpUtils;

public class RegisterActivity extends Activity {

    /**
     * Form inputs, bound in init and read again by getInputInfo on every sign-up tap.
     */
    EditText et_register_firstname_keyin, et_register_lastname_keyin, et_register_email_keyin, et_register_password_keyin, et_register_verify_keyin;

    /**
     * userName, gender, height and weight are only ever set to "" or 0 by getInputInfo and are not
     * part of either request URL.
     */
    String firstName, lastName, userName, email, password, verify, height, weight;
    int gender;
    LinearLayout ll_register_back;
    RelativeLayout ll_signup_btn;

    /**
     * Set to true once the account-creation request reports success, just before the profile
     * request starts.
     */
    Boolean register_ok = false;
    /**
     * True means the sign-up button accepts a tap. It is cleared on tap and restored on each
     * failure, on cancellation and in onResume, but not after full success.
     */
    Boolean registerFlag = true;

    /**
     * Filled only after all checks pass. Both request URLs read it, and updateData later builds
     * the stored UserDataItem from it.
     */
    User user = new User();

    MainService mainService;
    SystemService systemService;

    AuthorityService service = new AuthorityService();

    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    ServerHelper serverHelper = new ServerHelper();

    //region == ON CREATE ==
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        // init must run after setContentView, because every findViewById call in it searches the
        // layout set here.
        init();
    }
    //endregion

    public void init() {

        ll_register_back = findViewById(R.id.ll_register_back);
        et_register_firstname_keyin = findViewById(R.id.et_register_firstname_keyin);
        et_register_lastname_keyin = findViewById(R.id.et_register_lastname_keyin);
        et_register_email_keyin = findViewById(R.id.et_register_email_keyin);
        et_register_password_keyin = findViewById(R.id.et_register_password_keyin);
        et_register_verify_keyin = findViewById(R.id.et_register_confirmPassword);
        ll_signup_btn = findViewById(R.id.ll_register_btn);

        // ==== == == == == BACK BTN == == == == ==
        ll_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If ChangeView.onBack throws for any reason, the activity simply closes itself
                // instead.
                try {
                    ChangeView.onBack();
                } catch (Exception e) {
                    finish();
                }
            }
        });
        // ==== == == == == END BACK BTN == == == == ==

        // ==== == == == == PRESS SIGNUP BTN == == == == ==
        ll_signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against double submission: while a request is in flight the flag is false
                // and further taps do nothing.
                if(registerFlag) {

                    // Cleared before the checks, so every rejecting branch below must set it back
                    // to true or the button would stay dead.
                    registerFlag = false;
                    // Refreshes the string fields from the EditTexts so the checks below see what
                    // is on screen now.
                    getInputInfo();

                    // Checks run in this order and only the first failure is shown. For example,
                    // "a b@c" fails on the space test before the "@" test, and "abc" passes the
                    // space test but fails the "@" test.
                    if (email.equals("")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (email.contains(" ")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (!email.contains("@")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (password.equals("")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.tv_account_password) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (password.contains(" ")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.tv_account_password) + " " + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (firstName.equals("")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.first_name) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (lastName.equals("")) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.last_name) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else if (!verify.equals(password)) {

                        Toast.makeText(RegisterActivity.this, getString(R.string.password_verify_err), Toast.LENGTH_SHORT).show();
                        registerFlag = true;

                    } else {
                        user.setPassword(password);
                        user.setEmail(email);
                        user.setFirstName(firstName);
                        user.setLastName(lastName);
                        // registerFlag stays false from here until the request finishes or fails.
                        signUp();

                    }
                }
            }
        });
        // ==== == == == == END PRESS SIGNUP BTN == == == == ==
    }

    /**
     * Suppresses the lint warning about an anonymous task class holding a reference to the
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public void signUp() {
        // Email and password travel as query parameters, each passed through HttpUtils.encode, and
        // the whole URL is handed to the task below as params[0].
        String url = ServerHelper.SERVER + "/addECGUser.php?UserEmail=" + HttpUtils.encode(user.getEmail())
                + "&UserPassword=" + HttpUtils.encode(user.getPassword());

        // execute(url) delivers the URL to doInBackground as params[0]; the return value there
        // becomes the result in onPostExecute.
        new AsyncTaskUtils(RegisterActivity.this) {
            @Override
            public String doInBackground(String... params) {
                try {
                    Log.d("vion", "doInBackground start!");
                    // only the address part is logged, the query carries the password
                    Log.d("sandy", "326_" + params[0].split("\\?")[0]);
                    // The checks that follow handle three kinds of result: null, the literal
                    // "TIME_OUT", or a body to parse.
                    String jsonString = HttpUtils.HttpPOST(params[0]);
                    Log.d("sandy", "328_" + jsonString);

                    if (jsonString != null) { // server數據成功接收
                        if (!jsonString.equals("TIME_OUT")) {
                            Log.e("sandy", "297");
                            // If the body cannot be parsed, or a field is missing, the exception
                            // lands in the catch below, which returns null, the same as no reply.
                            ServerData serverData = serverHelper.getServerMessage(jsonString);
                            String message = serverData.getStatus();
                            Log.e("sandy", "299_message="+message);
                            // A non-"Success" status passes on the server's reason text. For
                            // example, "Failed" gets its own branch in onPostExecute, and any
                            // other text reaches the generic failure branch.
                            if(message.equals("Success")){
                                return "Success";
                            }else{
                                return serverData.getReason();
                            }

                        } else {
                            return "TIME_OUT";
                        }
                    } else {//server數據殘缺
                        Log.e("vion", "login error : jsonString = null");
                        return null;
                    }
                } catch (Exception e) {
                    Log.e("sandy", "login error=" + e.getMessage());
                    Log.e("vion", "login error");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // null covers both an empty reply and any exception in doInBackground, so the
                // connection-failure message is shown for both.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.register_fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("TIME_OUT")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("Failed")) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("Success")) {
                    // On success the flag is left false and the second request starts right away,
                    // so the button stays locked across both calls.
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    register_ok = true;
                    updateData();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                }
            }

            @Override
            protected void onCancelled() {
                // Re-enables the button when the task is cancelled, since onPostExecute will not
                // run then.
                registerFlag = true;
                super.onCancelled();
            }
        }.execute(url);
    }

    @SuppressLint("StaticFieldLeak")
    public void updateData() {
        // The profile update is keyed by the same email used to create the account, and sends the
        // first and last names.
        String url = ServerHelper.SERVER + "/updateECGUser.php?UserEmail=" + HttpUtils.encode(user.getEmail())
                + "&UserFirstName=" + HttpUtils.encode(user.getFirstName())
                + "&UserLastName=" + HttpUtils.encode(user.getLastName());

        new AsyncTaskUtils(RegisterActivity.this) {
            @Override
            public String doInBackground(String... params) {
                try {
                    Log.d("vion", "doInBackground start!");
                    Log.d("sandy", "326_" + params[0]);
                    // Uses GET here, while signUp uses POST; the response is interpreted the same
                    // way.
                    String jsonString = HttpUtils.HttpGET(params[0]);
                    Log.d("sandy", "328_" + jsonString);

                    if (jsonString != null) { // server數據成功接收
                        if (!jsonString.equals("TIME_OUT")) {
                            Log.e("sandy", "297");
                            ServerData serverData = serverHelper.getServerMessage(jsonString);
                            String message = serverData.getStatus();
                            Log.e("sandy", "299_message="+message);
                            if(message.equals("Success")){
                                return "Success";
                            }else{
                                return serverData.getReason();
                            }

                        } else {
                            return "TIME_OUT";
                        }
                    } else {//server數據殘缺
                        Log.e("vion", "login error : jsonString = null");
                        return null;
                    }
                } catch (Exception e) {
                    Log.e("sandy", "login error=" + e.getMessage());
                    Log.e("vion", "login error");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.register_fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("TIME_OUT")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("Failed")) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                } else if (result.equals("Success")) {
                    // Marks the result OK for whichever activity started this one, saves the user
                    // locally, then opens HomeActivity with request code 3. registerFlag is reset
                    // only when this activity resumes.
                    setResult(RESULT_OK);
                    UserDataItem userDataItem = new UserDataItem(user);
                    databaseHelper.updateUserDataItem(userDataItem);
                    Intent mainPage = new Intent(RegisterActivity.this, HomeActivity.class);
                    startActivityForResult(mainPage, 3);
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                    registerFlag = true;
                }
            }

            @Override
            protected void onCancelled() {
                registerFlag = true;
                super.onCancelled();
            }
        }.execute(url);
    }

    //region 取得輸入欄的資料
    private void getInputInfo() {
        // Values are taken as typed, with no trimming. An email or password of only spaces is not
        // empty but fails the space check, while names of only spaces pass.
        firstName = et_register_firstname_keyin.getText().toString();
        lastName = et_register_lastname_keyin.getText().toString();
        userName = "";
        gender = 0;
        email = et_register_email_keyin.getText().toString();
        password = et_register_password_keyin.getText().toString();
        verify = et_register_verify_keyin.getText().toString();
        weight = "";
        height = "";
    }
    //endregion

    //region == ON RESUME ==
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables sign-up each time the screen returns, for example coming back from
        // HomeActivity after a successful registration.
        registerFlag = true;
        Intent intent = getIntent();
        // If the launching intent carries EXIT=true, the activity closes as soon as it resumes.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
        }
    }
    //endregion

    //region == ON PAUSE ==
    @Override
    protected void onPause() {
        // Any exception from the base onPause is swallowed and the activity closes instead.
        try {
            super.onPause();
        } catch (Exception e) {
            finish();
        }
    }
    //endregion
}
