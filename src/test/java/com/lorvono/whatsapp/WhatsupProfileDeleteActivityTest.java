/*
 * Drives the profile-photo delete screen through its grid, delete button, confirmation dialog and
 * select-all menu item, then checks the files on disk and the grid count after each step. Each
 * test creates its photos with the base class's helpers and opens the screen. It then acts in a
 * fixed order: tick or select all, press delete, answer the dialog. Counts are read from the
 * grid's adapter after deletion, so they rely on the screen updating that adapter.
 */
package com.lorvono.whatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvono.whatsapp.activity.WhatsupProfileDeleteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WhatsupProfileDeleteActivityTest extends AppTestBase {

    @Test
    public void checkedPhotoIsDeletedAfterYes() throws Exception {
        File alice = file("WhatsApp Profile Photos/alice.jpg", 100);
        File bob = file("WhatsApp Profile Photos/bob.jpg", 100);
        file("WhatsApp Profile Photos/carol.jpg", 100);
        WhatsupProfileDeleteActivity screen = openFromHome(0);
        assertEquals("Profile pictures", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        GridView grid = (GridView) screen.findViewById(R.id.gvFile);
        assertEquals(3, grid.getAdapter().getCount());

        // Only bob is ticked, so confirming must delete bob alone; alice still existing shows that
        // unticked cells are left alone.
        row(grid, "bob.jpg").findViewById(R.id.chk).performClick();
        screen.findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertFalse(bob.exists());
        assertTrue(alice.exists());
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping the image rather than the checkbox opens a viewer, and the intent's data path
        // must equal alice's file path.
        row(grid, "alice.jpg").findViewById(R.id.img).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(alice.getPath(), view.getData().getPath());

        // A ticked cell that scrolls on to another photo shows that photo's own box.
        View aliceCell = row(grid, "alice.jpg");
        aliceCell.findViewById(R.id.chk).performClick();
        // Alice and carol remain in an order the test does not assume, so carol is at 1 whenever
        // position 0 is not hers.
        int carolAt = "carol.jpg".equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        // Passing the ticked alice cell as the reused view means the adapter must set the box from
        // carol's own unticked state.
        assertFalse(((CheckBox) grid.getAdapter().getView(carolAt, aliceCell, grid).findViewById(R.id.chk)).isChecked());
    }

    @Test
    public void deleteNeedsASelectionNoKeepsAndSelectAllToggles() throws Exception {
        File alice = file("WhatsApp Profile Photos/alice.jpg", 100);
        File bob = file("WhatsApp Profile Photos/bob.jpg", 100);
        WhatsupProfileDeleteActivity screen = openFromHome(0);
        // With nothing ticked, delete shows this toast instead of a dialog.
        screen.findViewById(R.id.ivDelete).performClick();
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

        MenuItem selectAll = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.icon_action);
        // The first toggle ticks both photos and swaps the icon to the on drawable; answering
        // negative must keep both files.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
        assertEquals(R.drawable.ic_check_on_white, shadowOf(selectAll.getIcon()).getCreatedFromResId());
        screen.findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alice.exists() && bob.exists());

        // A second toggle clears every tick, so delete falls back to the toast.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
        assertEquals(R.drawable.ic_check_off_white, shadowOf(selectAll.getIcon()).getCreatedFromResId());
        screen.findViewById(R.id.ivDelete).performClick();
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

        // A third toggle selects both again; after confirming, both files are gone, the grid is
        // empty and the icon returns to off.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, selectAll);
        screen.findViewById(R.id.ivDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(alice.exists() || bob.exists());
        assertEquals(0, ((GridView) screen.findViewById(R.id.gvFile)).getAdapter().getCount());
        assertEquals(R.drawable.ic_check_off_white, shadowOf(selectAll.getIcon()).getCreatedFromResId());
    }
}
