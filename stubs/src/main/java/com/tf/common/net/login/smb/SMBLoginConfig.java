/* Stand-in for the suite's sign-in: the sign-in to the premium server in front of the SMB shares (mode 1). */
package com.tf.common.net.login.smb;

import com.tf.common.net.login.LoginConfig;

public class SMBLoginConfig extends LoginConfig {
    private final Connection connection = new Connection();

    public Connection getConnection() {
        return connection;
    }

    /** The connection to the user's share: the storage server has no read-only shares. */
    public static class Connection {
        public boolean isReadOnly() {
            return false;
        }
    }
}
