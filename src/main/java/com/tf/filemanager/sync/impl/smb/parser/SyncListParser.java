package com.tf.filemanager.sync.impl.smb.parser;

import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncAccount;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.FileEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.FolderEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.DomainEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.RidInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.UserAccount;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.GroupAccount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no fields of its own. The public parse methods are static synchronized, so concurrent
 * callers queue on the SyncListParser class lock, and the nested call into parseString re-enters
 * the lock its caller already holds.
 */
public class SyncListParser extends XmlParserBase {

	/**
	 * Parses a fixed path, then copies the string returned by getLocalPath into a second file one
	 * character at a time.
	 */
	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException {
		SyncList sync = SyncListParser.parseFile(new File("C:\\synclist.xml"));
		
		File dstFile = new File("C:\\synclist2.xml");
		
		FileOutputStream fop = new FileOutputStream(dstFile);
		String xmlList = sync.getLocalPath();
		StringReader readStr = new StringReader(xmlList);
		
		int reads = 0;
		// The loop ends at end of stream (-1), and it also ends at a character whose code is 0.
		while( (reads = readStr.read()) > 0) {
			fop.write(reads);
		}
		
		fop.close();
	}
	
	/**
	 * Loads the whole file into memory before any parsing starts, so the parse sees the complete
	 * text even when the file is large.
	 */
	public static synchronized SyncList parseFile(File file) throws SAXException, IOException, ParserConfigurationException {
		StringBuffer streamStr = new StringBuffer();
		
		FileInputStream input = new FileInputStream(file);
		InputStreamReader reader = new InputStreamReader(input, "UTF-8");
		
		int readByte = -1;
		// read() returns one UTF-16 char at a time, or -1 at end of file. Each char is appended
		// unchanged, so surrogate pairs arrive as two consecutive chars.
		while( (readByte = reader.read()) != -1) {
			streamStr.append((char)readByte);
		}
		
		reader.close();
		input.close();
		return parseString(streamStr.toString());
	}
	
	/**
	 * Closing the InputStreamReader also closes the caller's stream, so the stream cannot be read
	 * again after this returns.
	 */
	public static synchronized SyncList parseStream(InputStream input) throws SAXException, IOException, ParserConfigurationException {
		InputStreamReader reader = new InputStreamReader(input, "UTF-8");
		StringBuffer streamStr = new StringBuffer();
		int readByte = -1;
		while( (readByte = reader.read()) != -1) {
			streamStr.append((char)readByte);
		}
		reader.close();
		
		return parseString(streamStr.toString());
	}

	public static synchronized SyncList parseString(String syncListXml) throws SAXException, IOException, ParserConfigurationException {
		return parseDocument(toDocument(syncListXml));
	}
	
	/**
	 * Scans only element children of the document named sync_list, and inside them only domain
	 * elements. With several domains, each one replaces the previous, so the last wins; with none,
	 * SyncList is built with a null domain.
	 */
	private static SyncList parseDocument( org.w3c.dom.Document xmlDoc) {
		DomainEntry domain = null;
		
		NodeList subNodes = xmlDoc.getChildNodes();
		if(subNodes != null) {
			for(int i = 0; i < subNodes.getLength(); i++) {
				Node subNode = subNodes.item(i);
				if(subNode.getNodeType() != Node.ELEMENT_NODE) continue;
				
				String nodeName = subNode.getNodeName();
				if(nodeName.equals("sync_list")) {
					NodeList innerNodes = subNode.getChildNodes();
					for(int j = 0; j < innerNodes.getLength(); j++) {
						Node innerNode = innerNodes.item(j);
						if(innerNode.getNodeType() != Node.ELEMENT_NODE) continue;
						if(innerNode.getNodeName().equals("domain")) {
							domain = parseDomain(innerNode);
						}
					}
				}
			}
		}
		
		return new SyncList(domain);
	}
	
	/**
	 * Collects the domain's direct folder and file elements in document order, each with a null
	 * parent because they sit at the top level. getTextContent on name concatenates all text
	 * beneath that element.
	 */
	private static DomainEntry parseDomain(Node node) {
		String name = null;
		List children = new ArrayList();
		
		NodeList innerNodes = node.getChildNodes();
		if(innerNodes != null) {
			for(int i = 0; i < innerNodes.getLength(); i++) {
				Node subNode = innerNodes.item(i);
				// Whitespace text, comments and other non-element nodes between tags are skipped
				// in every loop of this parser.
				if(subNode.getNodeType() != Node.ELEMENT_NODE) 
					continue;
				
				String nodeName = subNode.getNodeName();
				if(nodeName.equals("name")) {
					name = subNode.getTextContent();
				}
				else if(nodeName.equals("folder")) {
					FolderEntry folder = parseFolderEntry(null, subNode);
					if(folder != null) children.add(folder);
				}
				else if(nodeName.equals("file")) {
					FileEntry file = parseFileEntry(null, subNode);
					if(file != null) children.add(file);
				}
			}
		}

		return new DomainEntry(name, children);
	}
	
	/**
	 * Matches each element child against the tag-name constants on SmbSyncEntry and FileEntry and
	 * keeps the parsed value in a local until the loop ends. Elements with any other name are
	 * ignored.
	 */
	private static FileEntry parseFileEntry(FolderEntry parent, Node node) {
		int id = 0;
		String name = null;
		SyncAccount owner = null;
		String path  = null;
		SyncAccount group  = null;
		int flags  = 0;
		RidInfo rid  = null;
		boolean enabled  = false;
		String comment  = null;
		SyncAccount creator  = null;
		boolean hidden  = false;
		boolean readable  = false;
		boolean writable  = false;
		String tag  = null;
		String hint = null;
		long attributes  = 0;
		String target = null;
		String link = null;
		
		// The entry object is created with the default values first and is populated later through
		// init.
		FileEntry fileEntry = new FileEntry(parent, id, name, owner, path, group, flags, rid, 
				enabled, comment, creator, hidden, readable, writable, tag, hint, attributes);
		
		NodeList innerNodes = node.getChildNodes();
		if(innerNodes != null) {
			for(int i = 0; i < innerNodes.getLength(); i++) {
				Node subNode = innerNodes.item(i);
				if(subNode.getNodeType() != Node.ELEMENT_NODE) 
					continue;
				String nodeName = subNode.getNodeName();
				
				if(nodeName.equals(SmbSyncEntry.id)) {
					// For example, an id element containing "42" yields 42, while "4 2" or an
					// empty id element throws NumberFormatException.
					id = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.name)) {
					name = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.owner)) {
					// Every element child of the owner wrapper goes through parseAccount and
					// overwrites the previous result. Only the last child counts, and if that
					// child is neither user nor group, owner becomes null.
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						owner = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(SmbSyncEntry.path)) {
					path = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.group)) {
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						group = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(SmbSyncEntry.flags)) {
					flags = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.rid)) {
					rid = parseRid(subNode);
				}
				else if(nodeName.equals(SmbSyncEntry.enabled)) {
					// Boolean.parseBoolean returns true only for "true" in any letter case, so
					// "TRUE" gives true while "yes", "1" or an empty element give false.
					enabled = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.comment)) {
					comment = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.creator)) {
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						creator = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(FileEntry.attributes)) {
					// Parsed as a long, so values beyond the int range are accepted here, unlike
					// flags and id.
					attributes = Long.parseLong(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.hidden)) {
					hidden = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.readable)) {
					readable = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.writable)) {
					writable = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.tag)) {
					tag = subNode.getTextContent();
				} 
				else if(nodeName.equals(SmbSyncEntry.hint)) {
					hint = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.target)) {
					target = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.link)) {
					link = subNode.getTextContent();
				}
			}
		}
		
		// init receives all parsed values, including path. setPath is then called with the target
		// text and setClientModifiedTime with the link text; both are null when those elements are
		// absent.
		fileEntry.init(parent, id, name, owner, path, group, flags, rid, enabled, comment, creator, hidden, readable, writable, tag, hint, attributes);
		fileEntry.setPath(target);
		fileEntry.setClientModifiedTime(link);
		return fileEntry;
	}

	/**
	 * Handles the same shared elements as parseFileEntry plus depth, count, nested folders and
	 * nested files. Nested entries are appended to childEntries in the order they appear.
	 */
	private static FolderEntry parseFolderEntry(FolderEntry parent, Node node) {
		int id = 0;
		String name = null;
		SyncAccount owner = null;
		String path  = null;
		SyncAccount group  = null;
		int flags  = 0;
		RidInfo rid  = null;
		boolean enabled  = false;
		String comment  = null;
		SyncAccount creator  = null;
		boolean hidden  = false;
		boolean readable  = false;
		boolean writable  = false;
		String tag  = null;
		String hint = null;
		int depth = 0;
		int numOfFileEntries  = 0;
		String target = null;
		String link = null;
		List childEntries = new ArrayList();
		
		// The folder exists before its children are parsed so that each nested folder or file can
		// be given this object as its parent. Its real values arrive through init after the loop.
		FolderEntry folder = new FolderEntry(parent, id, name, owner, path, group, flags, rid, 
				enabled, comment, creator, hidden, readable, writable, tag, hint, depth, numOfFileEntries, childEntries);
		
		NodeList innerNodes = node.getChildNodes();
		if(innerNodes != null) {
			for(int i = 0; i < innerNodes.getLength(); i++) {
				Node subNode = innerNodes.item(i);
				if(subNode.getNodeType() != Node.ELEMENT_NODE) 
					continue;
				String nodeName = subNode.getNodeName();
				
				if(nodeName.equals(SmbSyncEntry.id)) {
					id = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.name)) {
					name = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.owner)) {
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						owner = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(SmbSyncEntry.path)) {
					path = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.group)) {
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						group = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(SmbSyncEntry.flags)) {
					flags = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.rid)) {
					rid = parseRid(subNode);
				}
				else if(nodeName.equals(SmbSyncEntry.enabled)) {
					enabled = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.comment)) {
					comment = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.creator)) {
					NodeList accountNodes = subNode.getChildNodes();
					for(int j =  0; j < accountNodes.getLength(); j++) {
						Node accountNode = accountNodes.item(j);
						if(accountNode.getNodeType() != Node.ELEMENT_NODE) 
							continue;
						creator = parseAccount(accountNode);
					}
				}
				else if(nodeName.equals(FolderEntry.depth)) {
					depth = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(FolderEntry.count)) {
					numOfFileEntries = Integer.parseInt(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.hidden)) {
					hidden = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.readable)) {
					readable = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.writable)) {
					writable = Boolean.parseBoolean(subNode.getTextContent());
				}
				else if(nodeName.equals(SmbSyncEntry.tag)) {
					tag = subNode.getTextContent();
				} 
				else if(nodeName.equals(SmbSyncEntry.hint)) {
					hint = subNode.getTextContent();
				}
				else if(nodeName.equals(FolderEntry.subFolder)) {
					// Recursion depth equals the XML nesting depth of folders, so each nested
					// level adds a stack frame.
					FolderEntry subFolder = parseFolderEntry(folder, subNode);
					if(subFolder != null) {
						// childEntries is assigned a list at declaration and never set to null, so
						// this branch never creates a new list.
						if(childEntries == null)
							childEntries = new ArrayList();
						childEntries.add(subFolder);
					}
				}
				else if(nodeName.equals(SmbSyncEntry.target)) {
					target = subNode.getTextContent();
				}
				else if(nodeName.equals(SmbSyncEntry.link)) {
					link = subNode.getTextContent();
				}
				else if(nodeName.equals(FileEntry.file)) {
					FileEntry fileEntry = parseFileEntry(folder, subNode);
					if(fileEntry != null) {
						if(childEntries == null)
							childEntries = new ArrayList();
						childEntries.add(fileEntry);
					}
				}
			}
		}
		
		// childEntries is the same list instance that was passed to the constructor, now holding
		// the parsed subfolders and files.
		folder.init(parent, id, name, owner, path, group, flags, rid, enabled, comment, creator, hidden, readable, writable, tag, hint, depth, numOfFileEntries, childEntries);
		folder.setPath(target);
		folder.setClientModifiedTime(link);
		return folder;
	}
	
	
	/**
	 * Chooses the account type from the element's tag name: user gives a UserAccount, group gives
	 * a GroupAccount, and any other name gives null.
	 */
	private static SyncAccount parseAccount(Node node) {
		String nodeName = node.getNodeName();
		SyncAccount account = null;
		
		if(nodeName.equals("user")) {
			account = parseUser(node);
		}
		else if(nodeName.equals("group")) {
			account = parseGroup(node);
		}
		
		return account;
	}
	
	/**
	 * Reads the uid, userid and name children; a missing uid stays 0. The constructor takes name
	 * before userid.
	 */
	private static UserAccount parseUser(Node accountNode) {
		int uid = 0;
		String userid  = null;
		String name  = null;
		
		NodeList userNodes = accountNode.getChildNodes();
		if(userNodes != null) {
			for(int i = 0; i < userNodes.getLength(); i++) {
				Node userNode = userNodes.item(i);
				if(userNode.getNodeType() != Node.ELEMENT_NODE) continue;
				
				String nodeName2 = userNode.getNodeName();
				if(nodeName2.equals("uid")) {
					uid = Integer.parseInt(userNode.getTextContent());
				}
				else if(nodeName2.equals("userid")) {
					userid = userNode.getTextContent();
				}
				else if(nodeName2.equals("name")) {
					name = userNode.getTextContent();
				}
			}
		}
		
		return new UserAccount(uid, name, userid);
	}
	
	/**
	 * Reads the gid and name children; a missing gid stays 0 and a missing name stays null.
	 */
	private static GroupAccount parseGroup(Node accountNode) {
		int gid = 0;
		String name  = null;
		
		NodeList groupNodes = accountNode.getChildNodes();
		if(groupNodes != null) {
			for(int i = 0; i < groupNodes.getLength(); i++) {
				Node groupNode = groupNodes.item(i);
				if(groupNode.getNodeType() != Node.ELEMENT_NODE) continue;
				
				String nodeName2 = groupNode.getNodeName();
				if(nodeName2.equals("gid")) {
					gid = Integer.parseInt(groupNode.getTextContent());
				}
				else if(nodeName2.equals("name")) {
					name = groupNode.getTextContent();
				}
			}
		}
		
		return new GroupAccount(gid, name);
	}
	
	/**
	 * Reads the rid and name children of the element the caller matched as rid. When a child
	 * repeats, the last value is kept.
	 */
	private static RidInfo parseRid(Node ridNode) {
		int rid = 0;
		String name = null;
		
		NodeList ridNodes = ridNode.getChildNodes();
		if(ridNodes != null) {
			for(int i = 0; i < ridNodes.getLength(); i++) {
				Node subRidNode = ridNodes.item(i);
				if(subRidNode.getNodeType() != Node.ELEMENT_NODE) continue;
				
				String nodeName = subRidNode.getNodeName();
				if(nodeName.equals("rid")) {
					rid = Integer.parseInt(subRidNode.getTextContent());
				}
				else if(nodeName.equals("name")) {
					name = subRidNode.getTextContent();
				}
				
			}
		}
		
		return new RidInfo(rid, name);
	}
	
	
}
