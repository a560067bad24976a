/*
 * Extends the account picker with a second combo listing the cached server names of the chosen
 * account, so logging in becomes a two-step choice. Picking an account refills that combo and
 * preselects an entry. Picking an entry saves the current session's folder and column spec; then,
 * unless both account and domain match the current login, it installs a new SmbLoginInfo and opens
 * the login dialog. Programmatic selections fire action events, so setManager can run this whole
 * chain in one call.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.impl.smb.SmbCacheManager;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.impl.nos.NosLoginPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Login Info panel for file browser panel.
 */
public class SmbLoginPanel extends NosLoginPanel {
    private JComboBox domainCombo;

    public SmbLoginPanel(FileBrowserPanel parent) {
        super(parent);
    }


    /**
     * init the panel.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        domainCombo = new JComboBox();
        Dimension dimension = domainCombo.getPreferredSize();
        dimension.width = 150;
        domainCombo.setPreferredSize(dimension);
        // Inserted at index 1, between the account combo and the prompt label added by the
        // superclass, giving the order account, domain, label.
        this.add(domainCombo, 1);
    }


    /**
     * add listeners.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        domainCombo.addActionListener(this);
    }


    /**
     * receive event from components.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        Object target;
        String account;

        // The parent handler is not called, so picking an account alone never changes the session;
        // only the domain branch does that.
        if (source == accountCombo) {
            target = accountCombo.getSelectedItem();
            if (target == null) {
                return;
            }
            account = (String) target;

            SmbCacheManager config = (SmbCacheManager) getBrowser().getManager().getSyncConfig();
            // Null means there is no cache data for this account, and the domain combo then keeps
            // its previous items.
            String[] syncFiles = config.getCacheServerNames(account);
            if (syncFiles == null) {
                return;
            }

            // fill the domain combo
            fillComboBox(domainCombo, syncFiles);

            SyncEngine syncManager = getBrowser().getManager().getSyncManager();

            // set selected item
            if (syncManager != null) {
                // This cast requires the engine's user to be an SmbLoginInfo.
                String domain = ((SmbLoginInfo) syncManager.getUser()).getDomain();
                domainCombo.setSelectedItem(domain);
            } else {
                // With no engine, the first server is picked, which fires the domain branch below;
                // an empty list selects nothing.
                if (syncFiles.length > 0) {
                    domainCombo.setSelectedIndex(0);
                }
            }

        } else if (source == domainCombo) {
            DebugLog.debug(DebugCategory.COMMON, "SmbOfflinePanel.actionPerformed : Domain selected - " + domainCombo.getSelectedItem());

            target = accountCombo.getSelectedItem();
            if (target == null) {
                return;
            }
            account = (String) target;

            target = domainCombo.getSelectedItem();
            if (target == null) {
                return;
            }

            FileManager session = getBrowser().getManager();
            LoginInfo login = session.getSession();
            // This is stored before the equality check, so even an unchanged choice records the
            // current folder and column spec.
            session.getLoginStore().storeLogin(login, getBrowser().getSelectedFolderPath(), getBrowser().getColumnSpec());

            // nothing to do if the same login was selected
            if (login != null) {
                SmbLoginInfo smbLogin = (SmbLoginInfo) login;
                // Both parts are compared ignoring case, so user1 with WORK matches USER1 with
                // work.
                if (smbLogin.getAccount().equalsIgnoreCase(account) && smbLogin.getDomain().equalsIgnoreCase((String) target)) {
                    return;
                }
            }

            // set login and show the login dialog
            LoginInfo loginInfo = new SmbLoginInfo(account, (String) target);
            session.setSession(loginInfo);

            getBrowser().showLoginDialog();
        }
    }


    /**
     * set manager.
     */
    @Override
    public void setManager(FileManager manager) {
        SmbCacheManager config = (SmbCacheManager) manager.getSyncConfig();
        // A null account list leaves both combos untouched.
        String[] accounts = config.getAllCacheUser();
        if (accounts == null) {
            return;
        }

        fillComboBox(accountCombo, accounts);
        // Cleared so that the previous account's domains do not stay listed until the new account
        // selection refills the combo.
        domainCombo.removeAllItems();

        SyncEngine syncManager = manager.getSyncManager();

        // set selected item
        if (syncManager != null) {
            String account = syncManager.getUser().getAccount();
            accountCombo.setSelectedItem(account);
        } else {
            if (accounts.length > 0) {
                accountCombo.setSelectedIndex(0);
            }
        }
    }
    
    
    private void fillComboBox(JComboBox combo, String[] items) {
        // The items are removed first, and then a fresh model built from the array is swapped in.
        combo.removeAllItems();
        combo.setModel(new DefaultComboBoxModel(items));
    }
}
