/*
 * Starts login through the premium context's LoginService and switches its own label between
 * log-in and log-out text. actionPerformed chooses the route from the registry's login config. A
 * site login goes straight to siteLogin, unless guest access is enabled; then a FileManagerDialog
 * is shown first and login proceeds only if its selection is 0. Any other configuration calls
 * login. setLoggedIn stores the state that getName reads, then republishes the Action name and,
 * when an icon path exists, the icon.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.kong.KongWindow;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginHandler;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.webtop.WebtopApp;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.premium.abs.filemanager.FileManagerDialog;
import com.tf.webtop.premium.abs.filemanager.LoginService;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action for Login
 */
public class LoginAction extends FileManagerAction {
    /**
     * Read only by getName and changed only through setLoggedIn, so the label updates only when
     * setLoggedIn is called.
     */
    private boolean loggedIn = false;
    private FileManagerPanel view;
    
    public LoginAction(FileManagerPanel view) {
        this.view = view;
    }
    
    public void actionPerformed(ActionEvent e) {
        KongWindow hookFrame = view.getManager().getKongWindow();
        LoginService loginService = WebtopApp.getInstance().getPremiumContext().getLoginService();
        boolean isite = ManagerRegistry.getInstance().getLoginConfig().isSite();
        LoginHandler hHub = loginService.getLoginHandler(hookFrame);

        if (isite) {
            if (WebtopConfig.getInstance().isGuestEnabled()) {
                // open loginout dialog
                FileManagerDialog hd = new FileManagerDialog(view.getWindow());
                hd.pack();
                hd.setResizable(false);
                hd.setLocationRelativeTo(null);
                hd.setVisible(true);

                // Any selection other than 0 ends the action without starting a login.
                if (hd.getSelection() == 0) {
                    hHub.siteLogin();
                }
            } else {
                hHub.siteLogin();
            }
        } else {
            hHub.login();
        }
    }

    public void setLoggedIn(boolean logged) {
        loggedIn = logged;
        putValue(Action.NAME, getName());
        // getIconPath returns null here, so this branch is skipped unless a subclass supplies a
        // path.
        if (getIconPath() != null) {
            URL url = getClass().getClassLoader().getResource(getIconPath());
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
    }
    
    String getIconPath() {
        return null;
    }
    
    String getName() {
        if (loggedIn) {
            return FileManagerStrings.getString("SID_LOGOUT");
        } else {
            return FileManagerStrings.getString("SID_LOGIN");
        }
    }

}
