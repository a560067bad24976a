package com.tf.filemanager;

import com.tf.common.kong.KongWindow;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.WindowShower;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.impl.nos.NosFileManager;
import com.tf.filemanager.ui.impl.smb.SmbFileManager;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Opens the File Manager window behind the licence check, for a try and for the tests: it does what
 * FileManagerLauncher does after LicenseChecker.check() (which refuses here), nothing more.
 * Settings: tfo.filemanager.mode, tfo.server.host, tfo.cache.dir.
 */
public class TryFileManager {

    public static void main(String[] args) throws Exception {
        open();
    }

    /** The mode's FileManager in its window, initialised and shown, its sync state updated. */
    public static FileManager open() throws Exception {
        AtomicReference<FileManager> opened = new AtomicReference<FileManager>();
        // Built and shown on the Swing thread. invokeAndWait returns only once the window shows,
        // and so open() must not be called from that thread.
        SwingUtilities.invokeAndWait(() -> {
            // Mode 0 gives NOS; any other mode gives SMB.
            FileManager kong = ModeConfig.getMode() == 0 ? new NosFileManager() : new SmbFileManager();
            KongWindow kongWindow = SessionManager.getManager().getKongApp(4).getWindowSystem().createWindow();
            kongWindow.setKong(kong);
            SessionManager.getManager().initializeKong(kong);

            WindowShower shower = WindowShower.getShower();
            shower.setApplication(kong, null);
            shower.show();
            kongWindow.toFront();

            // Runs after the window shows, with the manager in place.
            kong.updateSyncState();
            opened.set(kong);
        });
        return opened.get();
    }
}
