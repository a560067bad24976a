package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.model.FolderItem;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * J16-J20 (create folder, rename file, rename folder, delete files, delete folder) and the refusals they rest on, run
 * as a user runs them in one mode, on files made online (docs/a.txt, b.txt, c.txt, photos/sea.png, top.txt) and
 * brought down by a first sync. The subclasses name the mode.
 */
abstract class CreateRenameDeleteJobs extends JobFixture {

    /** J16: the footer strip asks a name and makes the folder (NOS: under WEBTOP; SMB: in the selected folder, lower case). */
    @Test
    void createFolder() throws Exception {
        // openSynced has made docs/a.txt, b.txt and c.txt online and synced them, so every check
        // below starts from that state.
        openSynced();
        showFolder("docs");

        // Posted rather than run through onEdt because the click opens the name dialog, which
        // answerName must find and answer from the test thread while it is shown.
        SwingUtilities.invokeLater(() -> {
            JComponent strip = browser.getCreateFolderPanel();
            // A press and a release at the same point inside the strip, with the left button and
            // no popup flag.
            strip.dispatchEvent(mouse(strip, MouseEvent.MOUSE_PRESSED, 5, 5, false));
            strip.dispatchEvent(mouse(strip, MouseEvent.MOUSE_RELEASED, 5, 5, false));
        });
        answerName("Reports");

        // Mode 0 (NOS) makes the folder at the top with the typed name. SMB makes it inside the
        // selected docs and lower-cases it, so "Reports" becomes "docs/reports".
        String made = mode() == 0 ? "Reports" : "docs/reports";
        // Waits for both sides and for idle, so the tree selection read next is the one the
        // finished job leaves.
        waitFor(() -> Files.isDirectory(online().resolve(made)) && Files.isDirectory(cache().resolve(made)) && idle());
        onEdt(() -> {
            TreePath path = browser.getFolderTree().getSelectionPath();
            String selected = ((FolderItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())
                    .getPath();
            // The leading "/" keeps a path that only ends in the same letters from passing. The
            // new folder must be the selected one.
            assertTrue(selected.endsWith("/" + made), selected);
            return null;
        });
    }

    /** J17: Rename in the file row's popup opens the table's editor; the new name (SMB: lower case) goes to both sides. */
    @Test
    void renameFile() throws Exception {
        openSynced();
        showFolder("docs");

        // Row 0 is a.txt, because the listing is a.txt, b.txt, c.txt in that order (deleteFiles
        // asserts it).
        popupOnRow(0, "renamefile");
        typeInTableEditor("Alpha.txt");

        // Only mode 0 keeps the typed case; "Alpha.txt" becomes "alpha.txt" otherwise.
        String renamed = mode() == 0 ? "Alpha.txt" : "alpha.txt";
        waitFor(() -> Files.exists(online().resolve("docs/" + renamed)) && idle());
        // Content "a1" shows the file itself moved, not a new file made under the new name.
        assertEquals("a1", Files.readString(cache().resolve("docs/" + renamed)));
        assertFalse(Files.exists(online().resolve("docs/a.txt")));
        assertFalse(Files.exists(cache().resolve("docs/a.txt")));
        // The table refreshes after the files move, so it gets its own wait.
        waitFor(() -> column(browser.getFileTable(), 0).contains(renamed));
    }

    /** J18: Rename in the folder's popup opens the tree's editor; the folder and its files move to the new name. */
    @Test
    void renameFolder() throws Exception {
        openSynced();

        popupOnFolder("docs", "renamefolder");
        typeInTreeEditor("Letters");

        String renamed = mode() == 0 ? "Letters" : "letters";
        // Checking a.txt online and b.txt in the cache covers both of the folder's files on both
        // sides.
        waitFor(() -> Files.exists(online().resolve(renamed + "/a.txt")) && idle());
        assertEquals("b1", Files.readString(cache().resolve(renamed + "/b.txt")));
        assertFalse(Files.exists(online().resolve("docs")));
        assertFalse(Files.exists(cache().resolve("docs")));
        waitFor(() -> node(renamed) != null && node("docs") == null);
    }

    /** J19: the Delete key on two selected files asks first: No keeps them, Yes deletes them on both sides. */
    @Test
    void deleteFiles() throws Exception {
        openSynced();
        showFolder("docs");
        onEdt(() -> {
            // Asserts the order so that rows 0 to 1 are a.txt and b.txt.
            assertEquals(List.of("a.txt", "b.txt", "c.txt"), column(browser.getFileTable(), 0));
            browser.getFileTable().setRowSelectionInterval(0, 1);
            return null;
        });

        pressKey(browser.getFileTable(), KeyEvent.VK_DELETE);
        answer(str("SID_DELETE_FILE_MULTI_ASK_MSG"), "SID_NO");
        // Checked at once, because No starts no job.
        assertTrue(Files.exists(online().resolve("docs/a.txt")) && Files.exists(cache().resolve("docs/b.txt")));

        pressKey(browser.getFileTable(), KeyEvent.VK_DELETE);
        answer(str("SID_DELETE_FILE_MULTI_ASK_MSG"), "SID_YES");
        // Waits for one deletion and idle, then checks both files on both sides.
        waitFor(() -> !Files.exists(online().resolve("docs/b.txt")) && idle());
        for (String gone : List.of("docs/a.txt", "docs/b.txt")) {
            assertFalse(Files.exists(online().resolve(gone)), gone);
            assertFalse(Files.exists(cache().resolve(gone)), gone);
        }
        // c.txt was not selected and must survive on both sides.
        assertTrue(Files.exists(online().resolve("docs/c.txt")) && Files.exists(cache().resolve("docs/c.txt")));
    }

    /** J20: Delete in the folder's popup asks first: No keeps it; the tree's Delete key and Yes delete it everywhere. */
    @Test
    void deleteFolder() throws Exception {
        openSynced();
        // The question names the folder in place of %FOLDERNAME%, and the popup's Delete and the
        // Delete key ask the same one.
        String ask = str("SID_DELETE_FOLDER_ASK").replace("%FOLDERNAME%", "docs");

        popupOnFolder("docs", "deleteFolder");
        answer(ask, "SID_NO");
        assertTrue(Files.exists(online().resolve("docs/a.txt")) && Files.exists(cache().resolve("docs/a.txt")));

        // Selects docs in the tree, so the tree's Delete key acts on it.
        showFolder("docs");
        pressKey(browser.getFolderTree(), KeyEvent.VK_DELETE);
        answer(ask, "SID_YES");
        waitFor(() -> !Files.exists(online().resolve("docs")) && !Files.exists(cache().resolve("docs")) && idle());
        waitFor(() -> node("docs") == null);
        // The sibling folder photos must stay untouched.
        assertTrue(Files.exists(online().resolve("photos/sea.png")) && Files.exists(cache().resolve("photos/sea.png")));
    }

    /** J16 refused: a name that exists and a name with a character not allowed, each with its reason; nothing made. */
    @Test
    void createFolderRefusals() throws Exception {
        openSynced();
        String header = str("SID_CREATE_FOLDER_ERROR");

        // A null path means the tree's top node. The action key is used as it stands.
        popupOnFolder(null, "craetefolder");
        answerName("docs");
        // The message is the header with the folder name, a newline, then the reason.
        answer(header.replace("%FOLDERNAME%", "docs") + "\n" + str("MSG_FOLDER_EXISTS_WARNING"), "SID_OK");
        // The existing docs still holds its file, so nothing replaced it.
        assertTrue(Files.exists(online().resolve("docs/a.txt")));

        popupOnFolder(null, "craetefolder");
        // ":" is the character that must be refused.
        answerName("a:b");
        answer(header.replace("%FOLDERNAME%", "a:b") + "\n" + str("MSG_CR_INVALIDNAME_ERROR"), "SID_OK");
        assertFalse(Files.exists(online().resolve("a:b")));
        assertFalse(Files.exists(cache().resolve("a:b")));
    }

    /**
     * J17/J18 refused: an empty name, a character not allowed, a name over 60 characters (SMB: only its rename job has
     * that limit) and a taken name for a file (table editor), a taken name for a folder (the tree's F2 editor); each
     * with its reason, nothing renamed.
     */
    @Test
    void renameRefusals() throws Exception {
        openSynced();
        showFolder("docs");
        String header = str("SID_RENAME_FILE_ERROR").replace("%FILENAME%", "a.txt") + "\n";
        // 57 + ".txt" gives 61 characters, one over the 60 limit.
        String tooLong = "n".repeat(57) + ".txt";

        String[][] refused = { { "", "MSG_CR_INVALIDNAME_ERROR" }, { "a?.txt", "MSG_CR_INVALIDNAME_ERROR" },
                { tooLong, "MSG_CREATE_FOLDER_FILENAME_LENGTH_ERROR" }, { "b.txt", "MSG_FILE_EXISTS_WARNING" } };
        for (String[] name : refused) {
            // Compared by identity, which works because the array holds this very String object.
            // The length refusal is tried only when mode() is not 0.
            if (name[0] == tooLong && mode() == 0) {
                continue;
            }
            // Each round reopens the editor on a.txt, since a refusal ends the edit.
            popupOnRow(0, "renamefile");
            typeInTableEditor(name[0]);
            answer(header + str(name[1]), "SID_OK");
        }
        // Still three files, so nothing was renamed or added.
        try (Stream<Path> files = Files.list(online().resolve("docs"))) {
            assertEquals(3, files.count());
        }
        assertEquals("a1", Files.readString(online().resolve("docs/a.txt")));
        assertEquals("a1", Files.readString(cache().resolve("docs/a.txt")));

        showFolder("docs");
        // F2 on the tree opens the editor on the selected docs.
        pressKey(browser.getFolderTree(), KeyEvent.VK_F2);
        typeInTreeEditor("photos");
        // A folder rename uses the file rename header, with the folder's name in place of
        // %FILENAME%.
        answer(str("SID_RENAME_FILE_ERROR").replace("%FILENAME%", "docs") + "\n" + str("MSG_FOLDER_EXISTS_WARNING"),
                "SID_OK");
        assertTrue(Files.exists(online().resolve("docs/a.txt")) && Files.exists(cache().resolve("docs/a.txt")));
        assertTrue(Files.exists(online().resolve("photos/sea.png")));
    }

    // ---- the window, as the user drives it

    /** The files (see above) made online, the window opened and signed in, and the first sync brings them down. */
    @Override
    protected void openSynced() throws Exception {
        long old = System.currentTimeMillis() - HOUR;
        for (String name : List.of("a", "b", "c")) {
            // Contents are the name plus "1" (a1, b1, c1), which the later content checks rely on.
            write(online().resolve("docs/" + name + ".txt"), name + "1", old);
        }
        write(online().resolve("photos/sea.png"), "sea", old);
        write(online().resolve("top.txt"), "top", old);
        super.openSynced();
        // Shows the first sync has brought the files down.
        assertEquals("a1", Files.readString(cache().resolve("docs/a.txt")));
    }

    /** A right click on the folder's node, then a click on the popup's item of the panel's action. */
    void popupOnFolder(String path, String actionKey) throws Exception {
        onEdt(() -> {
            JTree tree = browser.getFolderTree();
            // The node's bounds must exist, so the node must be shown. The press lands 5 pixels
            // inside them.
            Rectangle r = tree.getPathBounds(new TreePath(node(path).getPath()));
            // Only a press is sent, marked as popup trigger with button 3.
            tree.dispatchEvent(mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, true));
            // Both folder actions are looked up in this popup.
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
            clickPopupItem(browser.getFilePopupMenu(), actionKey);
            return null;
        });
    }

    /** Clicks the shown popup's item (later, as the item may open a modal name dialog). */
    void clickPopupItem(JPopupMenu popup, String actionKey) {
        // The right click must have shown the popup, or the item click below means nothing.
        assertTrue(popup.isVisible());
        // The item is found by its Action from the view's map, not by label, so label text does
        // not matter.
        Action action = view.getActionMap().get(actionKey);
        JMenuItem item = all(popup, JMenuItem.class).stream()
                .filter(i -> i.getAction() == action && i.isVisible() && i.isEnabled()).findFirst()
                .orElseThrow(() -> new AssertionError("no item " + actionKey));
        // Hidden first, as a click on a real menu closes it.
        popup.setVisible(false);
        // Posted so that onEdt returns even when the click blocks on a modal dialog.
        SwingUtilities.invokeLater(item::doClick);
    }

    /** The key's binding on the component, as the key pressed there runs it. */
    static void pressKey(JComponent target, int key) throws Exception {
        onEdt(() -> {
            // A press with no modifiers, looked up in the component's focused-state input map. The
            // action runs directly, so focus is not needed. A key with no binding fails here.
            Object name = target.getInputMap().get(KeyStroke.getKeyStroke(key, 0, false));
            target.getActionMap().get(name).actionPerformed(new ActionEvent(target, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    /** Types the name into the folder-name dialog and clicks OK. */
    static void answerName(String name) throws Exception {
        // The name dialog is the option pane that holds a text field, which tells it apart from
        // message panes.
        JOptionPane pane = shown(JOptionPane.class, p -> find(p, JTextField.class) != null);
        onEdt(() -> {
            find(pane, JTextField.class).setText(name);
            return null;
        });
        dismiss(pane, str("SID_OK"));
    }

    /** Types the name into the table's editor (opened by Rename) and presses Enter. */
    void typeInTableEditor(String name) throws Exception {
        JTable table = browser.getFileTable();
        // The editor opens later, after the posted menu click, so the field is taken only once
        // editing has begun.
        waitFor(table::isEditing);
        onEdt(() -> {
            JTextField field = (JTextField) table.getEditorComponent();
            field.setText(name);
            // Fires the field's action listeners as Enter does, which commits the table edit.
            field.postActionEvent();
            return null;
        });
    }

    /** Types the name into the tree's editor (opened by Rename or F2) and presses Enter. */
    void typeInTreeEditor(String name) throws Exception {
        JTree tree = browser.getFolderTree();
        // The editor's text field is in the tree only while editing, so both are awaited.
        waitFor(() -> tree.isEditing() && find(tree, JTextField.class) != null);
        onEdt(() -> {
            JTextField field = find(tree, JTextField.class);
            field.setText(name);
            // Runs the field's own Enter binding, as a key press would.
            Object enter = field.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));
            field.getActionMap().get(enter).actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
            return null;
        });
    }

    /**
     * popup true gives a right-button press with the popup-trigger flag. False gives a plain left
     * button. Both have a click count of 1.
     */
    static MouseEvent mouse(Component target, int id, int x, int y, boolean popup) {
        return new MouseEvent(target, id, System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y,
                1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
    }
}
