package com.tf.filemanager.sync.iface;

/**
 * Reports whether an ongoing operation has been cancelled.
 */
public interface Cancellable {

    /**
     * Returns true when the operation has been cancelled.
     */
    boolean isCancelled();

}
