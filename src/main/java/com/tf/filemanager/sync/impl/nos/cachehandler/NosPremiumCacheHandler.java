/*
 * Answers cache requests for NOS file URLs from the local sync storage when a synced copy exists
 * on disk, and otherwise passes them to a file-based fallback handler. Every entry point first
 * calls isCached. isCached takes a user name from the URL's second path segment, wraps it in a
 * CacheUser, asks the SyncStorage for the local path and checks that the file exists. For cached
 * files the handler only reads: entries come from the user's sync history tree and streams open
 * the synced file. Create, write and update calls return null or false for them. The fallback may
 * be null, so each delegation checks it first.
 */
package com.tf.filemanager.sync.impl.nos.cachehandler;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.cachehandler.SizeValidator;
import com.tf.filemanager.sync.cachehandler.TimestampValidator;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;
import com.tf.io.custom.cachehandler.impl.filebase.FileBaseCacheHandler;
import com.tf.io.custom.provider.nos.NosFileObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NosPremiumCacheHandler extends CustomFileCacheHandler {
	/**
	 * Maps a user and URL to the local synced path, and supplies the history tree that entries are
	 * read from.
	 */
	private SyncStorage syncSession;
	
	/**
	 * Null when the default handler could not be obtained or later reported not prepared.
	 */
	private FileBaseCacheHandler fallbackHandler;
	
	public NosPremiumCacheHandler(SyncStorage syncSession) throws CustomFileCacheHandler.CacheHandlerInitException {
		this.syncSession = syncSession;
		try {
			// A failure here is only logged, so construction still succeeds with no fallback.
			fallbackHandler = NosFileObject.getDefaultCacheHandler();
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "NosPremiumCacheHandler.Constructor", e);
		}
	}
	
	protected CustomFileCacheInfoEntry createCacheEntry(CustomFileObject cfo) {
		// Cached files get no new entry from this handler. Null is also returned when there is no
		// fallback.
		if(isCached(cfo.getAbsolutePath()) == false) {
			if(fallbackHandler != null) {
				return fallbackHandler.createCacheEntry(cfo);
			}
		}
		return null;
	}
	
	protected OutputStream createCacheOutputStreamImpl(CustomFileCacheInfoEntry entry)
	throws IOException {
		if(isCached(entry.getFilePath()) == false) {
			if(fallbackHandler != null) {
				return fallbackHandler.createCacheOutputStreamImpl(entry);
			}
		}
		return null;
	}
	
	protected CustomFileCacheInfoEntry getCacheFileInfoEntryImpl(CustomFileObject cfo) {
		String absolutePath = cfo.getAbsolutePath();
		
		CustomFileCacheInfoEntry entry = null;
		if(isCached(absolutePath) == true) {
			try {
				LoginInfo user = createCacheUser(absolutePath);
				// The history is a list of items that may include nested folders, and
				// findSyncFileData searches it recursively.
				List c = syncSession.loadInfo(user).getItem().getHistory();
				
				SyncItem found = findSyncFileData(c, absolutePath);
				if(found != null) {
					// The entry is built from the real path, local cache path, server modified
					// time and size, the last two parsed as longs. A non-numeric or missing value
					// throws, is logged below, and leaves the entry null.
					String filePath = found.getRealPath();
					String fileChecksum = found.getLocalCachePath();
					long cachedTime = Long.parseLong(found.getServerModifiedTime());
					long createdTime = Long.parseLong(found.getSize());
					
					entry = new CustomFileCacheInfoEntry(filePath, fileChecksum, cachedTime, createdTime, 0, 0);
				}
				
			} catch (Exception e) {
				DebugLog.error(DebugCategory.COMMON, "NosPremiumCacheHandler.getCacheFileInfoEntryImpl", e);
			}
		} else {
			if(fallbackHandler != null) {
				entry = fallbackHandler.getCacheFileInfoEntryImpl(cfo);
			}
		}
		return entry;
	}
	
	/**
	 * Searches depth-first for a file item whose URL path equals that of url, so differences in
	 * host, port or query are ignored. If either URL is malformed it falls back to exact string
	 * equality. Folders are searched through getHistory, and a null list or null url gives null.
	 */
	private SyncItem findSyncFileData(List c, String url) {
		if(c == null) {
			return null;
		}
		if(url == null) {
			return null;
		}
		SyncItem found = null;
		Iterator itr = c.iterator();
		while(itr.hasNext()) {
			// A match found inside a subfolder stops the loop here, because the recursive call
			// cannot break this loop itself.
			if(found != null) {
				break;
			}
			SyncItem fileData = (SyncItem) itr.next();
			
			if (fileData.isDirectory()) {
				found = findSyncFileData(fileData.getHistory(), url);
				
			} else {
				String fileUrl = fileData.getRealPath();
				try {
					URL u1 = new URL(fileUrl);
					URL u2 = new URL(url);
					
					String file1 = u1.getPath();
					String file2 = u2.getPath();
					
					if (file1.equals(file2)) {
						found = fileData;
						break;
					}
					
				} catch (MalformedURLException e) {
					DebugLog.error(DebugCategory.COMMON, "NosPremiumCacheHandler.findSyncFileData", e);
					if (url.equals(fileUrl)) {
						found = fileData;
						break;
					}
				}
				
				
			}
		}
		return found;
	}
	
	protected InputStream getCacheInputStreamImpl(CustomFileObject cfo) {
		String absolutePath = cfo.getAbsolutePath();
		InputStream cacheInputStream = null;
		if(isCached(absolutePath) == true) {
			LoginInfo user = createCacheUser(absolutePath);
			// Existence is checked again before opening. An empty path or a missing file returns
			// null without trying the fallback.
			String filePath = syncSession.getRemotePath(user, absolutePath);
			if(filePath != null && filePath.equals("") == false) {
				File cache = new File(filePath);
				if(cache.exists() == true) {
					try {
						cacheInputStream = new BufferedInputStream(new FileInputStream(cache));
						DebugLog.debug(DebugCategory.COMMON, getClass().getName() + ".getCacheInputStreamImpl : Success - " + cfo.getAbsolutePath());
					} catch (FileNotFoundException e) {
						DebugLog.error(DebugCategory.COMMON, "NosPremiumCacheHandler.getCacheInputStreamImpl", e);
					}
				}
			}
		} else {
			if(fallbackHandler != null) {
				cacheInputStream = fallbackHandler.getCacheInputStreamImpl(cfo);
			}
		}
		return cacheInputStream;
	}
	
	/**
	 * Always reports ready, because cached files need only the sync storage. A fallback that is
	 * not ready is dropped, so later calls skip it.
	 */
	protected boolean preparedImpl() {
		if(fallbackHandler != null) {
			if(fallbackHandler.preparedImpl() == false) {
				fallbackHandler = null;
			}
		}
		return true;
	}
	
	protected boolean updateImpl(CustomFileObject cfo, boolean forceUpdate, CustomFileCacheInfoEntry entry) {
		// Cached files are never updated here and report false.
		if(isCached(cfo.getAbsolutePath()) == false) {
			if(fallbackHandler != null) {
				return fallbackHandler.updateImpl(cfo, forceUpdate, entry);
			}
		}
		return false;
	}
	
	protected List createValidators() {
		List validators = new ArrayList();
		
		validators.add(new TimestampValidator(syncSession));
		validators.add(new SizeValidator());
		
		return validators;
	}
	
	/**
	 * False when no user name can be taken from the URL or the storage has no path for it.
	 * Otherwise true only if that local file exists.
	 */
	private boolean isCached(String url) {
		LoginInfo user = createCacheUser(url);
		if(user == null) {
			return false;
		}
		String cachedPath = syncSession.getRemotePath(user, url);
		if(cachedPath == null) {
			return false;
		}
		File cachedFile = new File(cachedPath);
		return cachedFile.exists();
	}
	
	private LoginInfo createCacheUser(String url) {
		String userName = extractUserName(url);
		if(userName == null || userName.equals("") == true) {
			return null;
		} else {
			return new CacheUser(this, userName);
		}
	}
	
	/**
	 * Decodes the URL path as UTF-8, drops its leading slash, splits it on '/' and returns the
	 * second segment. For example, /nos/user1/docs/a.doc gives nos, user1, docs, a.doc and returns
	 * user1. A malformed URL or fewer than two segments gives null. Because decoding happens
	 * before the split, an encoded %2F also acts as a separator.
	 */
	private String extractUserName(String url) {
		URL u = null;
		try {
			u = new URL(url);
		} catch(MalformedURLException e) {
			DebugLog.error(DebugCategory.COMMON, "NosPremiumCacheHandler.getUserName", e);
			return null;
		}
		String path = URLDecoder.decode(u.getPath(), StandardCharsets.UTF_8);
		path = path.substring(1, path.length());
		String[] paths = path.split("/");
		if(paths.length < 2) {
			return null;
		} else {
			return paths[1];
		}
	}
}
