/*
 * Provides the name, parent, real path and status shared by NOS file and folder items, and
 * subclasses read these fields directly when writing XML. setTitle stores the name that getName
 * returns.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.iface.PathProvider;

public abstract class NosSyncItem extends SyncItem
        implements PathProvider {
    
    public static final String PUBLISH = "publish";
    public static final String SHARE = "share";
    public static final String PRIVATE = "private";
    
    protected String name;
    /**
     * May be null, and setParent can replace it after construction.
     */
    protected SyncItem parent;
    protected String realPath;
    protected String status;
    
    public NosSyncItem(SyncItem parent) {
        this.parent = parent;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public SyncItem getParent() {
        return parent;
    }
    
    @Override
    public String getRealPath() {
        return realPath;
    }
    
    public String getStatus() {
        return status;
    }
    
    @Override
    public void setTitle(String name) {
        // Subclasses write this name as the name or folder-name element.
        this.name = name;
    }
    
    @Override
    public void setParent(SyncItem parent) {
        this.parent = parent;
    }
    
    @Override
    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
}
