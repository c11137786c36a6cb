/*
 * Shows the plain files of the folder UtilsTools.fullPath_gif in a grid with video thumbnails,
 * lets the user tick files one by one or all at once from a menu item, and deletes the ticked
 * files after a confirmation dialog. Loading runs in getFileList: doInBackground lists and sorts
 * the names and builds a thumbnail for each one, then onPostExecute installs a new
 * FileListAdapter. The adapter constructor sets the static list and a fresh checkBoxState of the
 * same length, so every checkbox handler indexes both by grid position, while chkedFile holds the
 * ticked names. A delete runs deleteFilesAsync, which removes the matching files and then reloads
 * through getList.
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
import com.lorvono.whatsapp.activity.WhatsupGifDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecivedGifFragment extends Fragment {
    /**
     * Set by the FileListAdapter constructor and used there to get the layout inflater service.
     */
    Activity context;
    /**
     * The folder as read by the latest load; deleteFile lists it again to find the files to
     * delete.
     */
    File f;
    GridView gvFile;
    String path;
    /**
     * The same list object as the latest load's fileArray, shared through the adapter constructor;
     * positions in it match checkBoxState.
     */
    public static ArrayList<String> list;
    ProgressDialog progressDialog;
    public static FileListAdapter adapter;
    /**
     * One tick flag per grid position, reallocated as all false whenever an adapter is built.
     */
    public static boolean[] checkBoxState;
    MenuItem menuCheckbox;
    /**
     * True after the menu item has switched to select-all; deleteFile reads it to know whether it
     * must reset the selection and icon.
     */
    public boolean isAllClick = false;
    /**
     * Names currently ticked; each load replaces it with an empty list, so a reload drops any
     * selection.
     */
    public static ArrayList<String> chkedFile;
    ArrayList<String> fileArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fregment_video_gif,
                container, false);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        // The trailing slash lets a file name be appended directly, as in the thumbnail path and
        // the play intent.
        path = UtilsTools.fullPath_gif.getPath() + "/";
        gvFile = view.findViewById(R.id.lv_file);
        // The first load always runs, so a missing folder gives an empty grid.
        new getFileList().execute(path);
        gvFile.setFastScrollEnabled(true);
        gvFile.setScrollingCacheEnabled(false);

        // The delete button is a static view of the host activity; each onCreateView replaces its
        // listener with this one.
        WhatsupGifDeleteActivity.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkedFile.size() == 0) {
                    UtilsTools.CustomToast(getActivity(), "No file selected");
                } else {
                    final AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));
                    abd.setTitle("Clear Selected");
                    abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " Gifs files?");
                    abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UtilsTools.intertialAddDisplayLogic(getActivity());
                            // The dialog stays up through the delete, and when the folder still
                            // exists the reload's onPostExecute dismisses it.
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

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        menuCheckbox = item;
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
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Static, so it works only on the static fields left by the latest adapter; it unticks every
     * position and removes each name from chkedFile.
     */
    public static void removeSelectionAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing first keeps names that were ticked one by one from being added twice: with three
     * files and one ticked, chkedFile ends with exactly three names, in list order.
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
     * Deletes off the main thread, then reloads the grid from the main thread in onPostExecute.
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload builds a new adapter with all-false flags, so the grid no longer shows
            // deleted files.
            getList();
        }
    }

    /**
     * Lists the folder once, then for each checked name scans that listing and deletes the first
     * file with an equal name. Names with no match are skipped, and the result of delete is not
     * checked. It runs on the background thread, so the UI reset after select-all is posted with
     * runOnUiThread.
     */
    public void deleteFile(final ArrayList<String> checkedNames) {
        File[] listFile = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {

            // A null listing, for example when the folder is gone, deletes nothing.
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().equals(checkedNames.get(k))) {
                        listFile[i].delete();
                        break;
                    }
                }
            }
        }
        // Only a select-all selection is reset here; a selection made box by box is dropped when
        // the reload replaces chkedFile.
        if (isAllClick) {
            chkedFile.clear();
            isAllClick = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < checkBoxState.length; i++) {
                        checkBoxState[i] = false;
                    }
                    // menuCheckbox is non-null here because isAllClick becomes true only inside
                    // onOptionsItemSelected, which stores the item first.
                    menuCheckbox.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));
                }
            });
        }

    }

    /**
     * Reloads only when the folder still exists as a directory; otherwise the current grid stays.
     */
    public void getList() {
        if (UtilsTools.fullPath_gif.isDirectory()) {
            new getFileList().execute(path);
        }
    }

    /**
     * Ignores its string parameter and reads the path field instead.
     */
    class getFileList extends AsyncTask<String, String, String> {

        ArrayList<Bitmap> arrBitmap;

        @Override
        protected void onPreExecute() {

            showProgressdialog();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            fileArray = new ArrayList<>();
            chkedFile = new ArrayList<>();
            arrBitmap = new ArrayList<>();
            f = new File(path);
            File file[] = f.listFiles();
            // The null check ends the loop at once when the folder cannot be listed, which leaves
            // an empty grid.
            for (int i = 0; file != null && i < file.length; i++) {
                if (!file[i].isDirectory()) {
                    fileArray.add(file[i].getName());
                }
            }
            // Sorting and then reversing gives descending name order: a.gif, c.gif, b.gif become
            // c.gif, b.gif, a.gif.
            Collections.sort(fileArray);
            Collections.reverse(fileArray);
            for (int i = 0; i < fileArray.size(); i++) {
                // One thumbnail is added per name, even when creation returns null, so arrBitmap
                // stays index-aligned with fileArray.
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path + fileArray.get(i), MediaStore.Images.Thumbnails.MICRO_KIND);
                arrBitmap.add(thumb);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The constructor replaces the static list and checkBoxState, so they always match the
            // newest listing.
            adapter = new FileListAdapter(getActivity(), fileArray, arrBitmap);
            adapter.notifyDataSetChanged();
            gvFile.setAdapter(adapter);
            progressDialog.dismiss();
        }

    }

    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<Bitmap> arrThumb;
        private ViewHolder viewHolder;

        /**
         * The flags array is sized from this listing, so every position from zero to size minus
         * one has a flag.
         */
        public FileListAdapter(Activity applicationContext, ArrayList<String> fileArray, ArrayList<Bitmap> arraybit) {
            context = applicationContext;
            list = fileArray;
            this.arrThumb = arraybit;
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
        public View getView(final int position, View child, final ViewGroup parent) {
            // The holder is not stored on the view, so the child views are looked up on every
            // call.
            viewHolder = new ViewHolder();

            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (child == null) {
                child = inflater.inflate(R.layout.gif_video_list_item, parent, false);

            }

            viewHolder.chked = child.findViewById(R.id.chk);
            viewHolder.ivPlayVideo = child.findViewById(R.id.ivPlayVideo);
            viewHolder.ivPlayVideo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_gifindicator));
            viewHolder.chked.setVisibility(View.VISIBLE);
            // A recycled cell keeps its old checkbox state, so the tick is set again from
            // checkBoxState for this position.
            viewHolder.chked.setChecked(checkBoxState[position]);
            String str = list.get(position);
            String name = str.substring(0, str.length() - 4);
            viewHolder.img = child.findViewById(R.id.img);
            viewHolder.img.setImageBitmap(arrThumb.get(position));
            // The listener is set on every call so that a recycled checkbox acts on its current
            // position.
            viewHolder.chked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // By the time onClick runs, isChecked already reports the new state, so a tick
                    // adds the name and an untick removes it.
                    if (((CheckBox) arg0).isChecked()) {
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
                    // Opens the file with a video MIME type through a file URI.
                    intent.setDataAndType(Uri.fromFile(file), "video/*");

                    startActivity(intent);
                }
            });
            return child;
        }

    }

    static class ViewHolder {
        ImageView img, ivPlayVideo;
        CheckBox chked;

    }

    /**
     * Creates and shows a dialog only when none is showing, so repeated calls keep a single
     * dialog, and the field always points to the one that a later dismiss should close.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
