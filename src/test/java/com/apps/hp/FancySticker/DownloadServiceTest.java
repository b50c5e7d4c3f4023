/*
 * Checks the download path end to end under Robolectric: the home screen starts MyDownloadService,
 * the service fills both tables from the sticker server, and a second run rewrites changed rows
 * rather than adding new ones. A second test removes the network and expects an alert and no
 * service. Each test first starts the server and a fresh Picasso through TestHost.
 */
package com.apps.hp.FancySticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.apps.hp.FancySticker.database.DBHelper;
import com.apps.hp.FancySticker.downloadService.MyDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServerAndPicasso();
    }

    @Test
    public void firstDownloadFillsBothTablesAndRerunUpdatesRows() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Robolectric only records the service intent MainActivity sends, so the test runs the
        // service itself.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(MyDownloadService.class.getName(), service.getComponent().getClassName());

        MyDownloadService running = TestHost.runDownload(service);
        // The service's lookup cursor must be closed once the download has finished.
        assertTrue(((Cursor) TestHost.field(MyDownloadService.class, "lookupCursor").get(running)).isClosed());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // stickercat_id is an INTEGER column here, yet the text "2" matches through the bound
        // parameter.
        Cursor category = db.getTableDataById("sticker_master", "stickercat_id", "2");
        category.moveToFirst();
        assertEquals("Faces", category.getString(category.getColumnIndex("stickercat_name")));
        assertEquals(1, category.getInt(category.getColumnIndex("stickercat_ispaid")));
        assertEquals("images/category_faces.png", category.getString(category.getColumnIndex("stickercat_url")));
        Cursor sticker = db.getTableDataById("tbl_sticker", "sticker_id", "201");
        sticker.moveToFirst();
        // In tbl_sticker the category id is stored as text, hence the expected string "2".
        assertEquals("2", sticker.getString(sticker.getColumnIndex("stickercat_id")));
        assertEquals("faces_pack", sticker.getString(sticker.getColumnIndex("sticker_package")));
        assertEquals("2026-02-02", sticker.getString(sticker.getColumnIndex("sticker_cat_updated_date")));
        // Category 3 has no stickers on the server.
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        ContentValues stale = new ContentValues();
        stale.put("stickercat_name", "stale");
        // Overwrites one category name and one sticker url so the second run has something to put
        // back.
        db.updateRowData("sticker_master", stale, "stickercat_id = ?", new String[]{"2"});
        stale = new ContentValues();
        stale.put("sticker_url", "stale");
        db.updateRowData("tbl_sticker", stale, "sticker_id = ?", new String[]{"201"});
        // Same intent with start id 2, as if the system delivered a second start.
        Robolectric.buildService(MyDownloadService.class, service).create().startCommand(0, 2);
        // Seeing the server's values return shows the stale rows were rewritten.
        TestHost.waitFor(() -> names().contains("Faces") && urls().contains("images/sticker_201.png"));
        // Counts are still 3 and 5: the rerun updated in place and added no duplicates.
        assertEquals(3, TestHost.rows("sticker_master"));
        assertEquals(5, TestHost.rows("tbl_sticker"));
    }

    @Test
    public void offlineHomeShowsAlertInsteadOfDownloading() {
        // With no active network, MainActivity must not start the service at all.
        TestHost.offline();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(home).getNextStartedService());
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static List<String> names() {
        return column("sticker_master", "stickercat_name");
    }

    private static List<String> urls() {
        return column("tbl_sticker", "sticker_url");
    }

    /**
     * Reads one column from every row of the table, in the order the cursor returns them.
     */
    private static List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = new DBHelper(RuntimeEnvironment.getApplication()).getDataOfTable(table);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        return values;
    }
}
