package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The domain of the SMB sync list: its name and the entries directly under "My Office".
 */
public class DomainEntry {
    private String name;
    private List rootItems;

    public DomainEntry(String name, List rootItems) {
        this.name = name;
        this.rootItems = rootItems;
    }

    public String getName() {
        return name;
    }

    /** The entries directly under "My Office" (the list itself). */
    public List getRootItems() {
        return rootItems;
    }

    /** All the entries, depth first, in a new list. */
    public List getItemList() {
        // FolderEntry.getChildren() already returns a folder's whole subtree, so one level of loop
        // is enough. For example, root A holding file b and folder C with d gives A, b, C, d.
        List all = new ArrayList();
        for (Iterator i = rootItems.iterator(); i.hasNext();) {
            SyncItem item = (SyncItem) i.next();
            all.add(item);
            if (item.isDirectory()) {
                all.addAll(item.getChildren());
            }
        }
        return all;
    }
}
