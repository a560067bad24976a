package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.Kong;
import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.JobFixture;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.IssueInfo;
import com.tf.filemanager.ui.model.IssueNodeData;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J06-J10 and the error paths they rest on, run as a user runs them in one mode: the window opened behind the licence
 * check, signed in against the storage server stand-in, on files made here. Each test has its own user (server folder)
 * and cache folder. The subclasses name the mode.
 */
abstract class SyncJobs {

    private static final String[] USERS = { "sync@example.com", "cancel@example.com", "timed@example.com",
            "release@example.com", "down@example.com" };
    private static final long HOUR = 60L * 60 * 1000;

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    @TempDir
    Path tmp;
    FileManager manager;
    FileManagerPanel view;

    abstract int mode();

    /** One storage server a class (the NOS engine reads its address once), with a user for each test. */
    @BeforeAll
    static void startServer() throws Exception {
        StringBuilder users = new StringBuilder();
        for (String user : USERS) {
            users.append(user).append(" secret 1073741824\n");
        }
        Files.writeString(serverRoot.resolve("users.txt"), users);
        server = JobFixture.startServer(serverRoot);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void closeWindow() throws Exception {
        JobFixture.close(manager);
    }

    /** J06: the Sync button brings both sides together and leaves a file changed on both sides as a conflict. */
    @Test
    void syncButton() throws Exception {
        String user = USERS[0];
        long old = System.currentTimeMillis() - HOUR;
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        write(online.resolve("Docs/a.txt"), "a1", old);
        write(online.resolve("Docs/b.txt"), "b1", old);
        write(online.resolve("Docs/c.txt"), "c1", old);
        write(online.resolve("top.txt"), "top", old);
        openSignedIn(user);
        Path cache = cacheFolder(user);

        // the first sync brings everything down; a second one has nothing to do
        List<Component> shown = watchDialog();
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        assertTrue(shown.stream().anyMatch(c -> c instanceof ProgressPanel), "the progress panel shows");
        assertEquals("a1", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("top", Files.readString(cache.resolve("top.txt")));
        assertEquals(0, manager.getWillSyncCount());
        closeMessage();
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_NOTHING"));
        closeMessage();

        // one side only: a new file online, a new file in the cache, a file changed online, one changed in the
        // cache; and a file changed on both sides
        long now = System.currentTimeMillis();
        write(online.resolve("Docs/new-online.txt"), "n1", now);
        write(cache.resolve("new-local.txt"), "n2", now);
        write(online.resolve("Docs/a.txt"), "a2 online", now);
        write(cache.resolve("Docs/b.txt"), "b2 local", now);
        write(online.resolve("Docs/c.txt"), "c2 online", now);
        write(cache.resolve("Docs/c.txt"), "c2 local", now);
        assertEquals(5, manager.getWillSyncCount());
        shown.clear();
        click("sync");
        String result = waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        assertTrue(shown.stream().anyMatch(c -> c instanceof ProgressPanel), "the progress panel shows");
        assertEquals(FileManagerStrings.getString("MSG_SYNC_COMPLETE") + "\n"
                + FileManagerStrings.getString("MSG_SYNC_FAILED").replace("%", "1"), result);
        assertEquals("n1", Files.readString(cache.resolve("Docs/new-online.txt")));
        assertEquals("n2", Files.readString(online.resolve("new-local.txt")));
        assertEquals("a2 online", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("b2 local", Files.readString(online.resolve("Docs/b.txt")));
        assertEquals("c2 online", Files.readString(online.resolve("Docs/c.txt")));
        assertEquals("c2 local", Files.readString(cache.resolve("Docs/c.txt")));

        // the conflict is listed under the Issues node, and stays pending
        onEdt(() -> {
            Vector<?> issues = issues();
            assertEquals(1, issues.size());
            IssueInfo issue = (IssueInfo) issues.get(0);
            assertEquals(SyncAction.CONFLICT, issue.getHolder().getCompareResult().getActionType());
            assertTrue(issue.getHolder().getCompareResult().getLocalCachePath().endsWith("c.txt"));
            return null;
        });
        assertEquals(1, manager.getWillSyncCount());

        // the folder's table lists each file once: the changed files' new rows replaced their old ones
        onEdt(() -> {
            view.getContentView().getFolderTreePanel().selectPath(FolderTreeBuilder.rootName + "/Docs");
            JTable table = view.getContentView().getFileTable();
            List<Object> names = JobFixture.column(table, 0);
            assertEquals(List.of("a.txt", "b.txt", "c.txt", "new-online.txt"), names.stream().sorted().toList());
            assertEquals(FileManagerStrings.getString("SID_STATUS_CONFLICT"), table.getValueAt(names.indexOf("c.txt"), 1));
            return null;
        });

        // a sync with only the conflict to do: done at once, the status bar says so
        closeMessage();
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        onEdt(() -> null);
        List<String> status = onEdt(() -> texts(view.getStatusBar()));
        assertTrue(status.stream().anyMatch(t -> t.startsWith(FileManagerStrings.getString("MSG_STATUS_SYNC_COMPLETE"))),
                status.toString());
    }

    /** J07: Cancel in the progress panel stops the sync; the stop panel's Restart runs it again to the end. */
    @Test
    void cancelAndRestart() throws Exception {
        String user = USERS[1];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        byte[] body = new byte[1 << 18];
        for (int i = 0; i < 30; i++) {
            Files.createDirectories(online.resolve("Big"));
            Files.write(online.resolve("Big/f" + i + ".bin"), body);
        }
        openSignedIn(user);
        Path cache = cacheFolder(user);

        // Cancel as soon as the progress panel shows
        List<Component> shown = new CopyOnWriteArrayList<Component>();
        AtomicBoolean cancel = new AtomicBoolean(true);
        onEdt(() -> {
            view.getDialogHost().getContentPane().addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    shown.add(e.getChild());
                    if (e.getChild() instanceof ProgressPanel && cancel.getAndSet(false)) {
                        button((Container) e.getChild(), FileManagerStrings.getString("SID_CANCEL")).doClick();
                    }
                }
            });
            return null;
        });
        click("sync");
        waitFor(() -> shown.stream().anyMatch(c -> c instanceof SyncStopPanel) && !view.isSyncActive());
        assertTrue(count(cache.resolve("Big")) < 30, "stopped before the end");
        try (Stream<Path> files = Files.walk(tmp.resolve("cache"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".bin"))::iterator) {
                assertEquals(body.length, Files.size(file), "no half-written file");
            }
        }
        SyncStopPanel stop = onEdt(() -> find(view.getDialogHost().getContentPane(), SyncStopPanel.class));
        assertNotNull(stop);
        String stopped = FileManagerStrings.getString("MSG_SYNC_STOP");
        assertTrue(texts(stop).get(0).startsWith(stopped.substring(0, stopped.indexOf('%'))), texts(stop).toString());

        // Restart from the stop panel
        shown.clear();
        onEdt(() -> {
            button(stop, FileManagerStrings.getString("SID_SYNC_RESTART")).doClick();
            return null;
        });
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        assertEquals(30, count(cache.resolve("Big")));
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * J09 then J08, on one clock: the monitor started when the window opened notices a file put in the cache folder
     * (at its minute) and syncs it; the background sync started at sign-in 15 s later (interval 1 minute) brings a
     * file added online afterwards. Then a monitor that has ended is started anew.
     */
    @Test
    void monitorThenBackgroundSync() throws Exception {
        String user = USERS[2];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        write(online.resolve("old.txt"), "old", System.currentTimeMillis() - HOUR);
        System.setProperty("tfo.sync.interval", "1");
        long opened = System.currentTimeMillis();
        long signedIn;
        try {
            open();
            Thread.sleep(15000);
            signedIn = System.currentTimeMillis();
            signIn(user);
        } finally {
            System.clearProperty("tfo.sync.interval");
        }
        Path cache = cacheFolder(user);
        write(cache.resolve("put.txt"), "put", System.currentTimeMillis());

        // J09: at the monitor's minute (before the background sync's), put.txt goes up, old.txt comes down with it
        waitUntil(() -> Files.exists(online.resolve("put.txt")), signedIn + 60000);
        assertTrue(System.currentTimeMillis() - opened >= 59000);
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());
        assertEquals("old", Files.readString(cache.resolve("old.txt")));

        // J08: at the background sync's minute, a file added online meanwhile comes down by itself
        write(online.resolve("later.txt"), "later", System.currentTimeMillis());
        waitUntil(() -> Files.exists(cache.resolve("later.txt")), signedIn + 80000);
        assertTrue(System.currentTimeMillis() - signedIn >= 59000);
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());

        // a monitor that has ended is started anew
        LocalMonitorThread monitor = monitor();
        monitor.requestStop();
        monitor.interrupt();
        monitor.join(5000);
        manager.resumeAutoSync();
        assertNotNull(monitor());
        assertTrue(monitor() != monitor);
    }

    /** J10: the suite releasing a document of the cache folder hands it to the File Manager, which syncs. */
    @Test
    void releasedFileSyncs() throws Exception {
        String user = USERS[3];
        long old = System.currentTimeMillis() - HOUR;
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        write(online.resolve("doc.txt"), "v1", old);
        openSignedIn(user);
        Path cache = cacheFolder(user);
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        closeMessage();

        // an editor saves the cached document and releases it
        XFile file = new XFile(cache.resolve("doc.txt").toString());
        Kong editor = new Kong() {
            protected void init() {
            }

            protected void dispose() {
            }

            public String getTitle() {
                return "editor";
            }
        };
        assertTrue(XFUtil.lock(editor, file));
        write(cache.resolve("doc.txt"), "v2 edited", System.currentTimeMillis());
        XFUtil.release(editor, file, true, true);
        waitUntil(() -> "v2 edited".equals(Files.readString(online.resolve("doc.txt"))),
                System.currentTimeMillis() + 10000);
        waitFor(() -> !manager.isSyncing() && !view.isSyncActive());
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * Error paths of a sync. The server going down during a sync: the files it could not transfer are listed as
     * network errors. The server down when Sync is clicked: the sync list cannot be had, the user is signed out and
     * told so. The session expired (the server restarted and forgot it): the server answers 401, signed out.
     */
    @Test
    void serverDownAndSessionExpired() throws Exception {
        String user = USERS[4];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        for (int i = 0; i < 20; i++) {
            write(online.resolve("Docs/f" + i + ".txt"), "text " + i, System.currentTimeMillis());
        }
        openSignedIn(user);
        int port = server.getPort();
        try {
            // the server goes down once the sync has its list
            AtomicBoolean stop = new AtomicBoolean(true);
            onEdt(() -> {
                view.getDialogHost().getContentPane().addContainerListener(new ContainerAdapter() {
                    @Override
                    public void componentAdded(ContainerEvent e) {
                        if (e.getChild() instanceof ProgressPanel && stop.getAndSet(false)) {
                            server.stop();
                        }
                    }
                });
                return null;
            });
            click("sync");
            String result = waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
            assertTrue(result.endsWith(FileManagerStrings.getString("MSG_SYNC_FAILED").replace("%", "" + issues().size())),
                    result);
            List<Object> status = onEdt(() -> JobFixture.column(view.getContentView().getResultTable(), 2));
            assertTrue(status.contains(FileManagerStrings.getString("SID_ISSUE_NETWORK")), status.toString());
            assertTrue(signedIn());
            closeMessage();

            // the server is down when Sync is clicked
            click("sync");
            waitFor(() -> !signedIn() && !view.isSyncActive());
            waitForNotice(FileManagerStrings.getString("MSG_LOGOUT_MODE"));

            // the session expired: the server was restarted and no longer knows it
            server = new StorageServer(serverRoot, port);
            server.start();
            signIn(user);
            server.stop();
            server = new StorageServer(serverRoot, port);
            server.start();
            click("sync");
            waitFor(() -> !signedIn() && !view.isSyncActive());
        } finally {
            server.stop();
            server = new StorageServer(serverRoot, port);
            server.start();
        }
    }

    // ---- the window, as the user drives it

    void open() throws Exception {
        JobFixture.useMode(mode(), tmp.resolve("cache"));
        JobFixture.signOut();
        manager = JobFixture.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
    }

    /** Signs in and waits, as the user does, until the window has loaded the account's folders. */
    void signIn(String user) throws Exception {
        JobFixture.signIn(user, "secret");
        onEdt(() -> null);
        waitFor(() -> !CacheTableViewUpdater.isRunning());
        onEdt(() -> null);
        onEdt(() -> null);
    }

    void openSignedIn(String user) throws Exception {
        open();
        signIn(user);
    }

    /** The user's folder in the cache: WEBTOP (NOS) or My Office (SMB). */
    Path cacheFolder(String user) {
        Path cache = tmp.resolve("cache");
        return mode() == 0 ? cache.resolve("nos").resolve(user).resolve("WEBTOP")
                : cache.resolve("smb").resolve(user).resolve("TFDOMAIN").resolve("My Office");
    }

    /** Clicks the window's button of the panel's action. */
    void click(String actionKey) throws Exception {
        onEdt(() -> {
            Action action = view.getActionMap().get(actionKey);
            AbstractButton button = buttonOf(view, action);
            assertNotNull(button, actionKey);
            button.doClick();
            return null;
        });
    }

    /** The components put into the dialog from now on. */
    List<Component> watchDialog() throws Exception {
        List<Component> shown = new CopyOnWriteArrayList<Component>();
        onEdt(() -> {
            view.getDialogHost().getContentPane().addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    shown.add(e.getChild());
                }
            });
            return null;
        });
        return shown;
    }

    /** Waits until the dialog shows a text that starts with the message; gives that text. */
    String waitForMessage(String message) throws Exception {
        waitFor(() -> view.getDialogHost().isVisible() && !view.isSyncActive()
                && texts(view.getDialogHost().getContentPane()).stream().anyMatch(t -> t.startsWith(message)));
        return onEdt(() -> texts(view.getDialogHost().getContentPane()).stream().filter(t -> t.startsWith(message))
                .findFirst().get());
    }

    /** The OK button of the message. */
    void closeMessage() throws Exception {
        onEdt(() -> {
            button(view.getDialogHost().getContentPane(), FileManagerStrings.getString("SID_OK")).doClick();
            return null;
        });
        waitFor(() -> !view.getDialogHost().isVisible());
    }

    /** Waits until a desktop notice shows the message. */
    static void waitForNotice(String message) throws Exception {
        waitFor(() -> Stream.of(Window.getWindows()).anyMatch(
                w -> w instanceof JWindow && w.isVisible() && texts((Container) w).contains(message)));
    }

    static boolean signedIn() {
        return ManagerRegistry.getInstance().getLoginConfig().isLoggedIn();
    }

    Vector<?> issues() {
        FolderTreeBuilder builder = view.getContentView().getFolderTreePanel();
        return ((IssueNodeData) builder.issuesNode.getUserObject()).getEntries();
    }

    static LocalMonitorThread monitor() {
        return (LocalMonitorThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof LocalMonitorThread && t.isAlive()).findFirst().orElse(null);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits (off the Swing thread) until the check holds, failing at the deadline. */
    static void waitUntil(Check check, long deadline) throws Exception {
        while (!check.holds()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }

    static long count(Path folder) throws Exception {
        if (!Files.isDirectory(folder)) {
            return 0;
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.count();
        }
    }

    static AbstractButton buttonOf(Container parent, Action action) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = buttonOf((Container) c, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container parent, String text) {
        AbstractButton found = findButton(parent, text);
        if (found == null) {
            throw new AssertionError("no button " + text);
        }
        return found;
    }

    static AbstractButton findButton(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = findButton((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the labels and text fields inside the container. */
    static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                texts.add(((JTextComponent) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(texts((Container) c));
            }
        }
        return texts;
    }
}
