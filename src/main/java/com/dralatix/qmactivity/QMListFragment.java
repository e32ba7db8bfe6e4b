/*
 * Base for fragments that show one list. onAttach keeps the activity as mContext, onCreateView
 * inflates getFragmentLayout and finds its ListView, and refresh binds the rows with getRowLayout
 * and then styles them. setListAdapter needs mView, so refresh and any binding must only run after
 * onCreateView.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A fragment showing one list: the subclass gives its layouts, binds its rows and handles
 * clicks.
 */
public abstract class QMListFragment extends Fragment {

    protected Context mContext;
    protected View mView;
    protected ListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list and a TextView with id
        // android.R.id.empty, which setListAdapter looks up.
        mView = inflater.inflate(getFragmentLayout(), container, false);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        return mView;
    }

    public void refresh() {
        bindListViewContents(getRowLayout());
        styleViews();
    }

    /** Shows the adapter's rows, or the text when it has none. */
    protected void setListAdapter(ListAdapter adapter, String emptyText) {
        TextView emptyView = (TextView) mView.findViewById(android.R.id.empty);
        emptyView.setText(emptyText);
        // The ListView shows the empty view instead of the list whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(adapter);
    }

    protected abstract void bindListViewContents(int layout);

    protected abstract int getFragmentLayout();

    protected abstract int getRowLayout();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    protected abstract void styleViews();
}
