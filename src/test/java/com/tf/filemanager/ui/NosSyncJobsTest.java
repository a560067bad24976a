package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.sync.iface.SyncListener;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/** J06-J10 in NOS mode (the online storage server). */
class NosSyncJobsTest extends SyncJobs {

    @Override
    protected int mode() {
        return 0;
    }

    /** The jobs log server addresses without the password: a folder brought down, an upload cancelled mid-file. */
    @Test
    void noPasswordInLog() throws Exception {
        write(online().resolve("Docs/a.txt"), "a", System.currentTimeMillis() - HOUR);
        openSignedIn();
        int mark = logMark();
        sync();
        // Twenty files of 1 MB give the upload enough to cancel in the middle of a file.
        writeFiles(cache().resolve("Up"), 20, 1 << 20);
        cancelMidFile();
        for (String job : List.of("NosDownloadJob.download", "NosUploadJob.upload")) {
            assertTrue(handedOn(mark, job).stream().noneMatch(line -> line.contains(PASSWORD)), job);
        }
    }

    /** A sync info file cut short (malformed) is started anew: the sync brings the files down. */
    @Test
    void brokenSyncInfo() throws Exception {
        write(online().resolve("a.txt"), "a", System.currentTimeMillis() - HOUR);
        // A truncated XML document next to the cache folder, so the sync info cannot be parsed.
        write(cache().resolveSibling("syncinfo.xml"), "<ThinkFree><util><sync>", System.currentTimeMillis());
        openSynced();
        assertEquals("a", Files.readString(cache().resolve("a.txt")));
    }

    /** The server stops while a changed file goes up: back, and signed in again, the next sync sends the file. */
    @Test
    void serverDownMidUpload() throws Exception {
        write(online().resolve("big.txt"), "old", System.currentTimeMillis() - HOUR);
        openSynced();
        write(cache().resolve("big.txt"), "x".repeat(1 << 16), System.currentTimeMillis());
        AtomicBoolean stopped = new AtomicBoolean();
        SyncListener stop = (SyncListener) Proxy.newProxyInstance(SyncListener.class.getClassLoader(),
                new Class<?>[] {SyncListener.class}, (proxy, method, args) -> {
                    // The server is stopped only once, at the first progress between 1 and 99, so
                    // the upload is cut partway and not before or after it.
                    if (method.getName().equals("onStatusChanged") && (int) args[0] > 0 && (int) args[0] < 100
                            && !stopped.getAndSet(true)) {
                        serverDown();
                    }
                    // equals answers by identity, so the proxy equals itself when it is looked up
                    // for removal.
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        manager.getSyncManager().addListener(stop);
        sync();
        manager.getSyncManager().removeListener(stop);
        serverUp();
        // The server stop leaves the session signed out, so the next sync needs a new sign-in.
        signIn(user);
        sync();
        // 65536 bytes online shows that the whole changed file went up, not the old three-byte
        // one.
        assertEquals(1 << 16, Files.size(online().resolve("big.txt")));
    }
}
