/* Stand-in for the suite's sign-in: a user of the premium SMB server. */
package com.tf.common.net.login.smb;

import com.tf.common.net.login.LoginInfo;

public class SmbLoginInfo implements LoginInfo {
    public SmbLoginInfo(String account, String domain) {
        // TODO
    }

    @Override
    public String getUserName() {
        return null; // TODO
    }

    @Override
    public void setUserName(String userName) {
        // TODO
    }

    public String getDomain() {
        return null; // TODO
    }

    public String getDomainName() {
        return null; // TODO
    }

    public String getServer() {
        return null; // TODO
    }
}
