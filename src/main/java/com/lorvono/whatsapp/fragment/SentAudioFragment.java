/*
 * Lists the files of a sent-audio folder with a checkbox beside each name and deletes the checked
 * ones; tapping a name or its row opens the file in an audio player. getFileList calls getList on
 * a background thread to read and sort the names, then installs a new FileListAdapter, which sets
 * the shared list and a fresh all-false checkBoxState. Checked names live in chkedFile and
 * per-position flags in checkBoxState, and the checkbox, select-all and delete paths keep both in
 * step. deleteFilesAsync removes the files and then starts getFileList again, which rebuilds both
 * selection structures.
 */
package com.lorvono.whatsapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.activity.WhatsupAudioDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SentAudioFragment extends Fragment {
    private Activity context;
    private ListView lvFile;
    ArrayList<String> fileArray;
    File f;
    private String path;
    /**
     * These fields are static, so every instance of the fragment shares them and each load
     * replaces them; the static removeSelectionAll works only through them.
     */
    public static ArrayList<String> list;
    public static FileListAdapter adapter;
    public static boolean[] checkBoxState;
    public static ArrayList<String> chkedFile;
    /**
     * Tracks the select-all toggle shown by the menu icon; deleteFile resets it after a delete
     * that followed select-all.
     */
    public boolean isAllClick=false;
    MenuItem menuCheckbox;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The trailing slash lets a file name be appended directly, as in path + name for
        // playback.
        path = UtilsTools.path_audio_sent.getPath() + "/";
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fregment_document_audio, container, false);
        lvFile = view.findViewById(R.id.lvFile);
        progressDialog=new ProgressDialog(getActivity());
        // The first load also creates chkedFile in getList, which the delete listener below reads.
        new getFileList().execute();
        // The delete button belongs to the hosting activity and is reached through a static field,
        // so the activity must set it before this view is built.
        WhatsupAudioDeleteActivity.ivDeleteSecondFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked only a toast appears; otherwise a confirmation quotes the
                // count, e.g. "delete 2 Audio files?" for two checked names.
                if (chkedFile.size() == 0) {
                    UtilsTools.CustomToast(getActivity(), "No file selected");
                } else {
                    AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                            R.style.Theme_AppCompat_Light_Dialog));
                    abd.setTitle("Clear Selected");
                    abd.setMessage("Are you sure you want to delete " + chkedFile.size() + " Audio files?");
                    abd.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilsTools.intertialAddDisplayLogic(getActivity());
                                    // The dialog shown here stays up through the reload that
                                    // deleteFilesAsync starts, and that reload's onPostExecute
                                    // dismisses it.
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
     * Unchecks every position and removes each listed name from chkedFile, then redraws the list.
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
     * Only creates and shows a new dialog when none is showing, so back-to-back calls during
     * delete and reload leave one dialog.
     */
    private void showProgressdialog() {
        if (!progressDialog.isShowing()){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Called from doInBackground, so it only does file work, no UI. If the test fails, fileArray
     * and chkedFile stay empty.
     */
    public void getList() {
        // Fresh lists on every load mean each reload drops the previous selection.
        fileArray = new ArrayList<String>();
        chkedFile = new ArrayList<String>();
        // The directory test is made on UtilsTools.fullPath_audio, while the listing reads path,
        // which is built from path_audio_sent.
        if (UtilsTools.fullPath_audio.isDirectory()) {
            f = new File(path);
            File[] file = f.listFiles();
            // listFiles returns null when the path is not a readable directory; then fileArray
            // stays empty.
            if (f.exists() && file != null) {
                for (int i = 0;
                     i < file.length;
                     i++) {
                    if(!file[i].isDirectory()) {
                        fileArray.add(file[i].getName());
                    }
                }
                // Sorting and then reversing gives descending name order, e.g. a.mp3, c.mp3, b.mp3
                // becomes c.mp3, b.mp3, a.mp3.
                Collections.sort(fileArray);
                Collections.reverse(fileArray);
            }
        }

    }

    class getFileList extends AsyncTask<String, String,String> {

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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Runs on the UI thread; the new adapter sets the shared list and a fresh all-false
            // checkBoxState sized to fileArray.
            adapter = new FileListAdapter(getActivity(), fileArray);
            adapter.notifyDataSetChanged();
            lvFile.setAdapter(adapter);
        }
    }


    public class FileListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private CheckBox chked;
        private TextView tvFileName;
        RelativeLayout relTop;


        /**
         * Stores the activity in the fragment's context field and the names in the static list, so
         * the fragment's selection methods work on whatever list the latest adapter holds.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
            }
            // The list may pass a recycled convertView, so the text, checkbox state and listeners
            // are all set again for the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_document_list_item, parent,
                        false);
            }
            chked = convertView.findViewById(R.id.chk);
            tvFileName = convertView.findViewById(R.id.tv_fileName);
            // Checked state comes from checkBoxState, not from the recycled view; setChecked does
            // not fire the click listener, so it leaves chkedFile unchanged.
            chked.setChecked(checkBoxState[position]);
            tvFileName.setText(list.get(position));
            relTop = convertView.findViewById(R.id.relTop);
            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(path + list.get(position));
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                }
            });
            chked.setOnClickListener(new View.OnClickListener() {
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
            relTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(path + list.get(position));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }


    public void deleteFile(ArrayList<String> checkedNames) {
        // Runs on the background thread of deleteFilesAsync. Each checked name is matched against
        // a fresh listing of f, and the first file with that name is deleted; names with no match
        // are skipped.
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
            deleteFile(chkedFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The reload's showProgressdialog finds the delete dialog still showing and keeps it,
            // and its onPostExecute dismisses it and installs a fresh adapter.
            new getFileList().execute();
        }
    }

}
