/*
 * Lists the files of a video folder in a grid with a thumbnail, a checkbox and a play button for
 * each file, and deletes the checked ones. getFileList reads the folder and builds thumbnails on a
 * background thread, then installs a new FileListAdapter, which resets the selection. The
 * selection lives in two shared structures: chkedFile holds the checked names and checkBoxState
 * holds one flag per grid position. The checkbox, select-all and delete paths must keep both in
 * step. Deletion runs in deleteFilesAsync and then calls getList to reload the folder, reusing the
 * progress dialog that is already on screen.
 */
package com.lorvono.whatsapp.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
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

@TargetApi(Build.VERSION_CODES.LOLLIPOP) public class RecivedVideoFragment extends Fragment {
    /**
     * These fields are static, so every instance of the fragment shares them and each reload
     * replaces them; the static removeSelectionAll works only through them.
     */
    public static ArrayList<String> list;
    File f;
    ArrayList<String> fileArray;
    GridView gvFile;
    Activity context;
    String path;
    public static FileListAdapter adapter;
    /**
     * checkBoxState is indexed by grid position and sized to the list in the adapter constructor,
     * while chkedFile holds names, so the two must be changed together.
     */
    public static boolean[] checkBoxState;
    public static ArrayList<String> chkedFile;
    /**
     * Tracks the select-all toggle shown by the menu icon; deleteFile resets it after a delete
     * that followed select-all.
     */
    public boolean isAllClick=false;
    ProgressDialog progressDialog;
    MenuItem menuCheckbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_video_gif, container, false);
        setHasOptionsMenu(true);
        progressDialog=new ProgressDialog(getActivity());
        // The trailing slash lets a file name be appended directly, as in path + name for
        // thumbnails, playback and deletion.
        path = UtilsTools.fullPath_video.getPath() + "/";
        gvFile=view.findViewById(R.id.lv_file);
        // The first load always runs, so a missing folder gives an empty grid.
        new getFileList().execute(path);
        gvFile.setFastScrollEnabled(true);
        gvFile.setScrollingCacheEnabled(false);
        // The delete button belongs to the hosting activity and is reached through a static field,
        // so the activity must set it before this view is built; each new view replaces its
        // listener.
        WhatsupVideoDeleteActivity.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked only a toast appears; otherwise a confirmation quotes the
                // count, e.g. "delete 3 video files?" for three checked names.
                if (chkedFile.size() == 0) {
                    UtilsTools.CustomToast(getActivity(), "No file selected");
                } else {
                    AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                            R.style.Theme_AppCompat_Light_Dialog));
                    abd.setTitle("Clear Selected");
                    abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " video files?");
                    abd.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilsTools.intertialAddDisplayLogic(getActivity());
                                    // The dialog shown here stays up through the reload, because
                                    // showProgressdialog in getFileList finds it showing and keeps
                                    // it, and getFileList's onPostExecute dismisses it.
                                    showProgressdialog();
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
        return view;
    }

    /**
     * Called from deleteFilesAsync.onPostExecute on the UI thread after the checked files are
     * removed.
     */
    public void getList() {
        if (UtilsTools.fullPath_video.isDirectory()) {
            // If the folder is not a directory, nothing reloads and the grid keeps its adapter.
            new getFileList().execute(path);
        }
    }

    class getFileList extends AsyncTask<String, String, String> {
        ArrayList<Bitmap> arrBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressdialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Fresh lists on every run mean a reload drops the previous selection; the adapter
            // built afterwards resets checkBoxState to all false to match.
            fileArray = new ArrayList<String>();
            chkedFile = new ArrayList<String>();
            arrBitmap = new ArrayList<Bitmap>();
            f = new File(path);
            // listFiles returns null when the path is not a readable directory, which the loop
            // condition guards against, leaving fileArray empty.
            File[] file = f.listFiles();
            for (int i = 0;
                 file != null && i < file.length;
                 i++) {
                if (!file[i].isDirectory()) {
                    fileArray.add(file[i].getName());
                }

            }
            // Sorting and then reversing gives descending name order, e.g. a.mp4, c.mp4, b.mp4
            // becomes c.mp4, b.mp4, a.mp4.
            Collections.sort(fileArray);
            Collections.reverse(fileArray);
            // Thumbnails are built in the same order, so arrBitmap index i belongs to fileArray
            // index i, which getView relies on.
            for (int i = 0; i < fileArray.size(); i++) {
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path + fileArray.get(i),
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                arrBitmap.add(bMap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread, so the grid and the dialog can be touched here; the adapter
            // constructor sets the shared list and a fresh checkBoxState.
            adapter = new FileListAdapter(getActivity(), fileArray, arrBitmap);
            adapter.notifyDataSetChanged();
            gvFile.setAdapter(adapter);
            progressDialog.dismiss();
        }
    }

    static class ViewHolder {
        CheckBox chked;
        ImageView img;
        ImageView ivPlayVideo;
    }

    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<Bitmap> arrThumb;
        private ViewHolder viewHolder;

        /**
         * Stores the activity in the fragment's context field and the names in the static list, so
         * the fragment's selection methods work on whatever list the latest adapter holds.
         */
        public FileListAdapter(Activity applicationContext, ArrayList<String> fileArray, ArrayList<Bitmap> thumbs) {
            context = applicationContext;
            list = fileArray;
            arrThumb = thumbs;
            checkBoxState = new boolean[fileArray.size()];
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid may pass a recycled convertView, so the checkbox, thumbnail and listeners
            // are all set again for the current position rather than left from the item the view
            // showed before.
            viewHolder = new ViewHolder();
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gif_video_list_item, parent, false);
            }
            viewHolder.chked = convertView.findViewById(R.id.chk);
            viewHolder.ivPlayVideo = convertView.findViewById(R.id.ivPlayVideo);
            viewHolder.chked.setVisibility(View.VISIBLE);
            // Checked state comes from checkBoxState, not from the recycled view; setChecked does
            // not fire the click listener, so it leaves chkedFile unchanged.
            viewHolder.chked.setChecked(checkBoxState[position]);
            String filename = list.get(position);
            String nameWithoutExtn = filename.substring(0, filename.length() - 4);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.img.setImageBitmap(arrThumb.get(position));
            viewHolder.chked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when the click arrives, so isChecked is the new
                    // state; ArrayList.remove drops the first matching name.
                    if (((CheckBox) v).isChecked()) {
                        chkedFile.add(list.get(position));
                        checkBoxState[position] = true;
                    } else {
                        chkedFile.remove(list.get(position));
                        checkBoxState[position] = false;
                    }
                }
            });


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
            return convertView;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is kept so deleteFile can reset its icon after deleting a full selection.
        menuCheckbox=item;
        switch (item.getItemId()) {
            case R.id.icon_action:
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
     * Unchecks every position and removes each listed name from chkedFile, then redraws the grid.
     */
    public static void removeSelectionAll() {
        for (int i = 0;
             i < checkBoxState.length;
             i++) {
            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }
        adapter.notifyDataSetChanged();
    }


    public void selectAll() {
        // Clearing first keeps a name from being added twice when some boxes were already checked.
        chkedFile.clear();
        for (int i = 0;
             i < checkBoxState.length;
             i++) {
            chkedFile.add(list.get(i));
            checkBoxState[i] = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the background thread of deleteFilesAsync. Each checked name is matched against a
     * fresh listing of f, and the first file with that name is deleted; names with no match are
     * skipped.
     */
    public void deleteFile(ArrayList<String> checkedNames) {
        File[] listFile = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {
            if (listFile != null) {
                for (int i = 0;
                     i < listFile.length;
                     i++) {
                    if (listFile[i].getName().equals(checkedNames.get(k))) {
                        listFile[i].delete();
                        break;
                    }
                }

            }
        }
        // After a select-all delete, the flag and name list are reset here, while the flag array
        // and the icon are reset on the UI thread, where menu items must be changed.
        if (isAllClick){
            chkedFile.clear();
            isAllClick=false;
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
        protected Void doInBackground(Void... params) {
            // Deletes the names in chkedFile as they stand when the task runs; onPostExecute then
            // reloads through getList.
            deleteFile(chkedFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            getList();
        }
    }

    /**
     * Only creates and shows a new dialog when none is showing, so back-to-back calls during
     * delete and reload leave one dialog, which the reload dismisses.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
