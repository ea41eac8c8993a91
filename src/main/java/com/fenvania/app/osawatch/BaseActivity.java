/*
 * Gives the app's screens a shared shell. onCreate installs a navigation drawer layout, and the
 * setContentView overrides put each subclass layout into its content frame beside the drawer.
 * menu_goto handles drawer menu taps by comparing HomeActivity.lastview with the chosen item: if
 * they match it just closes the drawer, and if not it records the new item and starts the matching
 * activity with request code 134. Subclasses must call super.onCreate before setContentView,
 * because the frame, drawer and navigation view fields are set there.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.fenvania.app.osawatch.util.DeviceConstant;

public class BaseActivity extends Activity {
    /**
     * The drawer and its navigation panel, both looked up in navigation_layout by onCreate and
     * null until then.
     */
    protected DrawerLayout mDrawerLayout;
    protected NavigationView navigation_view;
    String TAG = "Kim";
    /**
     * Content frame of navigation_layout that receives subclass layouts; while it is null, every
     * setContentView override does nothing.
     */
    private FrameLayout view_stub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is called directly because the override would drop this layout, as
        // view_stub is still null at this point.
        super.setContentView(R.layout.navigation_layout);
        this.view_stub = (FrameLayout) findViewById(R.id.view_stub);
        this.navigation_view = (NavigationView) findViewById(R.id.navigation_view);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This listener only logs slide offsets, open and close events and state changes; it
        // changes no state.
        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Log.d(TAG, "onDrawerSlide: " + slideOffset);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Log.d(TAG, "onDrawerOpened: ");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Log.d(TAG, "onDrawerClosed: ");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                String state;
                // Maps the DrawerLayout state constant to a readable name for the log, and any
                // other value logs as Unknown.
                switch (newState) {
                    case DrawerLayout.STATE_IDLE:
                        state = "STATE_IDLE";
                        break;
                    case DrawerLayout.STATE_DRAGGING:
                        state = "STATE_DRAGGING";
                        break;
                    case DrawerLayout.STATE_SETTLING:
                        state = "STATE_SETTLING";
                        break;
                    default:
                        state = "Unknown";
                        break;
                }
                Log.d(TAG, "onDrawerStateChanged: state = " + state);
            }
        };
        this.mDrawerLayout.addDrawerListener(drawerListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Subclass layouts are placed inside the drawer layout's content frame.
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with attachToRoot false returns the inflated view itself, so it can be added
        // with MATCH_PARENT params that replace the root's own layout params. Closing the drawer
        // makes each new screen start with it shut. The panel's minimum width is 60% of
        // DeviceConstant.screenWidth, so 1080 px gives (int) 648.0 = 648.
        if (this.view_stub != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = inflater.inflate(layoutResID, this.view_stub, false);
            this.view_stub.addView(view, params);
            this.mDrawerLayout.closeDrawer(this.navigation_view);
            this.navigation_view.setMinimumWidth((int) (DeviceConstant.screenWidth * 0.6d));
        }
    }

    @Override
    public void setContentView(View view) {
        if (this.view_stub != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.view_stub.addView(view, params);
            this.mDrawerLayout.closeDrawer(this.navigation_view);
            this.navigation_view.setMinimumWidth((int) (DeviceConstant.screenWidth * 0.6d));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike the other two overloads, this one keeps the caller's params and leaves the
        // panel's minimum width as it is.
        if (this.view_stub != null) {
            this.view_stub.addView(view, params);
            this.mDrawerLayout.closeDrawer(this.navigation_view);
        }
    }

    /** A tap on this view opens the drawer. */
    protected void openDrawerOnClick(int id) {
        // The id must exist in the window by the time this runs, normally after setContentView;
        // otherwise findViewById returns null and this call throws.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(navigation_view);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler for the drawer menu items. Each branch compares HomeActivity.lastview with the
     * item's tag, and a match only closes the drawer. Otherwise lastview is updated before the
     * activity starts, so the next tap on the same item is caught by that check.
     */
    public void menu_goto(View view) {
        switch (view.getId()) {
            case R.id.menu_UserInformation:
                if (HomeActivity.lastview.equals("menu_information")) {
                    this.mDrawerLayout.closeDrawer(this.navigation_view);
                    return;
                }
                Intent userIntent = new Intent();
                userIntent.setClass(this, UserInformationActivity.class);
                HomeActivity.lastview = "menu_information";
                startActivityForResult(userIntent, 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
                return;
            case R.id.menu_about:
                if (HomeActivity.lastview.equals("menu_about")) {
                    this.mDrawerLayout.closeDrawer(this.navigation_view);
                    return;
                }
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this, AboutActivity.class);
                HomeActivity.lastview = "menu_about";
                startActivityForResult(aboutIntent, 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
                return;
            case R.id.menu_home:
                if (HomeActivity.lastview.equals("menu_home")) {
                    this.mDrawerLayout.closeDrawer(this.navigation_view);
                    return;
                }
                Intent homeIntent = new Intent();
                homeIntent.setClass(this, HomeActivity.class);
                HomeActivity.lastview = "menu_home";
                // With CLEAR_TOP and SINGLE_TOP together, an existing HomeActivity in the task is
                // reused and the activities above it are removed, instead of a new instance being
                // stacked.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(homeIntent, 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
                return;
            case R.id.menu_scanDevices:
                if (HomeActivity.lastview.equals("menu_scanDevices")) {
                    this.mDrawerLayout.closeDrawer(this.navigation_view);
                    return;
                }
                Intent scanIntent = new Intent();
                scanIntent.setClass(this, ScanActivity.class);
                HomeActivity.lastview = "menu_scanDevices";
                startActivityForResult(scanIntent, 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
                return;
            case R.id.menu_settings:
                if (HomeActivity.lastview.equals("menu_settings")) {
                    this.mDrawerLayout.closeDrawer(this.navigation_view);
                    return;
                }
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(this, SettingsActivity.class);
                HomeActivity.lastview = "menu_settings";
                startActivityForResult(settingsIntent, 134);
                overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
                return;
            // Any id not listed here just closes the drawer.
            default:
                this.mDrawerLayout.closeDrawer(this.navigation_view);
                return;
        }
    }
}
