/*
 * Lets a user type an email address and ask the server to send a password reset. The send button
 * checks the text and starts sendmailAsyncTask. The task builds the reset address, performs an
 * HTTP GET and parses the reply's status with Jackson into UsersData. While it runs, a progress
 * dialog is shown and both back paths are blocked through pressBackEnable. Success shows a toast
 * and leaves the screen; other outcomes show a toast and stay.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.UsersData;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.HttpUtils;

import java.util.Locale;

public class ForgotPasswordActivity extends Activity {

    LinearLayout ll_forgot_pw_back;
    RelativeLayout ll_forgot_password_send_btn;
    EditText et_forgot_email_keyin;
    /**
     * Holds the most recently submitted text and is reread from the field on every click of send.
     */
    String email;

    Boolean pressBackEnable = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgot_password);
        init();
    }

    public void init(){

        ll_forgot_pw_back = (LinearLayout) findViewById(R.id.ll_forgot_pw_back);
        ll_forgot_password_send_btn = (RelativeLayout) findViewById(R.id.ll_forgot_password_semd_btn);
        et_forgot_email_keyin = (EditText) findViewById(R.id.et_forgot_email_keyin);

        ll_forgot_password_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email = et_forgot_email_keyin.getText().toString();

                // Checks run in order: empty, then containing a space, then lacking '@'. For
                // example "user.example.com" passes the first two checks and fails on '@'. Only
                // text passing all three starts the task.
                if(email.equals("")){
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.tv_account_email) + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                } else if(email.contains(" ")) {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.tv_account_email) + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                }else if ( !email.contains("@")){
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.tv_account_email) + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                }else{
                    // A new task instance is created per click, because an AsyncTask can be
                    // executed only once.
                    new sendmailAsyncTask().execute(email);
                }

            }
        });

        ll_forgot_pw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pressBackEnable) {
                        ChangeView.onBack();
                    }
                }catch (Exception e){
                    finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While a request is running the press is ignored outright, with no message.
        if (pressBackEnable) {
            super.onBackPressed();
        }
    }

    /**
     * Declared as an inner class so it can read and write the activity's pressBackEnable and call
     * getString and getLanguageEnv. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread.
     */
    public class sendmailAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog mdialog;

        @Override
        protected void onPreExecute() {
            pressBackEnable = false;
            mdialog = new ProgressDialog(ForgotPasswordActivity.this, R.style.AlertDialog);
            mdialog.setMessage(getString(R.string.please_wait));
            mdialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Only zh-CN and zh-TW map to CN and TW; every other locale sends EN.
            String language = "EN";
            if(getLanguageEnv().equals("zh-CN")){
                language = "CN";
            }else if(getLanguageEnv().equals("zh-TW")){
                language = "TW";
            }

            // Only the email is passed through HttpUtils.encode; the device_name string and the
            // language code are appended unchanged.
            String setAddress = ServerHelper.SERVER + "/resetPassword.php?UserEmail=" + HttpUtils.encode(params[0])
                    +  "&AppName=" + getString(R.string.device_name) + "&Language=" + language;

            try {
                Log.d("OsaTrace","doInBackground start!");
                String jString = HttpUtils.HttpGET(setAddress);
                Log.d("OsaTrace", "137_" + jString);
                if (jString == null) {
                    return null;
                } else if (jString.equals("TIME_OUT")) {
                    return getString(R.string.internet_slow);
                } else {
                    // strip the response's outer wrapping down to a single JSON object
                    jString = "{" + jString.substring(2,jString.length()-1) + "}";
                    // Replies with fewer than three characters throw in the substring above. A
                    // three-character reply becomes "{}", whose null status throws on equals. Both
                    // are caught below and end as null.
                    ObjectMapper om = new ObjectMapper();
                    UsersData usersData;
                    usersData = om.readValue(jString, UsersData.class);
                    Log.d("OsaTrace","145====_"+ usersData.getStatus());
                    // A status other than "Success" or "Failed" falls through to the final return
                    // null and is shown as unable_connect.
                    if(usersData.getStatus().equals("Success")){
                        Log.d("OsaTrace","147_" + getString(R.string.new_password_sent));
                        return "Success";
                    }else if(usersData.getStatus().equals("Failed")){
                        return usersData.getReason();
                    }
                }
            } catch (Exception e) {
                Log.e("OsaNet",e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Back is let through again before a success leaves the screen with it.
            mdialog.dismiss();
            pressBackEnable = true;
            Log.d("OsaTrace", "171_" + result);
            // On success, any exception from ChangeView.onBack falls back to finish(), so the
            // screen still closes.
            if(result != null && result.equals("Success")){
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.new_password_sent), Toast.LENGTH_SHORT).show();
                try {
                    ChangeView.onBack();
                }catch (Exception e){
                    finish();
                }
            }else if(result != null){
                // the slow-network text, or the server's reason
                Toast.makeText(ForgotPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Dismisses the progress dialog on cancellation too, so it does not stay on screen.
            mdialog.dismiss();
            super.onCancelled();
        }
    }

    /**
     * Chinese locales in CN or TW give "zh-CN" or "zh-TW". Any other locale gives the bare
     * language code, for example "zh" for Chinese in Hong Kong or "fr" for French.
     */
    private String getLanguageEnv() {

        String language = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(countryCode)) {
                language = "zh-CN";
            } else if ("tw".equals(countryCode)) {
                language = "zh-TW";
            }

        }else if("en".equals(language)){
            language = "en";
        }
        return language;
    }
}
