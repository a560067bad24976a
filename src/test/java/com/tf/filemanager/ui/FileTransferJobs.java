package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.ui.dnd.CacheFileTransferable;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J21-J23 and their refusals, run as a user runs them in one mode, signed in and synced, on files made here. Drags go
 * through the file table's TransferHandler and the tree's DropTarget (DropTargetHandler), with the Transferable a drag
 * hands over; the chooser and the messages are answered from the test thread. The subclasses name the mode.
 */
abstract class FileTransferJobs extends JobFixture {

    @AfterEach
    void noOpenWithSuite() {
        // Clears the property openFileAndFolder sets, so later tests do not see it.
        System.clearProperty("tfo.manager.fileopenwithtfo");
    }

    /**
     * J21: files dragged onto a folder of the tree move there, in the cache and online; a name clash asks first. A drag
     * while a background sync runs moves once that sync has stopped; in SMB a file dropped on a folder's row moves there.
     */
    @Test
    void moveByDragAndDrop() throws Exception {
        long old = System.currentTimeMillis() - HOUR;
        write(online().resolve("Docs/alpha.txt"), "alpha", old);
        write(online().resolve("Docs/beta.doc"), "beta moved", old);
        // An older, different copy under the same name: the clash that "beta moved" must replace.
        write(online().resolve("Photos/beta.doc"), "beta there", old - HOUR);
        write(online().resolve("OldPhotos/old.png"), "old", old);
        write(online().resolve("gamma.txt"), "gamma", old);
        openSynced();

        // both files of Docs dragged onto Photos: Photos has a beta.doc, so the user is asked before it is replaced
        showFolder("Docs");
        // drag returns whether the drop target accepted.
        assertTrue(drag(List.of("alpha.txt", "beta.doc"), node("Photos")));
        List<String> question = answerOverwrite("SID_YES");
        String asked = str("SID_REPLACE_MSG").replace("%FILENAME%", "beta.doc");
        // The question's texts must include the replace message naming beta.doc.
        assertTrue(question.stream().anyMatch(text -> text.contains(asked)), question.toString());
        waitForMove();

        for (Path side : List.of(online(), cache())) {
            assertEquals("alpha", Files.readString(side.resolve("Photos/alpha.txt")));
            assertEquals("beta moved", Files.readString(side.resolve("Photos/beta.doc")));
            assertFalse(Files.exists(side.resolve("Docs/alpha.txt")));
            assertFalse(Files.exists(side.resolve("Docs/beta.doc")));
        }
        // Nothing is left listed to sync, so the move reached both sides directly.
        assertEquals(0, manager.getWillSyncCount());
        showFolder("Photos");
        assertEquals(List.of("alpha.txt", "beta.doc"), onEdt(() -> column(browser.getFileTable(), 0)));

        // alpha.txt is in use: closing the message of its error cancels the move, so beta.doc stays
        XFile inUse = new XFile(cache().resolve("Photos/alpha.txt").toString());
        // Locks the cache copy of alpha.txt, so its move fails with the in-use message.
        assertTrue(XFUtil.lock(null, inUse));
        assertTrue(drag(List.of("alpha.txt", "beta.doc"), node(null)));
        waitFor(() -> view.getDialogHost().isVisible()
                && texts(dialog()).stream().anyMatch(text -> text.contains(str("MSG_USE_WARNING"))));
        onEdt(() -> {
            // Closed by the window itself, not a button, and that cancels the whole move.
            view.getDialogHost().dispatchEvent(new WindowEvent(view.getDialogHost(), WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitForMove();
        // Released after the move ends, so later steps can move the file.
        XFUtil.release(null, inUse, false, false);
        assertTrue(Files.exists(online().resolve("Photos/beta.doc")) && Files.exists(cache().resolve("Photos/beta.doc")));

        // dragged back onto Docs while a background sync runs (held at its first result): the move waits for its stop
        write(online().resolve("Docs/delta.txt"), "delta", old);
        // starting opens when the sync starts, and the sync then waits on held.
        CountDownLatch starting = new CountDownLatch(1);
        CountDownLatch held = new CountDownLatch(1);
        SyncListener gate = holdSyncStart(starting, held);
        manager.doSync(true);
        assertTrue(starting.await(30, TimeUnit.SECONDS), "the sync starts");
        // The sync is released and the drag made while this thread holds FolderTreeBuilder.lock,
        // so the drag comes while the sync still runs.
        synchronized (FolderTreeBuilder.lock) {
            held.countDown();
            assertTrue(drag(List.of("alpha.txt"), node("Docs")));
        }
        // Removed so that later syncs are not held.
        manager.getSyncManager().removeListener(gate);
        // First waits for the file online, after the sync stopped, then for the move to end.
        waitFor(() -> Files.exists(online().resolve("Docs/alpha.txt")));
        waitForMove();
        for (Path side : List.of(online(), cache())) {
            assertEquals("alpha", Files.readString(side.resolve("Docs/alpha.txt")));
            assertFalse(Files.exists(side.resolve("Photos/alpha.txt")));
        }

        // SMB lists folders in the table: dropped on the row of Photos, not into OldPhotos listed before it
        if (mode() == 1) {
            showFolder(null);
            // A String target means the table row of that folder, not a tree node.
            assertTrue(onEdt(() -> dragNow(List.of("gamma.txt"), "Photos")));
            waitForMove();
            for (Path side : List.of(online(), cache())) {
                assertEquals("gamma", Files.readString(side.resolve("Photos/gamma.txt")));
                // OldPhotos is listed before Photos, so the drop point must hit Photos' own row.
                assertFalse(Files.exists(side.resolve("OldPhotos/gamma.txt")));
            }
        }
    }

    /**
     * J22: files chosen with the Add files button and files dropped from the desktop are copied into the cache folder
     * (SMB: lower-cased), listed to upload, and uploaded by the next sync.
     */
    @Test
    void addFilesFromDisk() throws Exception {
        write(online().resolve("Docs/keep.txt"), "keep", System.currentTimeMillis() - HOUR);
        openSynced();
        Path disk = tmp.resolve("disk");
        long now = System.currentTimeMillis();
        write(disk.resolve("Report.DOC"), "report", now);
        write(disk.resolve("notes.txt"), "notes", now);
        write(disk.resolve("dropped.txt"), "dropped", now);
        // SMB lower-cases the copy's name.
        String report = mode() == 0 ? "Report.DOC" : "report.doc";

        // the Add files button: two files chosen for the selected folder
        showFolder("Docs");
        choose(disk.resolve("Report.DOC"), disk.resolve("notes.txt"));
        waitForCopy();
        assertEquals("report", Files.readString(cache().resolve("Docs").resolve(report)));
        assertEquals("notes", Files.readString(cache().resolve("Docs/notes.txt")));
        onEdt(() -> {
            JTable table = browser.getFileTable();
            assertEquals(Set.of("keep.txt", "notes.txt", report), Set.copyOf(column(table, 0)));
            // Column 1 shows each file's state, and a new file shows the upload status.
            assertEquals(str("SID_STATUS_UPLOAD"), table.getValueAt(row(table, report), 1));
            return null;
        });

        // a file dropped from the desktop onto the top folder of the tree
        assertTrue(onEdt(() -> dropOn(browser.getFolderTree(), node(null), files(disk.resolve("dropped.txt")),
                DnDConstants.ACTION_COPY)));
        waitForCopy();
        assertEquals("dropped", Files.readString(cache().resolve("dropped.txt")));
        // Three listed: the report, notes.txt and dropped.txt.
        assertEquals(3, manager.getWillSyncCount());

        // a folder dropped from the desktop: its node holds the folder's own item
        write(disk.resolve("Trip/day.txt"), "day", now);
        assertTrue(onEdt(() -> dropOn(browser.getFolderTree(), node(null), files(disk.resolve("Trip")),
                DnDConstants.ACTION_COPY)));
        waitForCopy();
        String trip = mode() == 0 ? "Trip" : "trip";
        // The folder's node holds the item of the folder itself, not of a file in it.
        assertEquals(trip, onEdt(() -> ((FolderItem) node(trip).getUserObject()).getFileItem().getName()));

        // the next sync uploads them
        sync();
        assertEquals("report", Files.readString(online().resolve("Docs").resolve(report)));
        assertEquals("notes", Files.readString(online().resolve("Docs/notes.txt")));
        assertEquals("dropped", Files.readString(online().resolve("dropped.txt")));
        // The sync empties the list.
        assertEquals(0, manager.getWillSyncCount());
    }

    /**
     * J23: Enter on a file hands it to the suite (the stand-in logs the editor and the path); when the suite releases
     * it, a sync uploads the change. Enter on a folder row (SMB lists folders in the table) selects it in the tree;
     * in SMB a DOCZ file opens at its server address.
     */
    @Test
    void openFileAndFolder() throws Exception {
        // Cleared again by noOpenWithSuite after each test.
        System.setProperty("tfo.manager.fileopenwithtfo", "true");
        write(online().resolve("Docs/letter.doc"), "v1", System.currentTimeMillis() - HOUR);
        write(online().resolve("Docs/plan.docz"), "v1", System.currentTimeMillis() - HOUR);
        openSynced();

        if (mode() == 1) {
            showFolder(null);
            pressEnter("Docs");
            assertEquals(new TreePath(node("Docs").getPath()), onEdt(() -> browser.getFolderTree().getSelectionPath()));
            // Sorted, because the table's order is not what is checked.
            assertEquals(List.of("letter.doc", "plan.docz"), onEdt(() -> column(browser.getFileTable(), 0)).stream()
                    .sorted().toList());
            // Only log entries after the mark count.
            int mark = logMark();
            pressEnter("plan.docz");
            String host = serverAddress();
            // Example: host + "/open?path=" + the encoded host + "/webdav/u;My
            // Office/Docs/plan.docz" + "&name=plan.docz". URLEncoder turns "/" into %2F, ";" into
            // %3B and the space into "+".
            assertEquals(List.of(host + "/open?path=" + URLEncoder.encode(host + "/webdav/u;My Office/Docs/plan.docz",
                    StandardCharsets.UTF_8) + "&name=plan.docz"), handedOn(mark, "TFSystemUtil.open"));
        } else {
            showFolder("Docs");
        }

        int mark = logMark();
        Path letter = cache().resolve("Docs/letter.doc");
        pressEnter("letter.doc");
        // The hand-off logs "write " followed by the cache path of the file.
        waitFor(() -> handedOn(mark, "ManagerRegistry.openManager").contains("write " + letter));

        editAndRelease(letter, "v2 edited");
        // The upload is the proof the suite released the file.
        waitFor(() -> "v2 edited".equals(Files.readString(online().resolve("Docs/letter.doc"))));
    }

    /**
     * The refusals: a drag onto its own folder or onto the Issues node is refused, and a name clash answered No keeps
     * both files (J21); a refused format is named and not copied, whether chosen or dropped (J22).
     */
    @Test
    void refusals() throws Exception {
        long old = System.currentTimeMillis() - HOUR;
        write(online().resolve("Docs/a.txt"), "a of Docs", old);
        write(online().resolve("Photos/a.txt"), "a of Photos", old);
        openSynced();

        // J21: not onto the file's own folder nor the Issues node; a name clash answered No moves nothing
        showFolder("Docs");
        // A file's own folder refuses the drop.
        assertFalse(drag(List.of("a.txt"), node("Docs")));
        assertFalse(drag(List.of("a.txt"), browser.getFolderTreePanel().issuesNode));
        assertTrue(drag(List.of("a.txt"), node("Photos")));
        // No keeps both files, and the move still ends.
        answerOverwrite("SID_NO");
        waitForMove();
        for (Path side : List.of(online(), cache())) {
            assertEquals("a of Docs", Files.readString(side.resolve("Docs/a.txt")));
            assertEquals("a of Photos", Files.readString(side.resolve("Photos/a.txt")));
        }

        // J22: refused formats (SMB names backups apart), chosen or dropped, are named and not copied
        Path disk = tmp.resolve("disk");
        for (String name : List.of("tool.exe", "old.bak", "mail.eml")) {
            write(disk.resolve(name), name, System.currentTimeMillis());
        }
        String format = str("MSG_FORMAT_ERROR");
        // Mode 0 gives a .bak the general format message, and SMB its own.
        String bak = mode() == 0 ? format : str("MSG_FORMAT_BAK_ERROR");
        choose(disk.resolve("tool.exe"), disk.resolve("old.bak"));
        // The two messages may come in either order, hence the sets. Each is the message, a
        // newline and the quoted name.
        assertEquals(Set.of(format + "\n\"tool.exe\"", bak + "\n\"old.bak\""), Set.of(answerMessage(), answerMessage()));
        waitForCopy();
        assertTrue(onEdt(() -> dropOn(browser.getFolderTree(), node("Docs"), files(disk.resolve("mail.eml")),
                DnDConstants.ACTION_COPY)));
        assertEquals(format + "\n\"mail.eml\"", answerMessage());
        waitForCopy();
        try (Stream<Path> listed = Files.list(cache().resolve("Docs"))) {
            // Only a.txt: none of the three files was copied.
            assertEquals(List.of("a.txt"), listed.map(p -> p.getFileName().toString()).toList());
        }
    }

    // ---- the window, as the user drives it

    /** Selects the row of the file and presses Enter in the table. */
    void pressEnter(String name) throws Exception {
        onEdt(() -> {
            JTable table = select(name);
            // A KEY_PRESSED event for Enter, with '\n' as its char, sent to the table directly.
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
        return onEdt(() -> dragNow(names, node));
    }

    /** The same on the Swing thread, onto the tree node or onto the table's row of the folder so named. */
    boolean dragNow(List<String> names, Object onto) {
        JTable table = browser.getFileTable();
        // Cleared and then added row by row, so that only the named files are selected.
        table.clearSelection();
        for (String name : names) {
            table.addRowSelectionInterval(row(table, name), row(table, name));
        }
        Clipboard drag = new Clipboard("drag");
        // Builds the Transferable through the same TransferHandler a drag uses, with no real drag
        // gesture.
        table.getTransferHandler().exportToClipboard(table, drag, TransferHandler.MOVE);
        Transferable t = drag.getContents(null);
        // The table must hand over cache files.
        assertTrue(t.isDataFlavorSupported(CacheFileTransferable.CACHE_FILE_FLAVOR));
        if (onto instanceof DefaultMutableTreeNode) {
            return dropOn(browser.getFolderTree(), (DefaultMutableTreeNode) onto, t, DnDConstants.ACTION_MOVE);
        }
        Rectangle cell = table.getCellRect(row(table, (String) onto), 0, false);
        // The middle of the row's first cell.
        return dropOn(table, new Point((int) cell.getCenterX(), (int) cell.getCenterY()), t, DnDConstants.ACTION_MOVE);
    }

    /** Files of the disk as the desktop hands them in a drag. */
    static Transferable files(Path... paths) {
        // The file list flavor carries a List of File, as a desktop drag does.
        List<File> files = Stream.of(paths).map(Path::toFile).toList();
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

    /** A drag over the middle of the tree node, then the drop if accepted; whether it was accepted. */
    static boolean dropOn(JTree tree, DefaultMutableTreeNode node, Transferable t, int sourceActions) {
        Rectangle bounds = tree.getPathBounds(new TreePath(node.getPath()));
        // The middle of the node's bounds: x 20 and width 60 give 50.
        return dropOn(tree, new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2), t, sourceActions);
    }

    /**
     * A drag over the point of the component, then the drop if its drop target accepted it (on the Swing thread, as
     * AWT delivers them); as with AWT, the data can be read only until the drop is complete. Whether it was accepted.
     */
    static boolean dropOn(Component c, Point p, Transferable t, int sourceActions) {
        DropTarget target = c.getDropTarget();
        DropTargetContext context = target.getDropTargetContext();
        AtomicInteger accepted = new AtomicInteger(DnDConstants.ACTION_NONE);
        // Records the target's answer in accepted, and hands the target t as the drag's data.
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
        // Enter then over, the order AWT sends them in.
        target.dragEnter(over);
        target.dragOver(over);
        // Not accepted: the drag leaves as AWT ends it, with no drop.
        if (accepted.get() == DnDConstants.ACTION_NONE) {
            target.dragExit(new DropTargetEvent(context));
            return false;
        }
        AtomicBoolean complete = new AtomicBoolean();
        // Reading after dropComplete throws, as with AWT, so code that reads the data too late
        // fails here too.
        Transferable current = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return t.getTransferDataFlavors();
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return t.isDataFlavorSupported(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (complete.get()) {
                    throw new InvalidDnDOperationException("No drop current");
                }
                return t.getTransferData(flavor);
            }
        };
        // Dropped with the action the target accepted.
        target.drop(new DropTargetDropEvent(context, p, accepted.get(), sourceActions) {
            @Override
            public Transferable getTransferable() {
                return current;
            }

            @Override
            public void dropComplete(boolean success) {
                complete.set(true);
            }
        });
        // True means only that the drop was accepted, not that the job succeeded.
        return true;
    }

    /** Picks the files (of one folder) in the chooser of the Add files button, as the user does. */
    void choose(Path... files) throws Exception {
        // Posted because the chooser is modal.
        SwingUtilities.invokeLater(() -> toolbarButton("addfiles").doClick());
        JFileChooser chooser = shown(JFileChooser.class, c -> true);
        List<File> chosen = Stream.of(files).map(Path::toFile).toList();
        JList<?> list = onEdt(() -> {
            // All files come from one folder, the first file's parent.
            chooser.setCurrentDirectory(chosen.get(0).getParentFile());
            return find(chooser, JList.class);
        });
        // the folder is listed, the files are selected, Open
        waitFor(() -> listed(list).containsAll(chosen));
        onEdt(() -> {
            list.setSelectedIndices(chosen.stream().mapToInt(listed(list)::indexOf).toArray());
            button(chooser, chooser.getUI().getApproveButtonText(chooser)).doClick();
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
    List<String> answerOverwrite(String buttonKey) throws Exception {
        // The question is the overwrite panel inside the shown dialog host.
        waitFor(() -> view.getDialogHost().isVisible() && find(dialog(), OverwriteOptionPanel.class) != null);
        return onEdt(() -> {
            OverwriteOptionPanel question = find(dialog(), OverwriteOptionPanel.class);
            // The texts are read before the click, which closes the question.
            List<String> texts = texts(question);
            button(question, str(buttonKey)).doClick();
            return texts;
        });
    }

    /** Closes the message box shown (OK); its message. */
    static String answerMessage() throws Exception {
        JOptionPane pane = shown(JOptionPane.class, p -> true);
        // The message is an Object, hence String.valueOf.
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        dismiss(pane, OK);
        return message;
    }

    /** Waits until the move is done and the window shows the folders again. */
    void waitForMove() throws Exception {
        // Waits until no MoveWorker thread is left and the window is idle.
        waitFor(() -> !running(MoveWorker.class.getName()) && idle());
    }

    static void waitForCopy() throws Exception {
        waitFor(() -> !running(AddFilesThread.class.getName()));
        // The EDT has also handled what the copy queued.
        onEdt(() -> null);
    }
}
