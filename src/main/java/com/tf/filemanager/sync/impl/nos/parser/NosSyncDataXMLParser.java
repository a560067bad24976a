/*
 * Builds a SyncDocument from NOS sync-list XML with a SAX handler. parseFile opens a file and
 * passes it to parseStream, which runs a parser that refuses DOCTYPE declarations and returns the
 * handler's document. startElement opens a folder or file item and hangs it either on the document
 * (at top level) or in the current item's history. endElement copies the text gathered since the
 * last tag into the matching field of the current item, or steps back to the parent when an item
 * closes. User id and name text bypass the buffer and go straight into the document's UserInfo.
 */
package com.tf.filemanager.sync.impl.nos.parser;

import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FolderSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.NosSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;
import com.tf.filemanager.sync.impl.nos.datastruct.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the NOS sync list: the server's answer to /apis/syncList and the local syncinfo.xml, both in the format that
 * {@link SyncDocument}, {@link UserInfo}, {@link FolderSyncItem} and {@link FileSyncItem} write.
 */
public class NosSyncDataXMLParser extends DefaultHandler {
    /**
     * The result being filled while the stream is parsed; each handler instance serves one parse
     * and is discarded after parseStream returns it.
     */
    private final SyncDocument doc = new SyncDocument();
    /**
     * The item whose child elements are being read: null at top level, moved down when a folder or
     * file starts and back up when it ends.
     */
    private NosSyncItem current;
    /**
     * Collects the character data of the innermost element; cleared at every start and end tag, so
     * at an end tag it holds only text seen since the previous tag.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * While one of these flags is set, characters() sends text to UserInfo instead of the buffer;
     * SAX may deliver one text node in several chunks, which is why UserInfo is appended to rather
     * than set.
     */
    private boolean inUserId;
    private boolean inUserName;

    public static SyncDocument parseStream(InputStream stream) throws SAXException, IOException {
        NosSyncDataXMLParser handler = new NosSyncDataXMLParser();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With this feature set, any document containing a DOCTYPE ends in a SAXException
            // before an item is built.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(stream, handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return handler.doc;
    }

    public static SyncDocument parseFile(File file) throws SAXException, IOException {
        // parseStream leaves the stream open; here the file stream is owned locally and closed in
        // the finally block whether parsing succeeds or throws.
        InputStream stream = new FileInputStream(file);
        try {
            return parseStream(stream);
        } finally {
            stream.close();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals(UserInfo.USER_ID)) {
            inUserId = true;
        } else if (qName.equals(UserInfo.USER_NAME)) {
            inUserName = true;
        } else if (qName.equals(FolderSyncItem.FOLDER) || qName.equals(FileSyncItem.FILE)) {
            // The new item is given the enclosing item (or null at top level) at construction,
            // which is what getParent later returns to walk back up.
            NosSyncItem item = qName.equals(FileSyncItem.FILE) ? new FileSyncItem(current) : new FolderSyncItem(current);
            // At top level the item is set on the document, so each later top-level item replaces
            // the previous one; nested items are appended to the enclosing item's history list.
            if (current == null) {
                doc.setItem(item);
            } else {
                current.getHistory().add(item);
            }
            current = item;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inUserId) {
            doc.getUserInfo().appendUserId(new String(ch, start, length));
        } else if (inUserName) {
            doc.getUserInfo().appendUserName(new String(ch, start, length));
        } else {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString();
        text.setLength(0);
        if (qName.equals(UserInfo.USER_ID)) {
            inUserId = false;
        } else if (qName.equals(UserInfo.USER_NAME)) {
            inUserName = false;
        } else if (qName.equals(FolderSyncItem.FOLDER) || qName.equals(FileSyncItem.FILE)) {
            // Closing an item makes the enclosing item current again, so following field elements
            // fill the parent's fields.
            current = (NosSyncItem) current.getParent();
        } else if (current instanceof FolderSyncItem) {
            if (qName.equals(FolderSyncItem.FOLDER_NAME)) {
                current.setTitle(value);
            } else if (qName.equals(FolderSyncItem.FOLDER_REAL_PATH)) {
                current.setRealPath(value);
            } else if (qName.equals(FolderSyncItem.FOLDER_STATUS)) {
                current.setStatus(value);
            }
        } else if (current instanceof FileSyncItem) {
            FileSyncItem file = (FileSyncItem) current;
            if (qName.equals(FileSyncItem.FILE_ID)) {
                file.setFileId(value);
            } else if (qName.equals(FileSyncItem.NAME)) {
                file.setTitle(value);
            } else if (qName.equals(FileSyncItem.REAL_PATH)) {
                file.setRealPath(value);
            } else if (qName.equals(FileSyncItem.SIZE)) {
                file.setSize(value);
            } else if (qName.equals(FileSyncItem.OWNER_NAME)) {
                file.setOwnerName(value);
            } else if (qName.equals(FileSyncItem.OWNER_ID)) {
                file.setOwnerId(value);
            } else if (qName.equals(FileSyncItem.CREATOR_NAME)) {
                file.setCreatorName(value);
            } else if (qName.equals(FileSyncItem.CREATOR_ID)) {
                file.setCreatorId(value);
            } else if (qName.equals(FileSyncItem.SERVER_CREATED_TIME)) {
                file.setPath(value);
            } else if (qName.equals(FileSyncItem.SERVER_LAST_MODIFIED_TIME)) {
                file.setServerModifiedTime(value);
            } else if (qName.equals(FileSyncItem.SERVER_LAST_MODIFIER)) {
                file.setServerLastModifier(value);
            } else if (qName.equals(FileSyncItem.STATUS)) {
                file.setStatus(value);
            } else if (qName.equals(FileSyncItem.REVISION)) {
                file.setRevision(value);
            } else if (qName.equals(FileSyncItem.CLIENT_REAL_PATH)) {
                file.setLocalCachePath(value);
            } else if (qName.equals(FileSyncItem.CLIENT_LAST_MODIFIED_TIME)) {
                file.setClientModifiedTime(value);
            }
        }
    }
}
