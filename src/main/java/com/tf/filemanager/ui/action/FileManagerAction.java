/*
 * Base for toolbar actions whose constructor copies getIconPath and getName into SMALL_ICON and
 * NAME, so both getters run before any subclass field is set.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.IconCache;

import javax.swing.AbstractAction;

/**
 * Base class of resident action
 *
 */
public abstract class FileManagerAction extends AbstractAction {

    public FileManagerAction() {
        initProperties();
    }


    protected void initProperties() {
        // A null icon path leaves SMALL_ICON unset.
        if (getIconPath() != null) {
            ClassLoader loader = getClass().getClassLoader();
            putValue(SMALL_ICON, IconCache.loadIcon(getIconPath(), loader));
        }
        putValue(NAME, getName());
    }


    abstract String getIconPath();


    abstract String getName();
}
