/* Stand-in for the suite's file library: what the suite tells when it opens a file. */
package com.tf.io;

import com.tf.io.custom.FileObject;

public interface FileHandler {
    void openFile(FileObject fileObject, boolean localCached);
}
