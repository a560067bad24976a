package com.tf.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.KongWindow;
import com.tf.filemanager.ui.BackgroundSyncThread;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.LocalMonitorThread;
import com.tf.filemanager.ui.MainToolbarPanel;
import com.tf.filemanager.ui.abs.StoreProvider;
import com.tf.filemanager.ui.impl.nos.NosStoreProvider;
import com.tf.filemanager.ui.impl.nos.NosLoginPanel;
import com.tf.filemanager.ui.impl.smb.SmbLoginPanel;
import com.tf.filemanager.ui.impl.smb.SmbStoreProvider;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * J01, J02 and J34 in both modes: the host's start stops at the licence check; behind it the window opens with its
 * main panel; init starts the local monitor and hears the sign-in; closing the window saves the divider, the selected
 * folder and the sorted column, and stops the threads; the next start brings them back with the cached account.
 */
class WindowLifeJobTest extends JobFixture {

    /**
     * Set by each test before anything calls mode(): online(), cache() and open() all read it.
     */
    private int mode;

    @Override
    protected int mode() {
        return mode;
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1})
    void hostStartIsRefusedAndTheWindowOpensBehindTheCheck(int mode) throws Exception {
        this.mode = mode;

        // the host's start ends at the licence check: no window
        InvocationTargetException refused = assertThrows(InvocationTargetException.class,
                () -> SwingUtilities.invokeAndWait(FileManagerLauncher::show));
        // invokeAndWait wraps what the runnable throws, so the refusal is the cause.
        assertInstanceOf(IllegalStateException.class, refused.getCause());
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof KongWindow && w.isShowing()));

        open();
        onEdt(() -> {
            assertTrue(manager.getKongWindow().isShowing());
            assertTrue(find(view, MainToolbarPanel.class).isShowing());
            // the header's account panel of the mode
            NosLoginPanel header = find(browser, NosLoginPanel.class);
            assertTrue(header.isShowing());
            assertEquals(mode == 1, header instanceof SmbLoginPanel);
            assertTrue(browser.getFolderTree().isShowing());
            assertTrue(browser.getFileTable().isShowing());
            assertTrue(SwingUtilities.isDescendingFrom(browser.getSyncInfoBar(), browser));
            return null;
        });
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1})
    void closingSavesTheViewAndTheNextStartBringsItBack(int mode) throws Exception {
        this.mode = mode;
        // One time for all three files.
        long now = System.currentTimeMillis();
        write(online().resolve("Docs/a.txt"), "a", now);
        write(online().resolve("Docs/b.doc"), "bb", now);
        write(online().resolve("Photos/c.png"), "c", now);

        // init: the local monitor runs and the sign-in reaches the File Manager
        open();
        waitFor(() -> running(LocalMonitorThread.class.getName()));
        signIn(user);
        FolderTreeBuilder tree = browser.getFolderTreePanel();
        // Two children: Docs and Photos.
        waitFor(() -> manager.getSession() != null && tree.foldersNode.getChildCount() == 2
                && running(BackgroundSyncThread.class.getName()));

        // the user picks Docs, widens the folder pane and sorts by name, last first, then closes the window
        showFolder("Docs");
        onEdt(() -> {
            find(browser, JSplitPane.class).setDividerLocation(240);
            // Two clicks on the name column: after the second the order is last first, as the
            // assert checks.
            clickHeader(browser.getFileTable(), 0);
            clickHeader(browser.getFileTable(), 0);
            assertEquals(List.of("b.doc", "a.txt"), column(browser.getFileTable(), 0));
            return null;
        });
        onEdt(this::closing);
        waitForThreadsStopped();
        // Each mode writes its own settings file.
        assertTrue(Files.exists(tmp.resolve("cache").resolve(mode == 0 ? "premium.ini" : "smb.ini")));
        // Signed out, so the next start shows the cached account in the sign-in box.
        signOut();

        // the next start, signed out: the divider and the cached account; signed in: Docs, sorted as it was
        open();
        onEdt(() -> {
            assertEquals(240, browser.getDividerLocation());
            assertEquals(user, find(browser, JComboBox.class).getItemAt(0));
            return null;
        });
        signIn(user);
        waitFor(() -> manager.getSession() != null && browser.getSelectedFolderPath() != null
                && browser.getSelectedFolderPath().toLowerCase().endsWith("docs"));
        onEdt(() -> {
            assertEquals(List.of("b.doc", "a.txt"), column(browser.getFileTable(), 0));
            assertEquals("0,-1", browser.getColumnSpec());
            return null;
        });

        // closed while a sync runs: the sync's end does not start the threads again
        writeFiles(online().resolve("Big"), 10, 1 << 16);
        // Closing is the step, run once the sync's progress shows.
        syncMeanwhile(this::closing);
        waitForThreadsStopped();
    }

    /** J34: the settings of one mode keep their own file and section when the other mode's are made after them. */
    @Test
    void eachModeKeepsItsOwnSettings() throws Exception {
        // No window here: the providers use this folder directly.
        System.setProperty("tfo.cache.dir", tmp.toString());
        StoreProvider nos = new NosStoreProvider();
        // The SMB provider, made after the NOS one, must not take over its settings.
        new SmbStoreProvider();
        nos.getLoginStore().saveDividerLocation(240);
        // The value must survive shutdown and be read back by a fresh provider's initialize.
        nos.shutdown();
        StoreProvider again = new NosStoreProvider();
        again.initialize();
        assertEquals(240, again.getLoginStore().getDividerLocation());
    }

    /** Closes the window as the user does: the host then quits and disposes the File Manager. */
    private Void closing() {
        KongWindow window = manager.getKongWindow();
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        return null;
    }

    /** The window has gone, and the File Manager's threads have stopped and stay stopped once a sync has ended. */
    private void waitForThreadsStopped() throws Exception {
        waitFor(() -> !manager.getKongWindow().isShowing() && !manager.isSyncing() && !running("com.tf.filemanager."));
    }
}
