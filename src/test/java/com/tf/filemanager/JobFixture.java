package com.tf.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.Kong;
import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.MainToolbarPanel;
import com.tf.filemanager.ui.ProgressPanel;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.IssueNodeData;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * The base of the job tests: the storage server stand-in on a temporary folder (one a class: the NOS engine takes the
 * server address once; surefire runs each class in its own JVM), a user (server folder) and a cache folder of its own
 * for each test, the window opened behind the licence check (TryFileManager) and signed in, and the user's ways of
 * driving it: toolbar buttons, the window's dialog, option panes answered from the test thread. A test waits on the
 * Swing thread for the condition it needs, and ends with the window closed and its threads ended. The subclasses name
 * the mode.
 */
public abstract class JobFixture {

    protected static final String PASSWORD = "secret";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    protected static final long HOUR = 60L * 60 * 1000;
    /**
     * The look and feel's OK text, so option pane buttons can be matched by the text they show.
     */
    protected static final String OK = UIManager.getString("OptionPane.okButtonText");
    /** The thread that reloads the view (the folder tree and the tables) from the cache and the server. */
    private static final String RELOAD = "com.tf.filemanager.ui.UpdateViewThread";
    /** What was written to standard error: the suite's stand-ins log there what they are handed. */
    private static final List<String> log = new CopyOnWriteArrayList<String>();

    static {
        // Installed once for the JVM, before any test prints, and flushed at each line. Only
        // println(String) is recorded; print and the other println overloads pass through
        // unlogged. The list is copy-on-write because the window's threads print while the test
        // reads it.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public void println(String line) {
                log.add(line);
                super.println(line);
            }
        });
    }

    /**
     * Static: one server folder, and so one users.txt, for all tests of the class.
     */
    @TempDir
    static Path serverRoot;
    private static StorageServer server;
    private static int port;
    /**
     * Static so the after-each and after-all hooks see that a test stopped the server.
     */
    private static boolean down;

    /** This test's folder: the local cache in "cache", the user's disk beside it. */
    @TempDir
    protected Path tmp;
    /** This test's user, named after the test. */
    protected String user;
    protected FileManager manager;
    protected FileManagerPanel view;
    protected FileBrowserPanel browser;

    /** 0 NOS, 1 SMB. */
    protected abstract int mode();

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. It is kept so serverUp can bind the same one.
        server = new StorageServer(serverRoot, 0);
        server.start();
        port = server.getPort();
        // Set before any window opens. The engine takes it once, so a restarted server must keep
        // this port.
        System.setProperty("tfo.server.host", "localhost:" + port);
    }

    @AfterAll
    static void stopServer() {
        // The server is already stopped when a test took it down and the restart did not happen.
        if (!down) {
            server.stop();
        }
    }

    /** The storage quota of this test's user. */
    protected long quota() {
        // 1 << 30 = 1,073,741,824 bytes; a subclass overrides this for a smaller quota.
        return 1L << 30;
    }

    @BeforeEach
    void addTestUser(TestInfo test) throws Exception {
        // Both runs of a parameterized test share the method name and so the id. addUser then
        // keeps the first line, and each mode has its own folder on the server.
        user = addUser(test.getTestMethod().get().getName().toLowerCase() + "@example.com", quota());
    }

    /** Closes the window, signs out, and starts the server again if the test stopped it. */
    @AfterEach
    void closeWindow() throws Exception {
        // Runs even when the test never opened the window (manager null), so the sign-out still
        // happens.
        close(manager);
        if (down) {
            serverUp();
        }
    }

    // ---- the server and the folders

    /** Adds the user to the server's users (it reads them at each sign-in); the user's id. */
    protected static String addUser(String id, long quota) throws Exception {
        Path users = serverRoot.resolve("users.txt");
        // Matches "id " with its space, so an id that is a prefix of another is not taken for it.
        // A line already there keeps its quota. Lines read "id password quota".
        if (Files.readAllLines(users).stream().noneMatch(line -> line.startsWith(id + " "))) {
            Files.writeString(users, id + " " + PASSWORD + " " + quota + "\n", StandardOpenOption.APPEND);
        }
        return id;
    }

    protected static void serverDown() {
        server.stop();
        down = true;
    }

    /** The server again on its port, with no session known. */
    protected static void serverUp() throws Exception {
        // Same port, so the address the engine took still reaches it.
        server = new StorageServer(serverRoot, port);
        server.start();
        down = false;
    }

    protected static String serverAddress() {
        return "http://localhost:" + port;
    }

    /** The user's folder on the server: WEBTOP (NOS) or My Office (SMB). */
    protected Path online(String user) {
        // Any mode other than 0 is taken as SMB.
        return mode() == 0 ? serverRoot.resolve("nos").resolve(user).resolve("WEBTOP")
                : serverRoot.resolve("smb").resolve(user).resolve("My Office");
    }

    protected Path online() {
        return online(user);
    }

    /** The user's folder in the local cache: WEBTOP (NOS) or the domain's My Office (SMB). */
    protected Path cache(String user) {
        // The same folder that open() hands over as tfo.cache.dir.
        Path cache = tmp.resolve("cache");
        return mode() == 0 ? cache.resolve("nos").resolve(user).resolve("WEBTOP")
                : cache.resolve("smb").resolve(user).resolve("TFDOMAIN").resolve("My Office");
    }

    protected Path cache() {
        return cache(user);
    }

    protected static void write(Path file, String text, long modified) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        // The write stamps the current time, so the given time is set after it.
        Files.setLastModifiedTime(file, FileTime.fromMillis(modified));
    }

    /** Files f0.bin ... of the size in the folder. */
    protected static void writeFiles(Path folder, int count, int size) throws Exception {
        Files.createDirectories(folder);
        for (int i = 0; i < count; i++) {
            // Zero-filled. For example, count 10 and size 65,536 give f0.bin to f9.bin, 640 KiB in
            // all.
            Files.write(folder.resolve("f" + i + ".bin"), new byte[size]);
        }
    }

    protected static long count(Path folder) throws Exception {
        // A folder not there yet counts 0 instead of failing.
        if (!Files.isDirectory(folder)) {
            return 0;
        }
        // Files.list holds the folder open until the stream is closed.
        try (Stream<Path> files = Files.list(folder)) {
            return files.count();
        }
    }

    // ---- the window

    /** Opens the window behind the licence check in the mode, with this test's cache folder. */
    protected void open() throws Exception {
        // Both are set before the window is made, which reads them.
        System.setProperty("tfo.filemanager.mode", String.valueOf(mode()));
        System.setProperty("tfo.cache.dir", tmp.resolve("cache").toString());
        manager = TryFileManager.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
        browser = view.getContentView();
    }

    /** Signs in and waits, as the user does, until the window has loaded the account. */
    protected void signIn(String user) throws Exception {
        ManagerRegistry.getInstance().getLoginConfig().login(user, PASSWORD);
        waitForReload();
    }

    protected void openSignedIn() throws Exception {
        open();
        signIn(user);
    }

    /** Opens the window signed in; the first sync brings the user's files down. */
    protected void openSynced() throws Exception {
        openSignedIn();
        sync();
    }

    /**
     * Waits until the reload of the view that the sign-in started on the Swing thread and the storage figures' request
     * (SMB) have ended, and what they handed to the Swing thread is done.
     */
    protected static void waitForReload() throws Exception {
        // The first pass runs the events the sign-in queued, so the reload thread has started
        // before its absence is taken as the end. The two passes after it run what the threads
        // handed to the Swing thread, then what those events queued in turn.
        onEdt(() -> null);
        waitFor(() -> !running(RELOAD) && !running("SmbStorageInfo"));
        onEdt(() -> null);
        onEdt(() -> null);
    }

    protected static void signOut() {
        ManagerRegistry.getInstance().getLoginConfig().logout();
    }

    protected static boolean signedIn() {
        return ManagerRegistry.getInstance().getLoginConfig().isLoggedIn();
    }

    /**
     * Closes the window (the host then quits and disposes the File Manager), signs out, and waits until the window's
     * threads have ended: they write to the cache folder, which goes with the test.
     */
    private static void close(FileManager manager) throws Exception {
        if (manager != null) {
            onEdt(() -> {
                manager.getKongWindow().dispose();
                return null;
            });
            // the host quits and disposes the File Manager on the window's closed event, queued behind the dispose
            onEdt(() -> null);
            // These threads write to the cache, so they must end before the test's temporary
            // folder is deleted.
            waitFor(() -> !manager.isSyncing() && !running("com.tf.filemanager."));
        }
        // Always, so the next test starts signed out.
        signOut();
    }

    /** No dialog, no sync, no reload of the view and no editor open. */
    protected boolean idle() {
        return !view.getDialogHost().isVisible() && !view.isSyncActive() && !manager.isSyncing() && !running(RELOAD)
                && !browser.getFileTable().isEditing() && !browser.getFolderTree().isEditing();
    }

    /** Clicks the toolbar's button of the panel's action (its key in the panel's ActionMap). */
    protected void click(String actionKey) throws Exception {
        onEdt(() -> {
            AbstractButton button = toolbarButton(actionKey);
            // doClick on a disabled button does nothing, so a disabled button fails here, reported
            // under the action's key.
            assertTrue(button.isEnabled(), actionKey);
            button.doClick();
            return null;
        });
    }

    protected AbstractButton toolbarButton(String actionKey) {
        // Matched by the Action object itself, not by text.
        return buttonOf(find(view, MainToolbarPanel.class), view.getActionMap().get(actionKey));
    }

    /** Sync, and the message at its end closed; that message. */
    protected String sync() throws Exception {
        click("sync");
        String done = waitForMessage(str("MSG_SYNC_COMPLETE"));
        closeMessage();
        return done;
    }

    /** Sync again: there is nothing to synchronize. */
    protected void nothingToSync() throws Exception {
        click("sync");
        waitForMessage(str("MSG_SYNC_NOTHING"));
        closeMessage();
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * Clicks Sync and runs the step (Cancel, sign-out, the server going down...) on the Swing thread as soon as the
     * sync's progress shows. From the sync's start until then the test holds the tree's lock, which the sync thread
     * takes at its first result: so the step always lands while files remain.
     */
    protected void syncMeanwhile(Runnable step) throws Exception {
        // The step runs on the Swing thread from componentAdded. The listener removes itself
        // first, so the step runs once.
        Container pane = view.getDialogHost().getContentPane();
        ContainerAdapter atProgress = new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof ProgressPanel) {
                    pane.removeContainerListener(this);
                    step.run();
                }
            }
        };
        // the sync's start waits until the test holds the lock
        CountDownLatch starting = new CountDownLatch(1);
        CountDownLatch held = new CountDownLatch(1);
        SyncListener gate = holdSyncStart(starting, held);
        // Added before the click, so the progress panel cannot show unheard.
        onEdt(() -> {
            pane.addContainerListener(atProgress);
            return null;
        });
        click("sync");
        assertTrue(starting.await(30, TimeUnit.SECONDS), "the sync starts");
        // Once held opens, the sync thread blocks on this lock at its first result, so files
        // remain while the step runs. Nothing run on the Swing thread in the meantime may take
        // this lock, or the waitFor inside never returns.
        synchronized (FolderTreeBuilder.lock) {
            held.countDown();
            // The listener gone from the pane means the step has run.
            waitFor(() -> !List.of(pane.getContainerListeners()).contains(atProgress));
            // and what the step handed to the Swing thread is done
            onEdt(() -> null);
        }
        // Removed after the lock is let go. The latches are open by now, so a later sync would
        // pass the gate anyway.
        manager.getSyncManager().removeListener(gate);
    }

    /** Adds a listener that holds the next sync's start until held opens, once starting has opened. */
    protected SyncListener holdSyncStart(CountDownLatch starting, CountDownLatch held) {
        SyncListener gate = (SyncListener) Proxy.newProxyInstance(SyncListener.class.getClassLoader(),
                new Class<?>[] {SyncListener.class}, (proxy, method, args) -> {
                    // Blocks the thread that calls the listeners, with no time limit, until held
                    // opens.
                    if (method.getName().equals("onSyncStarted")) {
                        starting.countDown();
                        held.await();
                    }
                    // equals works by identity so removeListener finds the proxy; every other
                    // callback does nothing.
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                });
        manager.getSyncManager().addListener(gate);
        return gate;
    }

    // ---- the window's dialog

    /** Waits until the window's dialog shows a text that starts with the message, no sync running; that text. */
    protected String waitForMessage(String message) throws Exception {
        AtomicReference<String> shown = new AtomicReference<String>();
        waitFor(() -> {
            // Read only once the sync has ended, so text shown mid-sync is not taken.
            if (view.getDialogHost().isVisible() && !view.isSyncActive()) {
                // A text that begins with the message counts, so text added after it still
                // matches.
                texts(dialog()).stream().filter(t -> t.startsWith(message)).findFirst().ifPresent(shown::set);
            }
            return shown.get() != null;
        });
        return shown.get();
    }

    /** Clicks the dialog's button (its string key) and waits until the window is idle. */
    protected void press(String buttonKey) throws Exception {
        onEdt(() -> {
            button(dialog(), str(buttonKey)).doClick();
            return null;
        });
        // Waits for what the button started, so the next step sees a settled window.
        waitFor(this::idle);
    }

    protected void closeMessage() throws Exception {
        press("SID_OK");
    }

    /** Waits for the dialog's question and answers it with the button. */
    protected void answer(String question, String buttonKey) throws Exception {
        waitForMessage(question);
        press(buttonKey);
    }

    protected Container dialog() {
        return view.getDialogHost().getContentPane();
    }

    // ---- option panes, choosers: they block the thread that shows them, so the test answers them from its own

    /** Waits until a shown window holds a component of the type that passes the check; that component. */
    protected static <T extends Component> T shown(Class<T> type, Predicate<T> check) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            // Option panes and choosers come as windows of their own; hidden or disposed ones are
            // skipped.
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    all(w, type).stream().filter(check).findFirst().ifPresent(found::set);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Clicks the button of the shown part (an option pane) and waits until it has gone. */
    protected static void dismiss(Container shown, String buttonText) throws Exception {
        onEdt(() -> {
            button(shown, buttonText).doClick();
            return null;
        });
        waitFor(() -> !shown.isShowing());
    }

    // ---- what the window shows

    protected static String str(String key) {
        return FileManagerStrings.getString(key);
    }

    /** The folder's node by its path under the top folder (null: the top folder), found as the tree finds it. */
    protected DefaultMutableTreeNode node(String path) {
        FolderTreeBuilder builder = browser.getFolderTreePanel();
        // Null gives the top folder; "Docs" is looked up as rootName + "/Docs".
        return path == null ? builder.foldersNode
                : builder.findNode(builder.foldersNode, FolderTreeBuilder.rootName + "/" + path);
    }

    /** Selects the folder in the tree: the file table lists its files. */
    protected void showFolder(String path) throws Exception {
        onEdt(() -> {
            browser.getFolderTree().setSelectionPath(new TreePath(node(path).getPath()));
            return null;
        });
    }

    /** Selects the file's row in the file table; the table. */
    protected JTable select(String name) {
        JTable table = browser.getFileTable();
        int row = row(table, name);
        assertTrue(row >= 0, name);
        table.setRowSelectionInterval(row, row);
        return table;
    }

    /** The text the tree shows for the node. */
    protected String treeLabel(DefaultMutableTreeNode node) {
        JTree tree = browser.getFolderTree();
        // The renderer is asked for row 0, not selected, collapsed and without focus. The cast
        // takes its component to be a JLabel.
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(),
                0, false)).getText();
    }

    /** The entries of the Issues node. */
    protected Vector<?> issues() {
        return ((IssueNodeData) browser.getFolderTreePanel().issuesNode.getUserObject()).getEntries();
    }

    /** The values a table shows in one column, top to bottom. */
    protected static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    protected static int row(JTable table, String name) {
        // -1 when no row's first column equals the name.
        return column(table, 0).indexOf(name);
    }

    /** A click on the table's column header, as the user sorts by that column. */
    protected static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        // 5 pixels inside the column's left edge and 5 down, as a single click.
        int x = header.getHeaderRect(column).x + 5;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1,
                false));
    }

    /** The components of the type inside the container, depth first. */
    protected static <T> List<T> all(Container parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Pre-order: a match comes before its children. The container itself is never included.
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The first component of the type inside the container, or null. */
    protected static <T> T find(Container parent, Class<T> type) {
        List<T> found = all(parent, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The texts of the labels and text components inside the container. */
    protected static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : all(parent, Component.class)) {
            // Labels without text are skipped; text components count even when empty.
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                texts.add(((JTextComponent) c).getText());
            }
        }
        return texts;
    }

    protected static boolean hasButton(Container parent, String text) {
        return all(parent, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText()));
    }

    /** The button with the text inside the container. */
    protected static AbstractButton button(Container parent, String text) {
        // The first in depth-first order; no match fails the test.
        return all(parent, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text));
    }

    /** The button that shows the action inside the container (toolbar, detail bar, issue panel). */
    protected static AbstractButton buttonOf(Container parent, Action action) {
        return all(parent, AbstractButton.class).stream().filter(b -> b.getAction() == action).findFirst()
                .orElseThrow(() -> new AssertionError("no button of " + action));
    }

    // ---- the suite

    /** An editor of the suite saves the cached document and releases it: the suite hands it to the File Manager. */
    protected static void editAndRelease(Path file, String text) throws Exception {
        XFile xfile = new XFile(file.toString());
        // An owner that does nothing: the lock and the release are taken in its name.
        Kong editor = new Kong() {
            protected void init() {
            }

            protected void dispose() {
            }

            public String getTitle() {
                return "editor";
            }
        };
        // The lock must be granted, or the test fails before writing.
        assertTrue(XFUtil.lock(editor, xfile));
        write(file, text, System.currentTimeMillis());
        XFUtil.release(editor, xfile, true, true);
    }

    protected static int logMark() {
        return log.size();
    }

    /** What the stand-in named by the prefix (e.g. "TFSystemUtil.open") was handed since the mark. */
    protected static List<String> handedOn(int mark, String prefix) {
        List<String> got = new ArrayList<String>();
        // A log line "... COMMON: TFSystemUtil.open : a.doc" with that prefix gives "a.doc".
        String key = "COMMON: " + prefix + " : ";
        // Marks stay valid because the log only grows.
        for (String line : log.subList(mark, log.size())) {
            int at = line.indexOf(key);
            if (at >= 0) {
                got.add(line.substring(at + key.length()));
            }
        }
        return got;
    }

    // ---- waiting

    protected static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        // invokeAndWait throws an Error when called on the Swing thread itself. So onEdt, and
        // everything that waits through it, must be called from the test thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Throwable t) {
                error.set(t);
            }
        });
        // Errors, failed assertions among them, pass through unchanged. Any other exception fails
        // the test wrapped in an AssertionError.
        if (error.get() instanceof Error) {
            throw (Error) error.get();
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Waits (up to 20 s) until the condition, checked on the Swing thread, holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitUntil(System.currentTimeMillis() + 20000, condition);
    }

    /** Waits until the condition, checked on the Swing thread, holds; fails at the deadline. */
    protected static void waitUntil(long deadline, Callable<Boolean> condition) throws Exception {
        // A condition that already holds returns at once. The deadline is checked only after a
        // miss, and the check repeats every 50 ms.
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(50);
        }
    }

    /** Whether a thread runs whose class name starts with the prefix, or whose name it is. */
    protected static boolean running(String prefix) {
        // A class-name prefix matches thread subclasses. A name given without a package, as
        // "SmbStorageInfo", can only match the thread's exact name.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(
                t -> t.isAlive() && (t.getClass().getName().startsWith(prefix) || t.getName().equals(prefix)));
    }
}
