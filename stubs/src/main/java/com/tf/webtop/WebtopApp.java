/* Stand-in for the suite's desktop ("webtop"): its configuration, task bar and premium context, and the host's start. */
package com.tf.webtop;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.KongWindow;
import com.tf.filemanager.FileManagerLauncher;
import com.tf.webtop.premium.abs.filemanager.LoginService;

public class WebtopApp {
    private static final WebtopApp instance = new WebtopApp();

    private final Desktop desktop = new Desktop();
    private final PremiumContext premiumContext = new PremiumContext();

    public static WebtopApp getInstance() {
        return instance;
    }

    /** The host's start: shows the File Manager. */
    public static void main(String[] args) {
        FileManagerLauncher.show();
    }

    public WebtopConfig getConfig() {
        return WebtopConfig.getInstance();
    }

    public Desktop getDesktop() {
        return desktop;
    }

    public PremiumContext getPremiumContext() {
        return premiumContext;
    }

    /** The desktop's screen. */
    public static class Desktop {
        private final TaskBar taskBar = new TaskBar();

        public TaskBar getTaskBar() {
            return taskBar;
        }
    }

    /** The desktop's task bar: one entry per window, and the sync button. */
    public static class TaskBar {
        private final JButton syncButton = new JButton("Sync");

        public TaskBarEntry getEntry(KongWindow window) {
            return new TaskBarEntry(window);
        }

        public JButton getSyncButton() {
            return syncButton;
        }
    }

    /** A window's entry in the task bar. */
    public static class TaskBarEntry {
        private final KongWindow window;

        TaskBarEntry(KongWindow window) {
            this.window = window;
        }

        /** Brings the window to the front. */
        public void activate() {
            window.setVisible(true);
            if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
                window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
            }
            window.toFront();
            window.requestFocus();
        }
    }

    /** The premium edition's services. */
    public static class PremiumContext {
        private final LoginService loginService = new LoginService();
        private final MainFrame mainFrame = new MainFrame();

        public LoginService getLoginService() {
            return loginService;
        }

        public MainFrame getMainFrame() {
            return mainFrame;
        }
    }

    /** The premium edition's main frame; its My Office portal cannot be had, so opening it is logged. */
    public static class MainFrame {
        public ActionListener getMyOfficeAction() {
            return e -> DebugLog.info(DebugCategory.COMMON, "WebtopApp : My Office");
        }
    }
}
