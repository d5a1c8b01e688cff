package com.veltetor.carlogo.helpers.views;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * A cursor adapter that shows a header, inflated from headerLayout and showing the group read from
 * groupColumn, before the first row of each run of rows with the same group. The rows are shown
 * through newView and bindView with the cursor on their own row; headers are not clickable.
 */
public abstract class AdapterSectionCursor extends CursorAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final LayoutInflater inflater;
    private final int headerLayout;
    private final int groupColumn;
    // The list positions of the headers, with their group names
    private final SparseArray<String> headers = new SparseArray<>();

    public AdapterSectionCursor(Context context, Cursor c, int headerLayout, int groupColumn) {
        super(context, c, 0);
        this.inflater = LayoutInflater.from(context);
        this.headerLayout = headerLayout;
        this.groupColumn = groupColumn;
        buildHeaders(c);
    }

    private void buildHeaders(Cursor cursor) {
        headers.clear();
        String group = null;
        // A null or empty cursor leaves no headers, so the count is just the rows.
        for (boolean hasRow = cursor != null && cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
            String rowGroup = cursor.getString(groupColumn);
            // isFirst() makes sure the first group gets a header even when its name is null, since
            // TextUtils.equals(null, null) is true.
            if (cursor.isFirst() || !TextUtils.equals(rowGroup, group)) {
                // The key is the cursor position plus the headers already placed. Example: groups
                // A, A, B give headers at 0 and 3, with rows at list positions 1, 2 and 4.
                headers.put(cursor.getPosition() + headers.size(), rowGroup);
            }
            group = rowGroup;
        }
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Headers are rebuilt before super.swapCursor notifies the list, so the list reads counts
        // that match the new cursor.
        buildHeaders(newCursor);
        return super.swapCursor(newCursor);
    }

    private boolean isHeader(int position) {
        return headers.indexOfKey(position) >= 0;
    }

    // The cursor row shown at a list position: the position less the headers above it.
    private int getRowPosition(int position) {
        int row = position;
        // SparseArray keys are ascending, so the loop stops at the first header at or after
        // position. Example: position 4 with headers at 0 and 3 gives row 2.
        for (int i = 0; i < headers.size() && headers.keyAt(i) < position; i++) {
            row--;
        }
        return row;
    }

    @Override
    public int getCount() {
        return super.getCount() + headers.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isHeader(position)) {
            // super.getView takes a cursor position. It moves the cursor there and calls newView
            // or bindView.
            return super.getView(getRowPosition(position), convertView, parent);
        }
        // The two view types keep recycling apart, so convertView here is always a header view.
        TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(headerLayout, parent, false));
        header.setText(headers.get(position));
        return header;
    }
}
