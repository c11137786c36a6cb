/*
 * Shows the plain files of the folder UtilsTools.fullPath_image in a grid, where Picasso loads
 * each file as a 150 by 150 centre-cropped image, with per-cell checkboxes, a select-all menu
 * toggle and a confirmed delete. getFileList runs getList in the background to build the sorted
 * name list, then installs a new FileListAdapter, whose constructor resets the static list and
 * checkBoxState. The delete button's listener is attached from the adapter's getView, and a delete
 * runs deleteFilesAsync, which removes the ticked files and starts a new getFileList. Selection
 * state lives in chkedFile and checkBoxState, both keyed by the latest listing.
 */
package com.lorvono.whatsapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lorvono.whatsapp.activity.WhatsupImageDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class RecivedImageFragment extends Fragment {

    /**
     * Set by the FileListAdapter constructor; it supplies the inflater service and the Picasso
     * context.
     */
    Activity context;
    File f;
    GridView gvFile;
    String path;
    /**
     * The same list object as the latest fileArray, shared through the adapter constructor.
     */
    public static ArrayList<String> list;
    public static FileListAdapter adapter;
    /**
     * One tick flag per grid position, reset to all false with each new adapter.
     */
    public static boolean[] checkBoxState;
    ProgressDialog progressDialog;
    MenuItem menuCheckbox;
    /**
     * Set while select-all is on; deleteFile checks it to reset the ticks and the menu icon.
     */
    public boolean isAllClick = false;
    /**
     * Names currently ticked; getList replaces it with an empty list, so every reload clears the
     * selection.
     */
    public static ArrayList<String> chkedFile;
    ArrayList<String> fileArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_imagewhatsuplist,
                container, false);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        // The trailing slash lets file names be appended directly when loading and opening images.
        path = UtilsTools.fullPath_image.getPath() + "/";
        gvFile = view.findViewById(R.id.gvFile);
        // Starts a load on every view creation; getList itself handles a missing folder.
        new getFileList().execute();
        return view;
    }

    /**
     * Only calls the superclass, so the grid is not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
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
     * Static, so it acts on the static fields from the newest adapter; it removes each listed name
     * from chkedFile and clears every flag.
     */
    public static void removeSelectionAll() {
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing first means names ticked by hand are not doubled: with four files and two ticked,
     * chkedFile ends with four names.
     */
    public void selectAll() {
        chkedFile.clear();
        for (int i = 0; i < checkBoxState.length; i++) {
            chkedFile.add(list.get(i));
            checkBoxState[i] = true;
        }
        adapter.notifyDataSetChanged();
    }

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
            // The reload runs even if the folder has gone, because getList checks the directory
            // itself.
            new getFileList().execute();
        }
    }

    /**
     * Uses the listing of f taken once; for each checked name it deletes the first file whose name
     * matches and ignores names with no match. It runs on the background thread, so the UI reset
     * goes through runOnUiThread.
     */
    public void deleteFile(final ArrayList<String> checkedNames) {

        File[] listFile = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {
            // A null listing deletes nothing.
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().equals(checkedNames.get(k))) {
                        listFile[i].delete();
                        break;
                    }
                }
            }
        }
        // Only select-all is reset here; manual ticks are cleared by the reload replacing
        // chkedFile.
        if (isAllClick) {
            chkedFile.clear();
            isAllClick = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < checkBoxState.length; i++) {
                        checkBoxState[i] = false;
                    }
                    // menuCheckbox is set because isAllClick is only made true in
                    // onOptionsItemSelected after the item is stored.
                    menuCheckbox.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));
                }
            });

        }
    }

    /**
     * Called from getFileList.doInBackground, off the main thread. The folder is read only when it
     * exists; otherwise fileArray and chkedFile stay empty.
     */
    public void getList() {
        fileArray = new ArrayList<>();
        chkedFile = new ArrayList<>();
        if (UtilsTools.fullPath_image.isDirectory()) {
            f = new File(path);
            File file[] = f.listFiles();
            for (int i = 0; file != null && i < file.length; i++) {
                if (!file[i].isDirectory()) {
                    fileArray.add(file[i].getName());
                }
            }
            // Sorting and then reversing yields descending names, for example x.jpg, a.jpg, m.jpg
            // become x.jpg, m.jpg, a.jpg.
            Collections.sort(fileArray);
            Collections.reverse(fileArray);
        }
    }

    class getFileList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Shows the dialog on the main thread before the listing starts; if a delete already
            // showed one, it is reused.
            showProgressdialog();
        }

        @Override
        protected String doInBackground(String... params) {
            getList();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The new adapter resets the static list and flags to match fileArray.
            adapter = new FileListAdapter(getActivity(), fileArray);
            adapter.notifyDataSetChanged();
            gvFile.setAdapter(adapter);
        }
    }


    public class FileListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Sizes the flag array from this listing, so each position has one flag, all starting
         * false.
         */
        public FileListAdapter(Activity applicationContext, ArrayList<String> fileArray) {
            context = applicationContext;
            list = fileArray;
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
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            CompleteListViewHolder viewHolder;
            // A newly inflated cell gets a holder stored as its tag, and a recycled cell reuses
            // it, so the child views are looked up once per cell.
            if (child == null) {
                child = inflater.inflate(R.layout.image_profilepicture_list_item, parent, false);
                viewHolder = new CompleteListViewHolder(child);
                child.setTag(viewHolder);
            } else {
                viewHolder = (CompleteListViewHolder) child.getTag();
            }
            viewHolder.chked.setVisibility(View.VISIBLE);
            // Recycled cells keep their last tick, so it is set again from checkBoxState.
            viewHolder.chked.setChecked(checkBoxState[position]);
            // Picasso decodes the file off the main thread into a 150 by 150 centre crop and shows
            // the launcher icon if loading fails.
            Picasso.with(context)
                    .load(new File(path + list.get(position)))
                    .centerCrop()
                    .resize(150, 150)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.img);

            // The listener is set again on every call so that a recycled checkbox updates its
            // current position.
            viewHolder.chked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // isChecked already shows the state after the click.
                    if (((CheckBox) arg0).isChecked()) {
                        chkedFile.add(list.get(position));
                        checkBoxState[position] = true;
                    } else {
                        chkedFile.remove(list.get(position));
                        checkBoxState[position] = false;
                    }
                }
            });
            viewHolder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    File file = new File(path + list.get(position));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Opens the file with an image MIME type through a file URI.
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                }
            });
            // Attached on every getView call to the static delete button; each call installs an
            // equivalent listener, since it reads only fragment fields. It is attached only once
            // at least one cell has been drawn.
            WhatsupImageDeleteActivity.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing ticked, a toast is shown instead of the dialog.
                    if (chkedFile.size() == 0) {
                        UtilsTools.CustomToast(getActivity(), "No file selected");
                    } else {
                        final AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));
                        abd.setTitle("Clear Selected");
                        abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " image files?");
                        abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog shown here is dismissed by the reload's onPostExecute
                                // once the delete completes.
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


            return child;
        }

        class CompleteListViewHolder {
            ImageView img;
            public CheckBox chked;

            public CompleteListViewHolder(View base) {
                img = base.findViewById(R.id.img);
                chked = base.findViewById(R.id.chk);
            }
        }
    }

    /**
     * A new dialog is made only when none is showing, so overlapping load and delete calls keep
     * one dialog, and the field always refers to that dialog for dismiss.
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
