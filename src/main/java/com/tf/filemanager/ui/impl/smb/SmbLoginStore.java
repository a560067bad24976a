/*
 * Keeps one entry per account holding its domain, last folder location and column spec. It writes
 * the whole set as account:domain:location:colSpec records, each ended by a pipe, and reads them
 * back the same way.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo;
import com.tf.filemanager.ui.abs.LoginStore;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * a store for smb login.
 */
public class SmbLoginStore extends LoginStore {
    @Override
    public void storeLogin(LoginInfo loginInfo, String location, String colSpec) {
        // A null login is ignored, and so is a login that is not an SmbLoginInfo, because no
        // domain can be taken from it.
        if (loginInfo == null) {
            return;
        }
        
        String key = loginInfo.getAccount();
        String domain = "";
        if (loginInfo instanceof SmbLoginInfo) {
            domain = ((SmbLoginInfo) loginInfo).getDomain();
        } else {
            return;
        }

        // Entries are keyed by account only, so storing the same account under another domain
        // updates that single entry's domain.
        if (entries.containsKey(key)) {
            SmbLoginEntry entry = (SmbLoginEntry) entries.get(key);
            entry.setDomain(domain);
            entry.setLocation(location);
            entry.setColumnSpec(colSpec);
        } else {
            SmbLoginEntry entry = new SmbLoginEntry(this, key, domain, location, colSpec);
            entries.put(key, entry);
        }
    }

    @Override
    public String serialize() {
        String result = "";
        String key, domain, first, second;
        Iterator iter = entries.keySet().iterator();
        while (iter.hasNext()) {
            String id = (String) iter.next();
            SmbLoginEntry entry = (SmbLoginEntry) entries.get(id);
            key = entry.getKey();
            domain = entry.getDomain();
            first = entry.getLocation();
            second = entry.getColumnSpec();
            // For user1 in domain WORK at /share with column spec name, this appends
            // user1:WORK:/share:name|.
            result += key + ":" + domain + ":" + first + ":" + second + "|";
        }

        return result;
    }

    @Override
    public void deserialize(String s) {
        if (s != null) {
            StringTokenizer tokens = new StringTokenizer(s, "|");
            while (tokens.hasMoreTokens()) {
                String s1 = tokens.nextToken();
                String[] args = s1.split(":");
                // Only records that split into exactly four colon-separated parts are loaded, and
                // a later record with the same account replaces an earlier one.
                if (args.length == 4) {
                    String key = args[0];
                    String domain = args[1];
                    String location = args[2];
                    String colSpec = args[3];

                    SmbLoginEntry entry = new SmbLoginEntry(this, key, domain, location, colSpec);
                    entries.put(key, entry);
                }
            }
        }
    }

}
