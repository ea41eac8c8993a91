package com.fenvania.app.osawatch;

/**
 * A screen that the drawer opens: its bar opens the drawer again, Back closes an open drawer
 * first, and Home is told while it is in front.
 */
abstract class MenuScreenActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and reset in onPause, so Home reads "disable" only while one of these screens
        // is in front.
        HomeActivity.home_pressed = "disable";
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomeActivity.home_pressed = "wait";
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(navigation_view)) {
            mDrawerLayout.closeDrawer(navigation_view);
            return;
        }
        setResult(RESULT_OK);
        finish();
        // Called after finish, so this exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_no, R.anim.slide_out_left);
    }
}
