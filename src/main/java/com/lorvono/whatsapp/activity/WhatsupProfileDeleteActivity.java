/*
 * Shows the files of the profile photos folder in a grid and lets the user check some or all of
 * them and delete them after a confirmation. onCreate defers setData by 500 ms. setData wires the
 * toolbar and views and starts getFileList, which lists the folder on a worker thread and then
 * installs a new FileListAdapter. Checkbox taps, the select-all menu item and deleteFile all edit
 * the shared chkedFile names and the position-indexed checkBoxState array. The adapter constructor
 * replaces list and checkBoxState on every reload, and each deletion in deleteFilesAsync ends with
 * another getFileList.
 */
package com.lorvono.whatsapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.util.FacebookAdsUtils;
import com.lorvono.whatsapp.util.UtilsTools;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class WhatsupProfileDeleteActivity extends AppCompatActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;
    /**
     * Folder that getList last listed; deleteFile lists it again, so a load must have run before
     * any delete.
     */
    File f;
    /**
     * Names shown in the grid, set by the adapter constructor to the same list object as
     * fileArray.
     */
    public ArrayList<String> list;
    /**
     * Checked state per grid position; its length matches the list because each adapter creates it
     * new from the file count.
     */
    boolean[] checkBoxState;
    ArrayList<String> fileArray;
    /**
     * Names of the selected files; both the delete dialog count and deleteFile read it.
     */
    ArrayList<String> chkedFile;
    FileListAdapter adapter;
    Activity context;
    /**
     * Views of the row that getView bound most recently; each call overwrites them.
     */
    private ImageView img, btnDelete;
    private CheckBox chked;
    /**
     * Ends with a slash because file paths are built as path plus the file name.
     */
    String path;
    TextView tvTitle;
    GridView gvFile;
    ProgressDialog progressDialog;
    /**
     * Kept so deleteFile can reset the select-all icon after a select-all deletion.
     */
    MenuItem menuCheckbox;
    /**
     * True while the select-all toggle is on.
     */
    boolean isAllClick = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // setData runs on the main thread after a 500 ms delay, so the toolbar, the views and the
        // file list appear only then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        }, 500);
    }

    public void setData() {

        progressDialog = new ProgressDialog(WhatsupProfileDeleteActivity.this);
        FacebookAdsUtils fbUtils = new FacebookAdsUtils(WhatsupProfileDeleteActivity.this);
        fbUtils.fbBanner();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = findViewById(R.id.tvTitle);
        path = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Profile Photos/";
        tvTitle.setText(getResources().getString(R.string.whatsupProfilePictures));

        gvFile = findViewById(R.id.gvFile);
        btnDelete = findViewById(R.id.ivDelete);
        new getFileList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        menuCheckbox = item;
        switch (id) {
            case R.id.icon_action:

                // Each tap flips isAllClick and the icon; selecting all fills chkedFile with every
                // shown name.
                if (isAllClick == false) {
                    isAllClick = true;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_on_white));
                    selectAll();
                } else {
                    isAllClick = false;
                    removeSelectionAll();
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Removes every shown name from chkedFile and clears each state; notifyDataSetChanged redraws
     * the checkboxes from checkBoxState.
     */
    public void removeSelectionAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Clearing first keeps chkedFile free of duplicates when some items were already checked.
     */
    public void selectAll() {
        chkedFile.clear();
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.add(list.get(i));
            checkBoxState[i] = true;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Deletion runs on a worker thread; onPostExecute runs on the main thread and reloads the
     * grid, which also resets the selection.
     */
    public class deleteFilesAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteFile(chkedFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            new getFileList().execute();
        }
    }

    private boolean check = true;

    /**
     * For each checked name, scans the folder listing for an entry with that exact name, deletes
     * it and stops at the first match. Example: with a.jpg and b.jpg checked in a folder of a.jpg,
     * b.jpg and c.jpg, two files are deleted and the reload shows only c.jpg. The boolean that
     * delete returns is not checked.
     */
    public void deleteFile(ArrayList<String> checkedNames) {
        // The listing is taken once, before any deletion; a null listing deletes nothing.
        File[] listFile = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().equals(checkedNames.get(k))) {
                        listFile[i].delete();
                        // Once check is false, getView no longer restores checkbox states until the
                        // reload that follows sets check back to true.
                        check = false;
                        break;
                    }

                }
            }
        }
        // After a select-all deletion the toggle is reset. checkBoxState and the menu icon change
        // through runOnUiThread because this method runs on the worker thread.
        if (isAllClick) {
            check = true;
            chkedFile.clear();
            isAllClick = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < checkBoxState.length; i++) {
                        checkBoxState[i] = false;
                    }
                    menuCheckbox.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));
                }
            });
        }

    }

    /**
     * The isShowing guard keeps a second load from showing the dialog twice; setCancelable(false)
     * makes the user wait for the load to finish.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reload order: show the dialog on the main thread, list the folder on a worker thread, then
     * dismiss the dialog and install a new adapter on the main thread.
     */
    class getFileList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressdialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            getList();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // A new adapter on each load resizes checkBoxState to the new file count, with every
            // entry false, and getView restores the checkboxes from it again.
            check = true;
            adapter = new FileListAdapter(WhatsupProfileDeleteActivity.this, fileArray);
            adapter.notifyDataSetChanged();
            gvFile.setAdapter(adapter);


        }
    }

    /**
     * Only plain files are listed; subfolders are skipped. chkedFile is recreated here, so any
     * reload drops the current selection. A missing folder gives an empty list.
     */
    public void getList() {
        fileArray = new ArrayList<String>();
        chkedFile = new ArrayList<String>();
        // The directory check uses fullPath_profile_photos while the listing uses path. When the
        // check fails, f keeps its previous value and the grid is empty.
        if (UtilsTools.fullPath_profile_photos.isDirectory()) {
            f = new File(path);
            File[] file = f.listFiles();
            for (int i = 0; file != null && i < file.length; i++) {
                if (!file[i].isDirectory()) {
                    fileArray.add(file[i].getName());
                }
            }

        }
    }

    /**
     * Binds each file name to a row with a checkbox and a thumbnail. The constructor overwrites
     * the activity fields context, list and checkBoxState, so building an adapter resets the
     * selection array.
     */
    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FileListAdapter(Activity applicationContext, ArrayList<String> files) {
            context = applicationContext;
            list = files;
            checkBoxState = new boolean[files.size()];

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            // The inflater is fetched once per adapter, and a row is reused when the grid passes
            // one back.
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (row == null)
                row = inflater.inflate(R.layout.image_profilepicture_list_item, parent, false);
            chked = row.findViewById(R.id.chk);
            if (check) {
                chked.setVisibility(View.VISIBLE);
                chked.setChecked(checkBoxState[position]);
            }
            img = row.findViewById(R.id.img);
            // Loads the thumbnail from path plus the name, center-cropped to 500 by 500, with the
            // launcher icon shown if loading fails.
            Picasso.with(context).load(new File(path + list.get(position))).centerCrop().resize(500, 500).error(R.mipmap.ic_launcher).into(img);
            // The listener captures this position, so a tap records the name shown at that
            // position in both chkedFile and checkBoxState.
            chked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        chkedFile.add(list.get(position));
                        checkBoxState[position] = true;
                    } else {
                        chkedFile.remove(list.get(position));
                        checkBoxState[position] = false;
                    }
                }
            });


            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the file through a file Uri with any app that handles ACTION_VIEW for
                    // image types.
                    File file = new File(path + list.get(position));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file),
                            "image/*");
                    startActivity(intent);
                }
            });

            // A long press reloads the grid and turns checkbox restoring back on. Returning true
            // consumes the press, so no click follows.
            img.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    chked.setVisibility(View.VISIBLE);
                    new getFileList().execute();
                    check = true;
                    return check;
                }
            });
            // The delete button listener is set again on every getView call; each copy behaves the
            // same and reads chkedFile when tapped.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty selection only shows a toast. Otherwise the dialog shows the count,
                    // and Yes runs the ad logic and then deleteFilesAsync.
                    if (chkedFile.size() == 0) {
                        UtilsTools.CustomToast(getApplicationContext(), "No file selected");
                    } else {
                        AlertDialog.Builder abd = new AlertDialog.Builder(new
                                ContextThemeWrapper(WhatsupProfileDeleteActivity.this, R.style.Theme_AppCompat_Light_Dialog));
                        abd.setTitle("Clear Selected");
                        abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " image files?");
                        abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UtilsTools.intertialAddDisplayLogic(WhatsupProfileDeleteActivity.this);
                                new deleteFilesAsync().execute();
                                dialog.dismiss();
                            }
                        });
                        abd.setNegativeButton("No", null);
                        AlertDialog alertDialog = abd.create();
                        alertDialog.show();
                    }
                }
            });
            return row;
        }
    }


}
