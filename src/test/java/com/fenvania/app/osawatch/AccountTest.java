package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.helper.ServerHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.UserDataItem;
import com.fenvania.app.osawatch.service.SampleBootReceiver;
import com.fenvania.app.osawatch.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestSupport {
    /**
     * JUnit makes a new instance for each test, so every test gets its own DatabaseHelper over the
     * application Robolectric built for that run.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * Writes only the email and password into the local user row, as if the device had signed in
     * before, without going through the sign-in screen.
     */
    void storeAccount(String email, String password) {
        UserDataItem item = new UserDataItem();
        item.UserEmail = email;
        item.UserPassword = password;
        db.updateUserDataItem(item);
    }

    String text(int id) {
        return app.getString(id);
    }

    /**
     * Starts from a stored account and one held news item. After the welcome screen opens Home,
     * the news table holds two items, the IMAGE_UPDATE flag is set, and a non-empty background.png
     * exists in the app's files.
     */
    @Test
    public void welcomeDownloadsNewsAndBackgroundThenOpensHomeForAStoredAccount() throws Exception {
        storeAccount("ann@example.com", "secret");
        // the older item is held already; the reply replaces the news, so it keeps the older one too
        db.addImageData(Collections.singletonList(HomeTest.news(0, "Sleep better", "261201090000")));
        Activity welcome = WelcomeActivityTest.launch();

        awaitStarted(welcome, HomeActivity.class);
        assertEquals(2, db.ImgDataCount());
        assertTrue(app.getSharedPreferences("IMAGE_SETTING", 0).getBoolean("IMAGE_UPDATE", false));
        assertTrue(app.getFileStreamPath("background.png").length() > 0);
    }

    @Test
    public void registerShowsThePolicyWhoseDisagreeClosesItAndAgreeOpensTheForm() throws Exception {
        Activity welcome = WelcomeActivityTest.launch();
        click(welcome, R.id.ll_register);
        // The latest dialog is read straight after the click, so the policy dialog has to be shown
        // by the click itself. Pressing no must dismiss it.
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.no).performClick();
        assertFalse(policy.isShowing());

        // A second press of register shows the policy again; agreeing this time must start
        // RegisterActivity from the welcome screen.
        click(welcome, R.id.ll_register);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        awaitStarted(welcome, RegisterActivity.class);
    }

    /**
     * Opens a fresh RegisterActivity, fills every field with fixed first and last names and the
     * given email and passwords, then presses the button. It returns the activity so callers can
     * wait on what it starts or shows.
     */
    Activity fillRegister(String email, String password, String confirm) {
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_register_firstname_keyin, "Ann");
        type(register, R.id.et_register_lastname_keyin, "Lee");
        type(register, R.id.et_register_email_keyin, email);
        type(register, R.id.et_register_password_keyin, password);
        type(register, R.id.et_register_confirmPassword, confirm);
        click(register, R.id.ll_register_btn);
        return register;
    }

    @Test
    public void registerCreatesTheAccountWithItsNamesStoresItAndOpensHome() throws Exception {
        Activity register = fillRegister("ann@example.com", "secret", "secret");

        awaitStarted(register, HomeActivity.class);
        assertTrue(signsIn("ann@example.com", "secret"));
        // The names typed in the form must reach the server: the sign-in reply for the new account
        // carries the typed last name.
        assertTrue(server("signinECG.php?UserEmail=ann@example.com&UserPassword=secret").contains("\"UserLastName\":\"Lee\""));
        assertEquals("ann@example.com", db.loadUserDataItem().getEmail());
    }

    @Test
    public void registerRefusesATakenEmailAndABadForm() throws Exception {
        // The email is taken first with a different password, so the later attempt fails on the
        // server side even though the form itself is valid.
        signUp("ann@example.com", "other");
        fillRegister("ann@example.com", "secret", "secret");
        awaitToast(text(R.string.register_fail));

        // Each bad form has its own toast, built from the same string resources the screen uses:
        // an empty email, an email without @, and a confirm password that differs.
        fillRegister("", "secret", "secret");
        awaitToast(text(R.string.tv_account_email) + " " + text(R.string.is_empty));
        fillRegister("ann.example.com", "secret", "secret");
        awaitToast(text(R.string.tv_account_email) + " " + text(R.string.format_error));
        fillRegister("bob@example.com", "secret", "other");
        awaitToast(text(R.string.password_verify_err));
    }

    /**
     * Opens a fresh LoginActivity on each call, types both fields and presses sign in, returning
     * the activity for the caller's waits.
     */
    Activity signIn(String email, String password) {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_signin_email_keyin, email);
        type(login, R.id.et_signin_password_keyin, password);
        click(login, R.id.ll_signin_btn);
        return login;
    }

    @Test
    public void signInStoresTheAccountAndOpensHome() throws Exception {
        signUp("ann@example.com", "secret");
        Activity login = signIn("ann@example.com", "secret");

        awaitStarted(login, HomeActivity.class);
        // The password read back from the local user row shows that sign-in stores the credentials
        // it used.
        assertEquals("secret", db.loadUserDataItem().getPassword());
        // the button works again for the next sign-in
        shadowOf(login).getNextStartedActivity();
        // The intent started by the first sign-in is drained just above, so this second wait
        // concerns what the repeated click starts.
        click(login, R.id.ll_signin_btn);
        awaitStarted(login, HomeActivity.class);
    }

    @Test
    public void signInShowsAWrongPasswordAnEmptyFieldAndNoServer() throws Exception {
        signUp("ann@example.com", "secret");
        signIn("ann@example.com", "wrong");
        // The expected text joins the failure title and the reason with a colon and a space.
        awaitToast(text(R.string.login_fail) + ": " + text(R.string.incorrect_email_or_password));

        signIn("ann@example.com", "");
        awaitToast(text(R.string.tv_account_password) + " " + text(R.string.is_empty));

        // With the server stopped, sign-in must report that it cannot connect, and the local user
        // row must still have no email, so a failed sign-in stores nothing.
        server.stop();
        signIn("ann@example.com", "secret");
        awaitToast(text(R.string.login_fail) + ": " + text(R.string.unable_connect));
        assertNull(db.loadUserDataItem().getEmail());
    }

    /**
     * After the reset the old password no longer signs in. An email the server does not know gets
     * the server's own reason shown as the toast.
     */
    @Test
    public void forgotPasswordSendsANewPasswordToAKnownEmailOnly() throws Exception {
        signUp("ann@example.com", "secret");
        Activity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot, R.id.et_forgot_email_keyin, "ann@example.com");
        click(forgot, R.id.ll_forgot_password_semd_btn);
        awaitToast(text(R.string.new_password_sent));
        // back to Login
        assertTrue(forgot.isFinishing());
        assertFalse(signsIn("ann@example.com", "secret"));

        forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot, R.id.et_forgot_email_keyin, "bob@example.com");
        click(forgot, R.id.ll_forgot_password_semd_btn);
        // the server's reason
        awaitToast("Unknown email");
    }

    /**
     * Opens ChangePasswordActivity, types the old password and the new one twice, and returns the
     * message text of the result dialog. It remembers the latest dialog before the click and waits
     * until a different one appears, since the result may be shown later than the click.
     */
    String changePassword(String old, String fresh) throws InterruptedException {
        Activity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(change, R.id.ll_old_password, old);
        type(change, R.id.ll_new_password, fresh);
        type(change, R.id.ll_re_new_password, fresh);
        Dialog before = ShadowDialog.getLatestDialog();
        click(change, R.id.ll_Change_password_btn);
        await(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNewOne() throws Exception {
        signUp("ann@example.com", "secret");
        storeAccount("ann@example.com", "secret");

        // A wrong old password must yield the wrong-password message. The right one yields
        // success, stores the new password locally, and lets it sign in on the server.
        assertEquals(text(R.string.wrong_password), changePassword("wrong", "fresh1"));
        assertEquals(text(R.string.change_password_success), changePassword("secret", "fresh1"));
        assertEquals("fresh1", db.loadUserDataItem().getPassword());
        assertTrue(signsIn("ann@example.com", "fresh1"));
    }

    /**
     * The password mixes +, &, # and %, which all carry meaning in URL-encoded forms. Registering
     * with it must still succeed, and the account must sign in with both fields passed through
     * HttpUtils.encode.
     */
    @Test
    public void passwordsTravelEncodedInAFormBodyAndNeverInTheAddress() throws Exception {
        String password = "p+&#%1";
        Activity register = fillRegister("ann+1@example.com", password, password);
        awaitStarted(register, HomeActivity.class);
        assertTrue(signsIn(HttpUtils.encode("ann+1@example.com"), HttpUtils.encode(password)));
        Activity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot, R.id.et_forgot_email_keyin, "ann+1@example.com");
        click(forgot, R.id.ll_forgot_password_semd_btn);
        awaitToast(text(R.string.new_password_sent));

        // a recorder in the server's place, refusing every call
        server.stop();
        // The list is synchronized because the HttpServer handler thread adds to it while the test
        // thread polls its size.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        recorder.createContext("/", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            // Every call gets the same UTF-8 reply: a byte order mark, then a Failed status with a
            // reason.
            byte[] failed = "\uFEFF{\"status\":\"Failed\",\"reason\":\"No\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, failed.length);
            exchange.getResponseBody().write(failed);
            exchange.close();
        });
        recorder.start();
        // Five actions each send the password: register, sign-in, change password, the SpO2 fetch
        // and delete account. The wait then expects five recorded requests, and stopping the
        // recorder in finally frees the port even if the wait fails.
        try {
            storeAccount("ann@example.com", password);
            fillRegister("ann@example.com", password, password);
            signIn("ann@example.com", password);
            changePassword(password, "fresh1");
            new ServerHelper().getSpO2Data("ann@example.com", password, "240305223100", db);
            deleteWith(password);
            await(() -> calls.size() == 5);
        } finally {
            recorder.stop(0);
        }
        // Each recorded line is split on spaces into method, path and body. The method must be
        // POST, the path must carry no query string, and the body must hold the password
        // percent-encoded, with + as %2B, & as %26, # as %23 and % as %25.
        for (String call : calls) {
            String[] parts = call.split(" ");
            assertEquals(call, "POST", parts[0]);
            assertFalse(call, parts[1].contains("?"));
            assertTrue(call, parts[2].contains("Password=" + "p%2B%26%23%251"));
        }
    }

    /**
     * Sets up a Home activity and then the delete screen, presses delete, types into the dialog
     * field with id et_dialog_edit (the one CustomDialogEdit adds), and confirms with yes.
     */
    Activity deleteWith(String typed) {
        Robolectric.setupActivity(HomeActivity.class);
        Activity delete = Robolectric.setupActivity(DeleteAccountActivity.class);
        click(delete, R.id.ll_delete_account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_edit)).setText(typed);
        dialog.findViewById(R.id.yes).performClick();
        return delete;
    }

    /**
     * Seeds local state of each kind that deletion must clear: the user row, a BLE preference, a
     * report PDF in the documents folder, and an alarm for SampleBootReceiver. Afterwards all of
     * it must be gone, the server account must no longer sign in, and the activity held in
     * HomeActivity.fa must be finishing.
     */
    @Test
    public void deleteAccountWithTheRightPasswordDeletesItAndLogsOut() throws Exception {
        signUp("ann@example.com", "secret");
        storeAccount("ann@example.com", "secret");
        app.getSharedPreferences("BLE_SETTING", 0).edit().putString("device", "watch").commit();
        File report = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Report.pdf");
        Files.write(report.toPath(), new byte[]{1});
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
                PendingIntent.getBroadcast(app, 0, new Intent(app, SampleBootReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

        Activity delete = deleteWith("secret");

        awaitStarted(delete, WelcomeActivity.class);
        assertFalse(signsIn("ann@example.com", "secret"));
        assertNull(db.loadUserDataItem().getEmail());
        assertTrue(app.getSharedPreferences("BLE_SETTING", 0).getAll().isEmpty());
        assertTrue(HomeActivity.fa.isFinishing());
        assertFalse(report.exists());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * A wrong password shows the error panel instead of deleting anything. The forgot-password
     * button, once confirmed, sends a new password and returns to the welcome screen, after which
     * the old password no longer signs in.
     */
    @Test
    public void deleteAccountWithAWrongPasswordOffersANewPasswordThenLogsOut() throws Exception {
        signUp("ann@example.com", "secret");
        storeAccount("ann@example.com", "secret");

        Activity delete = deleteWith("wrong");
        View error = delete.findViewById(R.id.ll_delete_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        click(delete, R.id.btn_forgot_password);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        awaitToast(text(R.string.new_password_sent));
        awaitStarted(delete, WelcomeActivity.class);
        assertFalse(signsIn("ann@example.com", "secret"));
    }

    /**
     * The detail row is keyed by its dateTime, while the SpO2 request uses sleepDateTime. The
     * summary fields land in the row whose sleep time matches, which is read back here by its
     * dateTime.
     */
    @Test
    public void recordDetailGetsItsSpO2SummaryFromTheServer() throws Exception {
        serveSpO2Result("ann@example.com", "240305223100",
                "{\"Datetime\":\"240305223100\",\"SpO2\":95.5,\"SpO2Min\":84,\"ODI\":3.5,\"SpO2DropCount\":12}");
        signUp("ann@example.com", "secret");
        RecordDetailReady detail = new RecordDetailReady();
        detail.dateTime = "240305223000";
        detail.sleepDateTime = "240305223100";
        db.updateRecordDetail(detail);

        new ServerHelper().getSpO2Data("ann@example.com", "secret", "240305223100", db);

        // polled through a connection of its own, as the helper closes its shared one after each call
        SQLiteDatabase reader = SQLiteDatabase.openDatabase(
                app.getDatabasePath("snore.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The row may be written after getSpO2Data returns, so the test polls until the drop count
        // of 12 appears.
        await(() -> DatabaseUtils.longForQuery(reader,
                "SELECT COUNT(*) FROM RecordDetail WHERE spo2DropCount = ?", new String[]{"12"}) == 1);
        // Numbers from the JSON come back as the strings stored: 95.5 stays "95.5" and the integer
        // 84 becomes "84".
        assertEquals("95.5", db.getRecordDetail("240305223000").spo2Avg);
        assertEquals("84", db.getRecordDetail("240305223000").spo2Min);

        // a result that comes before the record's detail row makes the row, under the record
        serveSpO2Result("ann@example.com", "240306223100", "{\"Datetime\":\"240306223100\",\"SpO2DropCount\":7}");
        signUp("ann@example.com", "secret");
        // Only a record exists for this sleep time, with no detail row. After the fetch, the
        // detail row is found under the record's own time.
        db.addRecord("240306223100", "Sleep");
        new ServerHelper().getSpO2Data("ann@example.com", "secret", "240306223100", db);
        await(() -> DatabaseUtils.longForQuery(reader,
                "SELECT COUNT(*) FROM RecordDetail WHERE spo2DropCount = ?", new String[]{"7"}) == 1);
        // The reader is closed only after the last poll, because both waits query through it.
        reader.close();
        assertEquals("7", db.getRecordDetail("240306223100").spo2DropCount);
    }
}
