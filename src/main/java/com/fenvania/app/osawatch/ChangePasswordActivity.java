/*
 * Lets a signed-in user change their account password. The button handler hides the keyboard,
 * checks the three fields locally, and calls changePassword only when the device is online.
 * changePassword sends the user's email with the old and new passwords to the server on a
 * background task. That task turns the reply into null, "TIME_OUT", "Success" or "Failed", and
 * onPostExecute maps each to a toast or dialog. On "Success" the stored user record is rewritten
 * with the new password through MainService. The user loaded in init must be set before
 * changePassword runs, because the URL reads its email.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UserDataItem;
import com.fenvania.app.osawatch.service.AuthorityService;
import com.fenvania.app.osawatch.service.MainService;
import com.fenvania.app.osawatch.util.AsyncTaskUtils;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.HttpUtils;
import com.fenvania.app.osawatch.util.InternetUtils;
import com.fenvania.app.osawatch.view.CustomDialog;

public class ChangePasswordActivity extends Activity {

    private static final String TAG = "Sam";

    LinearLayout ll_changePassword_back;
    EditText ll_old_password, ll_new_password, ll_re_new_password;
    RelativeLayout ll_Change_password_btn;
    MainService mainService;
    User user;
    AuthorityService authorityService = new AuthorityService();
    /**
     * Hold the raw field texts; changePassword and onPostExecute read these Strings, not the
     * EditTexts, so they keep their values after the inputs are cleared.
     */
    String old_password = "", new_password = "", re_new_password = "";
    boolean connectSuccess = false;
    /**
     * Guards the click handler against re-entry; every branch of the handler, plus onCancelled and
     * the "TIME_OUT" and "Failed" results, sets it back to true.
     */
    Boolean signinFlag = true;

    DatabaseHelper databaseHelper = new DatabaseHelper(ChangePasswordActivity.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_change_password);

        init();

    }

    /**
     * Loads the stored user once and wires both buttons; init is only called from onCreate, so
     * this user object is what every later request uses.
     */
    public void init() {
        mainService = new MainService(getApplicationContext());
        user = mainService.loadUserDataItem();

        ll_old_password = (EditText) findViewById(R.id.ll_old_password);
        ll_new_password = (EditText) findViewById(R.id.ll_new_password);
        ll_re_new_password = (EditText) findViewById(R.id.ll_re_new_password);
        ll_Change_password_btn = (RelativeLayout) findViewById(R.id.ll_Change_password_btn);
        ll_changePassword_back = (LinearLayout) findViewById(R.id.ll_changePassword_back);

        ll_Change_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard for all three fields before any message is shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ll_old_password.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(ll_new_password.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(ll_re_new_password.getWindowToken(), 0);

                if (signinFlag) {

                    signinFlag = false;

                    old_password = ll_old_password.getText().toString();
                    new_password = ll_new_password.getText().toString();
                    re_new_password = ll_re_new_password.getText().toString();

                    // Only the old and new passwords are checked for emptiness; an empty
                    // confirmation still fails the equality check below unless the new password is
                    // also empty.
                    if (!old_password.equals("") && !new_password.equals("")) {

                        // A plain space anywhere in the new password is rejected, e.g. "ab cd"
                        // gives the format-error toast.
                        if (new_password.contains(" ")) {

                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.tv_account_password) + "" + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                            signinFlag = true;

                        } else if (!re_new_password.equals(new_password)) {

                            Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_unmatch), Toast.LENGTH_SHORT).show();
                            signinFlag = true;

                        } else {

                            // When offline nothing is sent and the fields keep their text for
                            // another try.
                            if (InternetUtils.isConnectInternet(getApplicationContext())) {

                                // The request URL is built at once from the String fields, before
                                // the inputs are cleared below; the call returns while the request
                                // runs in the background.
                                changePassword();

                                ll_old_password.setText("");
                                ll_new_password.setText("");
                                ll_re_new_password.setText("");

                            } else {

                                Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }

                            // Reset right after the request is started, not after it finishes, so
                            // the button is accepted again while a request may still be running.
                            signinFlag = true;
                        }
                    } else {

                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.tv_account_password) + " " + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                        signinFlag = true;
                    }
                }
            }
        });

        // ChangeView.onBack is tried first; if it throws, the activity simply finishes.
        ll_changePassword_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ChangeView.onBack();
                } catch (Exception e) {
                    ChangePasswordActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK before super finishes the activity; the exit animation is set after
        // super.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_no, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {

        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        super.onResume();

        // Sets the shared HomeActivity flag each time this screen comes to the front.
        HomeActivity.home_pressed = "disable";

    }

    /**
     * Single-button dialog whose OK only dismisses it.
     */
    public void showMessage(String title, String message) {

        final CustomDialog dialog_custom = new CustomDialog(ChangePasswordActivity.this);
        dialog_custom.setTitle(title);
        dialog_custom.setMessage(message, Gravity.CENTER);
        dialog_custom.setYesOnclickListener(getString(R.string.ok),
                new CustomDialog.onYesOnclickListener() {
                    public void onYesClick() {

                        dialog_custom.dismiss();

                    }
                });
        dialog_custom.show();
    }

    @SuppressLint("StaticFieldLeak")
    public void changePassword() {

        // Each user value goes through HttpUtils.encode before it is placed in the query, and
        // NewUserEmail is always the literal text null. All parameters ride in the query string
        // even though the request is sent with HttpPOST.
        String change_password_url =
                ServerHelper.SERVER + "/updatePassword.php?OriginalUserEmail=" + HttpUtils.encode(user.getEmail()) +
                        "&OriginalPassword=" + HttpUtils.encode(old_password) +
                        "&Password=" + HttpUtils.encode(new_password) + "&NewUserEmail=null";



        new AsyncTaskUtils(this) {

            @Override
            protected void onCancelled() {
                super.onCancelled();
                signinFlag = true;
            }

            @Override
            public String doInBackground(String... params) {
                try {

                    String change_password_jsonString;
                    boolean is_change_password;

                    Log.d(TAG, "doInBackground start!");

                    // The URL handed to execute arrives as params[0]. A null reply gives a null
                    // result, "TIME_OUT" is passed through, and any other reply is parsed by
                    // AuthorityService.changePassword into "Success" or "Failed".
                    change_password_jsonString = HttpUtils.HttpPOST(params[0]);

                    Log.d(TAG, "changePassword_jsonString=" + change_password_jsonString);

                    if (change_password_jsonString != null) {
                        if (!change_password_jsonString.equals("TIME_OUT")) {

                            is_change_password = authorityService.changePassword(change_password_jsonString);
                            Log.d(TAG, "291....is_change_password=" + is_change_password);

                            if (is_change_password) {
                                Log.e(TAG, "change password success");
                                return "Success";
                            } else {
                                Log.e(TAG, "change password fail");
                                return "Failed";
                            }
                        } else {
                            return "TIME_OUT";
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e) {

                    // Any exception in the request or the parsing is reported like a missing
                    // reply: a null result.
                    Log.e(TAG, "change password error");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A null result and any unexpected string both end in the unable-connect toast.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                } else if (result.equals("TIME_OUT")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();
                    signinFlag = true;
                } else if (result.equals("Success")) {

                    showMessage(getString(R.string.ll_change_password_title), getString(R.string.change_password_success));

                    // Copies each profile field from the user loaded in init and swaps in
                    // new_password, so the stored record holds the password the server just
                    // accepted.
                    UserDataItem userDataItem = new UserDataItem();

                    Log.d(TAG, "new_p received");

                    userDataItem.UserEmail = user.getEmail();
                    userDataItem.UserFirstName = user.getFirstName();
                    userDataItem.UserLastName = user.getLastName();
                    userDataItem.UserHeight = user.getHeight();
                    userDataItem.UserWeight = user.getWeight();
                    userDataItem.UserGender = user.getGender();
                    userDataItem.UserPassword = new_password;
                    userDataItem.UserBirthDate = user.getUserBirthDate();

                    mainService.updateUserDataItem(userDataItem);

                } else if (result.equals("Failed")) {
                    showMessage(getString(R.string.ll_change_password_title), getString(R.string.wrong_password));
                    signinFlag = true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                }

            }
        }.execute(
                change_password_url);
    }
}
