/*
 * Builds up a user id and name through append calls and writes them as a user-info XML element,
 * with each value in a CDATA section. Repeated appends join onto the earlier value. Both buffers
 * start empty, so the getters never return null.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.iface.PathProvider;

/**
 * 사용자 정보를 담기위한 클래스 
 */
public class UserInfo implements PathProvider {
	/** 사용자정보 태그명 */
	public static final String USER_INFO = "user-info";
	/** 사용자ID 태그명 */
	public static final String USER_ID = "user-id";
	/** 사용자명 태그명 */
	public static final String USER_NAME = "user-name";
	
	/** 사용자 ID */
	StringBuffer userId;
	
	/** 사용자명 */
	StringBuffer userName;
	
	public UserInfo() {
        userId = new StringBuffer();
        userName = new StringBuffer();
	}
	
    public String getServerPath() {
        return USER_INFO;
    }

    public String getLocalPath() {
        StringBuffer xmlData = new StringBuffer(500);
        xmlData.append("<"+getServerPath()+ ">");
        
        xmlData.append("<" + USER_ID + ">");
        xmlData.append("<![CDATA[");
        // Splits any "]]>" in the value across two CDATA sections so it cannot end the section
        // early. For example, a]]>b becomes a]]]]><![CDATA[>b, which a parser reads back as a]]>b.
        xmlData.append(userId.toString().replace("]]>", "]]]]><![CDATA[>"));
        xmlData.append("]]>");
        xmlData.append("</" + USER_ID + ">");
        
        xmlData.append("<" + USER_NAME + ">");
        xmlData.append("<![CDATA[");
        xmlData.append(userName.toString().replace("]]>", "]]]]><![CDATA[>"));
        xmlData.append("]]>");
        xmlData.append("</" + USER_NAME + ">");

        xmlData.append("</"+ getServerPath() + ">");
        return xmlData.toString();
    }
    
    /**
     * 사용자 아이디 반환
     */
    public String getUserId() {
   		return userId.toString();
   	}
    
    /**
     * 사용자 명 반환
     */
   	public String getUserName() {
   		return userName.toString();
   	}
   	
    /** 
     * 사용자 아이디 추가 
     **/
    public void appendUserId(String value) {
        // Joins onto any earlier value: appending "ab" then "cd" gives "abcd".
        userId.append(value);
    }
    
    /** 
     * 사용자 이름 추가 
     **/
    public void appendUserName(String value) {
        userName.append(value);
    }
}
