/*
 * Drives GridviewActivity, the screen of one category's stickers, against the sticker server. The
 * tests check which stickers the grid shows and in what order, the toolbar title and back arrow,
 * the share chooser a tap starts, the interstitial every third tap and the locked-package case,
 * and the alert that may close the screen. Screens are opened through TestHost.openCategory so the
 * intent is the one MainActivity builds.
 */
package com.apps.hp.FancySticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.apps.hp.FancySticker.model.subCatagorydata;
import com.apps.hp.FancySticker.utils.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GridviewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServerAndPicasso();
    }

    @Test
    public void showsOnlyTheCategoryStickersWithTitleAndBackArrow() throws Exception {
        // Home position 1 is the Faces category, whose two stickers are 201 and 202.
        GridviewActivity screen = TestHost.openCategory(TestHost.homeAfterDownload().get(), 1);
        GridView grid = screen.findViewById(R.id.gridview);
        // Waits until Picasso has filled both cells, not merely until the views exist.
        TestHost.waitFor(() -> pictures(grid) == 2);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("201", ((subCatagorydata) grid.getAdapter().getItem(0)).getSticker_id());
        assertEquals("202", ((subCatagorydata) grid.getAdapter().getItem(1)).getSticker_id());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertEquals("Faces", toolbar.getTitle().toString());
        // The navigation arrow is the toolbar's ImageButton child; clicking it must finish the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesTappedStickerEveryThirdTapAndLockedPackageAfterInterstitial() throws Exception {
        MainActivity home = TestHost.homeAfterDownload().get();
        GridviewActivity animals = TestHost.openCategory(home, 0);
        GridView grid = animals.findViewById(R.id.gridview);
        TestHost.waitFor(() -> pictures(grid) == 3);

        // The first tap shares at once; the shared file lies in the app's external Pictures
        // folder, ends in .png and is not empty.
        tap(grid, 0);
        File shared = new File(sharedStream(animals).getPath());
        assertEquals(animals.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shared.getParentFile());
        assertTrue(shared.getName().endsWith(".png") && shared.length() > 0);
        // The second tap also shares at once; sharedStream fails if no chooser was started.
        tap(grid, 1);
        sharedStream(animals);

        // Third tap: the counter starts again and the sticker is shared once the interstitial closes.
        tap(grid, 2);
        assertNull(shadowOf(animals).getNextStartedActivity());
        // The clickSubCat counter reads 0 after the third tap; the default of -1 would show it was
        // never written.
        assertEquals(0, GlobalClass.getPrefrenceInt(animals, animals.getString(R.string.clickSubCat), -1));
        // peek rather than get, so the chooser stays queued for sharedStream to check.
        TestHost.waitFor(() -> shadowOf(animals).peekNextStartedActivity() != null);
        sharedStream(animals);

        // A sticker with a package, in a category not unlocked, also waits for the interstitial.
        GridviewActivity faces = TestHost.openCategory(home, 1);
        GridView facesGrid = faces.findViewById(R.id.gridview);
        TestHost.waitFor(() -> pictures(facesGrid) == 2);
        // This is the first tap since the counter went back to 0, so the wait that follows comes
        // from the sticker's package being locked.
        tap(facesGrid, 0);
        assertNull(shadowOf(faces).getNextStartedActivity());
        TestHost.waitFor(() -> shadowOf(faces).peekNextStartedActivity() != null);
        sharedStream(faces);
    }

    @Test
    public void dismissiveAlertFinishesWithResultOkOnlyWhenAsked() {
        // Built by hand with only the two extras, since only the alert is under test and no
        // download is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridviewActivity.class)
                .putExtra("catPos", 1).putExtra("catName", "Animals");
        GridviewActivity screen = Robolectric.buildActivity(GridviewActivity.class, intent).setup().get();

        // false: pressing OK only closes the dialog and the screen stays open.
        screen.showDismissiveAlerts("Stay", false);
        AlertDialog stay = pressOk();
        assertFalse(stay.isShowing());
        assertFalse(screen.isFinishing());

        // true: pressing OK finishes the screen with RESULT_OK.
        screen.showDismissiveAlerts("Leave", true);
        pressOk();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private static AlertDialog pressOk() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dismissal and any finish posted by the click have run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }

    private static void tap(GridView grid, int position) {
        // The id passed is the position, matching ImageAdapter's getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The stream of the "Share Image" chooser that the screen started. */
    private static Uri sharedStream(GridviewActivity screen) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // share.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        return stream;
    }

    /**
     * Counts cells whose ImageView already has a drawable, that is, pictures Picasso has finished
     * loading.
     */
    private static int pictures(GridView grid) {
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((ImageView) child).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }
}
