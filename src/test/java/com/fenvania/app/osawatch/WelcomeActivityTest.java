/*
 * Checks that the manifest's launcher is WelcomeActivity, that its register and sign-in views are
 * visible, and that tapping sign-in starts LoginActivity.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Starts the manifest's launcher as a phone would. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package manager, so the test follows the manifest
        // rather than naming the class. With no launcher entry the intent is null and the next
        // line fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The launch intent is passed on so the activity receives it as it would on a real start.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsSignInAndRegisterAndSignInOpensLogin() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        View register = welcome.findViewById(R.id.ll_register);
        View signIn = welcome.findViewById(R.id.tv_login);
        assertTrue(register.isShown() && register.isClickable());
        assertTrue(signIn.isShown());

        signIn.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
