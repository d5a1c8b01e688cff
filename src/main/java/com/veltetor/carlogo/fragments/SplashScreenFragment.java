/*
 * Runs database setup on a background task while the splash screen is in the foreground. On
 * success it tells the host activity to show the main menu; on failure it shows an error text and
 * a retry button. The taskUpdateDB field works as a "task running" flag: onResume and the retry
 * click start a task only when it is null, and onPostExecute or onPause set it back to null. The
 * task also acts as the database helper's upgrade listener, reading asset records in preUpgrade
 * and passing them back in postUpgrade. The fragment is retained across activity recreation and
 * locks the screen to portrait.
 */
package com.veltetor.carlogo.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltetor.carlogo.DispatcherActivity;
import com.veltetor.carlogo.R;
import com.veltetor.carlogo.context.SharedContext;
import com.veltetor.carlogo.dbs.DatabaseHelper;
import com.veltetor.carlogo.helpers.pojos.Asset;
import com.veltetor.carlogo.helpers.pojos.Screen;
import com.veltetor.carlogo.utils.LogUtils;

import java.util.ArrayList;

public class SplashScreenFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach by a cast, so a host that is not a DispatcherActivity throws
	 * ClassCastException there.
	 */
	DispatcherActivity activity;
	
	/**
	 * Non-null only while a task started by initApp has neither finished nor been cancelled.
	 */
	TaskUpdateDB taskUpdateDB;
	
	TextView textViewInit;
	Button btnRetryInit;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the task field, when the host activity is recreated.
		setRetainInstance(true);
	}
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (DispatcherActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_screen_splash, container, false);		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		textViewInit = (TextView)rootView.findViewById(R.id.textViewInit);
		btnRetryInit = (Button)rootView.findViewById(R.id.btnRetryInit);
		btnRetryInit.setOnClickListener(this);
		// The retry button stays hidden until a task reports failure.
		toggleBtnRetryInit(false);		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// Retry is ignored while a task is running, so at most one task is started at a time from
		// here.
		if (v.getId() == R.id.btnRetryInit && taskUpdateDB == null) {
			initApp();
			toggleBtnRetryInit(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Init starts on every resume unless a task is already running; a finished task clears the
		// field in onPostExecute, a cancelled one in onPause.
		if (taskUpdateDB == null) {
			initApp();	
		}		
	}
	
	@Override
	public void onPause() {
		// The task is cancelled when the screen leaves the foreground so it does not finish
		// against a paused activity; it never reaches onPostExecute, so the field is cleared here.
		if (taskUpdateDB != null && !taskUpdateDB.isCancelled()) {
			taskUpdateDB.cancel(true);
			taskUpdateDB = null;
		}
		super.onPause();
	}
	
	/**
	 * false uses GONE, so the hidden button also takes no layout space.
	 */
	private void toggleBtnRetryInit(boolean toggle) {
		btnRetryInit.setVisibility(toggle ? View.VISIBLE : View.GONE);
	}
	
	private void initApp() {
		taskUpdateDB = new TaskUpdateDB();
		taskUpdateDB.execute();
	}
	
	
	private class TaskUpdateDB extends AsyncTask<Void, Void, Boolean> implements DatabaseHelper.UpgradeListener {

		/**
		 * Stays null unless preUpgrade ran; postUpgrade then writes nothing back.
		 */
		ArrayList<Asset> assetList;
		
		@Override
		protected void onPreExecute() {
		 // Runs on the UI thread before doInBackground, so the text is set before the database
		 // work starts.
		 textViewInit.setText(activity.getResources().getString(R.string.APP_INIT_IN_PROGRESS)); 
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false when the helper throws, which sends onPostExecute down the
			// error-and-retry path.
			Boolean result = false;
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(activity);
				result = dbHelper.initDatabase(this);
			} catch (Exception ex) {
				LogUtils.e("DB init error", ex);
			}
		return result;
		}
		@Override
		public void preUpgrade(SQLiteDatabase db) {
			assetList = SharedContext.getInstance(activity).getDAL().getAssetsForUpgrade(db);
		}

		@Override
		public void postUpgrade(SQLiteDatabase db) {
			if (assetList != null) {
				SharedContext.getInstance(activity).getDAL().applyProgress(db, assetList);
			}			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				activity.showScreen(Screen.MAIN_MENU, null);
			} else {
				toggleBtnRetryInit(true);
				textViewInit.setText(activity.getResources().getString(R.string.APP_INIT_ERROR));
			}
			// Clearing the field lets the next onResume or retry click start a new task.
			taskUpdateDB = null;			
		}
	}
}
