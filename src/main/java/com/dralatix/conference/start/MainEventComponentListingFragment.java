/*
 * Shows the event's components as rows in a navigation drawer list, skips hidden and excluded
 * components, and reports taps to the host activity. The host must implement
 * MainEventComponentListingListener. onAttach casts the host and registers this fragment with it,
 * so the host can later call setDrawerItemSelected to highlight a component. Rows skip components,
 * so a row position and a component index can differ; both the click handler and
 * setDrawerItemSelected convert between them.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.nwmmeetings15.R;
import com.dralatix.qmactivity.QMListFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.ArrayList;

public class MainEventComponentListingFragment extends QMListFragment implements MainDrawerItemSelectListener {

    /**
     * Filled by bindListViewContents together with the adapter; the click handler reads it by row
     * position, so it must match the adapter's rows.
     */
    private ArrayList<DrawerItem> mListOfDrawerItems;
    private MainDrawerMenuAdapter mMenuDrawerAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any failure in the cast or the registration becomes an IllegalArgumentException
            // naming the activity, so a host that doesn't implement the interface fails on attach.
            mListListener = (MainEventComponentListingListener) activity;
            mListListener.setDrawerItemSelectListener(this);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    ActivityUtility.getObjectTag(activity) + " must implement " + MainEventComponentListingListener.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mListView.setFastScrollEnabled(false);
        mListView.setFadingEdgeLength(0);

        refresh();
        return mView;
    }

    public interface MainEventComponentListingListener {
        public static final String TAG = MainEventComponentListingListener.class.getSimpleName();

        /**
         * This interface method is invoked when the item selected is one of the
         * components of an event
         * 
         * @param item
         *            DrawerItem
         * @param position
         *            int position, reference to the components index.
         */
        public void onComponentListingItemClicked(Object item, int position);

        public void setDrawerItemSelectListener(MainDrawerItemSelectListener listener);
    }

    private MainEventComponentListingListener mListListener;

    @Override
    protected void bindListViewContents(int layout) {
        mListOfDrawerItems = getDrawerItems();
        // The adapter is built once, then given each later bind's list.
        if (mMenuDrawerAdapter == null) {
            mMenuDrawerAdapter = new MainDrawerMenuAdapter(mContext, R.layout.menu_drawer_row, mListOfDrawerItems);
        } else {
            mMenuDrawerAdapter.clear();
            mMenuDrawerAdapter.addAll(mListOfDrawerItems);
        }

        mView.setBackgroundColor(Color.TRANSPARENT);
        // Dividers use the pressed shade of the navigation background and are 1 dp high, converted
        // to pixels for the screen.
        int dividerColor = BitmapDrawableUtility.getPressedColor(QMDefaultStyleSheet.getNavigationBackgroundColor());
        mListView.setDivider(new ColorDrawable(dividerColor));
        mListView.setDividerHeight((int) ActivityUtility.convertDipToPx(mContext, 1));
        mListView.setAdapter(mMenuDrawerAdapter);
        setListAdapter(mMenuDrawerAdapter, "Check back later!");
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view;
    }

    @Override
    protected int getRowLayout() {
        return R.layout.menu_drawer_row;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a listener is attached. The tapped row is marked selected
                // and the list is invalidated so the highlight is drawn again.
                if (mListListener != null) {
                    mMenuDrawerAdapter.setSelectedPosition(position);
                    mMenuDrawerAdapter.notifyDataSetInvalidated();
                    // position is the row in the filtered list; the host gets the component index.
                    DrawerItem item = mListOfDrawerItems.get(position);
                    mListListener.onComponentListingItemClicked(item, item.getQMComponent().getComponentIndex());
                }
            }
        };
    }

    @Override
    protected void styleViews() {
    }

    private ArrayList<DrawerItem> getDrawerItems() {
        // Components are skipped when they are invisible, when their name contains
        // "AddRemoveMySchedule" or "Collateral", or when their title contains "COMPONENT NAME".
        // For example, with components 0 to 3 where component 1 is invisible, the rows hold 0, 2
        // and 3, so row 1 stands for component 2.
        int compsSize = QMComponent.getComponentSize();
        ArrayList<DrawerItem> listOfDrawerItems = new ArrayList<DrawerItem>();
        for (int index = 0; index < compsSize; index++) {
            QMComponent comp = QMComponent.getComponentWithIndex(index);
            if (QMComponent.isComponentInvisible(comp)) {
                continue;
            } else if (comp.getName().contains("AddRemoveMySchedule")
                    || comp.getName().contains("Collateral")
                    || comp.getTitle().contains("COMPONENT NAME")) {
                continue;
            } else {
                DrawerItem di = new DrawerItem();
                di.setQMComponent(comp);
                listOfDrawerItems.add(di);
            }
        }

        return listOfDrawerItems;
    }

    @Override
    public void setDrawerItemSelected(int componentIndex) {
        // Builds the filtered list again and selects the first row whose component index matches.
        // Nothing changes when the adapter is empty or no row matches.
        if (mMenuDrawerAdapter != null && !mMenuDrawerAdapter.isEmpty()) {
            ArrayList<DrawerItem> listOfDrawerItems = getDrawerItems();
            for (int index = 0; index < listOfDrawerItems.size(); index++) {
                DrawerItem item = listOfDrawerItems.get(index);
                QMComponent qComponent = item.getQMComponent();
                if (qComponent != null) {
                    if (qComponent.getComponentIndex() == componentIndex) {
                        mMenuDrawerAdapter.setSelectedPosition(index);
                        mMenuDrawerAdapter.notifyDataSetInvalidated();
                        break;
                    }
                }
            }
        }

    }
}
