/*
 * Keeps one entry per account holding its last folder location and column spec. It converts the
 * whole set to and from one string of account:location:colSpec records, each ended by a pipe.
 */
package com.tf.filemanager.ui.impl.nos;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.ui.abs.LoginStore;
import com.tf.filemanager.ui.abs.LoginStoreEntry;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * a store for nos login.
 */
public class NosLoginStore extends LoginStore {
    @Override
    public void storeLogin(LoginInfo loginInfo, String location, String colSpec) {
        // A null login has no account to key on, so nothing is stored.
        if (loginInfo == null) {
            return;
        }

        String key = loginInfo.getAccount();
        // An existing entry is updated in place rather than replaced.
        if (entries.containsKey(key)) {
            LoginStoreEntry entry = (LoginStoreEntry) entries.get(key);
            entry.setLocation(location);
            entry.setColumnSpec(colSpec);
        } else {
            LoginStoreEntry entry = new LoginStoreEntry(this, key, location, colSpec);
            entries.put(key, entry);
        }
    }

    @Override
    public String serialize() {
        String result = "";
        String key, location, colSpec;
        Iterator iter = entries.keySet().iterator();
        while (iter.hasNext()) {
            String id = (String) iter.next();
            LoginStoreEntry entry = (LoginStoreEntry) entries.get(id);
            key = entry.getKey();
            location = entry.getLocation();
            colSpec = entry.getColumnSpec();
            // For an entry user1 with location /docs and column spec name, this appends
            // user1:/docs:name|.
            result += key + ":" + location + ":" + colSpec + "|";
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
                // A record that does not split into exactly three colon-separated parts is
                // skipped, and a record with the same key as an earlier one overwrites it.
                if (args.length == 3) {
                    String key = args[0];
                    String location = args[1];
                    String colSpec = args[2];

                    LoginStoreEntry entry = new LoginStoreEntry(this, key, location, colSpec);
                    entries.put(key, entry);
                }
            }
        }
    }

}
