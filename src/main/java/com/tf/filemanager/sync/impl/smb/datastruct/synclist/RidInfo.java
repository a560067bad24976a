package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

/**
 * The rid of an SMB entry with its name.
 */
public class RidInfo {
    /**
     * Set once in the constructor; appendFields writes both inside the rid element.
     */
    private int rid;
    private String name;

    public RidInfo(int rid, String name) {
        this.rid = rid;
        this.name = name;
    }

    public int getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }
}
