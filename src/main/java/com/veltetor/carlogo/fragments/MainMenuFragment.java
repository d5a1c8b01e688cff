/*
 * Main menu screen: locks the activity to portrait and forwards its three buttons to
 * DispatcherActivity.showScreen, which picks the fragment or outside activity.
 */
package com.veltetor.carlogo.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.carlogo.DispatcherActivity;
import com.veltetor.carlogo.R;
import com.veltetor.carlogo.helpers.pojos.Screen;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

	DispatcherActivity activity;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must be a DispatcherActivity; any other host makes this cast throw
		// ClassCastException.
		this.activity = (DispatcherActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_main_menu, container, false);
		// Runs on each view creation, so returning to the menu from a screen that allows landscape
		// turns it back to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rootView.findViewById(R.id.btnPlay).setOnClickListener(this);
		rootView.findViewById(R.id.btnRate).setOnClickListener(this);
		rootView.findViewById(R.id.btnFeedback).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnPlay) {
			// A null bundle is fine here, since only GAME reads its arguments.
			activity.showScreen(Screen.LEVELS, null);
		} else if (v.getId() == R.id.btnRate) {
			activity.showScreen(Screen.RATE_APP, null);
		} else if (v.getId() == R.id.btnFeedback) {
			activity.showScreen(Screen.FEEDBACK, null);
		}
	}
}
