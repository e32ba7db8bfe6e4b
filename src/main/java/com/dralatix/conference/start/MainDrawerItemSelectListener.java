/*
 * Lets ParentActivity tell a drawer which component to mark as selected, each time the activity
 * resumes.
 */
package com.dralatix.conference.start;

public interface MainDrawerItemSelectListener {

    public void setDrawerItemSelected(int componentIndex);
}
