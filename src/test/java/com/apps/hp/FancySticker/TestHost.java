/*
 * Holds the shared setup and waiting helpers for the Robolectric tests. It makes sure the sticker
 * server under stubs/server runs, gives Picasso a provider and a fresh singleton, runs
 * MyDownloadService until the tables are full, and opens screens the way taps would. waitFor is
 * the one place that advances the paused main looper while network and background threads work, so
 * tests wait through it rather than sleeping.
 */
package com.apps.hp.FancySticker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.apps.hp.FancySticker.database.DBHelper;
import com.apps.hp.FancySticker.downloadService.MyDownloadService;
import com.etsy.android.grid.StaggeredGridView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Does the host's part for the tests: the sticker server, Picasso's provider, the service, the looper. */
final class TestHost {

    private TestHost() {
    }

    /**
     * Starts stubs/server on its default port and data, as README does, unless it already runs;
     * creates Picasso's provider and, as in a new process, drops the Picasso of an earlier test.
     */
    static void startServerAndPicasso() throws Exception {
        // One server serves every test in the JVM; it is launched only when nothing answers on its
        // port.
        if (!listening()) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Runs the server's single source file with the same Java runtime as the tests; its
            // output goes to the test log.
            Process server = new ProcessBuilder(java, "stubs/server/StickerServer.java").inheritIO().start();
            // The server process is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls for up to 300 times 50 ms, 15 seconds; if the server is still down, the later
            // requests fail rather than this method.
            for (int i = 0; i < 300 && !listening(); i++) {
                Thread.sleep(50);
            }
        }
        // Picasso.get takes its context from this provider, so it must exist before any adapter
        // loads a picture.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.apps.hp.FancySticker.com.squareup.picasso");
        // Clearing the static singleton makes the next Picasso.get build a new instance on this
        // test's application instead of an earlier one.
        field(Picasso.class, "singleton").set(null, null);
    }

    /** A private field, to look at or set the state that the code keeps there. */
    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static boolean listening() {
        // A refused connection means the server is not up yet.
        try (Socket ignored = new Socket("localhost", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Idles the main looper in short steps while background work (network, AsyncTask) goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 20 seconds; each turn runs tasks due in the next 10 ms of looper
        // time, then sleeps 10 ms of real time for background threads.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more after the loop so a timeout fails with a message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Takes the device off the network. */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, GlobalClass.isInternetOn returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static int rows(String table) {
        // Opens a new helper on the app's database file each time and counts every row.
        return new DBHelper(RuntimeEnvironment.getApplication()).getDataOfTable(table).getCount();
    }

    /** Runs the service that MainActivity asked for, as the system would, until the default data is stored. */
    static MyDownloadService runDownload(Intent serviceIntent) throws InterruptedException {
        // Flags 0 and start id 1, as for a first start by the system.
        MyDownloadService service = Robolectric.buildService(MyDownloadService.class, serviceIntent).create().startCommand(0, 1).get();
        // 3 categories and 5 stickers are what the server's data yields.
        waitFor(() -> rows("sticker_master") == 3 && rows("tbl_sticker") == 5);
        return service;
    }

    /** The home screen after the first download: started, download run, then resumed again. */
    static ActivityController<MainActivity> homeAfterDownload() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runDownload(shadowOf(controller.get()).getNextStartedService());
        // Drops whatever the start queued so later asserts see only new starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        // Pause then resume puts the screen through resume again after the data is stored.
        return controller.pause().resume();
    }

    /** Taps the home screen's category at position and opens the screen it starts once the interstitial closes. */
    static GridviewActivity openCategory(MainActivity home, int position) {
        StaggeredGridView grid = home.findViewById(R.id.grid_view);
        // The first idle lets the grid lay out its children before one is clicked; the second runs
        // the interstitial's close, after which the category intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GridviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
