/*
 * Holds the component that one row of the drawer shows; MainDrawerMenuAdapter reads it back to
 * title and colour that row.
 */
package com.dralatix.conference.start.adapter;

import com.dralatix.quickstart.configuration.QMComponent;

public class DrawerItem {

    private QMComponent qComponent;

    public QMComponent getQMComponent() {
        return qComponent;
    }

    public void setQMComponent(QMComponent qComponent) {
        this.qComponent = qComponent;
    }
}
