/*
 * Keeps one process-wide map from a LoginInfo connection to a Vector, reached through getInstance.
 * Puts and gets both lock on the map itself, so callers on different threads see one consistent
 * mapping. A later put for the same connection replaces the earlier Vector.
 */
package com.tf.filemanager.ui;

import java.util.HashMap;
import java.util.Vector;

import com.tf.common.net.login.LoginInfo;

public class ConnectionVectorCache {
    private static ConnectionVectorCache INSTANCE = new ConnectionVectorCache();
    private HashMap vectorsByConnection;
    
    public static ConnectionVectorCache getInstance(){
        return INSTANCE;
    }
    
    private ConnectionVectorCache(){
        vectorsByConnection = new HashMap();
    }
    
    public void putConnectionVectors(LoginInfo connection, Vector vectors){
        synchronized(vectorsByConnection){
            vectorsByConnection.put(connection, vectors);
        }
    }
    
    public Vector getConnectionVectors(LoginInfo connection) {
        Vector folderItemMtds = null;
        
        synchronized(vectorsByConnection){
            // An unknown connection leaves the result null.
            if(vectorsByConnection.containsKey(connection)){
                folderItemMtds = (Vector)vectorsByConnection.get(connection);
            }
        }
        
        return folderItemMtds;
    }

}
