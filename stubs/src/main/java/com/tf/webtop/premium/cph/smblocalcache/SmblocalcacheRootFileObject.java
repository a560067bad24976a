/* Stand-in for the suite's premium edition: the root of the local cache of the premium SMB server, listing the users' folders. */
package com.tf.webtop.premium.cph.smblocalcache;

import java.io.File;
import java.io.IOException;

public class SmblocalcacheRootFileObject extends File {
    public SmblocalcacheRootFileObject(String protocolBasePath) throws IOException {
        super(protocolBasePath);
    }

    /** The folders in the root (the users' folders); files there are left out. */
    @Override
    public File[] listFiles() {
        return listFiles(File::isDirectory);
    }
}
