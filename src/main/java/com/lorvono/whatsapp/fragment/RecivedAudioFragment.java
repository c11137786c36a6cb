/*
 * Lists the non-folder files in the audio folder, lets the user tick some or all of them, plays
 * one on tap, and deletes the ticked ones after a confirmation. A getFileList task scans the
 * folder off the main thread; when it finishes it builds a new FileListAdapter, which publishes
 * the names to the static list and sizes checkBoxState to match. Ticks are tracked twice, by row
 * position in checkBoxState and by name in chkedFile, and every selection path updates both.
 * Deleting runs deleteFilesAsync, whose completion starts getFileList again, so the list, the
 * selection and the adapter are all rebuilt after each delete.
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

public class RecivedAudioFragment extends Fragment {
    private ListView lvFile;
    private Activity context;
    /**
     * The static fields are shared by every instance of this fragment. The adapter constructor
     * writes list and checkBoxState, and getList writes chkedFile.
     */
    public static FileListAdapter adapter;
    private String path;
    ArrayList<String> fileArray;
    public static ArrayList<String> chkedFile;
    public static ArrayList<String> list;
    /**
     * checkBoxState[i] is the tick for row i of list. It is reallocated with each new adapter, so
     * its length equals the size of list at that moment.
     */
    public static boolean[] checkBoxState;
    /**
     * True while the select-all menu action is on. It picks the icon toggle direction and tells
     * deleteFile to clear the whole selection.
     */
    public boolean isAllClick = false;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The trailing slash lets file paths be built by plain concatenation, e.g. path + "a.mp3".
        path = UtilsTools.fullPath_audio.getPath() + "/";

        View view = inflater.inflate(R.layout.fregment_document_audio, container, false);
        // Created up front so that showProgressdialog can call isShowing() on a non-null dialog
        // the first time it runs.
        progressDialog = new ProgressDialog(getActivity());
        // Needed for onOptionsItemSelected to receive the select-all menu item.
        setHasOptionsMenu(true);

        lvFile = view.findViewById(R.id.lvFile);

        new getFileList().execute();

        // The delete button is a static view of the hosting activity, and setting this listener
        // replaces any listener set on it earlier.
        WhatsupAudioDeleteActivity.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With nothing ticked, only a toast is shown. Otherwise the size of chkedFile goes
                // into the confirmation text, e.g. 3 ticked files gives "delete 3 Audio files?".
                if (chkedFile.size() == 0) {
                    UtilsTools.CustomToast(getActivity(), "No file selected");
                } else {

                    AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));
                    abd.setTitle("Clear Selected");
                    abd.setMessage("Are you sure you want to delete "
                            + chkedFile.size() + " Audio files?");
                    abd.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    UtilsTools
                                            .intertialAddDisplayLogic(getActivity());
                                    // This dialog stays up through the rescan: getFileList's
                                    // onPreExecute finds it showing and keeps it, and its
                                    // onPostExecute dismisses it.
                                    showProgressdialog();
                                    new deleteFilesAsync().execute();

                                    dialog.dismiss();
                                }
                            });
                    // A null listener means "No" only closes the dialog.
                    abd.setNegativeButton("No", null);
                    AlertDialog alertDialog = abd.create();
                    alertDialog.show();

                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showProgressdialog() {
        // A new dialog is built only when none is showing, so overlapping callers share one
        // instance and a single dismiss closes it.
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The last item passed to onOptionsItemSelected, used by deleteFile to reset the icon.
     * isAllClick only becomes true inside that method after this field is set, so deleteFile never
     * reads it unset.
     */
    MenuItem menuCheckbox;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuCheckbox = item;
        switch (item.getItemId()) {

            case R.id.icon_action:
                // Toggle: the first tap selects all rows and shows the checked icon, and the next
                // tap clears them and restores the unchecked icon.
                if (isAllClick) {
                    isAllClick = false;
                    removeSelectionAll();
                    item.setIcon(getResources().getDrawable(
                            R.drawable.ic_check_off_white));
                    break;
                }

                isAllClick = true;
                item.setIcon(getResources().getDrawable(
                        R.drawable.ic_check_on_white));
                selectAll();

                break;

            default:
                // Other menu items get the default handling, while the handled item returns true.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void selectAll() {
        // The list is cleared first so names ticked by hand are not added twice. The loop bound is
        // the length of checkBoxState, which matches the size of list set by the same adapter.
        chkedFile.clear();
        for (int i = 0; i < checkBoxState.length; i++) {

            chkedFile.add(list.get(i));
            checkBoxState[i] = true;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Static, so it needs no instance. It removes each listed name from chkedFile, unticks every
     * row, and then redraws the list.
     */
    public static void removeSelectionAll() {

        for (int i = 0; i < checkBoxState.length; i++) {

            chkedFile.remove(list.get(i));
            checkBoxState[i] = false;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Binds each name in the static list to a row with a checkbox. Tapping the row or the name
     * text opens the file, and the checkbox toggles its selection.
     */
    public class FileListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private CheckBox chked;
        RelativeLayout relTop;
        private TextView tvFileName;

        /**
         * Sets the outer fragment's context and static list, and allocates a fresh all-false
         * checkBoxState, so earlier ticks by position are dropped.
         */
        public FileListAdapter(Activity applicationContext, ArrayList<String> list) {
            context = applicationContext;
            RecivedAudioFragment.list = list;
            checkBoxState = new boolean[list.size()];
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // The inflater is fetched lazily from the outer fragment's context on the first bind.
            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_document_list_item, parent, false);
            }

            // Views are looked up and listeners reattached on every bind, because a recycled row
            // must act for its new position, which the listeners capture.
            chked = convertView.findViewById(R.id.chk);
            tvFileName = convertView.findViewById(R.id.tv_fileName);

            // The box is set from checkBoxState rather than left in its old state, so a recycled
            // row does not carry a tick over.
            chked.setChecked(checkBoxState[position]);
            relTop = convertView.findViewById(R.id.relTop);
            tvFileName.setText(list.get(position));

            tvFileName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Asks the system for an app that can view the file as audio. The Uri is path
                    // plus the listed name.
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
                    // The box has already toggled when onClick runs, so isChecked() gives the new
                    // state. Both the name list and the position array follow it.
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
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(path + list.get(position));
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    class getFileList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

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
            // The new adapter's constructor resets the static list and checkBoxState to match the
            // fresh scan.
            progressDialog.dismiss();

            adapter = new FileListAdapter(getActivity(), fileArray);
            adapter.notifyDataSetChanged();
            lvFile.setAdapter(adapter);

        }
    }

    /**
     * Lists only when the audio folder is a directory. Otherwise fileArray and chkedFile stay
     * empty. A scan resets chkedFile, dropping any selection. Subfolders are skipped. Names
     * are sorted and then reversed into descending order, e.g. "a.mp3", "b.mp3" becomes "b.mp3",
     * "a.mp3". The folder is kept in f for deleteFile.
     */
    public void getList() {
        fileArray = new ArrayList<String>();
        chkedFile = new ArrayList<String>();
        if (UtilsTools.fullPath_audio.isDirectory()) {

            f = new File(path);
            File[] file = f.listFiles();

            // listFiles returns null when the folder can't be read, so the loop runs only on a
            // real array.
            if (f.exists() && file != null) {
                for (int i = 0; i < file.length; i++) {
                    if (!file[i].isDirectory()) {
                        fileArray.add(file[i].getName());
                    }
                }

                Collections.sort(fileArray);
                Collections.reverse(fileArray);
            }

        }

    }

    File f;

    /**
     * Runs on the deleteFilesAsync background thread. It lists f once, and for each checked name
     * deletes the first entry with exactly that name. A name no longer on disk is skipped, and a
     * file that can't be deleted stays and shows up again in the next scan.
     */
    public void deleteFile(ArrayList<String> checkedNames) {

        File[] listFile = f.listFiles();
        for (int k = 0; k < checkedNames.size(); k++) {
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().equals(checkedNames.get(k))) {

                        listFile[i].delete();
                        break;
                    }
                }
            }
        }

        // After a select-all delete, the selection and the toggle are reset. The checkbox array
        // and the menu icon are changed through runOnUiThread because this method runs off the
        // main thread.
        if (isAllClick) {
            chkedFile.clear();
            isAllClick = false;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    for (int i = 0; i < checkBoxState.length; i++) {

                        checkBoxState[i] = false;
                    }
                    menuCheckbox.setIcon(getResources().getDrawable(
                            R.drawable.ic_check_off_white));

                }
            });
        }

    }

    /**
     * Deletes the ticked files in the background, then starts a fresh scan whose completion builds
     * the new adapter and closes the dialog.
     */
    public class deleteFilesAsync extends AsyncTask<Void, Void, Void> {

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
            new getFileList().execute();
        }
    }

}
