package com.tf.filemanager;

import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.WindowShower;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.webtop.license.LicenseChecker;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;
import com.tf.webtop.util.LaunchTracker;

import javax.swing.SwingUtilities;

/**
 * This class helps to create and display the window of the File Manager.
 */
public class FileManagerLauncher {

    /** The KongWindow of this application */
    private static KongWindow kongWindow;

    /** Application controller */
    private static Kong kong;

    private static final Object lock = new Object();

    private static boolean initialized = false;

    /**
     * Builds a new Kong for the configured mode every time it is called, replacing any existing
     * one, so callers check kong first as showWindow does.
     */
    public static void ensureModeCreated() {
        synchronized (lock) {
            createMode();
        }
    }

    /**
     * Show the File Manager window, switching to the EDT if needed.
     */
    public static void show() {
        // Swing work must run on the event dispatch thread. Off that thread the work is queued
        // with invokeLater, so show() returns before the window appears.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ShowTask());
        } else {
            showWindow();
        }
    }

    /**
     * Create the KongWindow of the File Manager and initialize its Kong.
     */
    private static void createWindow() {
        int appType = 4;
        kongWindow = SessionManager.getManager().getKongApp(appType).getWindowSystem().createWindow();
        // Relies on kong being set already; showWindow creates the mode before it calls this
        // method.
        kongWindow.setKong(kong);

        // Let the session manager initialize the Kong.
        SessionManager.getManager().initializeKong(kong);
    }

    private static void createMode() {
        // Only modes 0 and 1 are known. Any other value throws before kong is assigned, so kong
        // keeps its previous value.
        int mode = ModeConfig.getMode();
        switch (mode) {
            case 0:
                kong = new com.tf.filemanager.ui.impl.nos.NosFileManager();
                break;
            case 1:
                kong = new com.tf.filemanager.ui.impl.smb.SmbFileManager();
                break;
            default:
                throw new IllegalArgumentException("Unknown mode : " + mode);
        }
    }

    /**
     * Show the File Manager window.
     *
     * This should be called in EDT.
     */
    private static void showWindow() {
        LaunchTracker.begin("filemanager");
        LicenseChecker.check();

        synchronized (lock) {
            // The lock is reentrant, so calling ensureModeCreated while holding it cannot
            // deadlock.
            if (kong == null) { // Confirm mode created already.
                ensureModeCreated();
            }
        }

        // Read and set outside the lock. Both paths in this class reach showWindow on the event
        // dispatch thread, so the window is created once until reset().
        if (!initialized) {
            createWindow();
            initialized = true;
        }

        // Hand the application over to the WindowShower and show it.
        WindowShower shower = WindowShower.getShower();
        // The mode's Kong must implement both IApplication and FileManager, or these casts throw
        // ClassCastException.
        shower.setApplication((IApplication) kong, null);
        shower.show();
        kongWindow.toFront();

        FileManager manager = (FileManager) kong;
        manager.updateSyncState();
        LaunchTracker.end("filemanager");
    }

    /**
     * Only drops references, so the next show() builds a new mode and a new window.
     */
    public static void reset() {
        kongWindow = null;
        kong = null;
        initialized = false;
    }

    static void showWindowFromEdt() {
        showWindow();
    }
}
