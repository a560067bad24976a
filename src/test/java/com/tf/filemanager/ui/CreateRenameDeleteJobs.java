package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.column;
import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FolderItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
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
 * J16-J20 (create folder, rename file, rename folder, delete files, delete folder) and the refusals they rest on, run
 * as a user runs them in one mode: the window opened behind the licence check, signed in against the storage server
 * stand-in, on files made online and brought down by a first sync. Each test has its own user and cache folder. The
 * subclasses name the mode.
 */
abstract class CreateRenameDeleteJobs {

    private static final String[] USERS = { "create@example.com", "renamefile@example.com",
            "renamefolder@example.com", "deletefiles@example.com", "deletefolder@example.com",
            "refusecreate@example.com", "refuserename@example.com" };

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    @TempDir
    Path tmp;
    FileManager manager;
    FileManagerPanel view;
    FileBrowserPanel browser;
    Path online;
    Path cache;

    abstract int mode();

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
        waitFor(() -> !CacheTableViewUpdater.isRunning());
    }

    /** J16: the footer strip asks a name and makes the folder (NOS: under WEBTOP; SMB: in the selected folder, lower case). */
    @Test
    void createFolder() throws Exception {
        openSynced(USERS[0]);
        selectFolder("docs");

        SwingUtilities.invokeLater(() -> {
            JComponent strip = browser.getCreateFolderPanel();
            strip.dispatchEvent(mouse(strip, MouseEvent.MOUSE_PRESSED, 5, 5, false));
            strip.dispatchEvent(mouse(strip, MouseEvent.MOUSE_RELEASED, 5, 5, false));
        });
        answerName("Reports");

        String made = mode() == 0 ? "Reports" : "docs/reports";
        waitFor(() -> Files.isDirectory(online.resolve(made)) && Files.isDirectory(cache.resolve(made)) && idle());
        onEdt(() -> {
            FolderItem selected = selectedFolder();
            assertTrue(selected.getPath().endsWith("/" + made), selected.getPath());
            return null;
        });
    }

    /** J17: Rename in the file row's popup opens the table's editor; the new name (SMB: lower case) goes to both sides. */
    @Test
    void renameFile() throws Exception {
        openSynced(USERS[1]);
        selectFolder("docs");

        popupOnRow(0, "renamefile");
        typeInTableEditor("Alpha.txt");

        String renamed = mode() == 0 ? "Alpha.txt" : "alpha.txt";
        waitFor(() -> Files.exists(online.resolve("docs/" + renamed)) && idle());
        assertEquals("a1", Files.readString(cache.resolve("docs/" + renamed)));
        assertFalse(Files.exists(online.resolve("docs/a.txt")));
        assertFalse(Files.exists(cache.resolve("docs/a.txt")));
        waitFor(() -> column(browser.getFileTable(), 0).contains(renamed));
    }

    /** J18: Rename in the folder's popup opens the tree's editor; the folder and its files move to the new name. */
    @Test
    void renameFolder() throws Exception {
        openSynced(USERS[2]);

        popupOnFolder("docs", "renamefolder");
        typeInTreeEditor("Letters");

        String renamed = mode() == 0 ? "Letters" : "letters";
        waitFor(() -> Files.exists(online.resolve(renamed + "/a.txt")) && idle());
        assertEquals("b1", Files.readString(cache.resolve(renamed + "/b.txt")));
        assertFalse(Files.exists(online.resolve("docs")));
        assertFalse(Files.exists(cache.resolve("docs")));
        waitFor(() -> node(renamed) != null && node("docs") == null);
    }

    /** J19: the Delete key on two selected files asks first: No keeps them, Yes deletes them on both sides. */
    @Test
    void deleteFiles() throws Exception {
        openSynced(USERS[3]);
        selectFolder("docs");
        onEdt(() -> {
            assertEquals(List.of("a.txt", "b.txt", "c.txt"), column(browser.getFileTable(), 0));
            browser.getFileTable().setRowSelectionInterval(0, 1);
            return null;
        });

        pressKey(browser.getFileTable(), KeyEvent.VK_DELETE);
        answer(FileManagerStrings.getString("SID_DELETE_FILE_MULTI_ASK_MSG"), "SID_NO");
        assertTrue(Files.exists(online.resolve("docs/a.txt")) && Files.exists(cache.resolve("docs/b.txt")));

        pressKey(browser.getFileTable(), KeyEvent.VK_DELETE);
        answer(FileManagerStrings.getString("SID_DELETE_FILE_MULTI_ASK_MSG"), "SID_YES");
        waitFor(() -> !Files.exists(online.resolve("docs/b.txt")) && idle());
        for (String gone : List.of("docs/a.txt", "docs/b.txt")) {
            assertFalse(Files.exists(online.resolve(gone)), gone);
            assertFalse(Files.exists(cache.resolve(gone)), gone);
        }
        assertTrue(Files.exists(online.resolve("docs/c.txt")) && Files.exists(cache.resolve("docs/c.txt")));
    }

    /** J20: Delete in the folder's popup asks first: No keeps it; the tree's Delete key and Yes delete it everywhere. */
    @Test
    void deleteFolder() throws Exception {
        openSynced(USERS[4]);
        String ask = FileManagerStrings.getString("SID_DELETE_FOLDER_ASK").replace("%FOLDERNAME%", "docs");

        popupOnFolder("docs", "deleteFolder");
        answer(ask, "SID_NO");
        assertTrue(Files.exists(online.resolve("docs/a.txt")) && Files.exists(cache.resolve("docs/a.txt")));

        selectFolder("docs");
        pressKey(browser.getFolderTree(), KeyEvent.VK_DELETE);
        answer(ask, "SID_YES");
        waitFor(() -> !Files.exists(online.resolve("docs")) && !Files.exists(cache.resolve("docs")) && idle());
        waitFor(() -> node("docs") == null);
        assertTrue(Files.exists(online.resolve("photos/sea.png")) && Files.exists(cache.resolve("photos/sea.png")));
    }

    /** J16 refused: a name that exists and a name with a character not allowed, each with its reason; nothing made. */
    @Test
    void createFolderRefusals() throws Exception {
        openSynced(USERS[5]);
        String header = FileManagerStrings.getString("SID_CREATE_FOLDER_ERROR");

        popupOnFolder(null, "craetefolder");
        answerName("docs");
        closeMessage(header.replace("%FOLDERNAME%", "docs"), FileManagerStrings.getString("MSG_FOLDER_EXISTS_WARNING"));
        assertTrue(Files.exists(online.resolve("docs/a.txt")));

        popupOnFolder(null, "craetefolder");
        answerName("a:b");
        closeMessage(header.replace("%FOLDERNAME%", "a:b"), FileManagerStrings.getString("MSG_CR_INVALIDNAME_ERROR"));
        assertFalse(Files.exists(online.resolve("a:b")));
        assertFalse(Files.exists(cache.resolve("a:b")));
    }

    /**
     * J17/J18 refused: an empty name, a character not allowed, a name over 60 characters (SMB: only its rename job has
     * that limit) and a taken name for a file (table editor), a taken name for a folder (the tree's F2 editor); each
     * with its reason, nothing renamed.
     */
    @Test
    void renameRefusals() throws Exception {
        openSynced(USERS[6]);
        selectFolder("docs");
        String header = FileManagerStrings.getString("SID_RENAME_FILE_ERROR").replace("%FILENAME%", "a.txt");
        String tooLong = "n".repeat(57) + ".txt";

        String[][] refused = { { "", "MSG_CR_INVALIDNAME_ERROR" }, { "a?.txt", "MSG_CR_INVALIDNAME_ERROR" },
                { tooLong, "MSG_CREATE_FOLDER_FILENAME_LENGTH_ERROR" }, { "b.txt", "MSG_FILE_EXISTS_WARNING" } };
        for (String[] name : refused) {
            if (name[0] == tooLong && mode() == 0) {
                continue;
            }
            popupOnRow(0, "renamefile");
            typeInTableEditor(name[0]);
            closeMessage(header, FileManagerStrings.getString(name[1]));
        }
        try (Stream<Path> files = Files.list(online.resolve("docs"))) {
            assertEquals(3, files.count());
        }
        assertEquals("a1", Files.readString(online.resolve("docs/a.txt")));
        assertEquals("a1", Files.readString(cache.resolve("docs/a.txt")));

        selectFolder("docs");
        pressKey(browser.getFolderTree(), KeyEvent.VK_F2);
        typeInTreeEditor("photos");
        closeMessage(FileManagerStrings.getString("SID_RENAME_FILE_ERROR").replace("%FILENAME%", "docs"),
                FileManagerStrings.getString("MSG_FOLDER_EXISTS_WARNING"));
        assertTrue(Files.exists(online.resolve("docs/a.txt")) && Files.exists(cache.resolve("docs/a.txt")));
        assertTrue(Files.exists(online.resolve("photos/sea.png")));
    }

    // ---- the window, as the user drives it

    /**
     * Files made online (docs/a.txt, b.txt, c.txt, photos/sea.png, top.txt), the window opened and signed in, and
     * the Sync button's first sync brings them down.
     */
    void openSynced(String user) throws Exception {
        online = JobFixture.serverFolder(serverRoot, mode(), user);
        long old = System.currentTimeMillis() - 60L * 60 * 1000;
        write(online.resolve("docs/a.txt"), "a1", old);
        write(online.resolve("docs/b.txt"), "b1", old);
        write(online.resolve("docs/c.txt"), "c1", old);
        write(online.resolve("photos/sea.png"), "sea", old);
        write(online.resolve("top.txt"), "top", old);

        JobFixture.useMode(mode(), tmp.resolve("cache"));
        JobFixture.signOut();
        manager = JobFixture.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
        browser = view.getContentView();
        JobFixture.signIn(user, "secret");
        waitFor(() -> !CacheTableViewUpdater.isRunning() && view.getContentView().getFolderTree().isEditable());
        cache = mode() == 0 ? tmp.resolve("cache/nos").resolve(user).resolve("WEBTOP")
                : tmp.resolve("cache/smb").resolve(user).resolve("TFDOMAIN/My Office");

        onEdt(() -> {
            Action sync = view.getActionMap().get("sync");
            for (AbstractButton b : all(view, AbstractButton.class)) {
                if (b.getAction() == sync) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError("no Sync button");
        });
        closeMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        assertEquals("a1", Files.readString(cache.resolve("docs/a.txt")));
        waitFor(this::idle);
    }

    /** The folder's node by its path under the root (null: the root), compared as the tree compares in the mode. */
    DefaultMutableTreeNode node(String path) {
        FolderTreeBuilder builder = browser.getFolderTreePanel();
        return path == null ? builder.foldersNode
                : builder.findNode(builder.foldersNode, FolderTreeBuilder.rootName + "/" + path);
    }

    FolderItem selectedFolder() {
        TreePath path = browser.getFolderTree().getSelectionPath();
        return (FolderItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    void selectFolder(String path) throws Exception {
        onEdt(() -> {
            browser.getFolderTree().setSelectionPath(new TreePath(node(path).getPath()));
            return null;
        });
    }

    /** A right click on the folder's node, then a click on the popup's item of the panel's action. */
    void popupOnFolder(String path, String actionKey) throws Exception {
        onEdt(() -> {
            JTree tree = browser.getFolderTree();
            Rectangle r = tree.getPathBounds(new TreePath(node(path).getPath()));
            tree.dispatchEvent(mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, true));
            clickPopupItem(browser.getCreateFolderPopupMenu(), actionKey);
            return null;
        });
    }

    /** A right click on the table's row, then a click on the popup's item of the panel's action. */
    void popupOnRow(int row, String actionKey) throws Exception {
        onEdt(() -> {
            JTable table = browser.getFileTable();
            Rectangle r = table.getCellRect(row, 0, true);
            table.dispatchEvent(mouse(table, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, true));
            clickPopupItem(browser.getFolderPopupMenu(), actionKey);
            return null;
        });
    }

    /** Clicks the shown popup's item (later, as the item may open a modal name dialog). */
    void clickPopupItem(JPopupMenu popup, String actionKey) {
        assertTrue(popup.isVisible());
        Action action = view.getActionMap().get(actionKey);
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == action && c.isVisible() && c.isEnabled()) {
                popup.setVisible(false);
                SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
                return;
            }
        }
        throw new AssertionError("no item " + actionKey);
    }

    /** The key's binding on the component, as the key pressed there runs it. */
    void pressKey(JComponent target, int key) throws Exception {
        onEdt(() -> {
            Object name = target.getInputMap().get(KeyStroke.getKeyStroke(key, 0, false));
            target.getActionMap().get(name).actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    /** Types the name into the folder-name dialog and clicks OK. */
    void answerName(String name) throws Exception {
        waitFor(() -> nameDialog() != null);
        onEdt(() -> {
            JDialog dialog = nameDialog();
            find(dialog, JTextField.class).setText(name);
            button(dialog, FileManagerStrings.getString("SID_OK")).doClick();
            return null;
        });
        waitFor(() -> nameDialog() == null);
    }

    static JDialog nameDialog() {
        return (JDialog) Stream.of(Window.getWindows())
                .filter(w -> w instanceof JDialog && w.isVisible() && find((JDialog) w, JOptionPane.class) != null)
                .findFirst().orElse(null);
    }

    /** Types the name into the table's editor (opened by Rename) and presses Enter. */
    void typeInTableEditor(String name) throws Exception {
        JTable table = browser.getFileTable();
        waitFor(table::isEditing);
        onEdt(() -> {
            JTextField field = (JTextField) table.getEditorComponent();
            field.setText(name);
            field.postActionEvent();
            return null;
        });
    }

    /** Types the name into the tree's editor (opened by Rename or F2) and presses Enter. */
    void typeInTreeEditor(String name) throws Exception {
        JTree tree = browser.getFolderTree();
        waitFor(() -> tree.isEditing() && find(tree, JTextField.class) != null);
        onEdt(() -> {
            JTextField field = find(tree, JTextField.class);
            field.setText(name);
            Object enter = field.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));
            field.getActionMap().get(enter).actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    /** Waits for the dialog's question and clicks its button. */
    void answer(String question, String buttonKey) throws Exception {
        waitFor(() -> view.getDialogHost().isVisible() && texts(view.getDialogHost().getContentPane()).stream()
                .anyMatch(t -> t.startsWith(question)));
        onEdt(() -> {
            button(view.getDialogHost().getContentPane(), FileManagerStrings.getString(buttonKey)).doClick();
            return null;
        });
        waitFor(this::idle);
    }

    /** Waits until the dialog shows a message of these lines, then clicks its OK. */
    void closeMessage(String... lines) throws Exception {
        String message = String.join("\n", lines);
        waitFor(() -> view.getDialogHost().isVisible()
                && texts(view.getDialogHost().getContentPane()).stream().anyMatch(t -> t.startsWith(message)));
        onEdt(() -> {
            button(view.getDialogHost().getContentPane(), FileManagerStrings.getString("SID_OK")).doClick();
            return null;
        });
        waitFor(this::idle);
    }

    /** No dialog, no sync and no reload of the view running. */
    boolean idle() {
        return !view.getDialogHost().isVisible() && !view.isSyncActive() && !CacheTableViewUpdater.isRunning()
                && !browser.getFileTable().isEditing() && !browser.getFolderTree().isEditing();
    }

    static MouseEvent mouse(Component target, int id, int x, int y, boolean popup) {
        return new MouseEvent(target, id, System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y,
                1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
    }

    static AbstractButton button(Container parent, String text) {
        for (AbstractButton b : all(parent, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The texts of the text components inside the container (the message panels show theirs in a text area). */
    static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (JTextComponent c : all(parent, JTextComponent.class)) {
            texts.add(c.getText());
        }
        return texts;
    }

    static <T> List<T> all(Container parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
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
}
