/*
 * Produces the full sync XML: a declaration, then ThinkFree, util and sync wrappers around the
 * user-info element. When an item is set, the item's XML follows inside a synclist element. The
 * item comes from getItem in the base class, so a folder item brings all of its descendants.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.absclass.SyncEntryNode;
import com.tf.filemanager.sync.absclass.SyncItem;

public class SyncDocument extends SyncEntryNode {
    
    public static final String TYPE = "sync";
    
    /**
     * Starts as an empty UserInfo, which still writes empty user-id and user-name elements. A null
     * passed to setUserInfo makes getLocalPath throw NullPointerException.
     */
    UserInfo userInfo = new UserInfo();
    
    
    @Override
    public String getLocalPath() {
        StringBuffer xmlData = new StringBuffer(1000);
        xmlData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlData.append("<ThinkFree>");
        xmlData.append("<util>");
        xmlData.append("<" + getServerPath() + ">");
        
        xmlData.append(userInfo.getLocalPath());
        
        SyncItem fileData = getItem();
        if (fileData != null) {
            xmlData.append("<synclist>");
            xmlData.append(fileData.getLocalPath());
            xmlData.append("</synclist>");
        }
        
        xmlData.append("</" + getServerPath() + ">");
        xmlData.append("</util>");
        xmlData.append("</ThinkFree>");
        
        return xmlData.toString();
    }
    
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

    public String getServerPath() {
        return TYPE;
    }
    
}
