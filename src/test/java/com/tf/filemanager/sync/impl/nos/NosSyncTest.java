package com.tf.filemanager.sync.impl.nos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ErrorHolderAlternateSub;
import com.tf.filemanager.sync.result.PlainCompareHolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * One NOS sync through NosSyncManager against the storage server stand-in: a server-only file comes down, a
 * local-only file goes up, and a file changed on both sides since the last sync becomes a conflict.
 */
class NosSyncTest {

    private static final String USER = "alice@example.com";

    @Test
    void syncDownloadsUploadsAndReportsConflict(@TempDir Path tmp) throws Exception {
        StorageServer server = new StorageServer(tmp.resolve("server"), 0);
        server.start();
        try {
            System.setProperty("tfo.filemanager.mode", "0");
            System.setProperty("tfo.server.host", "localhost:" + server.getPort());
            System.setProperty("tfo.cache.dir", tmp.resolve("cache").toString());

            NosLogin login = (NosLogin) ManagerRegistry.getInstance().getLoginConfig();
            login.login(USER, "secret");
            LoginInfo user = login.getLoginInfo();
            Path remote = tmp.resolve("server/nos/" + USER + "/WEBTOP");
            Path local = tmp.resolve("cache/nos/" + USER + "/WEBTOP");
            NosSyncManager manager = new NosSyncManager(user, new NosSyncStorage());

            // the last sync: pair.txt is on both sides
            Files.writeString(remote.resolve("pair.txt"), "first");
            sync(manager);
            assertEquals("first", Files.readString(local.resolve("pair.txt")));

            // since then: pair.txt changed on both sides, one new file on each side
            long later = System.currentTimeMillis() + 60_000;
            Files.writeString(remote.resolve("pair.txt"), "server edit");
            Files.setLastModifiedTime(remote.resolve("pair.txt"), FileTime.fromMillis(later));
            Files.writeString(local.resolve("pair.txt"), "local edit");
            Files.setLastModifiedTime(local.resolve("pair.txt"), FileTime.fromMillis(later));
            Files.writeString(remote.resolve("down.txt"), "from the server");
            Files.writeString(local.resolve("up.txt"), "from the cache");

            Map<String, CompareResultHolder> results = sync(manager);

            assertEquals(3, results.size());
            assertTrue(results.get("down.txt") instanceof PlainCompareHolder);
            assertEquals("from the server", Files.readString(local.resolve("down.txt")));
            assertTrue(results.get("up.txt") instanceof PlainCompareHolder);
            assertEquals("from the cache", Files.readString(remote.resolve("up.txt")));
            assertTrue(results.get("pair.txt") instanceof ErrorHolderAlternateSub);
            assertEquals("server edit", Files.readString(remote.resolve("pair.txt")));
            assertEquals("local edit", Files.readString(local.resolve("pair.txt")));
        } finally {
            server.stop();
        }
    }

    /** Compares, runs the sync thread and returns its results by file name. */
    private static Map<String, CompareResultHolder> sync(NosSyncManager manager) throws Exception {
        CompletableFuture<List> done = new CompletableFuture<>();
        SyncListener listener = new SyncListener() {
            public void onProgress(int progress) {
            }

            public void onFilesChanged(List changeSet) {
                done.complete(changeSet);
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
        };
        manager.addListener(listener);
        manager.startSync(manager.getAllNodes());
        List list = done.get(30, TimeUnit.SECONDS);
        manager.removeListener(listener);

        Map<String, CompareResultHolder> byName = new HashMap<>();
        for (Object o : list) {
            CompareResultHolder holder = (CompareResultHolder) o;
            CompareResult cr = holder.getCompareResult();
            String path = cr.getServerFileInfo() != null ? cr.getServerFileInfo().getRealPath() : cr.getLocalCachePath();
            byName.put(path.substring(path.replace('\\', '/').lastIndexOf('/') + 1), holder);
        }
        return byName;
    }
}
