/*
 * Shows a home screen listing six media categories, each with a file count and a total size, and
 * opens a delete screen for a category when it is tapped. onCreate checks for storage write
 * permission and requests it if needed. Once permission is granted, permissionGranted binds the
 * list view and the click routing, and populateData or onResume fill foldersize through
 * getSizeofAllWhatsupData and set a new AdapterCategoryName. The arrays folderName, imagArray and
 * foldersize are parallel by index, and the same index picks the activity to start. Each size
 * getter reuses the shared totalfile, totalSize and strSize fields, so the getters run one after
 * another.
 */
package com.lorvono.whatsapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.adapter.AdapterCategoryName;
import com.lorvono.whatsapp.util.FacebookAdsUtils;
import com.lorvono.whatsapp.util.UtilsTools;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private static final int REQUEST_WRITE_STORAGE = 100;
    ListView lvFolderList;
    AdapterCategoryName adapterFolderName;
    /**
     * Labels shown in the list; position i here pairs with imagArray[i], foldersize[i] and the
     * i-th branch in onItemClick.
     */
    public String[] folderName = new String[]{
            "Profile pictures",
            "Images",
            "Audio",
            "Videos",
            "Gifs",
            "Documents",

    };

    public int[] imagArray = {R.mipmap.ic_profile, R.mipmap.ic_photo, R.mipmap.ic_audio, R.mipmap.ic_video, R.mipmap.ic_gif, R.mipmap.ic_document};

    /**
     * Filled by getSizeofAllWhatsupData with one "Files: count / size" string per category; the
     * adapter reads it, so it must be filled before a new adapter is built.
     */
    public String[] foldersize = new String[6];
    boolean hasPermission;
    /**
     * Scratch values shared by every size getter; each getter resets totalfile and overwrites the
     * other two before it builds its string.
     */
    long totalSize;
    String strSize;
    int totalfile;
    ImageView ivGift;
    FacebookAdsUtils fbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ivGift = findViewById(R.id.ivGift);
        ivGift.setOnClickListener(this);
        // onResume refreshes the list only when hasPermission is true; a grant sets it too.
        hasPermission = (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        // Without permission the list view is not bound yet; binding waits for the grant callback.
        if (!hasPermission) {
            requestPermission();
        } else {
            permissionGranted();
        }
        // The ad helper is created whether or not permission is granted; the interstitial is
        // preloaded here and loaded again on each gift tap.
        fbUtils = new FacebookAdsUtils(MainActivity.this);
        fbUtils.fbBanner();
        fbUtils.loadFacebookInterstitialAd();


    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }

    /**
     * Binds lvFolderList and the toolbar and installs the item routing. populateData and onResume
     * use lvFolderList, so this must run first. It does not fill the list itself; after onCreate,
     * onResume does that.
     */
    private void permissionGranted() {
        initializeview();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        lvFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 5 follow folderName order: profile pictures, images, audio,
                // videos, gifs, documents. Any other position starts nothing.
                if (i == 0) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupProfileDeleteActivity.class);
                    startActivity(myIntent);

                } else if (i == 1) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupImageDeleteActivity.class);
                    startActivity(myIntent);
                } else if (i == 2) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupAudioDeleteActivity.class);
                    startActivity(myIntent);
                } else if (i == 3) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupVideoDeleteActivity.class);
                    startActivity(myIntent);
                } else if (i == 4) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupGifDeleteActivity.class);
                    startActivity(myIntent);
                } else if (i == 5) {
                    Intent myIntent = new Intent(MainActivity.this, WhatsupDocumentDeleteActivity.class);
                    startActivity(myIntent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty grantResults (cancelled request) counts as a denial. A denial asks
                // again, unless the user chose not to be asked again.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Setting hasPermission lets later onResume calls refresh the sizes;
                    // populateData fills the list now instead of waiting for the next resume.
                    hasPermission = true;
                    permissionGranted();
                    populateData();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Recomputes all six size strings, then replaces the adapter with one built on the updated
     * arrays.
     */
    private void populateData() {
        getSizeofAllWhatsupData();
        adapterFolderName = new AdapterCategoryName(MainActivity.this.getApplicationContext(), folderName, imagArray, foldersize);
        lvFolderList.setAdapter(adapterFolderName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermission) {
            // A new adapter is built on every resume, so the counts show deletions made in a
            // category screen once the user returns.
            getSizeofAllWhatsupData();
            adapterFolderName = new AdapterCategoryName(MainActivity.this.getApplicationContext(), folderName, imagArray, foldersize);
            lvFolderList.setAdapter(adapterFolderName);
        }
    }

    /**
     * Runs the six getters in folderName order; with foldersize fixed at six entries, the final
     * else branch is never reached.
     */
    private void getSizeofAllWhatsupData() {
        for (int i = 0; i < foldersize.length; i++) {
            if (i == 0) {
                foldersize[0] = getWhatsupProfilePictureSize();
            } else if (i == 1) {
                foldersize[1] = getWhatsupImageSize();
            } else if (i == 2) {
                foldersize[2] = getWhatsupAudioSize();

            } else if (i == 3) {
                foldersize[3] = getWhatsupVideoSize();
            } else if (i == 4) {
                foldersize[4] = getWhatsupGifSize();

            } else if (i == 5) {
                foldersize[5] = getWhatsupDocumentoSize();

            } else {
                foldersize[i] = "Files: 0 / 0 KB";
            }
        }

    }


    /**
     * Counts entries of the sent folder and the main image folder whose names do not start with
     * "S" or ".". That skips a Sent subfolder, hidden files and any other name beginning with
     * capital S. The byte total comes from dirSize of the main folder alone. Example: sent holds
     * a.jpg and .nomedia, and main holds Sent and b.jpg, so the count is 2.
     */
    private String getWhatsupImageSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_image);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.path_image_sent.listFiles();
        // A null listing, as for a missing folder, adds nothing, because the loop condition checks
        // for null first.
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        file = UtilsTools.fullPath_image.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }

        return "Files: " + totalfile + " / " + strSize;
    }

    /**
     * Counts one folder only, with the same "S" and "." name filter as the other getters.
     */
    public String getWhatsupProfilePictureSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_profile_photos);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.fullPath_profile_photos.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        return "Files: " + totalfile + " / " + strSize;
    }

    /**
     * Same scheme as the image getter, over the sent video folder and the main video folder.
     */
    private String getWhatsupVideoSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_video);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.path_sent_video.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        file = UtilsTools.fullPath_video.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        return "Files: " + totalfile + " / " + strSize;
    }

    /**
     * In the second loop only an entry named exactly Sent is skipped, not every name starting with
     * S. Example: a main folder holding Sent, .nomedia, Spec.pdf and a.pdf counts 2.
     */
    private String getWhatsupDocumentoSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_document);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.path_sent_document.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        file = UtilsTools.fullPath_document.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().equals("Sent") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        return "Files: " + totalfile + " / " + strSize;
    }

    /**
     * Counts like the document getter: the "S" or "." filter on the sent folder, and the exact
     * Sent or "." filter on the main folder.
     */
    private String getWhatsupGifSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_gif);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.path_sent_gif.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        file = UtilsTools.fullPath_gif.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().equals("Sent") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        return "Files: " + totalfile + " / " + strSize;

    }

    /**
     * Same scheme as the image getter, over the sent audio folder and the main audio folder.
     */
    private String getWhatsupAudioSize() {
        totalfile = 0;
        totalSize = UtilsTools.dirSize(UtilsTools.fullPath_audio);
        strSize = UtilsTools.formatFileSize(totalSize);
        File[] file = UtilsTools.path_audio_sent.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        file = UtilsTools.fullPath_audio.listFiles();
        for (int i = 0; file != null && i < file.length; i++) {
            if (!file[i].getName().substring(0, 1).equals("S") && !file[i].getName().substring(0, 1).equals(".")) {
                totalfile++;
            }
        }
        return "Files: " + totalfile + " / " + strSize;
    }

    private void initializeview() {
        lvFolderList = findViewById(R.id.lvFolderList);


    }

    /**
     * The gift icon works once: a tap triggers another interstitial load, swaps to the selected
     * image and stops further clicks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivGift:
                fbUtils.loadFacebookInterstitialAd();
                ivGift.setImageResource(R.mipmap.ic_gift_select);
                ivGift.setClickable(false);
                break;
        }

    }
}
