/*
 * Drives SmbSyncManager end to end against a StorageServer running on one temporary folder, with a
 * second temporary folder as the local cache. Each test gets a fresh server, system properties
 * pointing at it, a seeded office folder holding a.txt and docs/b.txt, a login and a manager. The
 * helpers list compare results with getAllNodes and look them up by name. They run startSync while
 * a Recorder listener waits for onSyncDone. The tests cover server times on downloads, server
 * removals, an unreadable sync info file, sizes above the int range, rename and move, and uploads
 * cut by a cancel or by the server stopping.
 */
package com.tf.filemanager.sync.impl.smb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.MoveResultCode;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.RenameStatus;
import com.tf.filemanager.sync.result.SyncAction;

import java.io.File;
import java.io.RandomAccessFile;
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

/** SMB sync through SmbSyncManager against the storage server stand-in: the rules no job test reaches. */
class SmbSyncTest {

    /**
     * serverRoot holds the server's files; tests edit it directly to make online changes.
     */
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
        // Port 0 is passed, and the port in use is read back with getPort for the host property.
        server = new StorageServer(serverRoot, 0);
        server.start();
        // Set after the server starts, so its port is known, and before the login and manager
        // below are made.
        System.setProperty("tfo.filemanager.mode", "1");
        System.setProperty("tfo.server.host", "localhost:" + server.getPort());
        System.setProperty("tfo.cache.dir", cacheDir.toString());

        // The account's office folder as the server stores it; a.txt and docs/b.txt are the online
        // files every test starts from.
        office = serverRoot.resolve("smb/alice@example.com/My Office");
        Files.createDirectories(office.resolve("docs"));
        Files.writeString(office.resolve("a.txt"), "hello");
        Files.writeString(office.resolve("docs/b.txt"), "bee");
        // a time in the twelfth hour of the day
        setTime(office.resolve("docs/b.txt"), Instant.parse("2024-03-05T12:30:00Z").toEpochMilli());

        SmbLogin login = (SmbLogin) ManagerRegistry.getInstance().getSmbLogin();
        login.login("alice@example.com", "secret");
        user = login.getLoginInfo();
        // uploadCut reassigns manager after a server restart, so the helpers always read it from
        // the field.
        manager = new SmbSyncManager(user, new SmbCacheManager());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * A file brought down keeps its server time, one in the twelfth hour of the day too (the sync list's 12-hour
     * clock); a file removed on the server is removed here.
     */
    @Test
    void serverTimeAndServerRemoval() throws Exception {
        // The local folder that mirrors the server's office folder.
        File local = SmbSyncUtil.getSyncMyOfficeDir(user);
        sync();
        // The downloaded copy must carry the server file's modification time exactly, to the
        // millisecond.
        assertEquals(time(office.resolve("docs/b.txt")), new File(local, "docs/b.txt").lastModified());

        Files.delete(office.resolve("a.txt"));
        // With the local copy unchanged and the server copy gone, the compare gives REMOVE.
        assertEquals(SyncAction.REMOVE, actions().get("a.txt"));
        sync();
        assertFalse(new File(local, "a.txt").exists());
    }

    /** A sync info file that cannot be read is started anew: the sync runs. */
    @Test
    void unreadableSyncInfo() throws Exception {
        File info = SmbSyncUtil.getSyncInfoFile(user);
        info.getParentFile().mkdirs();
        // The element is cut off, so this is not well-formed XML; the sync must still run and
        // download a.txt.
        Files.writeString(info.toPath(), "<sync_list><domain>");
        sync();
        assertEquals("hello", Files.readString(new File(SmbSyncUtil.getSyncMyOfficeDir(user), "a.txt").toPath()));
    }

    /** A file over 2 GB on the server is listed with its size. */
    @Test
    void largeFileListed() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(office.resolve("big.bin").toFile(), "rw")) {
            // 3L << 30 is 3,221,225,472 bytes, above Integer.MAX_VALUE (2,147,483,647); setLength
            // makes the file without writing data, and the size must come through as that full
            // decimal string.
            big.setLength(3L << 30);
        }
        CompareResult cr = node("big.bin");
        assertEquals(String.valueOf(3L << 30), cr.getServerFileInfo().getSize());
    }

    /**
     * Renaming a folder with a file only online renames that file's address too; a folder moved to the top keeps
     * its files as its children; a file gone online since the last sync moves to the top.
     */
    @Test
    void renameAndMove() throws Exception {
        Files.createDirectories(office.resolve("docs/sub"));
        Files.writeString(office.resolve("docs/sub/x.txt"), "x");
        // Synced first so docs, b.txt and sub have local copies; c.txt, written after, exists only
        // online.
        sync();
        Files.writeString(office.resolve("docs/c.txt"), "sea");
        CompareResult c = node("c.txt");
        // The list gives the compare results under docs whose addresses the rename must update
        // along with the folder's.
        RenameIssueBase renamed = manager.rename(node("docs"), "letters", List.of(c, node("b.txt"), node("sub")));
        assertEquals(RenameStatus.SUCCESS, renamed.getStatus());
        // c.txt had no local copy, yet its server address now sits under letters.
        assertTrue(c.getServerRealPath().endsWith("/letters/c.txt"), c.getServerRealPath());

        sync();
        CompareResult sub = node("sub");
        // sub is moved with no target, which puts it at the top of the office folder.
        assertEquals(MoveResultCode.SUCCESS, manager.move(sub, null, null, false).getMoveStatus());
        SyncItem moved = sub.getLocalFileInfo();
        // Every item in the moved folder's history must point back to the moved item itself as its
        // parent.
        for (Object child : moved.getHistory()) {
            assertSame(moved, ((SyncItem) child).getParent());
        }

        // b.txt is removed online after the last sync; moving its compare result must still
        // succeed and leave the local file at the top.
        Files.delete(office.resolve("letters/b.txt"));
        assertEquals(MoveResultCode.SUCCESS, manager.move(node("b.txt"), null, null, false).getMoveStatus());
        assertTrue(new File(SmbSyncUtil.getSyncMyOfficeDir(user), "b.txt").exists());
    }

    /**
     * An upload cancelled at its end, or cut by the server going down, frees the server file: the next sync uploads
     * it.
     */
    @Test
    void uploadCut() throws Exception {
        // A first sync gives a.txt a local copy for cutUpload to change.
        sync();
        // interruptAll cancels the sync from within its first status change.
        cutUpload("cancelled", manager::interruptAll);
        sync();
        // The cancelled upload left the server copy free, so this ordinary sync uploads the
        // cancelled text.
        assertEquals("cancelled", Files.readString(office.resolve("a.txt")));

        // The server is stopped mid-upload and then started again on the same port, so the host
        // property still points at it; a new login and manager replace the old ones before the
        // next sync uploads the changed text.
        cutUpload("changed", server::stop);
        server = new StorageServer(serverRoot, server.getPort());
        server.start();
        SmbLogin login = (SmbLogin) ManagerRegistry.getInstance().getSmbLogin();
        login.login("alice@example.com", "secret");
        manager = new SmbSyncManager(login.getLoginInfo(), new SmbCacheManager());
        sync();
        assertEquals("changed", Files.readString(office.resolve("a.txt")));
    }

    /** Changes a.txt here and syncs it, with the cut made when the upload shows progress. */
    private void cutUpload(String text, Runnable cut) throws Exception {
        // online is the server's text before the cut; the last assert checks that the cut upload
        // left it unchanged.
        File local = new File(SmbSyncUtil.getSyncMyOfficeDir(user), "a.txt");
        String online = Files.readString(office.resolve("a.txt"));
        Files.writeString(local.toPath(), text);
        // One minute ahead, so the local copy is newer than at the last sync.
        setTime(local.toPath(), System.currentTimeMillis() + 60000);
        Recorder cutter = new Recorder() {
            // done makes the cut run once, on the first status change only; later events pass
            // through.
            boolean done;

            @Override
            public void onStatusChanged(int status) {
                if (!done) {
                    done = true;
                    cut.run();
                }
            }
        };
        manager.addListener(cutter);
        sync();
        // Removed after the sync so the cut cannot fire in later syncs.
        manager.removeListener(cutter);
        assertEquals(online, Files.readString(office.resolve("a.txt")));
    }

    /**
     * Returns the first compare result whose name matches at any depth, or null if none; names are
     * compared, not paths, so a name found in two folders gives the first one listed.
     */
    private CompareResult node(String name) throws Exception {
        for (Object o : manager.getAllNodes()) {
            if (name.equals(name((CompareResult) o))) {
                return (CompareResult) o;
            }
        }
        return null;
    }

    /**
     * Maps each compare result's name to its action, sorted by name; a name met twice keeps the
     * last action.
     */
    private Map<String, SyncAction> actions() throws Exception {
        Map<String, SyncAction> actions = new TreeMap<>();
        for (Object o : manager.getAllNodes()) {
            CompareResult cr = (CompareResult) o;
            actions.put(name(cr), cr.getActionType());
        }
        return actions;
    }

    /**
     * Takes the server item's name first, then the local item's, and when both are null the last
     * part of the local cache path.
     */
    private static String name(CompareResult cr) {
        SyncItem item = cr.getServerFileInfo() != null ? cr.getServerFileInfo() : cr.getLocalFileInfo();
        return item != null ? item.getName() : new File(cr.getLocalCachePath()).getName();
    }

    /** Runs a sync of what the compare gives and waits for its end. */
    private List sync() throws Exception {
        // The nodes are taken before the listener is added and are synced as a whole.
        List nodes = manager.getAllNodes();
        Recorder recorder = new Recorder();
        // Added before startSync so that an early onSyncDone is not missed.
        manager.addListener(recorder);
        manager.startSync(nodes);
        // Fails the test if the sync has not ended within 30 seconds.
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

    /**
     * A listener that ignores every event except onSyncDone, which stores the change set and
     * releases the one-count latch sync() waits on; cutUpload subclasses it to act on status
     * changes.
     */
    private static class Recorder implements SyncListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile so the list stored in onSyncDone is seen by the waiting test thread.
         */
        volatile List results;

        public void onSyncStarted(int progress) {
        }

        public void onSyncDone(List changeSet) {
            results = changeSet;
            done.countDown();
        }

        public void onTransferStarted() {
        }

        public void onTransferDone(List auxList) {
        }

        public void onCountChanged(int total) {
        }

        public void onStatusChanged(int status) {
        }

        public void onResult(CompareResultHolder failedResult) {
        }
    }
}
