/* Stand-in for the suite's premium edition: the root of the local cache of the online storage server (NOS), listing the users' folders. */
package com.tf.webtop.premium.cph.noslocalcache;

import java.io.File;
import java.io.IOException;

public class NoslocalcacheRootFileObject extends File {
    public NoslocalcacheRootFileObject(String protocolBasePath) throws IOException {
        super(protocolBasePath);
    }

    /** The folders in the root (the users' folders); files there are left out. */
    @Override
    public File[] listFiles() {
        return listFiles(File::isDirectory);
    }
}
