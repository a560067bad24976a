/* Stand-in for the suite's premium edition: the sign-in/sign-out handler; signing in asks for user id and password in a plain dialog. */
package com.tf.webtop.premium.abs.filemanager;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.LoginHandler;

public class LoginService {
    public LoginHandler getLoginHandler(KongWindow owner) {
        return new LoginHandler() {
            /** Signs out when signed in; otherwise asks for user id and password and signs in. */
            @Override
            public void login() {
                LoginConfig config = ManagerRegistry.getInstance().getLoginConfig();
                if (config.isLoggedIn()) {
                    config.logout();
                    return;
                }
                JTextField user = new JTextField(20);
                JPasswordField password = new JPasswordField(20);
                JPanel form = new JPanel(new GridLayout(0, 1));
                form.add(new JLabel("User id"));
                form.add(user);
                form.add(new JLabel("Password"));
                form.add(password);
                if (JOptionPane.showConfirmDialog(owner, form, "Sign in", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                try {
                    config.login(user.getText(), new String(password.getPassword()));
                } catch (Exception e) {
                    DebugLog.error(DebugCategory.COMMON, "LoginService.login", e);
                    JOptionPane.showMessageDialog(owner, "Sign-in failed: " + e.getMessage(), "Sign in",
                            JOptionPane.ERROR_MESSAGE);
                }
            }

            @Override
            public void siteLogin() {
                login();
            }
        };
    }
}
