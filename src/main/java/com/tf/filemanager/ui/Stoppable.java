package com.tf.filemanager.ui;

/**
 * An operation that waits for the running sync to stop; {@link #stop()} is called once it has stopped.
 */
public interface Stoppable {
    /**
     * Called after the sync has stopped, not to stop it.
     */
    void stop();
}
