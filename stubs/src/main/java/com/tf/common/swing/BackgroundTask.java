/* Stand-in for the suite's swing library: a background task (a SwingWorker with start()). */
package com.tf.common.swing;

import javax.swing.SwingWorker;

public abstract class BackgroundTask extends SwingWorker<Object, Object> {
    @Override
    protected Object doInBackground() throws Exception {
        return null;
    }

    public void start() {
        execute();
    }
}
