/*
 * Robolectric tests for the Home screen, its navigation drawer, the news list and the user
 * information screen. drawerOpen advances the main looper and the drawer's scroll in 16 ms steps
 * before reading the drawer state. tapDrawer opens the drawer, clicks an entry and returns the
 * next started intent, or null if nothing started. news builds an ImageList item from a PNG under
 * stubs/data, and AccountTest also uses it to seed the database.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.model.UserDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    final Context app = RuntimeEnvironment.getApplication();

    /** Plays the drawer's slide frame by frame, as drawing the window would, then reads its state. */
    static boolean drawerOpen(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Sixty frames of 16 ms give about 960 ms of slide, enough for an open or close to settle
        // before isDrawerOpen is read.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(activity.findViewById(R.id.navigation_view));
    }

    static Intent tapDrawer(Activity activity, int entry) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.navigation_view));
        activity.findViewById(entry).performClick();
        // A null result means the click started nothing, which the tests use to show that tapping
        // the current screen's entry only closes the drawer.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeHasTheDrawerAndOpensRecordsNewsAndConnect() {
        Activity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("menu_home", HomeActivity.lastview);
        assertEquals(home, HomeActivity.fa);
        home.findViewById(R.id.ll_home_menu).performClick();
        assertTrue(drawerOpen(home));

        // The two arrays are parallel: entry i must start screens[i], so the records entry opens
        // RecordsActivity.
        int[] entries = {R.id.tv_home_records, R.id.tv_home_news, R.id.tv_home_connect};
        Class<?>[] screens = {RecordsActivity.class, NewsActivity.class, ConnectActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeMarksNewNews() {
        // Setting the IMAGE_UPDATE flag, as the welcome download does in AccountTest, makes Home
        // label the news entry with the news_new text.
        app.getSharedPreferences("IMAGE_SETTING", 0).edit().putBoolean("IMAGE_UPDATE", true).commit();
        Activity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(app.getString(R.string.news_new), ((TextView) home.findViewById(R.id.tv_home_news)).getText().toString());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndTheCurrentOneOnlyClosesTheDrawer() {
        // The controller is kept so that pause and resume can bring Home back to the front between
        // taps.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        int[] entries = {R.id.menu_UserInformation, R.id.menu_scanDevices, R.id.menu_settings, R.id.menu_about};
        Class<?>[] screens = {UserInformationActivity.class, ScanActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), tapDrawer(home, entries[i]).getComponent().getClassName());
            // the screen is left again and Home comes back to the front
            controller.pause().resume();
        }
        // On Home, the Home entry starts nothing, and once the slide settles the drawer is closed.
        assertNull(tapDrawer(home, R.id.menu_home));
        assertFalse(drawerOpen(home));

        // The About screen has its own drawer. Its back control opens that drawer instead of
        // leaving, and tapping About there again only closes it.
        tapDrawer(home, R.id.menu_about);
        Activity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.ll_about_back).performClick();
        assertTrue(drawerOpen(about));
        assertNull(tapDrawer(about, R.id.menu_about));
        assertFalse(drawerOpen(about));
    }

    /**
     * Every text field gets either the title or empty text, and both images get the same
     * Base64-encoded bytes of one PNG. Items therefore differ only by type, title and update time.
     */
    static ImageList news(int type, String title, String updateTime) throws Exception {
        ImageList item = new ImageList();
        item.type = type;
        item.url = "http://www.news-site.example/item_en.html";
        item.image = Base64.getEncoder().encode(Files.readAllBytes(Paths.get("stubs/data/news/sleep.png")));
        item.detailImage = item.image;
        item.title = title;
        item.subtitle = "";
        item.substance = "";
        item.detailTitle = title;
        item.detailSubtitle = "";
        item.detailSubstance = "";
        item.updateTime = updateTime;
        return item;
    }

    @Test
    public void newsShowsTheStoredItemsAndOpensTheirDetailOrTheBrowser() throws Exception {
        List<ImageList> items = new ArrayList<>();
        items.add(news(0, "Sleep better", "261201090000"));
        items.add(news(1, "New firmware", "261205090000"));
        new DatabaseHelper(app).addImageData(items);

        Activity news = Robolectric.setupActivity(NewsActivity.class);
        LinearLayout table = news.findViewById(R.id.ll_news_table);
        assertEquals(2, table.getChildCount());

        // newest first
        table.getChildAt(1).performClick();
        // The second row is the older type-0 item. It opens the in-screen detail panel, and back
        // hides the panel again rather than leaving the screen.
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_detail_bg).getVisibility());
        assertEquals("Sleep better", ((TextView) news.findViewById(R.id.tv_detail_title)).getText().toString());
        news.onBackPressed();
        assertEquals(View.INVISIBLE, news.findViewById(R.id.ll_detail_bg).getVisibility());

        // The first row, the type-1 item, opens its url in a browser through an ACTION_VIEW intent
        // instead of the panel.
        table.getChildAt(0).performClick();
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.news-site.example/item_en.html", browser.getDataString());

        news.findViewById(R.id.iv_list_back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void userInformationShowsTheAccountAndOpensChangePasswordAndDeleteAccount() {
        UserDataItem item = new UserDataItem();
        item.UserEmail = "ann@example.com";
        item.UserFirstName = "Ann";
        item.UserLastName = "Lee";
        new DatabaseHelper(app).updateUserDataItem(item);

        Activity info = Robolectric.setupActivity(UserInformationActivity.class);
        assertEquals("ann@example.com", ((TextView) info.findViewById(R.id.tv_user_email)).getText().toString());
        // The name is shown as the first and last names joined by one space.
        assertEquals("Ann Lee", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        info.findViewById(R.id.tv_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.tv_delete_account).performClick();
        assertEquals(DeleteAccountActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
