package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.JobFixture;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.model.IssueInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J06-J10 and the error paths they rest on, run as a user runs them in one mode, on files made here. The subclasses
 * name the mode.
 */
abstract class SyncJobs extends JobFixture {

    /**
     * monitorThenBackgroundSync sets tfo.sync.interval to 1, so it is cleared after every test to
     * keep the next test on the default interval.
     */
    @AfterEach
    void defaultInterval() {
        System.clearProperty("tfo.sync.interval");
    }

    /**
     * J06: the Sync button brings both sides together and leaves a file changed on both sides as a conflict. Clicked
     * while signed out, the sync starts by itself after the sign-in, while the sign-in's reload of the view runs.
     */
    @Test
    void syncButton() throws Exception {
        // Files start an hour old, so the later writes stamped with now count as changes.
        long old = System.currentTimeMillis() - HOUR;
        Path online = online();
        write(online.resolve("Docs/a.txt"), "a1", old);
        write(online.resolve("Docs/b.txt"), "b1", old);
        write(online.resolve("Docs/c.txt"), "c1", old);
        write(online.resolve("top.txt"), "top", old);
        open();
        Path cache = cache();

        // the first sync brings everything down; a second one has nothing to do
        List<Component> shown = watchDialog();
        // Sync is clicked while signed out and the sign-in comes after it, so the sync must start
        // by itself after the sign-in.
        click("sync");
        ManagerRegistry.getInstance().getLoginConfig().login(user, PASSWORD);
        waitForMessage(str("MSG_SYNC_COMPLETE"));
        closeMessage();
        assertEquals("a1", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("top", Files.readString(cache.resolve("top.txt")));
        nothingToSync();

        // one side only: a new file online, a new file in the cache, a file changed online, one changed in the
        // cache; and a file changed on both sides
        long now = System.currentTimeMillis();
        write(online.resolve("Docs/new-online.txt"), "n1", now);
        write(cache.resolve("new-local.txt"), "n2", now);
        write(online.resolve("Docs/a.txt"), "a2 online", now);
        write(cache.resolve("Docs/b.txt"), "b2 local", now);
        write(online.resolve("Docs/c.txt"), "c2 online", now);
        write(cache.resolve("Docs/c.txt"), "c2 local", now);
        // 2 new files + 2 files changed on one side + 1 conflict = 5.
        assertEquals(5, manager.getWillSyncCount());
        // Cleared so that only components added by this sync are checked.
        shown.clear();
        String result = sync();
        assertTrue(shown.stream().anyMatch(c -> c instanceof ProgressPanel), "the progress panel shows");
        // The one failure is the conflict; the % in the message takes the count, 1.
        assertEquals(str("MSG_SYNC_COMPLETE") + "\n" + str("MSG_SYNC_FAILED").replace("%", "1"), result);
        assertEquals("n1", Files.readString(cache.resolve("Docs/new-online.txt")));
        assertEquals("n2", Files.readString(online.resolve("new-local.txt")));
        assertEquals("a2 online", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("b2 local", Files.readString(online.resolve("Docs/b.txt")));
        // The conflict leaves each side with its own content.
        assertEquals("c2 online", Files.readString(online.resolve("Docs/c.txt")));
        assertEquals("c2 local", Files.readString(cache.resolve("Docs/c.txt")));

        // the conflict is listed under the Issues node and stays pending; the folder's table lists each file once
        // (the changed files' new rows replaced their old ones)
        showFolder("Docs");
        onEdt(() -> {
            Vector<?> issues = issues();
            assertEquals(1, issues.size());
            IssueInfo issue = (IssueInfo) issues.get(0);
            assertEquals(SyncAction.CONFLICT, issue.getHolder().getCompareResult().getActionType());
            assertTrue(issue.getHolder().getCompareResult().getLocalCachePath().endsWith("c.txt"));
            JTable table = browser.getFileTable();
            List<Object> names = column(table, 0);
            assertEquals(List.of("a.txt", "b.txt", "c.txt", "new-online.txt"), names.stream().sorted().toList());
            assertEquals(str("SID_STATUS_CONFLICT"), table.getValueAt(names.indexOf("c.txt"), 1));
            return null;
        });
        // Only the conflict is still pending.
        assertEquals(1, manager.getWillSyncCount());

        // a sync with only the conflict to do: done at once, the status bar says so
        sync();
        List<String> status = onEdt(() -> texts(view.getStatusBar()));
        assertTrue(status.stream().anyMatch(t -> t.startsWith(str("MSG_STATUS_SYNC_COMPLETE"))), status.toString());
    }

    /**
     * J07: Cancel in the progress panel, pressed while a file is on its way, stops a run of downloads and a run of
     * uploads, and no file is left cut short in the cache or on the server. The stop panel's Restart runs the
     * downloads again to the end; after its Close, a Sync brings the rest of the uploads with no issue.
     */
    @Test
    void cancelAndRestart() throws Exception {
        // 1 << 20 = 1,048,576 bytes per file, the size assertWhole checks every file against.
        int size = 1 << 20;
        writeFiles(online().resolve("Big"), 20, size);
        openSignedIn();
        Path big = cache().resolve("Big");

        SyncStopPanel stop = cancelMidFile();
        assertTrue(count(big) < 20, "stopped before the end");
        // The whole cache folder is walked, so a short file anywhere fails the check.
        assertWhole(tmp.resolve("cache"), size);
        String stopped = str("MSG_SYNC_STOP");
        // Only the text before % is compared, because the stop message fills in a count there.
        assertTrue(texts(stop).get(0).startsWith(stopped.substring(0, stopped.indexOf('%'))), texts(stop).toString());

        // Restart from the stop panel
        onEdt(() -> {
            button(stop, str("SID_SYNC_RESTART")).doClick();
            return null;
        });
        assertEquals(str("MSG_SYNC_COMPLETE"), waitForMessage(str("MSG_SYNC_COMPLETE")));
        assertEquals(20, count(big));
        assertEquals(0, manager.getWillSyncCount());
        closeMessage();

        // a run of uploads
        writeFiles(cache().resolve("Up"), 20, size);
        cancelMidFile();
        assertTrue(count(online().resolve("Up")) < 20, "stopped before the end");
        assertWhole(online(), size);
        // The stop panel is closed before the next sync is clicked.
        press("SID_CLOSE");
        assertEquals(str("MSG_SYNC_COMPLETE"), sync());
        assertEquals(20, count(online().resolve("Up")));
        assertWhole(online(), size);
    }

    /** Clicks Sync, and Cancel as soon as a file is part way through; the stop panel the sync ends with. */
    SyncStopPanel cancelMidFile() throws Exception {
        ProgressPanel progress = SyncHandler.getProgressBar(view.getSyncListener());
        JProgressBar bar = find(progress, JProgressBar.class);
        // The listener is added on the EDT before Sync is clicked, so the first partial value is
        // not missed.
        onEdt(() -> {
            bar.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // A value strictly between 0 and 100 means a file is part way through.
                    if (bar.getValue() > 0 && bar.getValue() < 100) {
                        // Removed at once so Cancel is clicked only once.
                        bar.removeChangeListener(this);
                        // Clicked later on the EDT, so the click does not run inside the bar's own
                        // change event.
                        SwingUtilities.invokeLater(() -> button(progress, str("SID_CANCEL")).doClick());
                    }
                }
            });
            return null;
        });
        click("sync");
        // The test waits for both the stop panel and the end of the sync, so the stop panel is
        // final when it is returned.
        waitFor(() -> find(dialog(), SyncStopPanel.class) != null && !view.isSyncActive());
        return onEdt(() -> find(dialog(), SyncStopPanel.class));
    }

    /** Every file of the test (.bin) in the folder has its whole size. */
    static void assertWhole(Path folder, int size) throws Exception {
        try (Stream<Path> files = Files.walk(folder)) {
            // The cast to Iterable allows a plain loop, where Files.size may throw IOException,
            // which a forEach lambda could not.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".bin"))::iterator) {
                assertEquals(size, Files.size(file), "no file cut short: " + file);
            }
        }
    }

    /**
     * J09 then J08, on the real one-minute timers: the monitor started when the window opened notices a file put in
     * the cache folder (at its minute) and syncs it; the background sync started at sign-in 5 s later (interval 1
     * minute) brings a file added online after the monitor's sync. Then a monitor that has ended is started anew.
     */
    @Test
    void monitorThenBackgroundSync() throws Exception {
        Path online = online();
        write(online.resolve("old.txt"), "old", System.currentTimeMillis() - HOUR);
        // The interval is 1 minute, so the background sync fires one minute after sign-in.
        System.setProperty("tfo.sync.interval", "1");
        long opened = System.currentTimeMillis();
        open();
        // The 5 s gap puts the monitor's minute (counted from open) before the background sync's
        // minute (counted from sign-in).
        Thread.sleep(5000);
        long signedIn = System.currentTimeMillis();
        signIn(user);
        Path cache = cache();
        write(cache.resolve("put.txt"), "put", System.currentTimeMillis());

        // J09: at the monitor's minute (before the background sync's), put.txt goes up, old.txt comes down with it
        waitUntil(signedIn + 60000, () -> Files.exists(online.resolve("put.txt")));
        // 59000 rather than 60000 leaves 1 s of slack on the one-minute timer.
        assertTrue(System.currentTimeMillis() - opened >= 59000);
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());
        assertEquals("old", Files.readString(cache.resolve("old.txt")));

        // J08: at the background sync's minute, a file added online meanwhile comes down by itself
        write(online.resolve("later.txt"), "later", System.currentTimeMillis());
        // The deadline is the background minute plus 20 s for that sync to finish.
        waitUntil(signedIn + 80000, () -> Files.exists(cache.resolve("later.txt")));
        assertTrue(System.currentTimeMillis() - signedIn >= 59000);
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());

        // a monitor that has ended is started anew
        LocalMonitorThread monitor = monitor();
        // Both the stop request and the interrupt are sent, so a monitor that is asleep also ends;
        // the join waits at most 5 s.
        monitor.requestStop();
        monitor.interrupt();
        monitor.join(5000);
        manager.resumeAutoSync();
        assertNotNull(monitor());
        // Compared by identity: resumeAutoSync must start a new thread, not report the old one.
        assertTrue(monitor() != monitor);
    }

    /** J10: the suite releasing a document of the cache folder hands it to the File Manager, which syncs. */
    @Test
    void releasedFileSyncs() throws Exception {
        write(online().resolve("doc.txt"), "v1", System.currentTimeMillis() - HOUR);
        openSynced();

        editAndRelease(cache().resolve("doc.txt"), "v2 edited");
        waitFor(() -> "v2 edited".equals(Files.readString(online().resolve("doc.txt"))));
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());
        // Nothing is left pending after the released file's sync.
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * Error paths of a sync. The server going down during a sync: the files it could not transfer are listed as
     * network errors. The server down when Sync is clicked: the sync list cannot be had, the user is signed out and
     * told so. The session expired (the server restarted and forgot it): the server answers 401, signed out.
     */
    @Test
    void serverDownAndSessionExpired() throws Exception {
        writeFiles(online().resolve("Docs"), 10, 16);
        openSignedIn();

        syncMeanwhile(JobFixture::serverDown);
        String result = waitForMessage(str("MSG_SYNC_COMPLETE"));
        // The failure count in the message must match the number of listed issues.
        assertTrue(result.endsWith(str("MSG_SYNC_FAILED").replace("%", "" + issues().size())), result);
        List<Object> status = onEdt(() -> column(browser.getResultTable(), 2));
        assertTrue(status.contains(str("SID_ISSUE_NETWORK")), status.toString());
        // A server failure during a sync does not sign the user out.
        assertTrue(signedIn());
        closeMessage();

        // the server is down when Sync is clicked
        click("sync");
        waitFor(() -> !signedIn() && !view.isSyncActive());
        waitForNotice(str("MSG_LOGOUT_MODE"));

        // the session expired: the server was restarted and no longer knows it
        serverUp();
        signIn(user);
        // Down then up drops the session on the server while the client still holds it, so the
        // next call gets 401.
        serverDown();
        serverUp();
        click("sync");
        waitFor(() -> !signedIn() && !view.isSyncActive());
    }

    /** The components put into the window's dialog from now on. */
    List<Component> watchDialog() throws Exception {
        // Filled on the EDT and read from the test thread, so the list must take concurrent use.
        List<Component> shown = new CopyOnWriteArrayList<Component>();
        onEdt(() -> {
            dialog().addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    shown.add(e.getChild());
                }
            });
            return null;
        });
        return shown;
    }

    /** Waits until a desktop notice shows the message. */
    static void waitForNotice(String message) throws Exception {
        // Desktop notices are matched as visible JWindows whose texts contain the message.
        waitFor(() -> Stream.of(Window.getWindows()).anyMatch(
                w -> w instanceof JWindow && w.isVisible() && texts((Container) w).contains(message)));
    }

    static LocalMonitorThread monitor() {
        // This gives the first live LocalMonitorThread found, or null when none is running; if
        // there are several, which one comes first is not defined.
        return (LocalMonitorThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof LocalMonitorThread && t.isAlive()).findFirst().orElse(null);
    }
}
