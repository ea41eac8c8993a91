/*
 * Shows the about layout inside the navigation drawer shell inherited from BaseActivity. Tapping
 * the back row opens the drawer, and the back key first closes an open drawer before finishing
 * with a slide-out animation. While in the foreground it sets the shared HomeActivity.home_pressed
 * field to "disable", and to "wait" on pause.
 */
package com.fenvania.app.osawatch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Timer;

public class AboutActivity extends BaseActivity {
    LinearLayout ll_about_back;
    Timer t = new Timer(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        init();
    }

    public void init() {
        this.ll_about_back = (LinearLayout) findViewById(R.id.ll_about_back);
        this.ll_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(navigation_view);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key only closes an open drawer, so a second press is needed to leave the
        // screen.
        if (this.mDrawerLayout.isDrawerOpen(this.navigation_view)) {
            this.mDrawerLayout.closeDrawer(this.navigation_view);
            return;
        }
        // RESULT_OK goes back to the starting activity, which menu_goto starts for a result with
        // request code 134.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_no, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.home_pressed = "disable";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("robin", "on Pause");
        HomeActivity.home_pressed = "wait";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        t.cancel();
    }
}
