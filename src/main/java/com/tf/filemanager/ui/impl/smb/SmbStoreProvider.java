package com.tf.filemanager.ui.impl.smb;

import com.tf.filemanager.ui.abs.LoginStore;
import com.tf.filemanager.ui.abs.StoreProvider;

/**
 * a controller for smb login.
 */
public class SmbStoreProvider extends StoreProvider {
    @Override
    protected String getKey() {
        return "smb";
    }


    /**
     * get a store file name.
     */
    @Override
    protected String getFileName() {
        return "smb.ini";
    }


    /**
     * create a store.
     */
    @Override
    protected LoginStore createStore() {
        return new SmbLoginStore();
    }
}
