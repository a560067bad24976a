package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The folder location the tree finds for a local cache path (NOS). */
class FileManagerUtilTest {

    @Test
    void folderLocationFromLocalPath(@TempDir Path cache) throws Exception {
        // Mode 0 is NOS. These system properties stay set for later tests in the same JVM.
        System.setProperty("tfo.filemanager.mode", "0");
        System.setProperty("tfo.cache.dir", cache.toString());
        // Two getParent calls from WEBTOP/Docs give the account folder, cache/nos/<account>.
        Path account = Files.createDirectories(cache.resolve("nos").resolve("alice@example.com").resolve("WEBTOP/Docs"))
                .getParent().getParent();
        // The path is taken relative to the account, without the file's name.
        assertEquals("WEBTOP/Docs",
                FileManagerUtil.getFolderLocationFromLocalPath(null, account.resolve("WEBTOP/Docs/a.txt").toString(), false));
        // the account's own folder lies above every folder of the tree
        assertNull(FileManagerUtil.getFolderLocationFromLocalPath(null, account.toString(), true));
    }
}
