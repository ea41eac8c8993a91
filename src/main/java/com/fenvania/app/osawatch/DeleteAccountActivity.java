/*
 * Lets a signed-in user delete their account after re-entering their password, or request a
 * password-reset email from the same screen. Tapping delete opens an edit dialog whose text goes
 * to checkPassword. checkPassword loads the saved user into the `user` field. A match runs
 * deleteAccount's background request. A mismatch fades in an error panel whose forgot-password
 * button reads `user` and leads through showMessage to sendNewPassword. A server success on either
 * path calls logout, which wipes local data, closes HomeActivity and restarts at WelcomeActivity.
 */
package com.fenvania.app.osawatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UsersData;
import com.fenvania.app.osawatch.service.MainService;
import com.fenvania.app.osawatch.service.SampleBootReceiver;
import com.fenvania.app.osawatch.util.AsyncTaskUtils;
import com.fenvania.app.osawatch.util.ChangeView;
import com.fenvania.app.osawatch.util.HttpUtils;
import com.fenvania.app.osawatch.view.CustomDialog;
import com.fenvania.app.osawatch.view.CustomDialogEdit;

import java.io.File;
import java.util.Locale;

public class DeleteAccountActivity extends Activity {

    LinearLayout ll_list_back, ll_delete_account, ll_delete_error;
    Button ll_forgot_password;
    Button ll_ok;
    User user;
    /**
     * Built with `this` at field initialisation, before onCreate runs; logout is where it is used.
     */
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    ServerHelper serverHelper = new ServerHelper();
    /**
     * Both back paths check this flag. sendNewPassword's task clears it in onPreExecute and sets
     * it again at the end of onPostExecute, while deleteAccount's task leaves it unchanged.
     */
    Boolean pressBackEnable = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delete_account);
        init();
    }

    public void init(){

        ll_list_back = (LinearLayout) findViewById(R.id.ll_list_back);
        ll_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pressBackEnable) {
                        // If ChangeView.onBack throws, or pressBackEnable is false, nothing else
                        // is done except that an exception falls back to closing this screen with
                        // finish().
                        ChangeView.onBack();
                    }
                }catch (Exception e){
                    finish();
                }
            }
        });
        ll_delete_account = (LinearLayout) findViewById(R.id.ll_delete_account);
        ll_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final CustomDialogEdit dialog_edit = new CustomDialogEdit(DeleteAccountActivity.this);
                dialog_edit.setTitle(getString(R.string.delete_account));
                dialog_edit.setMessage(getString(R.string.provide_password), Gravity.CENTER);
                // The dialog is dismissed before its text is read, and that text goes to
                // checkPassword unchanged, including an empty entry.
                dialog_edit.setYesOnclickListener(getString(R.string.ok), new CustomDialogEdit.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog_edit.dismiss();
                        String enter = dialog_edit.getEditText();
                        checkPassword(enter);
                    }
                });
                dialog_edit.setNoOnclickListener(getString(R.string.cancel), new CustomDialogEdit.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog_edit.dismiss();
                    }
                });

                dialog_edit.show();
            }
        });

        ll_delete_error = (LinearLayout) findViewById(R.id.ll_delete_error);

        ll_forgot_password = (Button) findViewById(R.id.btn_forgot_password);
        ll_ok = (Button) findViewById(R.id.btn_ok);

        ll_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel, then builds the confirmation text by formatting the email
                // of the `user` loaded by checkPassword into the new_password_email string.
                ll_delete_error.setVisibility(View.INVISIBLE);
                showMessage(getString(R.string.warning), String.format(getString(R.string.new_password_email), user.getEmail()));
            }
        });

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_delete_error.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While pressBackEnable is false the press is swallowed entirely; otherwise RESULT_OK is
        // reported to the caller and the slide-out animation replaces the default one.
        if (pressBackEnable) {
            setResult(RESULT_OK);
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_no, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        // HomeActivity.home_pressed is static state shared with HomeActivity: it reads "disable"
        // while this screen is resumed and "wait" once onPause runs.
        HomeActivity.home_pressed  = "disable";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("OsaLife","on Pause");
        HomeActivity.home_pressed  = "wait";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("OsaTrace", "unregisterReceiver() on onDestroy");
    }

    /**
     * A fresh MainService reloads the saved user on every attempt, and the result is kept in
     * `user` for deleteAccount, the forgot-password button and showMessage. The comparison is an
     * exact, case-sensitive String.equals.
     */
    public void checkPassword(String password){

        MainService mainService = new MainService(getApplicationContext());
        user = mainService.loadUserDataItem();

        if(user.getPassword().equals(password)) {

            deleteAccount();

        }else{

            ll_delete_error.setVisibility(View.VISIBLE);
            // Alpha runs from 0 to 1 over 500 ms. The listener's callbacks are empty, and startNow
            // begins the fade at once instead of waiting for the next draw.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ll_delete_error.setAnimation(fadeIn);
            fadeIn.startNow();


        }
    }

    @SuppressLint("StaticFieldLeak")
    public void deleteAccount(){

        // Both query values pass through HttpUtils.encode before being joined to the server base.
        // The full address reaches doInBackground as input[0].
        String setAddress=ServerHelper.SERVER + "/deleteAccount.php?UserEmail=" + HttpUtils.encode(user.getEmail()) + "&UserPassword=" + HttpUtils.encode(user.getPassword());


        AsyncTaskUtils taskUtils = new AsyncTaskUtils(this){

            @Override
            public String doInBackground(String... input) {

                try {
                    String jString = null;
                    Log.d("OsaNet","doInBackground start!");
                    // the password part of the address is kept out of the log
                    Log.d("OsaTrace", "326_" + input[0].split("&UserPassword=")[0]);

                    // The reply is reduced to one of four results. A null reply gives null, and
                    // "TIME_OUT" or an empty string gives "TIME_OUT". Otherwise the status from
                    // getServerMessage is used, and any exception is caught and gives null.
                    jString = HttpUtils.HttpPOST(input[0]);

                    Log.d("OsaTrace", "328_" + jString);
                    if (jString == null) {
                        Log.e("OsaNet", "login error : jsonString = null");
                        return null;
                    } else if (jString.equals("TIME_OUT") || jString.equals("")) {
                        return "TIME_OUT";
                    } else {
                        String message = serverHelper.getServerMessage(jString).getStatus();
                        Log.e("OsaTrace", "299_message=" + message);
                        // contains rather than equals, so a status such as "Delete Success" is
                        // normalised to "Success"; every other status is returned as the server
                        // sent it.
                        if(message.contains("Success"))
                            return "Success";
                        else
                            return message;
                    }

                } catch (Exception e) {
                    Log.e("OsaTrace","login error=" + e.getMessage());
                    Log.e("OsaNet", "login error");
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Runs on the UI thread. A null result and any unrecognised status both show the
                // unable_connect message. Only an exact "Failed" shows the plain fail text, and
                // only "Success" goes on to logout.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                } else if(result.equals("TIME_OUT")){
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_slow), Toast.LENGTH_SHORT).show();

                }else if(result.equals("Success")){
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                    logout();
                } else if(result.equals("Failed")){
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.fail) + ": " + getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }


        };

        taskUtils.execute(setAddress);

    }

    public void showMessage(String title, String message){

        final CustomDialog dialog_custom = new CustomDialog(this);
        dialog_custom.setTitle(title);
        dialog_custom.setMessage(message,Gravity.CENTER);
        dialog_custom.setYesOnclickListener(getString(R.string.ok), new CustomDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                String email = user.getEmail();

                if(email.equals("")){
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.tv_account_email) + getString(R.string.is_empty), Toast.LENGTH_SHORT).show();
                } else if(email.contains(" ")) {
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.tv_account_email) + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                }else if ( !email.contains("@")) {
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.tv_account_email) + getString(R.string.format_error), Toast.LENGTH_SHORT).show();
                } else {
                    sendNewPassword(email);
                }
                dialog_custom.dismiss();
            }
        });
        dialog_custom.setNoOnclickListener(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog_custom.dismiss();
            }
        });
        dialog_custom.show();
    }

    @SuppressLint("StaticFieldLeak")
    public void sendNewPassword(String email){

        // Only zh-CN and zh-TW locales map to CN and TW; every other locale, English or not, sends
        // EN.
        String language = "EN";
        if(getLanguageEnv().equals("zh-CN")){
            language = "CN";
        }else if(getLanguageEnv().equals("zh-TW")){
            language = "TW";
        }

        // Only the email is passed through HttpUtils.encode; the device_name string and the
        // language code are appended as they are.
        String setAddress = ServerHelper.SERVER + "/resetPassword.php?UserEmail=" + HttpUtils.encode(email)
                +  "&AppName=" + getString(R.string.device_name) + "&Language=" + language;

        AsyncTaskUtils taskUtils = new AsyncTaskUtils(this){

            @Override
            protected void onPreExecute() {
                // Back is blocked before the request starts and is let through again only as the
                // last step of onPostExecute, after any logout on success.
                pressBackEnable = false;
                super.onPreExecute();
            }

            @Override
            public String doInBackground(String... input) {
                try {
                    Log.d("OsaTrace","doInBackground start!");
                    // Replies with fewer than three characters make the substring below throw
                    // StringIndexOutOfBoundsException. A three-character reply becomes "{}", whose
                    // null status throws on equals. Both are caught and end as null.
                    String jString = HttpUtils.HttpGET(input[0]);
                    Log.d("OsaTrace", "137_" + jString);
                    if (jString == null) {
                        return null;
                    } else if (jString.equals("TIME_OUT")) {
                        return getString(R.string.internet_slow);
                    } else {
                        // strip the response's outer wrapping down to a single JSON object
                        jString = "{" + jString.substring(2,jString.length()-1) + "}";
                        ObjectMapper om = new ObjectMapper();
                        UsersData usersData;
                        usersData = om.readValue(jString, UsersData.class);
                        Log.d("OsaTrace","145====_"+ usersData.getStatus());
                        // A status that is neither "Success" nor "Failed" falls out of this chain
                        // to the final return null, which onPostExecute reports as unable_connect.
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
                Log.d("OsaTrace", "171_" + result);
                if(result != null){
                    if(result.equals("Success")) {
                        Toast.makeText(DeleteAccountActivity.this, getString(R.string.new_password_sent), Toast.LENGTH_SHORT).show();
                        // A successful reset also signs the user out through the same logout used
                        // after deletion.
                        logout();
                    }
                    else
                        // the slow-network text, or the server's reason
                        Toast.makeText(DeleteAccountActivity.this, result, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(DeleteAccountActivity.this, getString(R.string.unable_connect), Toast.LENGTH_SHORT).show();
                }

                pressBackEnable = true;

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

            }
        };

        taskUtils.execute(setAddress);
    }


    /**
     * Teardown runs in a fixed order. The saved setting is read, the alarm is cancelled and the
     * database logout is run. Then the Documents files are removed, three preference stores are
     * cleared, and the activities are replaced.
     */
    public void logout(){

        Log.d("OsaLogout","log out click");
        databaseHelper.getSetting();

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, SampleBootReceiver.class);

        // Builds a PendingIntent for the SampleBootReceiver broadcast with request code 0 and
        // passes it to am.cancel, which removes any alarm whose intent matches this one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);

        databaseHelper.logout();

        // Only the direct children of the app's external Documents directory are deleted before
        // the directory itself. File.delete fails on a non-empty subdirectory, which then keeps
        // its parent in place as well. A null from listFiles is treated as an empty array.
        String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/";
        File file = new File(path);
        if(file.exists()){
            File[] documents = file.listFiles();
            for (File document : documents == null ? new File[0] : documents) {
                document.delete();
            }
            file.delete();
            Log.d("OsaTrace","delete file");
        }
        // apply() writes the cleared preferences asynchronously, so the clear is already visible
        // in memory when WelcomeActivity starts.
        SharedPreferences.Editor editor =  getSharedPreferences("IMAGE_SETTING",MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();

        SharedPreferences.Editor editor_ble =  getSharedPreferences("BLE_SETTING",MODE_PRIVATE).edit();
        editor_ble.clear();
        editor_ble.apply();

        SharedPreferences.Editor editorUserInformation =  getSharedPreferences("UserInformation",MODE_PRIVATE).edit();
        editorUserInformation.clear();
        editorUserInformation.apply();

        // Finishes HomeActivity through its static `fa` reference. WelcomeActivity is then started
        // with CLEAR_TOP and SINGLE_TOP plus a "finish" extra set to true, and this screen
        // finishes last.
        HomeActivity.fa.finish();
        Intent Launch = new Intent(this, WelcomeActivity.class);
        Launch.putExtra("finish", true);
        Launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(Launch);
        finish();

        Log.d("OsaLogout","log out");
    }


    /**
     * Chinese locales in CN or TW give "zh-CN" or "zh-TW". Any other locale gives the bare
     * language code, for example "zh" for Chinese in Hong Kong or "fr" for French, and
     * sendNewPassword maps all of these to EN.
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
