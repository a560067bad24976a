/* Stand-in for the suite's sign-in: a user of the premium SMB server. */
package com.tf.common.net.login.smb;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;

public class SmbLoginInfo implements LoginInfo {
    private String userName;
    private final String domain;
    private final String host = ManagerRegistry.getInstance().getServerInfo().getHost();

    public SmbLoginInfo(String account, String domain) {
        this.userName = account;
        this.domain = domain;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDomainName() {
        return domain;
    }

    /** The window title's name: the account. */
    public String getServer() {
        return userName;
    }

    /** The first level of the SMB cache folder: the account. */
    @Override
    public String getHostName() {
        return userName;
    }

    /** The second level of the SMB cache folder (beside its {@code .xml}): the domain. */
    @Override
    public String getUserId() {
        return domain;
    }

    /** The storage server's {@code host:port}. */
    String getHost() {
        return host;
    }
}
