package com.tf.filemanager.sync.impl.smb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ErrorHolderAlternateSub;
import com.tf.filemanager.sync.result.IssueStatus;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.sync.result.SyncAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * SMB sync through SmbSyncManager against the storage server stand-in: download, upload, conflict, server-side
 * removal, and the storage figures the status reply brings after a delete.
 */
class SmbSyncTest {

    @TempDir
    Path serverRoot;

    @TempDir
    Path cacheDir;

    private StorageServer server;
    private Path office;
    private SmbLoginInfo2 user;
    private SmbSyncManager manager;

    @BeforeEach
    void start() throws Exception {
        server = new StorageServer(serverRoot, 0);
        server.start();
        System.setProperty("tfo.filemanager.mode", "1");
        System.setProperty("tfo.server.host", "localhost:" + server.getPort());
        System.setProperty("tfo.cache.dir", cacheDir.toString());

        office = serverRoot.resolve("smb/alice@example.com/My Office");
        Files.createDirectories(office.resolve("docs"));
        Files.writeString(office.resolve("a.txt"), "hello");
        Files.writeString(office.resolve("docs/b.txt"), "bee");
        // a time in the twelfth hour of the day
        setTime(office.resolve("docs/b.txt"), Instant.parse("2024-03-05T12:30:00Z").toEpochMilli());

        SmbLogin login = (SmbLogin) ManagerRegistry.getInstance().getSmbLogin();
        login.login("alice@example.com", "secret");
        user = login.getLoginInfo();
        manager = new SmbSyncManager(user, new SmbCacheManager());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void syncsDownUpAndConflict() throws Exception {
        File local = SmbSyncUtil.getSyncMyOfficeDir(user);

        // 1. download
        Map<String, SyncAction> actions = actions();
        assertEquals(SyncAction.DOWNLOAD, actions.get("a.txt"));
        assertEquals(SyncAction.DOWNLOAD, actions.get("docs"));
        assertEquals(SyncAction.DOWNLOAD, actions.get("b.txt"));
        assertAllSucceeded(sync());
        assertEquals("hello", Files.readString(new File(local, "a.txt").toPath()));
        assertEquals("bee", Files.readString(new File(local, "docs/b.txt").toPath()));
        assertEquals(time(office.resolve("docs/b.txt")), new File(local, "docs/b.txt").lastModified());
        assertNothingToDo();

        // 2. upload of a local change and of new local files, download of a server change
        File a = new File(local, "a.txt");
        Files.writeString(a.toPath(), "hello, world");
        a.setLastModified(a.lastModified() + 10000);
        Files.writeString(new File(local, "docs/c.txt").toPath(), "sea");
        Files.writeString(new File(local, "new.txt").toPath(), "new");
        Files.writeString(office.resolve("docs/b.txt"), "bee bee");
        setTime(office.resolve("docs/b.txt"), Instant.parse("2024-03-06T08:00:00Z").toEpochMilli());
        actions = actions();
        assertEquals(SyncAction.UPLOAD, actions.get("a.txt"));
        assertEquals(SyncAction.UPLOAD, actions.get("c.txt"));
        assertEquals(SyncAction.UPLOAD, actions.get("new.txt"));
        assertEquals(SyncAction.DOWNLOAD, actions.get("b.txt"));
        assertAllSucceeded(sync());
        assertEquals("hello, world", Files.readString(office.resolve("a.txt")));
        assertEquals("sea", Files.readString(office.resolve("docs/c.txt")));
        assertEquals("new", Files.readString(office.resolve("new.txt")));
        assertEquals("bee bee", Files.readString(new File(local, "docs/b.txt").toPath()));
        assertNothingToDo();

        // 3. conflict: both sides changed; the sync leaves both alone
        Files.writeString(a.toPath(), "local edit");
        a.setLastModified(a.lastModified() + 10000);
        Files.writeString(office.resolve("a.txt"), "server edit, again");
        assertEquals(SyncAction.CONFLICT, actions().get("a.txt"));
        List results = sync();
        for (Object o : results) {
            CompareResultHolder h = (CompareResultHolder) o;
            assertSame(name(h.getCompareResult()).equals("a.txt") ? ErrorHolderAlternateSub.class
                    : PlainCompareHolder.class, h.getClass(), name(h.getCompareResult()));
        }
        assertEquals("local edit", Files.readString(a.toPath()));
        assertEquals("server edit, again", Files.readString(office.resolve("a.txt")));

        // 4. a file removed on the server is removed locally
        Files.delete(office.resolve("new.txt"));
        assertEquals(SyncAction.REMOVE, actions().get("new.txt"));
        sync();
        assertFalse(new File(local, "new.txt").exists());
    }

    @Test
    void deleteBringsTheStorageFigures() throws Exception {
        assertAllSucceeded(sync());
        CompareResult b = null;
        for (Object o : manager.getAllNodes()) {
            CompareResult cr = (CompareResult) o;
            if (name(cr).equals("b.txt")) {
                b = cr;
            }
        }
        assertNotNull(b);
        assertEquals(0, user.getQuota());
        assertEquals(IssueStatus.SUCCESS, manager.checkStatus(b).getStatus());
        assertFalse(Files.exists(office.resolve("docs/b.txt")));
        assertFalse(new File(SmbSyncUtil.getSyncMyOfficeDir(user), "docs/b.txt").exists());
        assertEquals(1073741824L, user.getQuota());
        assertEquals("hello".length(), user.getUsedSpace());
    }

    private Map<String, SyncAction> actions() throws Exception {
        Map<String, SyncAction> actions = new TreeMap<>();
        for (Object o : manager.getAllNodes()) {
            CompareResult cr = (CompareResult) o;
            actions.put(name(cr), cr.getActionType());
        }
        return actions;
    }

    private void assertNothingToDo() throws Exception {
        for (Map.Entry<String, SyncAction> e : actions().entrySet()) {
            assertEquals(SyncAction.SUCCESS, e.getValue(), e.getKey());
        }
    }

    private static void assertAllSucceeded(List results) {
        assertFalse(results.isEmpty());
        for (Object o : results) {
            CompareResultHolder h = (CompareResultHolder) o;
            assertSame(PlainCompareHolder.class, h.getClass(), name(h.getCompareResult()));
        }
    }

    private static String name(CompareResult cr) {
        SyncItem item = cr.getServerFileInfo() != null ? cr.getServerFileInfo() : cr.getLocalFileInfo();
        return item != null ? item.getName() : new File(cr.getLocalCachePath()).getName();
    }

    /** Runs a sync of what the compare gives and waits for its end. */
    private List sync() throws Exception {
        List nodes = manager.getAllNodes();
        Recorder recorder = new Recorder();
        manager.addListener(recorder);
        manager.startSync(nodes);
        assertTrue(recorder.done.await(30, TimeUnit.SECONDS));
        manager.removeListener(recorder);
        return recorder.results;
    }

    private static long time(Path p) {
        return p.toFile().lastModified();
    }

    private static void setTime(Path p, long millis) {
        p.toFile().setLastModified(millis);
    }

    private static class Recorder implements SyncListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile List results;

        public void onProgress(int progress) {
        }

        public void onFilesChanged(List changeSet) {
            results = changeSet;
            done.countDown();
        }

        public void onComplete() {
        }

        public void onListUpdated(List auxList) {
        }

        public void onCountChanged(int total) {
        }

        public void onStatusChanged(int status) {
        }

        public void onResult(CompareResultHolder failedResult) {
        }
    }
}
