/*
 * Drives each two-page category screen from its home row against real files in the test storage.
 * The shared routine checks a file on each page, deletes it with that page's icon and opens the
 * one that is left. The other tests cover the toast for an empty selection, a No answer,
 * select-all on a page, and screens whose folders are missing. Pages are found by the tag
 * FragmentPagerAdapter gives them, so both pages must already exist.
 */
package com.lorvono.whatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreensTest extends AppTestBase {

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The page's
     * root view has to be an AdapterView, and a page not yet created gives null here.
     */
    private static AdapterView<?> page(FragmentActivity screen, int position) {
        return (AdapterView<?>) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    /**
     * This reads every adapter item, not only the rows on screen, in the adapter's order.
     */
    private static List<Object> shown(AdapterView<?> page) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            names.add(page.getAdapter().getItem(i));
        }
        return names;
    }

    /**
     * Checks the named row's box, taps the given delete icon and answers Yes in the confirmation
     * dialog.
     */
    private void checkAndDelete(FragmentActivity screen, AdapterView<?> page, String name, int deleteIcon) {
        row(page, name).findViewById(R.id.chk).performClick();
        screen.findViewById(deleteIcon).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Opens home row `row`; on each page one of two files is checked and deleted with that page's
     * icon and Yes, and the other one is opened.
     */
    private void deletesOnBothPages(int row, String title, String folder, int openView, String type) throws Exception {
        // Each page starts with two 10-byte files, so one can be deleted and the other opened.
        File r1 = file(folder + "/r1.dat", 10), r2 = file(folder + "/r2.dat", 10);
        File s1 = file(folder + "/Sent/s1.dat", 10), s2 = file(folder + "/Sent/s2.dat", 10);
        FragmentActivity screen = openFromHome(row);
        assertEquals(title, ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        AdapterView<?> received = page(screen, 0), sent = page(screen, 1);
        assertEquals(Arrays.asList("r2.dat", "r1.dat"), shown(received));
        assertEquals(Arrays.asList("s2.dat", "s1.dat"), shown(sent));

        checkAndDelete(screen, received, "r1.dat", R.id.ivDelete);
        assertFalse(r1.exists());
        assertEquals(Arrays.asList("r2.dat"), shown(received));
        // Opening the remaining file should start an ACTION_VIEW intent carrying that file's path
        // and the category's MIME type.
        row(received, "r2.dat").findViewById(openView).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(type, open.getType());
        assertEquals(r2.getPath(), open.getData().getPath());

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The page change fires onPageSelected, which hides ivDelete and shows the sent page's
        // icon.
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDeleteSecondFragment).getVisibility());
        checkAndDelete(screen, sent, "s1.dat", R.id.ivDeleteSecondFragment);
        assertFalse(s1.exists());
        // Deleting on one page must leave the other page's files and the unchecked file alone.
        assertTrue(r2.exists() && s2.exists());
        assertEquals(Arrays.asList("s2.dat"), shown(sent));
    }

    @Test
    public void imagesScreen() throws Exception {
        // The row numbers follow the home list: 1 images, 2 audio, 3 videos, 4 gifs, 5 documents.
        deletesOnBothPages(1, "Images", "WhatsApp Images", R.id.img, "image/*");
    }

    @Test
    public void audioScreen() throws Exception {
        deletesOnBothPages(2, "Audio", "WhatsApp Audio", R.id.relTop, "audio/*");
    }

    @Test
    public void videosScreen() throws Exception {
        deletesOnBothPages(3, "Videos", "WhatsApp Video", R.id.ivPlayVideo, "video/*");
    }

    @Test
    public void gifsScreen() throws Exception {
        // Gifs are expected to open with the video type, as videos do.
        deletesOnBothPages(4, "Gifs", "WhatsApp Animated Gifs", R.id.ivPlayVideo, "video/*");
    }

    @Test
    public void documentsScreen() throws Exception {
        deletesOnBothPages(5, "Documents", "WhatsApp Documents", R.id.relTop, "application/*");
    }

    @Test
    public void pageOnScreenNeedsASelectionNoKeepsAndSelectAllEmptiesIt() throws Exception {
        File received = file("WhatsApp Documents/r1.pdf", 10);
        File s1 = file("WhatsApp Documents/Sent/s1.pdf", 10), s2 = file("WhatsApp Documents/Sent/s2.pdf", 10);
        FragmentActivity screen = openFromHome(5);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        View delete = screen.findViewById(R.id.ivDeleteSecondFragment);
        // With nothing checked, the icon only shows a toast.
        delete.performClick();
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

        MenuItem selectAll = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.icon_action);
        // FEATURE_OPTIONS_PANEL routes the item through the activity to the fragments, where
        // select-all is handled.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
        assertEquals(R.drawable.ic_check_on_white, shadowOf(selectAll.getIcon()).getCreatedFromResId());
        delete.performClick();
        // No keeps both files, and the selection stays, so the next tap asks again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(s1.exists() && s2.exists());

        delete.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(s1.exists() || s2.exists());
        assertTrue(received.exists());
        // Only the sent page empties; the received page still lists its one file.
        assertEquals(0, page(screen, 1).getAdapter().getCount());
        assertEquals(1, page(screen, 0).getAdapter().getCount());
        // Once the list is empty, the select-all icon goes back to off.
        assertEquals(R.drawable.ic_check_off_white, shadowOf(selectAll.getIcon()).getCreatedFromResId());
    }

    @Test
    public void selectAllLeftOnEndsWithItsScreen() throws Exception {
        File r1 = file("WhatsApp Documents/r1.pdf", 10), r2 = file("WhatsApp Documents/r2.pdf", 10);
        FragmentActivity screen = openFromHome(5);
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.icon_action));
        screen.finish();

        screen = openFromHome(5);
        checkAndDelete(screen, page(screen, 0), "r1.pdf", R.id.ivDelete);
        assertFalse(r1.exists());
        assertEquals(Arrays.asList("r2.pdf"), shown(page(screen, 0)));
    }

    /**
     * With no media folders, home counts nothing and each screen opens empty; its delete icons and
     * select-all change nothing.
     */
    @Test
    public void missingFoldersGiveEmptyScreens() throws Exception {
        // Removes the whole media tree, so no category folder exists.
        deleteTree(MEDIA);
        ListView home = (ListView) startHome().findViewById(R.id.lvFolderList);
        // Row 5 is documents, which has no files and counts 0 bytes.
        assertEquals("Files: 0 / 0 KB", ((TextView) home.getAdapter().getView(5, null, home).findViewById(R.id.tvfolderSize)).getText().toString());
        for (int row = 0; row < 6; row++) {
            if (row == 4) {
                // The sent gifs page once listed its folder whenever the video folder existed.
                new File(MEDIA, "WhatsApp Video").mkdirs();
            }
            FragmentActivity screen = openFromHome(row);
            MenuItem selectAll = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.icon_action);
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
            // A screen without a pager, row 0 here, has one page in gvFile; the others have two.
            for (int position = 0; position < (pager == null ? 1 : 2); position++) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                    settle();
                }
                AdapterView<?> page = pager == null ? (AdapterView<?>) screen.findViewById(R.id.gvFile) : page(screen, position);
                assertEquals(0, page.getAdapter().getCount());
                // Each click and select-all toggle below must pass without error on an empty page.
                screen.findViewById(position == 0 ? R.id.ivDelete : R.id.ivDeleteSecondFragment).performClick();
                // Selecting twice turns select-all on and then off again.
                screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
                screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
                settle();
            }
        }
    }
}
