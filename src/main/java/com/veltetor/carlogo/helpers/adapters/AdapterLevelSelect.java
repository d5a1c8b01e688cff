/*
 * Binds each level row of a cursor to its view: title, score text, progress bar, start button and
 * background. Whether a level is unlocked depends on the row above it, and whether the row is
 * drawn as the end of its group depends on the row below. Both checks move the cursor and then
 * move it back to the bound row. Clicks on the start button go to the listener, if one is set.
 */
package com.veltetor.carlogo.helpers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.carlogo.R;
import com.veltetor.carlogo.dbs.QuizContent;
import com.veltetor.carlogo.fragments.ListFragmentLevelSelect;
import com.veltetor.carlogo.helpers.views.AdapterSectionCursor;
import com.veltetor.carlogo.utils.Constants;

import java.text.MessageFormat;

public class AdapterLevelSelect extends AdapterSectionCursor {

	/**
	 * May be null; start clicks do nothing until setLevelSelectListener is called.
	 */
	LevelSelectListener levelSelectListener;
	
	LayoutInflater mInflater;
	
	ListFragmentLevelSelect fragment;
	
	public interface LevelSelectListener
	{
		public void handleClick(int levelId, String levelName);
	}

	public AdapterLevelSelect(ListFragmentLevelSelect fragment, Cursor c) 
	{
		super(fragment.getActivity(), c, R.layout.list_item_group_level, 5);		
		mInflater = LayoutInflater.from(fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		return mInflater.inflate(R.layout.list_item_child_level, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textViewLevelTitle = (TextView)view.findViewById(R.id.textViewLevelTitle);
		TextView textViewLevelScore = (TextView)view.findViewById(R.id.textViewLevelScore);		
		
		ProgressBar progressScore = (ProgressBar)view.findViewById(R.id.progressScore);		
		RelativeLayout layoutMain = (RelativeLayout)view.findViewById(R.id.layoutMain);
		Button btnStart = (Button)view.findViewById(R.id.btnStart);
		
		final String levelName = cursor.getString(cursor.getColumnIndex(QuizContent.Levels.Columns.NAME.getName()));
		textViewLevelTitle.setText(levelName);		
				
		// "total_assets" and "group_name" are read by literal name, so the cursor's query must
		// supply columns with exactly these names.
		int total = cursor.getInt(cursor.getColumnIndex("total_assets"));
		int wrong = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.WRONG.getName()));
		int right = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.RIGHT.getName()));
		String groupName =  cursor.getString(cursor.getColumnIndex("group_name"));
		final int levelID = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.ID.getName()));
		
		// With right 7, wrong 3 and total 20 this shows "Score: 7 / Photos: 10/20", and the bar is
		// filled 7 of 20.
		textViewLevelScore.setText(MessageFormat.format("Score: {0} / Photos: {1}/{2}", right, (wrong+right), total));
		progressScore.setMax(total);
		progressScore.setProgress(right);
		
		boolean enableLevel = false;
		
		// A level unlocks when the previous level has at least 60% right, or when it starts a new group
		if (cursor.moveToPrevious()) {
		 total = cursor.getInt(cursor.getColumnIndex("total_assets"));
		 right = cursor.getInt(cursor.getColumnIndex(QuizContent.Levels.Columns.RIGHT.getName()));
		 // Integer division rounds the threshold down: total 12 gives 720/100 = 7 right needed,
		 // and total 0 gives 0, so such a level always unlocks the next.
		 if (right >= (total * 60 / 100))
		  enableLevel = true;
		 // A different group name on the row above unlocks this level whatever the previous score;
		 // a null group name skips this check.
		 if (groupName != null && !groupName.equals(cursor.getString(cursor.getColumnIndex("group_name"))))
		   enableLevel = true;
		} else {
			// The first row has no row above, so it is always enabled.
			enableLevel = true;
		}
		// Moves back to the row being bound, from the row above or, when there is none, from before
		// the first row, so that later reads and the adapter see the same position.
		cursor.moveToNext();

		boolean lastInGroup = false;
		// Looks at the next row: a different group name, or no next row at all, marks this row as
		// the last of its group.
		if (cursor.moveToNext()) {
			if (groupName != null && !groupName.equals(cursor.getString(cursor.getColumnIndex("group_name"))))
				lastInGroup = true;
			// Returns to the row being bound after reading the next one.
			cursor.moveToPrevious();
		} else {
			lastInGroup = true;
		}
		
		btnStart.setEnabled(enableLevel);
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (levelSelectListener != null) {
					levelSelectListener.handleClick(levelID, levelName);
				}
			}
		});
		// Rows with a null or blank group name keep the background from their layout; otherwise
		// bg_child_2 marks the group's last row.
		if (groupName != null && groupName.trim().length() != 0) {
			if (!lastInGroup) {
				view.setBackgroundResource(R.drawable.bg_child_1);
			} else {
				view.setBackgroundResource(R.drawable.bg_child_2);
			}	
		}
		// Colors cycle through Constants.indexColors by level id: with 4 colors, level 6 takes
		// index 6 % 4 = 2.
		layoutMain.setBackgroundColor(Color.parseColor(Constants.indexColors[levelID % Constants.indexColors.length]));		
	}

	public void setLevelSelectListener(LevelSelectListener levelSelectListener) {
		this.levelSelectListener = levelSelectListener;
	}
}
