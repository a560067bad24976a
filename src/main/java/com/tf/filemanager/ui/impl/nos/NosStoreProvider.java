package com.tf.filemanager.ui.impl.nos;

import com.tf.filemanager.ui.abs.LoginStore;
import com.tf.filemanager.ui.abs.StoreProvider;

/**
 * a controller for nos login.
 */
public class NosStoreProvider extends StoreProvider {
    @Override
    protected String getKey() {
        return "premium";
    }


    /**
     * get a store file name.
     */
    @Override
    protected String getFileName() {
        return "premium.ini";
    }


    /**
     * create a store.
     */
    @Override
    protected LoginStore createStore() {
        return new NosLoginStore();
    }
}
