/*
 * Shows an account combo filled from the cached users of the manager's sync storage, and turns a
 * selection into a session switch. On a non-null selection it first saves the current session's
 * folder and column spec in the login store. If a different account was picked, it then installs a
 * new NosLoginInfo and asks the browser to show the login dialog. setManager fills and preselects
 * the combo, and a programmatic JComboBox selection fires an action event, so that call drives the
 * same path.
 */
package com.tf.filemanager.ui.impl.nos;

import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.impl.nos.NosSyncStorage;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.LoginPanelBase;
import com.tf.filemanager.ui.FileManagerStrings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Login Info panel for file browser panel.
 */
public class NosLoginPanel extends LoginPanelBase {
    /**
     * Protected so that SmbLoginPanel can fill this combo and read its selection.
     */
    protected JComboBox accountCombo;
    

    public NosLoginPanel(FileBrowserPanel parent) {
        super(parent);
    }

    
    /**
     * init the panel.
     */
    @Override
    protected void initComponents() {
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        this.setLayout(flowLayout);
        this.setOpaque(true);

        accountCombo = new JComboBox();
        Dimension dimension = accountCombo.getPreferredSize();
        // Only the width is fixed, and the height stays at the combo's own preferred height.
        dimension.width = 212;
        accountCombo.setPreferredSize(dimension);

        this.add(accountCombo);
        this.add(new JLabel(FileManagerStrings.getString("SID_LOGIN_PLZ")));
    }


    /**
     * add listeners.
     */
    @Override
    protected void addListeners() {
        accountCombo.addActionListener(this);
    }


    /**
     * receive event from components.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String target;

        // The event source is cast to a combo of strings, so a listener registered on any other
        // component would fail here.
        target = (String) ((JComboBox) source).getSelectedItem();
        if (target == null) {
            return;
        }

        FileManager session = getBrowser().getManager();

        LoginInfo login = session.getSession();
        // This is saved before the equality check, so picking the current account again still
        // records its folder and column spec.
        session.getLoginStore().storeLogin(login, getBrowser().getSelectedFolderPath(), getBrowser().getColumnSpec());

        // nothing to do if the same login was selected
        if (login != null && login.getAccount().equalsIgnoreCase(target)) {
            return;
        }

        // set login and show the login dialog
        LoginInfo loginInfo = new NosLoginInfo(target);
        session.setSession(loginInfo);

        getBrowser().showLoginDialog();
    }


    /**
     * set manager.
     */
    public void setManager(FileManager manager) {
        NosSyncStorage config = (NosSyncStorage) manager.getSyncConfig();
        String[] servers = config.getCacheUsers();
        fillCombo(servers);

        SyncEngine syncManager = manager.getSyncManager();

        // set selected item
        if (syncManager != null) {
            String account = syncManager.getUser().getAccount();
            accountCombo.setSelectedItem(account);
        } else {
            if (servers.length > 0) {
                accountCombo.setSelectedIndex(0);
            }
        }
    }
    
    
    /**
     * fill the account combo box.
     */
    private void fillCombo(String[] serverList) {
        // A null list leaves the combo as it was; otherwise its model is replaced by one built
        // from the array.
        if (serverList == null)
            return;

        accountCombo.removeAllItems();

        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(serverList);
        accountCombo.setModel(comboModel);
    }
}
