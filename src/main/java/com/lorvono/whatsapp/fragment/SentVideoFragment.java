/*
 * Lists the files of the sent-videos folder in a checkable grid with video thumbnails and deletes
 * the checked ones after confirmation. A background task lists the folder in descending name order
 * and builds one thumbnail per file at the same index as its name. Its result becomes a new
 * FileListAdapter, which re-points the static list and checkBoxState fields. Row checkboxes, the
 * select-all menu item and deletion share the static chkedFile name list and the per-position
 * checkBoxState flags. The delete button's listener is set once in onCreateView, and a confirmed
 * delete removes the files in the background, then reloads through getList.
 */
package com.lorvono.whatsapp.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.activity.WhatsupVideoDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SentVideoFragment extends Fragment {
    /**
     * Names shown by the grid in display order, set by each new adapter and indexed by row
     * position.
     */
    public static ArrayList<String> list;
    /**
     * One flag per entry of list, at the same index; a new adapter allocates it, so each reload
     * clears every flag.
     */
    public static boolean[] checkBoxState;
    public static FileListAdapter adapter;
    ArrayList<String> fileArray;
    String path;
    public boolean isAllClick = false;
    ProgressDialog progressDialog;
    Activity context;
    /**
     * Names of the checked files; each load replaces it with an empty list, and deleteFile matches
     * these names against the folder's files.
     */
    public static ArrayList<String> chkedFile;
    GridView gvFile;
    /**
     * Kept so deleteFile can reset the icon after a select-all delete.
     */
    MenuItem menuCheckbox;
    File f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_video_gif, container, false);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        // The trailing slash lets a file name be appended directly, as the load, the thumbnails
        // and the play click do.
        path = UtilsTools.path_sent_video.getPath() + "/";

        gvFile = view.findViewById(R.id.lv_file);
        // The argument goes unread; doInBackground uses the path field.
        new getFileList().execute(path);
        gvFile.setFastScrollEnabled(true);
        gvFile.setScrollingCacheEnabled(false);

        // The listener on the activity's shared delete button is set once here, not per row, so it
        // is in place even when the folder is empty.
        WhatsupVideoDeleteActivity.ivDeleteSecondFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and opens no dialog.
                if (chkedFile.size() == 0) {
                    UtilsTools.CustomToast(getActivity(), "No file selected");
                } else {

                    AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));
                    abd.setTitle("Clear Selected");

                    abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " video files?");
                    abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            UtilsTools.intertialAddDisplayLogic(getActivity());
                            showProgressdialog();
                            new deleteFilesAsync().execute();
                            dialogInterface.dismiss();
                        }
                    });
                    // A null listener still closes the dialog when No is pressed, and nothing is
                    // deleted.
                    abd.setNegativeButton("No", null);
                    AlertDialog alertDialog = abd.create();
                    alertDialog.show();
                }
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuCheckbox = item;
        switch (item.getItemId()) {
            case R.id.icon_action:
                // The same item toggles: the first press checks every row, the second unchecks
                // them all, and the icon follows isAllClick.
                if (isAllClick) {
                    isAllClick = false;
                    removeSelectionAll();
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));
                } else {
                    isAllClick = true;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_check_on_white));
                    selectAll();
                }

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Removes each position's name from chkedFile and clears its flag; it needs list,
     * checkBoxState and adapter from a loaded adapter.
     */
    public static void removeSelectionAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }
        adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        // Clearing first avoids duplicates when some rows were already checked by hand.
        chkedFile.clear();
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.add(list.get(i));
            checkBoxState[i] = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * For each checked name, scans the listing taken once at the start and deletes the first file
     * with that name. Names with no file are skipped, and a null listing deletes nothing. It runs
     * in doInBackground, which is why the view changes below go through runOnUiThread.
     */
    public void deleteFile(ArrayList<String> checkedNames) {
        File file[] = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {
            if (file != null) {
                for (int i = 0; i < file.length; i++) {
                    if (file[i].getName().equals(checkedNames.get(k))) {
                        file[i].delete();
                        break;
                    }
                }
            }
        }
        // Only a select-all delete resets the flags and the icon here; a hand-picked selection is
        // dropped by the reload's new chkedFile.
        if (isAllClick) {
            chkedFile.clear();
            isAllClick = false;
            getActivity().runOnUiThread(new Runnable() {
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

    public class deleteFilesAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deleteFile(chkedFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload goes through getList rather than starting getFileList directly, so it is
            // subject to the root check there; when the load runs, its onPostExecute dismisses the
            // dialog shown for the delete.
            getList();
        }
    }

    /**
     * Reuses a dialog that is already showing instead of stacking a second one, so the delete and
     * the reload that follows share one dialog.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    class getFileList extends AsyncTask<String, String, String> {
        /**
         * One thumbnail per name in fileArray, at the same index.
         */
        ArrayList<Bitmap> arrBitmap;

        protected void onPreExecute() {

            showProgressdialog();

        }

        @Override
        protected String doInBackground(String... params) {

            // New lists on each run, so the previous selection is dropped.
            fileArray = new ArrayList<String>();
            chkedFile = new ArrayList<String>();
            arrBitmap = new ArrayList<Bitmap>();

            // f is set here so that deleteFile lists the same folder.
            f = new File(path);
            File[] files = f.listFiles();

            // The sent folder may be missing even when the video folder exists
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) {
                        fileArray.add(files[i].getName());
                    }
                }
            }
            // Sorting and then reversing gives descending name order: a, c, b becomes c, b, a.
            Collections.sort(fileArray);
            Collections.reverse(fileArray);


            for (int i = 0; i < fileArray.size(); i++) {
                // Decoding a frame of every file is the slow part of the load. A file that cannot
                // be decoded yields a null entry, which keeps the indexes aligned with fileArray.
                Bitmap b = ThumbnailUtils.createVideoThumbnail(path + fileArray.get(i), MediaStore.Video.Thumbnails.MICRO_KIND);
                arrBitmap.add(b);
            }

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter gets both lists, so row i shows name i with thumbnail i.
            adapter = new FileListAdapter(getActivity(), fileArray, arrBitmap);
            adapter.notifyDataSetChanged();

            gvFile.setAdapter(adapter);

            // Dismissed last, so the dialog stays up until the adapter is in place.
            progressDialog.dismiss();
        }
    }


    public void getList() {
        // Existence is checked on the video root, but the task lists path, the sent subfolder. If
        // the check fails, no reload starts and the grid keeps its adapter.
        if (UtilsTools.fullPath_video.isDirectory()) {
            new getFileList().execute(path);
        }


    }

    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds only the last row bound, because getView builds a new one on every call.
         */
        private ViewHolder viewHolder;
        ArrayList<Bitmap> arrThumb;

        /**
         * Writes the fragment's context and the static list and checkBoxState fields instead of
         * keeping its own copies.
         */
        public FileListAdapter(Activity application, ArrayList<String> array, ArrayList<Bitmap> arraybit) {
            context = application;
            list = array;
            arrThumb = arraybit;
            checkBoxState = new boolean[array.size()];

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            // No holder is stored on the view, so each bind looks up the three child views again,
            // whether the cell is recycled or new.
            viewHolder = new ViewHolder();

            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (view == null) {
                view = inflater.inflate(R.layout.gif_video_list_item, viewgroup, false);
            }

            viewHolder.chked = view.findViewById(R.id.chk);
            viewHolder.ivPlayVideo = view.findViewById(R.id.ivPlayVideo);
            viewHolder.chked.setVisibility(View.VISIBLE);
            // Set on every bind, because a recycled cell still shows the previous row's checkbox
            // state.
            viewHolder.chked.setChecked(checkBoxState[position]);
            viewHolder.img = view.findViewById(R.id.img);

            // A null thumbnail clears whatever image a recycled cell was showing.
            viewHolder.img.setImageBitmap(arrThumb.get(position));
            viewHolder.ivPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    File file = new File(path + list.get(position));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    startActivity(intent);
                }
            });

            // A new listener on each bind captures this row's position, so a recycled cell updates
            // the right entries in chkedFile and checkBoxState.
            viewHolder.chked.setOnClickListener(new View.OnClickListener() {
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

            return view;
        }
    }

    /**
     * Plain holder for one cell's views; getView fills a fresh one on every bind.
     */
    static class ViewHolder {
        ImageView img;
        ImageView ivPlayVideo;
        CheckBox chked;
    }

}
