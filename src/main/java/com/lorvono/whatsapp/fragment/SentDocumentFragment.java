/*
 * Shows the files in the sent-documents folder as a checkable list and deletes the ones the user
 * ticks. onCreateView starts getFileList, which reads the file names off the UI thread in getList
 * and then builds a new FileListAdapter. The adapter constructor publishes those names into the
 * static list and sizes checkBoxState to match. Row checkboxes, selectAll and removeSelectionAll
 * keep chkedFile and checkBoxState in step. The static delete icon on
 * WhatsupDocumentDeleteActivity asks for confirmation, then deleteFilesAsync removes the named
 * files through deleteFile and reloads the list.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.activity.WhatsupDocumentDeleteActivity;
import com.lorvono.whatsapp.util.UtilsTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SentDocumentFragment extends Fragment{

	private Activity context;
	private ListView lvFile;
	/**
	 * One flag per row, indexed like list. It is static, so every instance of this fragment shares
	 * one copy, and the adapter constructor replaces it on each reload.
	 */
	public static boolean[] checkBoxState;
	public static FileListAdapter adapter;
	private String path;
	File f;
	public static ArrayList<String> list;
	/**
	 * Names the user has ticked. getList empties it on every load, and deleteFilesAsync reads it
	 * as the set of files to remove.
	 */
	public static ArrayList<String> chkedFile;
	ArrayList<String> fileArray;
	/**
	 * True from the menu select-all action until it is toggled back or a delete finishes;
	 * deleteFile uses it to reset the checkboxes and the menu icon.
	 */
	public boolean isAllClick=false;

	MenuItem menuCheckbox;
	ProgressDialog progressDialog;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// The trailing slash lets a name from list be appended directly when a file is opened.
		path = UtilsTools.path_sent_document.getPath()+"/";

		View view = inflater.inflate(R.layout.fregment_document_audio, container, false);
		setHasOptionsMenu(true);

		lvFile=view.findViewById(R.id.lvFile);
		progressDialog=new ProgressDialog(getActivity());
		new getFileList().execute();

		WhatsupDocumentDeleteActivity.ivDeleteSecondFragment.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// A click with nothing ticked only shows a toast; otherwise no file is removed
				// until the user confirms.
				if (chkedFile.size()==0) {
					UtilsTools.CustomToast(getActivity(),"No file selected");
				}
				else {
					AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.Theme_AppCompat_Light_Dialog));
					abd.setTitle("Clear Selected");

					abd.setMessage("Are you sure you want to delete "+chkedFile.size()+" document files?");

					abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							UtilsTools.intertialAddDisplayLogic(getActivity());

							// The dialog appears before the task starts and stays up until
							// getFileList's onPostExecute, which deleteFilesAsync starts once the
							// files are gone.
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
	 * Builds and shows a new non-cancelable dialog only when the current one is not showing. The
	 * back-to-back calls from the delete confirmation and getFileList.onPreExecute therefore leave
	 * a single dialog, the one the field holds and onPostExecute dismisses.
	 */
	private void showProgressdialog()
	{
		if (!progressDialog.isShowing())
		{
			progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("Loading..");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	public class deleteFilesAsync extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so the file deletions stay off the UI thread.
			deleteFile(chkedFile);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Reloading rebuilds the names and checkBoxState from the folder as it is after the
			// deletion.
			new getFileList().execute();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		menuCheckbox=item;
		// Only icon_action is handled here: each tap flips isAllClick, swaps the icon and either
		// selects or clears every row. Other ids go to the superclass.
		switch (item.getItemId()) {

			case R.id.icon_action:

				if(isAllClick)
				{
					isAllClick=false;
					removeSelectionAll();
					item.setIcon(getResources().getDrawable(R.drawable.ic_check_off_white));

				}
				else{
					isAllClick=true;
					item.setIcon(getResources().getDrawable(R.drawable.ic_check_on_white));
					selectAll();
				}

				break;
			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}
		return flag;
	}

	/**
	 * Takes each listed name out of chkedFile and clears its flag. Being static, it reads the
	 * shared list, checkBoxState and adapter, so a load must have finished first.
	 */
	public static void removeSelectionAll() {
		for (int i = 0; i < checkBoxState.length; i++) {
			chkedFile.remove(list.get(i));
			checkBoxState[i] = false;
		}
		adapter.notifyDataSetChanged();

	}
	public void selectAll() {
		// Clearing first keeps a name that was ticked by hand from being added twice.
		chkedFile.clear();
		for (int i = 0; i < checkBoxState.length; i++) {
			chkedFile.add(list.get(i));
			checkBoxState[i] = true;
		}
		adapter.notifyDataSetChanged();

	}
	class getFileList extends AsyncTask<String, String, String>
	{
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
			progressDialog.dismiss();

			adapter=new FileListAdapter(getActivity(), fileArray);
			adapter.notifyDataSetChanged();
			lvFile.setAdapter(adapter);
		}
	}
	/**
	 * Runs on the worker thread. The folder is listed only when UtilsTools.fullPath_document is a
	 * directory; otherwise, or when the listing is null, fileArray stays empty and the list shows
	 * nothing. Subfolders are skipped.
	 */
	public void getList() {

		fileArray = new ArrayList<>();
		chkedFile = new ArrayList<>();
		if (UtilsTools.fullPath_document.isDirectory()) {
			f = new File(path);
			File[] file = f.listFiles();
			
			if (f.exists() && file != null) {
				for (int i=0; i < file.length; i++)
				{
					if (!file[i].isDirectory()) {
						fileArray.add(file[i].getName());
					}
				}
				
				Collections.sort(fileArray);  // names in descending order
				// For example, a.pdf, c.pdf and b.pdf sort to a, b, c and reverse to c, b, a.
				Collections.reverse(fileArray);
			}
		}
	}
	/**
	 * Needs f from an earlier getList. Each checked name is matched against a fresh listing of
	 * that folder. The inner loop stops at the first match, and names no longer on disk are passed
	 * over.
	 */
	public void deleteFile(ArrayList<String> checkedNames) {
		File[] listFile = f.listFiles();
		
		// delete each checked file found in the folder
		for (int k =0;k<checkedNames.size();k++) {
			if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
					if (listFile[i].getName().equals(checkedNames.get(k))) {
						listFile[i].delete();
						break;
					}
				}
			}
		}
		if (isAllClick)
		{
			chkedFile.clear();
			isAllClick=false;
			// This code runs inside doInBackground, so the flag reset and icon change are posted
			// to the UI thread. menuCheckbox is set by then, because isAllClick only becomes true
			// in onOptionsItemSelected.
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
	// list of document names with checkboxes
	public class FileListAdapter extends BaseAdapter {

		private TextView tvFileName;
		private LayoutInflater inflater;
		private CheckBox chked;
		RelativeLayout relTop;
		ImageView ivIcondocument;

		public FileListAdapter(Activity applicationContext,
				ArrayList<String> list) {

			// Also sets the fragment's context, which getView uses for the inflater. checkBoxState
			// starts all false and is sized to the new list.
			context = applicationContext;
			SentDocumentFragment.list = list;
			checkBoxState = new boolean[list.size()];

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their views, but every call reapplies the icon, the name, the tick
		 * from checkBoxState and both click listeners for this position, so a reused row never
		 * shows another row's tick.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (convertView == null)
				convertView = inflater.inflate(R.layout.audio_document_list_item, parent,
						false);

			chked = convertView.findViewById(R.id.chk);
			ivIcondocument=convertView.findViewById(R.id.imageView1);
			ivIcondocument.setImageDrawable(getResources().getDrawable(R.mipmap.ic_doument_green));
			tvFileName=convertView.findViewById(R.id.tv_fileName);
			relTop=convertView.findViewById(R.id.relTop);
			chked.setChecked(checkBoxState[position]);

			tvFileName.setText(list.get(position));
			relTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// Tapping the row asks any app that handles an application type to open the
					// file.
					File file=new File(path+list.get(position));
					intent.setDataAndType(Uri.fromFile(file), "application/*");

					startActivity(intent);
				}
			});
			chked.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tick state after the click decides between add and remove; e.g. ticking
					// row 2 adds list.get(2) and sets checkBoxState[2] to true.
					if (((CheckBox) v).isChecked()) {

						chkedFile.add(list.get(position));
						checkBoxState[position] = true;

					} else {

						chkedFile.remove(list.get(position));
						checkBoxState[position] = false;
					}

				}
			});		

			return convertView;
		}

	}
}
