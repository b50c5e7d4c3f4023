/*
 * Covers the home screen, MainActivity: its layout and permission request, the category grid
 * filled from stored rows, opening a category after the interstitial, and the toolbar menu that
 * rates, shares and links out. Each test starts the sticker server and a fresh Picasso first.
 * TestHost.offline removes the active network for the offline cases, and the main looper is idled
 * wherever the screen posts work.
 */
package com.apps.hp.FancySticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.hp.FancySticker.utils.GlobalClass;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServerAndPicasso();
    }

    @Test
    public void startsWithToolbarGridBannerAndOpensSettingsWhenPermissionsRefusedForGood() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.grid_view));
        assertNotNull(activity.findViewById(R.id.adView));
        // Camera and storage access are asked for together, in one request, as the screen starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, request.requestedPermissions);
        // Cleared so the settings check below sees only activities started by the permission
        // result.
        shadowOf(activity).clearNextStartedActivities();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Refused, with a rationale still to show: the app does not send the user to settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(request.requestCode, asked, refused);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no rationale left the refusal is taken as final, and the app's own details page in
        // system settings opens, addressed by its package.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(request.requestCode, asked, refused);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.apps.hp.FancySticker", settings.getDataString());
    }

    @Test
    public void listsDownloadedCategoriesWithNameAndPicture() throws Exception {
        MainActivity activity = TestHost.homeAfterDownload().get();
        StaggeredGridView grid = activity.findViewById(R.id.grid_view);
        // Waits for three cells with all three pictures loaded before the names are read.
        TestHost.waitFor(() -> grid.getChildCount() == 3 && pictures(grid) == 3);
        assertEquals("Animals", name(grid, 0));
        assertEquals("Faces", name(grid, 1));
        assertEquals("Hearts", name(grid, 2));
        // The cursor MainActivity read the categories through must be closed by now.
        assertTrue(((Cursor) TestHost.field(MainActivity.class, "dataCursor").get(activity)).isClosed());
    }

    @Test
    public void tappedCategoryOpensStickersAfterInterstitialAndNotOffline() throws Exception {
        MainActivity activity = TestHost.homeAfterDownload().get();
        StaggeredGridView grid = activity.findViewById(R.id.grid_view);
        TestHost.waitFor(() -> grid.getChildCount() == 3);

        // Tapping Faces shows the interstitial first, so nothing starts until the looper runs its
        // close.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GridviewActivity.class.getName(), opened.getComponent().getClassName());
        // catPos carries the category id, not the grid position: Faces sits at position 1 but has
        // stickercat_id 2.
        assertEquals(2, opened.getIntExtra("catPos", 0));
        assertEquals("Faces", opened.getStringExtra("catName"));

        // An interstitial that has not loaded yet: the category opens at once.
        TestHost.field(MainActivity.class, "interstitialAd").set(activity, new InterstitialAd(activity));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Animals", shadowOf(activity).getNextStartedActivity().getStringExtra("catName"));

        TestHost.offline();
        // Offline, the tap opens nothing and, once the looper has run, the alert explains why.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void toolbarMenuRatesAndSharesTheApp() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Five entries: rate, share, email, Facebook and Twitter.
        assertEquals(5, menu.size());

        // Each menu action starts its intent and sets its own preference flag to true, which the
        // asserts read back.
        menu.performIdentifierAction(R.id.action_rate, 0);
        assertEquals("market://details?id=your_package_name", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preference(activity, R.string.isRateApp));

        menu.performIdentifierAction(R.id.action_share, 0);
        // Share and email go through a chooser; chosen unwraps the intent inside it.
        Intent text = chosen(activity);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/*", text.getType());
        assertTrue(preference(activity, R.string.isDefaultShare));

        menu.performIdentifierAction(R.id.action_email, 0);
        Intent mail = chosen(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(preference(activity, R.string.isClickMail));

        menu.performIdentifierAction(R.id.action_facebook, 0);
        assertEquals("http://www.facebook.com/sharer/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preference(activity, R.string.isClickFb));

        menu.performIdentifierAction(R.id.action_twitter, 0);
        assertEquals("http://www.twitter.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preference(activity, R.string.isClickTweet));

        // Makes Robolectric reject intents that no activity can handle, so the market intent
        // throws and the screen reports it with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.action_rate, 0);
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());

        // Offline, the Twitter item only shows the no_internet toast and starts nothing.
        TestHost.offline();
        menu.performIdentifierAction(R.id.action_twitter, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a flag with false as default, so true proves the action wrote it.
     */
    private static boolean preference(Context context, int key) {
        return GlobalClass.getPrefrenceBoolean(context, context.getString(key), false);
    }

    private static Intent chosen(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String name(StaggeredGridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.category_name)).getText().toString();
    }

    /**
     * Counts cells whose category picture Picasso has already set.
     */
    private static int pictures(StaggeredGridView grid) {
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((ImageView) child.findViewById(R.id.category_image)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }
}
