package com.tf.filemanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.ui.abs.FileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import standin.StorageServer;

/**
 * What the job tests share: the storage server stand-in on a temporary folder, the settings, the window opened behind
 * the licence check (TryFileManager), sign-in through the host's login, and waiting on the Swing thread.
 * One server a test class: the NOS engine takes the server address once (surefire runs each class in its own JVM).
 */
public final class JobFixture {

    public static final String USER = "alice@example.com";
    public static final String PASSWORD = "secret";

    private JobFixture() {
    }

    /** Starts the storage server on a free port and points tfo.server.host at it. */
    public static StorageServer startServer(Path root) throws Exception {
        StorageServer server = new StorageServer(root, 0);
        server.start();
        System.setProperty("tfo.server.host", "localhost:" + server.getPort());
        return server;
    }

    /** Mode 0 NOS or 1 SMB, with its local cache under the given folder. */
    public static void useMode(int mode, Path cacheDir) {
        System.setProperty("tfo.filemanager.mode", String.valueOf(mode));
        System.setProperty("tfo.cache.dir", cacheDir.toString());
    }

    /** The user's folder on the server: WEBTOP (NOS) or My Office (SMB). */
    public static Path serverFolder(Path serverRoot, int mode, String user) {
        return mode == 0 ? serverRoot.resolve("nos").resolve(user).resolve("WEBTOP")
                : serverRoot.resolve("smb").resolve(user).resolve("My Office");
    }

    public static FileManager open() throws Exception {
        return TryFileManager.open();
    }

    public static void signIn(String user, String password) throws Exception {
        ManagerRegistry.getInstance().getLoginConfig().login(user, password);
    }

    public static void signOut() {
        ManagerRegistry.getInstance().getLoginConfig().logout();
    }

    /** Closes the window (the host then quits and disposes the File Manager) and signs out. */
    public static void close(FileManager manager) throws Exception {
        if (manager != null) {
            onEdt(() -> {
                manager.getKongWindow().dispose();
                return null;
            });
            // the host quits and disposes the File Manager on the window's closed event, queued behind the dispose
            onEdt(() -> null);
        }
        signOut();
    }

    public static void write(Path file, String text, long modified) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        Files.setLastModifiedTime(file, FileTime.fromMillis(modified));
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Throwable t) {
                error.set(t);
            }
        });
        if (error.get() instanceof Error) {
            throw (Error) error.get();
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** Waits (up to 20 s) until the condition, checked on the Swing thread, holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** The first component of the type inside the container (depth first). */
    public static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the labels inside the container. */
    public static List<String> labels(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(labels((Container) c));
            }
        }
        return texts;
    }

    /** The values a table shows in one column, top to bottom. */
    public static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /** A click on the table's column header, as the user sorts by that column. */
    public static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        int x = header.getHeaderRect(column).x + 5;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1,
                false));
    }
}
