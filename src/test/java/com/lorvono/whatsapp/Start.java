package com.lorvono.whatsapp;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvono.whatsapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: external storage is the folder given as
 * -Dstorage (by default the sample phone storage in stubs/storage), the user grants the storage
 * permission, MainActivity starts and the six rows of the home screen are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", "stubs/storage")).toAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.lvFolderList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            System.out.println(((TextView) row.findViewById(R.id.folderName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvfolderSize)).getText());
        }
    }
}
