/*
 * Robolectric base for the app tests. Before each test it rebuilds the media folders, points
 * external storage at them and routes AsyncTasks to a paused executor. The helpers then drive the
 * app from the home list: settle runs the queued work, and answer presses a dialog button and
 * settles.
 */
package com.lorvono.whatsapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvono.whatsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a fresh WhatsApp media tree in one fixed folder, since UtilsTools keeps the
 * first storage folder it sees, and runs the app's AsyncTasks on a paused executor.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The path is absolute because the shadow environment takes it as the storage root, whatever
     * the working directory is.
     */
    static final File STORAGE = new File("target/storage").getAbsoluteFile();
    static final File MEDIA = new File(STORAGE, "WhatsApp/Media");
    /**
     * AsyncTasks queue here and run only when runAll is called.
     */
    final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void setUpStorage() throws IOException {
        // This clears files left by the previous test.
        deleteTree(STORAGE);
        for (String folder : new String[]{"WhatsApp Profile Photos", "WhatsApp Images/Sent", "WhatsApp Audio/Sent",
                "WhatsApp Video/Sent", "WhatsApp Animated Gifs/Sent", "WhatsApp Documents/Sent"}) {
            // mkdirs also creates MEDIA and each category folder above Sent. Profile photos get no
            // Sent folder.
            new File(MEDIA, folder).mkdirs();
        }
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void stopTasks() {
        tasks.shutdownNow();
    }

    /**
     * Deletes children first, because File.delete fails on a directory that is not empty. A
     * missing file gives null from listFiles, and its failed delete is ignored.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * The parent folder must already exist, or Files.write throws. The file holds the given number
     * of zero bytes and replaces any earlier file of that name.
     */
    static File file(String path, int bytes) throws IOException {
        File file = new File(MEDIA, path);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * Runs the background tasks, the delayed posts and the frames until the app is quiet.
     */
    void settle() {
        // Ten rounds let work that one step posts, such as a task that starts another, still run.
        // Each round advances the clock 250 ms, 2.5 s in all.
        for (int i = 0; i < 10; i++) {
            tasks.runAll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    MainActivity startHome() {
        // Granting the permission before the screen is built lets it list the folders without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps row i of the home screen and starts the screen that the tap asks for.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> T openFromHome(int row) throws ClassNotFoundException {
        MainActivity home = startHome();
        ListView rows = (ListView) home.findViewById(R.id.lvFolderList);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent hands the tap's extras to the new screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The row of an AdapterView on screen that shows the file name.
     */
    static View row(AdapterView<?> page, String name) {
        for (int i = 0; i < page.getChildCount(); i++) {
            // Child i is the row at adapter position firstVisible + i, so only rows that are laid
            // out are searched.
            if (name.equals(page.getItemAtPosition(page.getFirstVisiblePosition() + i))) {
                return page.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    /**
     * The button is a DialogInterface constant such as BUTTON_POSITIVE. Settling afterwards lets a
     * delete task finish before the test checks the files.
     */
    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }
}
