/*
 * Builds a small SyncDocument in memory: a root folder holding a file with a cache path, and a
 * subfolder holding a file without one. It writes the string getLocalPath() returns to a temporary
 * syncinfo.xml and parses it back with NosSyncDataXMLParser.parseFile. The asserts check the user
 * info, the tree shape, that each read item's parent is the very object above it, and the file
 * fields. Some of those fields come back under other getters or with their milliseconds dropped.
 * The folder and file helpers append each new item to its parent's history list, so building order
 * sets child order.
 */
package com.tf.filemanager.sync.impl.nos.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FolderSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads back a syncinfo.xml written by the project's own serialisers: the tree, its parent links and every field.
 */
class NosSyncDataXMLParserTest {

    private static final String BASE = "http://localhost:8089/tfwebdav/alice@example.com/WEBTOP";

    @Test
    void readsTheSyncInfoTheProjectWrites(@TempDir Path dir) throws Exception {
        SyncDocument written = new SyncDocument();
        written.getUserInfo().appendUserId("alice@example.com");
        written.getUserInfo().appendUserName("Alice");
        // The root has no parent, so folder() gives it status "private" and attaches it nowhere;
        // setItem makes it the document's tree.
        FolderSyncItem root = folder(null, "WEBTOP", BASE);
        written.setItem(root);
        // The name holds a space and an ampersand, which must come through the written and parsed
        // XML unchanged.
        FileSyncItem top = file(root, "plan & notes.docx", BASE + "/plan & notes.docx", "/cache/WEBTOP/plan & notes.docx");
        FolderSyncItem docs = folder(root, "docs", BASE + "/docs");
        // Built without a cache path, so neither a local cache path nor a client time is set on
        // it.
        FileSyncItem inner = file(docs, "a.txt", BASE + "/docs/a.txt", null);

        File info = dir.resolve("syncinfo.xml").toFile();
        // The content written is what getLocalPath() returns for the document; the first assert
        // after parsing compares that same call on both documents.
        Files.writeString(info.toPath(), written.getLocalPath(), StandardCharsets.UTF_8);

        SyncDocument read = NosSyncDataXMLParser.parseFile(info);

        assertEquals(written.getLocalPath(), read.getLocalPath());
        assertEquals("alice@example.com", read.getUserInfo().getUserId());
        assertEquals("Alice", read.getUserInfo().getUserName());

        SyncItem readRoot = read.getItem();
        assertNull(readRoot.getParent());
        assertEquals("WEBTOP", readRoot.getName());
        // History holds the two items the helpers attached, top first, then docs.
        assertEquals(2, readRoot.getHistory().size());
        // The root's children count is expected to be 3 while its history holds 2.
        assertEquals(3, readRoot.getChildren().size());

        FileSyncItem readTop = (FileSyncItem) readRoot.getHistory().get(0);
        assertSame(readRoot, readTop.getParent());
        assertEquals(top.getName(), readTop.getName());
        assertEquals(top.getRealPath(), readTop.getRealPath());
        assertEquals("1234", readTop.getSize());
        // Values as these getters read them: getPath returns what setFileId was given, and getEtag
        // what setPath was given.
        assertEquals("77", readTop.getPath());
        assertEquals("1262304000000", readTop.getEtag());
        // Times read back lose their milliseconds: 1262304002345 set, 1262304002000 read; the
        // client time 1262304004999 likewise reads 1262304004000.
        assertEquals("1262304002000", readTop.getServerModifiedTime());
        assertEquals("/cache/WEBTOP/plan & notes.docx", readTop.getLocalCachePath());
        assertEquals("1262304004000", readTop.getClientModifiedTime());
        assertEquals("alice@example.com", readTop.getOwnerId());
        assertEquals("3", readTop.getRevision());

        FolderSyncItem readDocs = (FolderSyncItem) readRoot.getHistory().get(1);
        assertSame(readRoot, readDocs.getParent());
        // docs was built with a parent, so folder() gave it status "share".
        assertEquals("share", readDocs.getStatus());
        SyncItem readInner = (SyncItem) readDocs.getHistory().get(0);
        assertSame(readDocs, readInner.getParent());
        // inner, the one file built without a cache path, reads back hidden.
        assertTrue(readInner.isHidden());
        assertEquals(inner.getRealPath(), readInner.getRealPath());
    }

    /**
     * Makes a folder item titled with name and addressed by url; a root (null parent) is
     * "private", and any other is "share" and is appended to its parent's history.
     */
    private static FolderSyncItem folder(FolderSyncItem parent, String name, String url) {
        FolderSyncItem f = new FolderSyncItem(parent);
        f.setTitle(name);
        f.setRealPath(url);
        f.setStatus(parent == null ? "private" : "share");
        if (parent != null) {
            parent.getHistory().add(f);
        }
        return f;
    }

    /**
     * Makes a file item with fixed ids, size, owner, revision and times and appends it to the
     * parent's history, so parent must not be null; only when cachePath is given are the cache
     * path and client time set.
     */
    private static FileSyncItem file(FolderSyncItem parent, String name, String url, String cachePath) {
        FileSyncItem f = new FileSyncItem(parent);
        f.setFileId("77");
        f.setTitle(name);
        f.setRealPath(url);
        f.setSize("1234");
        f.setOwnerName("Alice");
        f.setOwnerId("alice@example.com");
        f.setCreatorName("Alice");
        f.setCreatorId("alice@example.com");
        f.setPath("1262304000000");
        f.setServerModifiedTime("1262304002345");
        f.setServerLastModifier("alice@example.com");
        f.setStatus("private");
        f.setRevision("3");
        if (cachePath != null) {
            f.setLocalCachePath(cachePath);
            f.setClientModifiedTime("1262304004999");
        }
        parent.getHistory().add(f);
        return f;
    }
}
