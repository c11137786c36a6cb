/*
 * Shows the sent-gifs folder as a grid of thumbnails with checkboxes and deletes the ticked files.
 * getFileList lists the folder and builds one thumbnail per name off the UI thread, then hands
 * both lists to a new FileListAdapter. The adapter constructor publishes the names into the static
 * list and sizes checkBoxState to match. Checkbox clicks, selectAll and removeSelectionAll keep
 * chkedFile and checkBoxState in step. The static delete icon on WhatsupGifDeleteActivity asks for
 * confirmation, then deleteFilesAsync removes the named files through deleteFile and calls getList
 * to reload.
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
public class SentGifFragment extends Fragment {

	Activity context;
	/**
	 * One flag per grid cell, indexed like list. It is static, so every instance shares it, and
	 * the adapter constructor replaces it on each load.
	 */
	public static boolean[] checkBoxState;
	public static FileListAdapter adapter;

	String path;
	File f;
	public static ArrayList<String> list;
	/**
	 * Names the user has ticked. getFileList's doInBackground replaces it with an empty list on
	 * every load.
	 */
	public static ArrayList<String> chkedFile;

	GridView gvFile;
	ProgressDialog progressDialog;
	ArrayList<String> fileArray;
	/**
	 * True from the menu select-all action until it is toggled back or a delete finishes;
	 * deleteFile then resets it.
	 */
	public boolean isAllClick=false;
	/**
	 * Set by onOptionsItemSelected so that deleteFile can restore the unchecked icon after a
	 * select-all delete.
	 */
	MenuItem menuCheckbox;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fregment_video_gif, container, false);
		setHasOptionsMenu(true);

		progressDialog = new ProgressDialog(getActivity());
		// folder of sent gifs
		path = UtilsTools.path_sent_gif.getPath()+"/";

		gvFile=view.findViewById(R.id.lv_file);

		// The first load always runs, so a missing folder gives an empty grid. path must already
		// be set, as it is above.
		new getFileList().execute(path);

		gvFile.setFastScrollEnabled(true);
		gvFile.setScrollingCacheEnabled(false);
		WhatsupGifDeleteActivity.ivDeleteSecondFragment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click with nothing ticked only shows a toast; otherwise the user must confirm
				// the count shown before anything is deleted.
				if (chkedFile.size()==0) {
					UtilsTools.CustomToast(getActivity(),"No file selected");
				}
				else {

					AlertDialog.Builder abd = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),R.style.Theme_AppCompat_Light_Dialog));
					abd.setTitle("Clear Selected");
					abd.setMessage("Are you sure you want to delete "+chkedFile.size()+" Gifs files?");
					abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UtilsTools.intertialAddDisplayLogic(getActivity());

							// The dialog stays up until a getFileList started by getList finishes
							// and dismisses it.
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
	 * Builds and shows a new non-cancelable dialog only when none is showing, so the calls from
	 * the delete confirmation and from onPreExecute leave one dialog, the one onPostExecute
	 * dismisses.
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

	/**
	 * Needs f from an earlier getFileList run. For each checked name, a fresh folder listing is
	 * scanned until the first file with that name is found and deleted. Names that are missing are
	 * skipped.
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
			// deleteFile runs inside doInBackground, so the flag reset and icon change are posted
			// to the UI thread.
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


	class getFileList extends AsyncTask<String, String, String>
	{
		/**
		 * Holds thumbnails in the same order as fileArray, one per name.
		 */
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

			// f is kept for deleteFile. A null listing leaves fileArray empty, so the grid shows
			// nothing.
			f = new File(path);
			File[] file = f.listFiles();
			for (int i=0; file != null && i < file.length; i++) {
				if (!file[i].isDirectory()) {
					fileArray.add(file[i].getName());
				}
			}
			Collections.sort(fileArray);
			Collections.reverse(fileArray);

			// One createVideoThumbnail call per name in sorted order keeps arrBitmap index i
			// matched to fileArray index i, which getView relies on. A file the platform cannot
			// thumbnail yields null, and that cell shows no image.
			for (int i=0;i<fileArray.size();i++)
			{
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path+fileArray.get(i), MediaStore.Images.Thumbnails.MICRO_KIND);
				arrBitmap.add(thumb);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			adapter=new FileListAdapter(getActivity(), fileArray,arrBitmap);
			adapter.notifyDataSetChanged();
			gvFile.setAdapter(adapter);
		}
	}
	/**
	 * Reloads only while UtilsTools.fullPath_gif is a directory; this is the path deleteFilesAsync
	 * uses to refresh the grid.
	 */
	public  void getList() {
		if (UtilsTools.fullPath_gif.isDirectory()) {
			new getFileList().execute(path);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;

		menuCheckbox=item;
		// Only icon_action is handled here: each tap flips isAllClick, swaps the icon and selects
		// or clears every cell. Other ids go to the superclass.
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
	 * Static: it works on the shared list, checkBoxState and adapter, so a load must have finished
	 * first. Each name is removed from chkedFile and its flag is cleared.
	 */
	public static void removeSelectionAll() {
		for (int i = 0; i < checkBoxState.length; i++) {
			chkedFile.remove(list.get(i));
			checkBoxState[i] = false;
		}
		adapter.notifyDataSetChanged();
	}
	// selection for all files
	public void selectAll() {
		// Clearing first keeps names that were ticked by hand from being added a second time.
		chkedFile.clear();
		for (int i = 0; i < checkBoxState.length; i++) {
			chkedFile.add(list.get(i));
			checkBoxState[i] = true;
		}
		adapter.notifyDataSetChanged();

	}

	// grid of gif thumbnails with checkboxes
	public class FileListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		ArrayList<Bitmap> arrThumb;

		public FileListAdapter(Activity applicationContext,
				ArrayList<String> list,ArrayList<Bitmap> Arraybit ) {
			// Also sets the fragment's context, which getView uses for the inflater. checkBoxState
			// starts all false and is sized to the new list.
			context = applicationContext;
			SentGifFragment.list = list;
			arrThumb=Arraybit;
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
		 * Each call fills a fresh ViewHolder from the row view, which may be recycled. It
		 * reapplies the tick, the thumbnail and both listeners for this position, so a reused cell
		 * shows only its own state.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder = new ViewHolder();

			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if (convertView == null)
				convertView = inflater.inflate(R.layout.gif_video_list_item, parent,
						false);

			viewHolder.chked = convertView.findViewById(R.id.chk);

			viewHolder.ivPlayVideo=convertView.findViewById(R.id.ivPlayVideo);
			viewHolder.ivPlayVideo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_gifindicator));

			viewHolder.chked.setVisibility(View.VISIBLE);
			viewHolder.chked.setChecked(checkBoxState[position]);

			viewHolder.img = convertView.findViewById(R.id.img);
			// The thumbnail is looked up by the same position as the name, relying on the parallel
			// order built in doInBackground.
			viewHolder.img.setImageBitmap(arrThumb.get(position));

			viewHolder.chked.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The tick state after the click decides between add and remove; e.g.
					// unticking cell 3 removes list.get(3) and clears checkBoxState[3].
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
					// Tapping the indicator asks any app that handles a video type to open the
					// file.
					File file=new File(path+list.get(position));
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(file), "video/*");
					startActivity(i);
				}
			});
			return convertView;
		}

	}
	/**
	 * Groups the three views that getView looks up in each grid cell.
	 */
	static class ViewHolder {

		ImageView img;
		CheckBox chked;
		ImageView ivPlayVideo;
	}
	public class deleteFilesAsync extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, with chkedFile as the set of names to delete.
			deleteFile(chkedFile);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Starts a reload through getList, which also dismisses the progress dialog when the
			// folder is still a directory.
			getList();
		}
	}
}
