/*
 * Opens the manager that the stored key resolves to, passing along the stored message; when
 * ManagerUtil.resolveKey returns null, nothing is opened.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.manager.ManagerUtil;

class ManagerCommandRunnable implements Runnable
{
    final OpenFileAction owner;
    final String key;
    final String message;
    
    ManagerCommandRunnable(OpenFileAction owner, String key, String message)
    {
        this.owner = owner;
        this.key = key;
        this.message = message;
    }
    
    public void run()
    {
        String resolved = ManagerUtil.resolveKey(this.key);
        if (resolved != null)
        {
            ManagerRegistry manager = ManagerRegistry.getInstance();
            manager.openManager(resolved, this.message);
        }
    }
}
