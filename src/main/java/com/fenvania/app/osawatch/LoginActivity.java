/*
 * Signs a user in from an email and password form, posting the typed credentials to the server on
 * a background task and saving the returned user record locally. A click on the sign-in button
 * hides the keyboard, checks the fields, then calls SignIn, which builds the request URL. The
 * result string of doInBackground decides which toast onPostExecute shows and whether HomeActivity
 * opens. The shared signinFlag blocks a second request while one runs, and every exit path sets it
 * back to true.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.UserDataItem;
import com.fenvania.app.osawatch.model.UsersData;
import com.fenvania.app.osawatch.service.AuthorityService;
import com.fenvania.app.osawatch.util.AsyncTaskUtils;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.HttpUtils;

public class LoginActivity extends Activity {

    LinearLayout ll_signin_back;
    RelativeLayout ll_signin_btn;
    EditText et_signin_email_keyin;
    EditText et_signin_password_keyin;
    LinearLayout ll_signin_forgot_password;

    /**
     * The email and password fields are written by the click handler just before SignIn runs, and
     * the background task reads them again after the response arrives.
     */
    AuthorityService authorityService = new AuthorityService();
    String password = "";
    String email = "";
    /**
     * True means no sign-in is running. It is cleared when a click passes the guard and set back
     * on a failed check, when onPostExecute runs, or when the task is cancelled.
     */
    Boolean signinFlag = true;

    /**
     * Built while the activity object is constructed, before onCreate, with the activity as its
     * context.
     */
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    ServerHelper serverHelper = new ServerHelper();

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        init();
    }

    public void init() {
        this.ll_signin_forgot_password = (LinearLayout) findViewById(R.id.ll_signin_forgot_password);
        this.ll_signin_back = (LinearLayout) findViewById(R.id.ll_signin_back);
        this.ll_signin_btn = (RelativeLayout) findViewById(R.id.ll_signin_btn);
        this.et_signin_email_keyin = (EditText) findViewById(R.id.et_signin_email_keyin);
        this.et_signin_password_keyin = (EditText) findViewById(R.id.et_signin_password_keyin);

        this.ll_signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden for both fields before any check runs, so it closes even
                // when the input is rejected.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_signin_email_keyin.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_signin_password_keyin.getWindowToken(), 0);

                // While the flag is false, a tap does nothing, so repeated taps during a request
                // do not start a second one.
                if(signinFlag) {
                    signinFlag = false;
                    password = et_signin_password_keyin.getText().toString();
                    email = et_signin_email_keyin.getText().toString();

                    // The checks run in order and stop at the first failure. "a b@c" fails on the
                    // space, "abc" fails for lack of '@', and "a@b" with an empty password fails
                    // on the password. Only the presence of '@' is tested, so "@" alone passes.
                    if (email.equals("")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        signinFlag = true;

                    } else if (email.contains(" ")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        signinFlag = true;

                    } else if (!email.contains("@")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.tv_account_email) + " " + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                        signinFlag = true;

                    } else if (password.equals("")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.tv_account_password) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        signinFlag = true;

                    } else {
                        // The flag stays false here until the task reports back or is cancelled.
                        SignIn();
                    }
                }
            }
        });

        this.ll_signin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If ChangeView.onBack throws, the activity closes itself with finish()
                    // instead.
                    ChangeView.onBack();

                } catch (Exception e) {
                    finish();
                }
            }
        });

        this.ll_signin_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeView.ChangeActivity(LoginActivity.this, ForgotPasswordActivity.class);
            }
        });
    }

    /**
     * Email and password each pass through HttpUtils.encode before going into the query string.
     * The task's result is one of "TIME_OUT", "Failed", "Success", the server's reason text, or
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    public void SignIn() {
        // Send data to server
        String url = ServerHelper.SERVER + "/signinECG.php"
                + "?UserEmail=" + HttpUtils.encode(email)
                + "&UserPassword=" + HttpUtils.encode(password);

        AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils(this) {
            @Override
            public String doInBackground(String... para) {
                String jsonString;
                UsersData user;
                try {
                    Log.d("vion", "doInBackground start!");

                    // The password is masked so it never reaches the log
                    Log.d("sandy", "326_" + para[0].replaceAll("UserPassword=[^&]*", "UserPassword=***"));
                    // para[0] is the URL passed to execute at the end of SignIn.
                    jsonString = HttpUtils.HttpPOST(para[0]);
                    Log.d("sandy", "328_" + jsonString);

                    if (jsonString != null) {
                        if (jsonString.equals("TIME_OUT")) {
                            return "TIME_OUT";

                        } else {
                            // serverHelper.logIn parses the response. A null result becomes
                            // "Failed", which shows the plain login-failed toast.
                            user = serverHelper.logIn(jsonString);

                            if(user == null) {
                                Log.e("sandy", "login error : user = null");
                                return "Failed";

                            } else {
                                if (user.getStatus().equals("Success")) {
                                    // This logs the email from the response before the assignments
                                    // below replace it with the typed value.
                                    Log.d("sandy", "signin_userEmail=" + user.getData().UserEmail);

                                    UserDataItem userDataItem = user.getData();
                                    // The stored record takes the email and password as typed, and
                                    // null first and last names become empty strings before
                                    // updateUserDataItem saves it.
                                    userDataItem.UserEmail = email;
                                    userDataItem.UserPassword = password;

                                    if (userDataItem.UserFirstName == null)
                                        userDataItem.UserFirstName = "";


                                    if (userDataItem.UserLastName == null)
                                        userDataItem.UserLastName = "";

                                    databaseHelper.updateUserDataItem(userDataItem);

                                    Log.d("vion", "saveSetting done!");
                                    return "Success";
                                } else {
                                    // Any non-"Success" status returns the server's reason.
                                    // onPostExecute treats an unknown reason as wrong credentials,
                                    // and a null reason as a failed connection.
                                    return user.getReason();
                                }
                            }
                        }
                    } else {
                        Log.e("Sam","login error : jsonString = null");
                        // A null result, whether from no response or from the exception below, is
                        // shown as "unable to connect".
                        return null;
                    }
                } catch (Exception e) {
                    Log.e("Sam","login error=" + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String status) {
                super.onPostExecute(status);
                if(status == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                    signinFlag = true;

                } else {
                    // The three fixed strings are compared first. Any other text falls through to
                    // the incorrect email or password message.
                    if (status.equals("TIME_OUT")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();
                        signinFlag = true;

                    } else if (status.equals("Failed")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
                        signinFlag = true;

                    } else if (status.equals("Success")) {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        // HomeActivity starts with request code 3, and this activity stays on the
                        // back stack beneath it.
                        startActivityForResult(intent, 3);
                        signinFlag = true;

                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_fail) + ": " + getString(R.string.incorrect_email_or_password), Toast.LENGTH_LONG).show();
                        signinFlag = true;
                    }
                }
            }

            @Override
            protected void onCancelled() {
                // Resetting the flag on cancellation lets the button start a new sign-in.
                signinFlag = true;
                super.onCancelled();
            }
        };

        // The URL becomes para[0] in doInBackground.
        asyncTaskUtils.execute(url);
    }
}
