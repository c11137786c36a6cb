/*
 * Shows the image files of the sent-images folder as a checkable thumbnail grid and deletes the
 * checked ones. Loading runs as a background task: getList fills fileArray with the folder's file
 * names in descending name order, then a new FileListAdapter publishes them through the static
 * list and checkBoxState fields. The selection lives in two static structures kept in step, the
 * name list chkedFile and the per-position flag array checkBoxState. Row checkboxes, select-all
 * and delete all read and write them. A delete removes the checked files on a background thread,
 * then runs the same load again, which rebuilds the list and drops the selection.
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

public class SentImageFragment extends Fragment {

    /**
     * Names shown by the grid, in display order; each new FileListAdapter sets it, and everything
     * else indexes it by row position.
     */
    public static ArrayList<String> list;
    /**
     * One flag per entry of list, at the same index; the adapter constructor allocates it, so
     * every reload resets all flags to false.
     */
    public static boolean[] checkBoxState;
    public static FileListAdapter adapter;
    ArrayList<String> fileArray;
    String path;
    ProgressDialog progressDialog;
    Activity context;
    /**
     * Names of the checked files; getList replaces it with an empty list on each load, and
     * deleteFile matches these names against the folder's entries.
     */
    public static ArrayList<String> chkedFile;
    GridView gvFile;
    /**
     * Folder listed by getList and listed again by deleteFile; it is assigned only when the image
     * root is a directory.
     */
    File f;
    MenuItem menuCheckbox;
    public boolean isAllClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_imagewhatsuplist, container, false);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        // The trailing slash lets a name from list be appended directly to form a file path, as
        // getView and the image click do.
        path = UtilsTools.path_image_sent.getPath() + "/";

        gvFile = view.findViewById(R.id.gvFile);

        new getFileList().execute();
        return view;
    }

    /**
     * Reuses a dialog that is already showing instead of stacking a second one: after a confirmed
     * delete, getFileList's onPreExecute finds the delete's dialog still up, and its onPostExecute
     * dismisses that same dialog.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Kept so deleteFile can reset the icon after a select-all delete.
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
        System.out.println("====size" + checkBoxState.length);
        adapter.notifyDataSetChanged();
    }

    public void selectAll() {
        // Clearing first avoids duplicates when some rows were already checked by hand; with 3
        // rows and row 1 checked, the result holds each of the 3 names once.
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
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread, which is why deleteFile posts its view changes through
            // runOnUiThread.
            deleteFile(chkedFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload rebuilds the list from disk, replaces the adapter and clears the
            // selection.
            new getFileList().execute();
        }
    }

    /**
     * For each checked name, scans the listing taken once at the start and deletes the first file
     * whose name matches. Names with no file are skipped, and a null listing deletes nothing. The
     * cost is names × files: 5 checked among 200 files means up to 1000 comparisons.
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
        // cleared by the reload's new chkedFile instead.
        if (isAllClick) {
            chkedFile.clear();
            isAllClick = false;
            // checkBoxState and the menu icon are changed on the UI thread because this method
            // runs inside doInBackground.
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

    class getFileList extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

            showProgressdialog();

        }

        @Override
        protected String doInBackground(String... params) {


            getList();

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // A fresh adapter per load re-points the static list and resizes checkBoxState to the
            // new file count.
            adapter = new FileListAdapter(getActivity(), fileArray);
            gvFile.setAdapter(adapter);

        }
    }


    /**
     * Called from doInBackground, so it only builds lists and touches no views.
     */
    public void getList() {
        File file = UtilsTools.fullPath_image;

        // chkedFile is recreated here, so every reload drops the previous selection. If the root
        // is not a directory, both lists stay empty.
        fileArray = new ArrayList<String>();
        chkedFile = new ArrayList<String>();
        if (file.isDirectory()) {
            f = new File(path);
            File[] files = f.listFiles();

            // The sent folder may be missing even when the image folder exists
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
        }
    }

    /**
     * Binds list entries to grid cells; its constructor writes the fragment's context and the
     * static list and checkBoxState fields instead of keeping its own copies.
     */
    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FileListAdapter(Activity application, ArrayList<String> array) {
            context = application;
            list = array;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            CompleteListViewHolder viewHolder = null;


            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // A recycled cell carries its holder as a tag, so findViewById runs only once per
            // cell.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.image_profilepicture_list_item, parent, false);
                viewHolder = new CompleteListViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CompleteListViewHolder) convertView.getTag();
            }
            viewHolder.chked.setVisibility(View.VISIBLE);
            // Set on every bind, because a recycled cell still shows the previous row's checkbox
            // state.
            viewHolder.chked.setChecked(checkBoxState[position]);

            // Picasso loads the file into a 150×150 center-cropped thumbnail and shows the
            // launcher icon if loading fails.
            Picasso.with(context)
                    .load(new File(path + list.get(position)))
                    .centerCrop()
                    .resize(150, 150)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.img);

            // A new listener on each bind captures this row's position, so a recycled cell updates
            // the right entries in chkedFile and checkBoxState.
            viewHolder.chked.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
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

                    intent.setDataAndType(Uri.fromFile(file), "image/*");

                    startActivity(intent);
                }
            });

            // Each bound row sets the listener on the activity's shared delete button, and the
            // last one replaces the rest. With an empty folder no row is bound, so this fragment
            // sets no listener.
            WhatsupImageDeleteActivity.ivDeleteSecondFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chkedFile.size() == 0) {
                        UtilsTools.CustomToast(getActivity(), "No file selected");
                    } else {

                        AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));
                        abd.setTitle("Clear Selected");

                        abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " image files?");
                        abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This dialog stays up through the delete and the reload until
                                // getFileList's onPostExecute dismisses it.
                                showProgressdialog();
                                new deleteFilesAsync().execute();
                                dialogInterface.dismiss();
                            }
                        });

                        abd.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = abd.create();
                        alertDialog.show();
                    }
                }
            });
            return convertView;
        }


        /**
         * Caches the cell's thumbnail and checkbox views, found once when the cell is inflated.
         */
        class CompleteListViewHolder {

            public CheckBox chked;
            ImageView img;

            public CompleteListViewHolder(View base) {
                img = base.findViewById(R.id.img);
                chked = base.findViewById(R.id.chk);
            }
        }
    }
}
