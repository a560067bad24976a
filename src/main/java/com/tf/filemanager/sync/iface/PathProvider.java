package com.tf.filemanager.sync.iface;

/**
 * Defines an interface to access the local and server paths of an operation.
 */
public interface PathProvider {
    /**
     * Returns the local path of the operation.
     * 
     * @return file or directory path.
     */
    String getLocalPath();

    /**
     * Returns the server path of the operation.
     * 
     * @return file or directory path.
     */
    String getServerPath();

}
