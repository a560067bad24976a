/* Stand-in for the suite's file library: a file of any provider (local disk, NOS, SMB). */
package com.tf.io.custom;

import java.io.IOException;

public interface FileObject {
    String getCanonicalPath() throws IOException;
}
