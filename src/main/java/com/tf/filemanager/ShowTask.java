/*
 * Runnable that FileManagerLauncher.show posts to the EDT to display the window.
 */
package com.tf.filemanager;

class ShowTask implements Runnable {
    public ShowTask() {
    }

    public void run() {
        FileManagerLauncher.showWindowFromEdt();
    }
}
