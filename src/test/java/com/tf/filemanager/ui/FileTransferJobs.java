package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.Kong;
import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.dnd.CacheFileTransferable;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J21-J23 and their refusals, run as a user runs them in one mode: the window opened behind the licence check, signed
 * in against the storage server stand-in and synced, on files made here. Each test has its own user (server folder)
 * and cache folder. Drags go through the file table's TransferHandler and the tree's DropTarget (DropTargetHandler),
 * with the Transferable a drag hands over; the chooser and the messages are answered from the test thread. The
 * subclasses name the mode.
 */
abstract class FileTransferJobs {

    private static final String[] USERS = { "move@example.com", "add@example.com", "open@example.com",
            "refuse@example.com" };
    private static final long HOUR = 60L * 60 * 1000;
    /** What was written to standard error (the suite's stand-ins log what they are handed). */
    private static final List<String> log = new CopyOnWriteArrayList<String>();

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    @TempDir
    Path tmp;
    FileManager manager;
    FileManagerPanel view;
    FileBrowserPanel browser;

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
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public void println(String line) {
                log.add(line);
                super.println(line);
            }
        });
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void closeWindow() throws Exception {
        System.clearProperty("tfo.manager.fileopenwithtfo");
        // the window's last work on the cache folder (a sync, the reload after it) ends before the folder goes
        if (manager != null) {
            waitFor(() -> !manager.isSyncing() && !CacheTableViewUpdater.isRunning());
            waitWhileAlive("com.tf.filemanager.sync.");
        }
        JobFixture.close(manager);
        waitFor(() -> !CacheTableViewUpdater.isRunning());
    }

    /** J21: files dragged onto a folder of the tree move there, in the cache and online; a name clash asks first. */
    @Test
    void moveByDragAndDrop() throws Exception {
        String user = USERS[0];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        long old = System.currentTimeMillis() - HOUR;
        write(online.resolve("Docs/alpha.txt"), "alpha", old);
        write(online.resolve("Docs/beta.doc"), "beta moved", old);
        write(online.resolve("Photos/beta.doc"), "beta there", old - HOUR);
        openSynced(user);
        Path cache = cacheFolder(user);

        // both files of Docs dragged onto Photos: Photos has a beta.doc, so the user is asked before it is replaced
        showFolder("Docs");
        assertTrue(drag(List.of("alpha.txt", "beta.doc"), folderNode("Photos")));
        List<String> question = answerOverwrite(FileManagerStrings.getString("SID_YES"));
        String asked = FileManagerStrings.getString("SID_REPLACE_MSG").replace("%FILENAME%", "beta.doc");
        assertTrue(question.stream().anyMatch(text -> text.contains(asked)), question.toString());
        waitForMove();

        for (Path side : List.of(online, cache)) {
            assertEquals("alpha", Files.readString(side.resolve("Photos/alpha.txt")));
            assertEquals("beta moved", Files.readString(side.resolve("Photos/beta.doc")));
            assertFalse(Files.exists(side.resolve("Docs/alpha.txt")));
            assertFalse(Files.exists(side.resolve("Docs/beta.doc")));
        }
        assertEquals(0, manager.getWillSyncCount());
        showFolder("Photos");
        assertEquals(List.of("alpha.txt", "beta.doc"), onEdt(() -> names(browser.getFileTable())));
    }

    /**
     * J22: files chosen with the Add files button and files dropped from the desktop are copied into the cache folder
     * (SMB: lower-cased), listed to upload, and uploaded by the next sync.
     */
    @Test
    void addFilesFromDisk() throws Exception {
        String user = USERS[1];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        write(online.resolve("Docs/keep.txt"), "keep", System.currentTimeMillis() - HOUR);
        openSynced(user);
        Path cache = cacheFolder(user);
        Path disk = tmp.resolve("disk");
        long now = System.currentTimeMillis();
        write(disk.resolve("Report.DOC"), "report", now);
        write(disk.resolve("notes.txt"), "notes", now);
        write(disk.resolve("dropped.txt"), "dropped", now);
        String report = mode() == 0 ? "Report.DOC" : "report.doc";

        // the Add files button: two files chosen for the selected folder
        showFolder("Docs");
        choose(disk.resolve("Report.DOC"), disk.resolve("notes.txt"));
        waitForCopy();
        assertEquals("report", Files.readString(cache.resolve("Docs").resolve(report)));
        assertEquals("notes", Files.readString(cache.resolve("Docs/notes.txt")));
        String toUpload = FileManagerStrings.getString("SID_STATUS_UPLOAD");
        onEdt(() -> {
            JTable table = browser.getFileTable();
            assertEquals(Set.of("keep.txt", "notes.txt", report), Set.copyOf(names(table)));
            assertEquals(toUpload, table.getValueAt(names(table).indexOf(report), 1));
            return null;
        });

        // a file dropped from the desktop onto the top folder of the tree
        assertTrue(onEdt(() -> dropOn(browser.getFolderTree(), folderNode(null), files(disk.resolve("dropped.txt")),
                DnDConstants.ACTION_COPY)));
        waitForCopy();
        assertEquals("dropped", Files.readString(cache.resolve("dropped.txt")));
        assertEquals(3, manager.getWillSyncCount());

        // the next sync uploads them
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        closeMessage();
        assertEquals("report", Files.readString(online.resolve("Docs").resolve(report)));
        assertEquals("notes", Files.readString(online.resolve("Docs/notes.txt")));
        assertEquals("dropped", Files.readString(online.resolve("dropped.txt")));
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * J23: Enter on a file hands it to the suite (the stand-in logs the editor and the path); when the suite releases
     * it, a sync uploads the change. Enter on a folder row (SMB lists folders in the table) selects it in the tree.
     */
    @Test
    void openFileAndFolder() throws Exception {
        System.setProperty("tfo.manager.fileopenwithtfo", "true");
        String user = USERS[2];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        write(online.resolve("Docs/letter.doc"), "v1", System.currentTimeMillis() - HOUR);
        openSynced(user);
        Path cache = cacheFolder(user);

        if (mode() == 1) {
            showFolder(null);
            pressEnter("Docs");
            assertEquals(new TreePath(folderNode("Docs").getPath()),
                    onEdt(() -> browser.getFolderTree().getSelectionPath()));
            assertEquals(List.of("letter.doc"), onEdt(() -> names(browser.getFileTable())));
        } else {
            showFolder("Docs");
        }

        int mark = log.size();
        Path letter = cache.resolve("Docs/letter.doc");
        pressEnter("letter.doc");
        waitFor(() -> handedOn(mark).contains("ManagerRegistry.openManager : write " + letter));

        // the editor saves the document and releases it
        XFile file = new XFile(letter.toString());
        Kong editor = new Kong() {
            protected void init() {
            }

            protected void dispose() {
            }

            public String getTitle() {
                return "Write";
            }
        };
        assertTrue(XFUtil.lock(editor, file));
        write(letter, "v2 edited", System.currentTimeMillis());
        XFUtil.release(editor, file, true, true);
        long end = System.currentTimeMillis() + 10000;
        while (!"v2 edited".equals(Files.readString(online.resolve("Docs/letter.doc")))) {
            assertTrue(System.currentTimeMillis() < end, "the released document was not uploaded");
            Thread.sleep(100);
        }
    }

    /**
     * The refusals: a drag onto its own folder or onto the Issues node is refused, and a name clash answered No keeps
     * both files (J21); a refused format is named and not copied, whether chosen or dropped (J22).
     */
    @Test
    void refusals() throws Exception {
        String user = USERS[3];
        Path online = JobFixture.serverFolder(serverRoot, mode(), user);
        long old = System.currentTimeMillis() - HOUR;
        write(online.resolve("Docs/a.txt"), "a of Docs", old);
        write(online.resolve("Photos/a.txt"), "a of Photos", old);
        openSynced(user);
        Path cache = cacheFolder(user);

        // J21: not onto the file's own folder nor the Issues node; a name clash answered No moves nothing
        showFolder("Docs");
        assertFalse(drag(List.of("a.txt"), folderNode("Docs")));
        assertFalse(drag(List.of("a.txt"), view.getContentView().getFolderTreePanel().issuesNode));
        assertTrue(drag(List.of("a.txt"), folderNode("Photos")));
        answerOverwrite(FileManagerStrings.getString("SID_NO"));
        waitForMove();
        for (Path side : List.of(online, cache)) {
            assertEquals("a of Docs", Files.readString(side.resolve("Docs/a.txt")));
            assertEquals("a of Photos", Files.readString(side.resolve("Photos/a.txt")));
        }

        // J22: refused formats (SMB names backups apart), chosen or dropped, are named and not copied
        Path disk = tmp.resolve("disk");
        for (String name : List.of("tool.exe", "old.bak", "mail.eml")) {
            write(disk.resolve(name), name, System.currentTimeMillis());
        }
        String format = FileManagerStrings.getString("MSG_FORMAT_ERROR");
        String bak = mode() == 0 ? format : FileManagerStrings.getString("MSG_FORMAT_BAK_ERROR");
        choose(disk.resolve("tool.exe"), disk.resolve("old.bak"));
        assertEquals(Set.of(format + "\n\"tool.exe\"", bak + "\n\"old.bak\""),
                Set.of(answerMessage(), answerMessage()));
        waitForCopy();
        assertTrue(onEdt(() -> dropOn(browser.getFolderTree(), folderNode("Docs"), files(disk.resolve("mail.eml")),
                DnDConstants.ACTION_COPY)));
        assertEquals(format + "\n\"mail.eml\"", answerMessage());
        waitForCopy();
        try (var listed = Files.list(cache.resolve("Docs"))) {
            assertEquals(List.of("a.txt"), listed.map(p -> p.getFileName().toString()).toList());
        }
    }

    // ---- the window, as the user drives it

    /** Opens the window, signs in, and syncs the user's files down with the Sync button. */
    void openSynced(String user) throws Exception {
        JobFixture.useMode(mode(), tmp.resolve("cache"));
        JobFixture.signOut();
        manager = JobFixture.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
        browser = view.getContentView();
        JobFixture.signIn(user, JobFixture.PASSWORD);
        waitFor(() -> !CacheTableViewUpdater.isRunning());
        click("sync");
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        closeMessage();
    }

    /** The user's folder in the cache: WEBTOP (NOS) or My Office (SMB). */
    Path cacheFolder(String user) {
        Path cache = tmp.resolve("cache");
        return mode() == 0 ? cache.resolve("nos").resolve(user).resolve("WEBTOP")
                : cache.resolve("smb").resolve(user).resolve("TFDOMAIN").resolve("My Office");
    }

    /** The tree node of the folder (SMB shows it lower-cased), or the top folder for null. */
    DefaultMutableTreeNode folderNode(String name) {
        DefaultMutableTreeNode top = view.getContentView().getFolderTreePanel().foldersNode;
        if (name == null) {
            return top;
        }
        for (int i = 0; i < top.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) top.getChildAt(i);
            if (child.getUserObject().toString().equalsIgnoreCase(name)) {
                return child;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** Selects the folder in the tree: the table lists its files. */
    void showFolder(String name) throws Exception {
        onEdt(() -> {
            browser.getFolderTree().setSelectionPath(new TreePath(folderNode(name).getPath()));
            return null;
        });
    }

    /** Clicks the window's button of the panel's action. */
    void click(String actionKey) throws Exception {
        onEdt(() -> {
            AbstractButton button = buttonOf(view, view.getActionMap().get(actionKey));
            assertNotNull(button, actionKey);
            assertTrue(button.isEnabled(), actionKey);
            button.doClick();
            return null;
        });
    }

    /** Selects the row of the file and presses Enter in the table. */
    void pressEnter(String name) throws Exception {
        onEdt(() -> {
            JTable table = browser.getFileTable();
            int row = names(table).indexOf(name);
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    /**
     * Drags the rows of the files (of the folder shown) onto the tree node: the file table's TransferHandler makes
     * the Transferable, the tree's DropTarget gets it. Whether the drag was accepted (and so dropped).
     */
    boolean drag(List<String> names, DefaultMutableTreeNode node) throws Exception {
        return onEdt(() -> {
            JTable table = browser.getFileTable();
            table.clearSelection();
            for (String name : names) {
                int row = names(table).indexOf(name);
                table.addRowSelectionInterval(row, row);
            }
            Clipboard drag = new Clipboard("drag");
            table.getTransferHandler().exportToClipboard(table, drag, TransferHandler.MOVE);
            Transferable t = drag.getContents(null);
            assertTrue(t.isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR));
            return dropOn(browser.getFolderTree(), node, t, DnDConstants.ACTION_MOVE);
        });
    }

    /** Files of the disk as the desktop hands them in a drag. */
    static Transferable files(Path... paths) {
        List<File> files = new ArrayList<File>();
        for (Path p : paths) {
            files.add(p.toFile());
        }
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return files;
            }
        };
    }

    /**
     * A drag over the middle of the tree node, then the drop if the tree's drop target accepted it (on the Swing
     * thread, as AWT delivers them). Whether it was accepted.
     */
    static boolean dropOn(JTree tree, DefaultMutableTreeNode node, Transferable t, int sourceActions) {
        Rectangle bounds = tree.getPathBounds(new TreePath(node.getPath()));
        Point p = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
        DropTarget target = tree.getDropTarget();
        DropTargetContext context = target.getDropTargetContext();
        AtomicInteger accepted = new AtomicInteger(DnDConstants.ACTION_NONE);
        DropTargetDragEvent over = new DropTargetDragEvent(context, p, sourceActions, sourceActions) {
            @Override
            public Transferable getTransferable() {
                return t;
            }

            @Override
            public void acceptDrag(int action) {
                accepted.set(action);
            }

            @Override
            public void rejectDrag() {
                accepted.set(DnDConstants.ACTION_NONE);
            }
        };
        target.dragEnter(over);
        target.dragOver(over);
        if (accepted.get() == DnDConstants.ACTION_NONE) {
            target.dragExit(new DropTargetEvent(context));
            return false;
        }
        target.drop(new DropTargetDropEvent(context, p, accepted.get(), sourceActions) {
            @Override
            public Transferable getTransferable() {
                return t;
            }
        });
        return true;
    }

    /** Picks the files (of one folder) in the chooser of the Add files button, as the user does. */
    void choose(Path... files) throws Exception {
        AbstractButton add = onEdt(() -> buttonOf(view, view.getActionMap().get("addfiles")));
        assertTrue(onEdt(add::isEnabled));
        SwingUtilities.invokeLater(add::doClick);
        JFileChooser chooser = shownIn(JFileChooser.class);
        List<File> chosen = Arrays.stream(files).map(Path::toFile).toList();
        JList<?> list = onEdt(() -> {
            chooser.setCurrentDirectory(chosen.get(0).getParentFile());
            return find(chooser, JList.class);
        });
        // the folder is listed, the files are selected, Open
        waitFor(() -> listed(list).containsAll(chosen));
        onEdt(() -> {
            list.setSelectedIndices(chosen.stream().mapToInt(listed(list)::indexOf).toArray());
            buttonWith(chooser, chooser.getUI().getApproveButtonText(chooser)).doClick();
            return null;
        });
        // the chooser has returned: the copy has started
        onEdt(() -> null);
    }

    static List<Object> listed(JList<?> list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i));
        }
        return items;
    }

    /** Answers the overwrite question with the button; the texts of the question. */
    List<String> answerOverwrite(String answer) throws Exception {
        waitFor(() -> view.getDialogHost().isVisible()
                && find(view.getDialogHost().getContentPane(), OverwriteOptionPanel.class) != null);
        return onEdt(() -> {
            OverwriteOptionPanel question = find(view.getDialogHost().getContentPane(), OverwriteOptionPanel.class);
            List<String> texts = texts(question);
            buttonWith(question, answer).doClick();
            return texts;
        });
    }

    /** Closes the message box shown (OK); its message. */
    String answerMessage() throws Exception {
        JOptionPane pane = shownIn(JOptionPane.class);
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        onEdt(() -> {
            find(pane, AbstractButton.class).doClick();
            return null;
        });
        waitFor(() -> !pane.isShowing());
        return message;
    }

    /** Waits until a window shows a component of the type. */
    static <T> T shownIn(Class<T> type) throws Exception {
        List<T> found = new ArrayList<T>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                T c = w.isShowing() ? find(w, type) : null;
                if (c != null) {
                    found.add(c);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    void waitForMessage(String message) throws Exception {
        waitFor(() -> view.getDialogHost().isVisible() && texts(view.getDialogHost().getContentPane()).contains(message)
                && !view.isSyncActive());
    }

    void closeMessage() throws Exception {
        onEdt(() -> {
            buttonWith(view.getDialogHost().getContentPane(), FileManagerStrings.getString("SID_OK")).doClick();
            return null;
        });
        waitFor(() -> !view.getDialogHost().isVisible());
    }

    /** Waits until the move is done and the window shows the folders again. */
    static void waitForMove() throws Exception {
        waitWhileAlive(MoveWorker.class.getName());
        waitFor(() -> !CacheTableViewUpdater.isRunning());
    }

    static void waitForCopy() throws Exception {
        waitWhileAlive(AddFilesThread.class.getName());
        onEdt(() -> null);
    }

    /** Waits while a thread whose class name starts with the prefix runs. */
    static void waitWhileAlive(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getName().startsWith(prefix) && t.isAlive())) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** What the stand-ins logged since the mark, without the log prefix. */
    static List<String> handedOn(int mark) {
        List<String> lines = new ArrayList<String>();
        for (String line : log.subList(mark, log.size())) {
            lines.add(line.substring(line.indexOf(": ") + 2));
        }
        return lines;
    }

    static List<String> names(JTable table) {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            names.add((String) table.getValueAt(row, 0));
        }
        return names;
    }

    static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel) {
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

    static AbstractButton buttonWith(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = buttonWith((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
