/*
 * Lists the quiz levels with their group name, right and wrong counts and number of assets, loaded
 * by a CursorLoader that sends one raw SQL statement to RAW_QUERY_URI. The cursor feeds
 * AdapterLevelSelect, which calls handleClick when a level is chosen. handleClick then puts the
 * level id and name into a bundle under GameFragment's keys and asks DispatcherActivity to show
 * the game screen.
 */
package com.veltetor.carlogo.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltetor.carlogo.DispatcherActivity;
import com.veltetor.carlogo.R;
import com.veltetor.carlogo.dbs.QuizContent;
import com.veltetor.carlogo.helpers.adapters.AdapterLevelSelect;
import com.veltetor.carlogo.helpers.pojos.Screen;

import java.text.MessageFormat;

public class ListFragmentLevelSelect extends ListFragment  implements LoaderManager.LoaderCallbacks<Cursor>, AdapterLevelSelect.LevelSelectListener {

    private DispatcherActivity activity;
    private AdapterLevelSelect levelSelectAdapter;
    private ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (DispatcherActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_level_select, container, false);

        //Set orientation of the screen.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created with no cursor; rows appear once onLoadFinished swaps one in.
        levelSelectAdapter = new AdapterLevelSelect(this, null);
        setListAdapter(levelSelectAdapter);

        //Set listener.
        levelSelectAdapter.setLevelSelectListener(this);

        listView = getListView();


        // Kickoff Loader
        Loader<Cursor> crntLoader = getLoaderManager().getLoader(-1);

        // A live loader left from the retained instance is restarted so the counts changed during
        // a game are queried again; otherwise a new loader is created. Both paths use id -1.
        if (crntLoader == null || crntLoader.isReset()) {
            getLoaderManager().initLoader(-1, null, this);
        } else {
            getLoaderManager().restartLoader(-1, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // With the names substituted, the SQL reads: select levels._id, levels.name, levels.right,
        // levels.wrong , count(assets._id) as total_assets, groups.name as group_name from levels
        // inner join groups on levels.group_id = groups._id inner JOIN assets on levels._id =
        // assets.level_id group by levels._id order by groups.name asc. The inner joins drop
        // levels without a group or without assets. The whole statement goes in the selection
        // argument, with the projection, selection args and sort order all null.
        return new CursorLoader(activity, QuizContent.RAW_QUERY_URI, null, // projection
                MessageFormat.format("select {0}.{1}, {0}.{2}, {0}.{3}, {0}.{4} , count({5}.{6}) as {7}, {8}.{9} as {10}  from {0}  inner join {8} on {0}.{11} = {8}.{12} inner JOIN {5} on {0}.{1} = {5}.{13} group by {0}.{1} order by {8}.{9} asc", QuizContent.Levels.TABLE_NAME,
                        QuizContent.Levels.Columns.ID.getName(),
                        QuizContent.Levels.Columns.NAME.getName(),
                        QuizContent.Levels.Columns.RIGHT.getName(),
                        QuizContent.Levels.Columns.WRONG.getName(),
                        QuizContent.Assets.TABLE_NAME,
                        QuizContent.Assets.Columns.ID.getName(),
                        "total_assets",
                        QuizContent.Groups.TABLE_NAME,
                        QuizContent.Groups.Columns.NAME.getName(),
                        "group_name",
                        QuizContent.Levels.Columns.GROUP_ID.getName(),
                        QuizContent.Groups.Columns.ID.getName(),
                        QuizContent.Assets.Columns.LEVEL_ID.getName()), null, null
        );

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished query replaces the adapter's cursor, so the list shows the latest counts
        // after returning from a game.
        levelSelectAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the cursor.
        levelSelectAdapter.swapCursor(null);
    }

    /**
     * Called by the adapter with the chosen level; the bundle keys match what
     * GameFragment.onAttach reads.
     */
    @Override
    public void handleClick(int levelID, String levelName) {
        Bundle bundle = new Bundle();
        bundle.putInt(GameFragment.LEVEL_ID, levelID);
        bundle.putString(GameFragment.LEVEL_NAME, levelName);
        activity.showScreen(Screen.GAME, bundle);
    }
}
