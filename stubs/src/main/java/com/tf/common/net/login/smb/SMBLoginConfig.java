/* Stand-in for the suite's sign-in: the sign-in to the premium server in front of the SMB shares (mode 1). */
package com.tf.common.net.login.smb;

import com.tf.common.net.login.LoginConfig;

public class SMBLoginConfig extends LoginConfig {
    public Connection getConnection() {
        return null; // TODO
    }

    /** The connection to the user's share. */
    public static class Connection {
        public boolean isReadOnly() {
            return false; // TODO
        }
    }
}
