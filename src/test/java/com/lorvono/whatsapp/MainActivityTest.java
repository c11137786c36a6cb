/*
 * Checks the home screen: the storage permission flow, the six folder rows with their counts and
 * sizes, the refresh on resume, the size formatting, the screen each row opens, and the ads. A
 * shared helper feeds permission answers back the way the system returns them, through the
 * activity's result for its permission request.
 */
package com.lorvono.whatsapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.lorvono.whatsapp.activity.MainActivity;
import com.lorvono.whatsapp.activity.WhatsupAudioDeleteActivity;
import com.lorvono.whatsapp.activity.WhatsupDocumentDeleteActivity;
import com.lorvono.whatsapp.activity.WhatsupGifDeleteActivity;
import com.lorvono.whatsapp.activity.WhatsupImageDeleteActivity;
import com.lorvono.whatsapp.activity.WhatsupProfileDeleteActivity;
import com.lorvono.whatsapp.activity.WhatsupVideoDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Each entry is "<folder name>: <size text>", read from a fresh view of each row.
     */
    private static String[] rows(MainActivity home) {
        ListView list = (ListView) home.findViewById(R.id.lvFolderList);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.folderName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvfolderSize)).getText();
        }
        return rows;
    }

    /**
     * The user answers the storage request that the screen made last, as the system hands it back.
     */
    private static void answer(MainActivity home, int result) {
        // Robolectric records the permission request as an activity started for a result. The
        // grant must be set before the result comes back, so the screen's permission check sees
        // it.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void asksForStorageUntilGrantedThenShowsAndRefreshesTheRows() throws Exception {
        file("WhatsApp Images/IMG-1.jpg", 1024);
        // The permission is not granted yet, so the screen asks for it as it starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        // After a plain denial the system offers to explain, so the screen asks again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(home, PackageManager.PERMISSION_DENIED);
        // No adapter means no rows until the permission is granted.
        assertNull(((ListView) home.findViewById(R.id.lvFolderList)).getAdapter());

        answer(home, PackageManager.PERMISSION_GRANTED);
        // One 1024-byte file reads as 1 KB.
        assertEquals("Images: Files: 1 / 1 KB", rows(home)[1]);

        file("WhatsApp Images/IMG-2.jpg", 1024);
        // A pause and resume makes the screen count the folders again.
        controller.pause().resume();
        assertEquals("Images: Files: 2 / 2 KB", rows(home)[1]);
    }

    @Test
    public void stopsAskingWhenTheUserSaysNeverAgain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No rationale is offered, as after the user's "Don't ask again".
        answer(home, PackageManager.PERMISSION_DENIED);
        // After a denial with no rationale, no new request follows.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void rowsCountFilesAndSizesByTheFolderRules() throws Exception {
        file("WhatsApp Profile Photos/a.jpg", 1024);
        file("WhatsApp Profile Photos/Sam.jpg", 1024);
        file("WhatsApp Profile Photos/.nomedia", 0);
        file("WhatsApp Images/IMG-1.jpg", 1024);
        file("WhatsApp Images/Sent/IMG-2.jpg", 2048);
        file("WhatsApp Images/Sent/Sam.jpg", 512);
        file("WhatsApp Audio/AUD-1.opus", 512);
        file("WhatsApp Video/VID-1.mp4", 1536 * 1024);
        file("WhatsApp Animated Gifs/Sgif.mp4", 1024);
        file("WhatsApp Animated Gifs/Sent/Sgif.mp4", 1024);
        file("WhatsApp Documents/Sales.pdf", 1024);
        file("WhatsApp Documents/.hidden", 1024);
        file("WhatsApp Documents/Sent/a.pdf", 1024);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = controller.setup().get();

        // Sizes come from dirSize over the whole folder, Sent and hidden files included. For
        // example, images are 1024 + 2048 + 512 = 3584 bytes = 3.5 KB, and video is 1572864 bytes
        // = 1536 KB = 1.5 MB. The counts follow the screens' folder rules, so they can be lower
        // than the files on disk.
        assertArrayEquals(new String[]{
                "Profile pictures: Files: 1 / 2 KB",
                "Images: Files: 2 / 3.5 KB",
                "Audio: Files: 1 / 0.5 KB",
                "Videos: Files: 1 / 1.5 MB",
                "Gifs: Files: 1 / 2 KB",
                "Documents: Files: 2 / 3 KB"}, rows(home));

        new File(MEDIA, "WhatsApp Audio/AUD-1.opus").delete();
        controller.pause().resume();
        assertEquals("Audio: Files: 0 / 0 KB", rows(home)[2]);
    }

    @Test
    public void sizesReadInTheirMagnitude() {
        assertEquals("0 KB", UtilsTools.formatFileSize(0));
        // 1394606 / 1024 / 1024 = 1.32999 MB, and DecimalFormat "#.##" rounds that to 1.33.
        assertEquals("1.33 MB", UtilsTools.formatFileSize(1394606));
        // Exactly 2 GB has no fraction, so it shows no decimals.
        assertEquals("2 GB", UtilsTools.formatFileSize(2L * 1024 * 1024 * 1024));
        // A missing folder has no listing, so its size is 0.
        assertEquals(0, UtilsTools.dirSize(new File(MEDIA, "missing")));
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity home = startHome();
        ListView rows = (ListView) home.findViewById(R.id.lvFolderList);
        Class<?>[] screens = {WhatsupProfileDeleteActivity.class, WhatsupImageDeleteActivity.class, WhatsupAudioDeleteActivity.class,
                WhatsupVideoDeleteActivity.class, WhatsupGifDeleteActivity.class, WhatsupDocumentDeleteActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The item id passed equals the row position.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void giftAsksForAnAdOnceAndBannerIsInPlace() {
        MainActivity home = startHome();
        ImageView gift = (ImageView) home.findViewById(R.id.ivGift);
        // The tap switches the gift to its selected icon and makes it unclickable, so only one ad
        // is asked for.
        assertTrue(gift.performClick());
        assertEquals(R.mipmap.ic_gift_select, shadowOf(gift.getDrawable()).getCreatedFromResId());
        assertFalse(gift.isClickable());
        LinearLayout banner = (LinearLayout) home.findViewById(R.id.banner_container);
        // The banner container's first child is the AdView that fbBanner adds.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
