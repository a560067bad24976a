/*
 * Login store entry that adds a mutable domain to the base key, location and column spec, and
 * keeps its owning SmbLoginStore under that narrower type.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.filemanager.ui.abs.LoginStoreEntry;

class SmbLoginEntry extends LoginStoreEntry {
    private String domain;
    final SmbLoginStore store;
    
    
    public SmbLoginEntry(SmbLoginStore store, String key, String domain, String location, String colSpec) {
        super(store, key, location, colSpec);
        this.store = store;
        this.domain = domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
    
    public String getDomain() {
        return domain;
    }
}
