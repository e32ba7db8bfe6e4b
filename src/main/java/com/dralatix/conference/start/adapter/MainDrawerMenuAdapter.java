/*
 * Renders drawer rows from DrawerItems: each row is the row layout's TextView, titled through
 * L.getString from the component's name and title, white text on the configured navigation colour,
 * with the selected row in the pressed shade of that colour.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * -1 means no row is selected; after setting it, rows repaint only when the adapter is told
     * its data changed.
     */
    private int selectedPosition = -1;

    public MainDrawerMenuAdapter(Context context, int rowLayout, ArrayList<DrawerItem> items) {
        super(context, rowLayout, items);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs a row layout whose root is a TextView, which ArrayAdapter without a field
        // id also needs.
        TextView row = (TextView) super.getView(position, convertView, parent);
        QMComponent component = getItem(position).getQMComponent();
        row.setText(L.getString(component.getName(), component.getTitle()));
        row.setTextColor(Color.WHITE);
        int background = QMDefaultStyleSheet.getNavigationBackgroundColor();
        // The colour is set on every row because rows are recycled; a reused row that was once
        // selected would otherwise keep the pressed shade.
        row.setBackgroundColor(position == selectedPosition ? BitmapDrawableUtility.getPressedColor(background) : background);
        return row;
    }
}
