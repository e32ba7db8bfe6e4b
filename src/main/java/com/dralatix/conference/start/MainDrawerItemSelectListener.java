package com.dralatix.conference.start;

/**
 * Lets the host activity highlight its own component in the drawer.
 */
public interface MainDrawerItemSelectListener {

    public void setDrawerItemSelected(int componentIndex);
}
