/*
 * Keeps a per-login record of synced SMB entries in a local XML file and checks it against the
 * files under the local cache folder. The record is a SyncList tree: domain root items, each with
 * a nested history of children. loadInfo reads the record, or creates and saves an empty one. The
 * mutating methods load the record, change the tree in memory (insert, remove, rename or move
 * entries and rewrite their real and local paths) and then write it back with saveLocalInfoFile.
 * compareLocalFiles combines the record with a recursive scan of the cache folder and yields ADD,
 * REMOVE, CHANGE or NOT_CHANGE results. Modification times are compared, and written to disk, only
 * after being rounded down to a multiple of getTimeout().
 */
package com.tf.filemanager.sync.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo;
import com.tf.filemanager.sync.absclass.SyncEntryNode;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.cachehandler.SmbCacheHandler;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.DomainEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.FileEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.FolderEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.RidInfo;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.impl.smb.parser.SyncListParser;
import com.tf.filemanager.sync.result.ChangeType;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.io.XFile;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler.CacheHandlerInitException;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheRootFileObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * SMB storage backend for the sync layer; constructing it also installs the SMB cache handler that
 * calls back into this manager.
 */
public class SmbCacheManager extends SyncStorage {
	/**
	 * constructor
	 */
	public SmbCacheManager() {
		try {
			// The handler gets a reference to this manager and is set through a static setter on
			// SmbFileObject, so it applies at class level rather than to one file object; if the
			// handler fails to initialise, the error is only logged and the manager is still
			// usable without it.
			SmbCacheHandler smbCacheHandler = new SmbCacheHandler(this);
			SmbFileObject.setCacheHandler(smbCacheHandler);
		} catch (CacheHandlerInitException e) {
			DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.Constructor", e);
		}
	}
	
	@Override
	protected File getLocalFile(LoginInfo loginInfo) {
		// The record file location is derived from the login alone, so every call for the same
		// login reads and writes the same file.
		return SmbSyncUtil.getSyncInfoFile(loginInfo);
	}
	
	@Override
	public synchronized SyncEntryNode loadInfo(LoginInfo loginInfo) {
		SyncList localSyncEntry = null;
        try {
            File localFile = getLocalFile(loginInfo);
            if (!localFile.exists()) {
                // create sync data struct
                localSyncEntry = createSyncData(localFile, loginInfo);
                return localSyncEntry;
            }

            // A null result from the parser is handled exactly like a missing file.
            localSyncEntry = SyncListParser.parseFile(localFile);
            if (localSyncEntry == null) {
                // create sync data struct
                localSyncEntry = createSyncData(localFile, loginInfo);
                return localSyncEntry;
            }
            DomainEntry domain = localSyncEntry.getDomainEntry();
            // Pruning happens only on the in-memory tree; the file itself is rewritten only when a
            // caller saves the record later.
            pruneIgnoredEntries(domain.getRootItems());
        } catch (SAXException e) {
            DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.getLocalSyncDataStruct", e);
        } catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.getLocalSyncDataStruct", e);
        } catch (ParserConfigurationException e) {
            DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.getLocalSyncDataStruct", e);
        }
		// Still null here only when one of the catch blocks ran, in which case the unreadable file
		// is overwritten by an empty record.
		if (localSyncEntry == null) {
			// unreadable sync info: start a new one, as for a missing file
			localSyncEntry = createSyncData(getLocalFile(loginInfo), loginInfo);
		}
		
		return localSyncEntry;
	}
	
	/**
	 * Walks the tree depth-first. Entries that are not hidden are descended into through their
	 * history list. Hidden entries are never descended into, and are dropped when SyncFileUtil
	 * reports their name as ignored. Removals are collected and applied after the loop, because
	 * removing through the list while its iterator is open would throw
	 * ConcurrentModificationException.
	 */
	private void pruneIgnoredEntries(List targetList) {
		List removals = new ArrayList();
		for (Iterator iter = targetList.iterator(); iter.hasNext();) {
		    SyncItem entried = (SyncItem) iter.next();
		    if (!entried.isHidden()) {
		    	pruneIgnoredEntries(entried.getHistory());
		    } else if (SyncFileUtil.isIgnoredFile(entried.getName())) {
		    	removals.add(entried);
		    }
		}
		for (Iterator iter = removals.iterator(); iter.hasNext();) {
			SyncItem deleted = (SyncItem) iter.next();
			targetList.remove(deleted);
		}
	}
	
    @Override
	public List compareLocalFiles(LoginInfo loginInfo) {
    	SyncEntryNode entryNode = loadInfo(loginInfo);
        List cms = new ArrayList(); // compare result list
        File myOfficeDir = SmbSyncUtil.getSyncMyOfficeDir(loginInfo);
        // A null item list is treated as empty, so every scanned local path then ends up as an
        // ADD.
        List entries = ((SyncList) entryNode).getDomainEntry().getItemList();
        if (entries == null) {
            entries = new ArrayList();
        }

        // The scan includes directories as well as files, so local-only folders are reported as
        // ADD too.
        List localFiles = listFilesRecursive(myOfficeDir, myOfficeDir);
        // Keys are absolute paths in a TreeMap, so the trailing ADD results come out in sorted
        // path order.
        Map lCmMap = new TreeMap();
        for (int i = 0; i < localFiles.size(); i++) {
            File temp = (File) localFiles.get(i);
            String fileName = temp.getAbsolutePath();
            // Both the map keys and the lookup below go through XFile.getAbsolutePath, so a record
            // path and a scanned path are compared in the same form.
            XFile xtemp = new XFile(fileName);
            lCmMap.put(xtemp.getAbsolutePath(), xtemp);
        }

        List removeList = new ArrayList();

        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            SyncItem info = (SyncItem) iterator.next();
            // Matching uses the entry's local path (getPath), not its server real path.
            XFile localFile = new XFile(info.getPath());
            XFile localCompareFile = (XFile)lCmMap.get(localFile.getAbsolutePath());
            
            // local에 없는 파일일경우 지웠을 가능성이 있으므로 REMOVE로 판단한다.

            if (localCompareFile != null) {
            	// A record item with no matching local path falls to the else branch and is
            	// reported as REMOVE on both sides.
            	CompareResult cm = null;
            	
                if (localCompareFile.isDirectory()) {
                    // 디렉토리 파일은 무조건 NOT_CHANAGE 로 처리 한다.
                    cm = new CompareResult(info, ChangeType.NOT_CHANGE, info.getPath(), null, ChangeType.NOT_CHANGE, null);
                } else {
                	// Both times are truncated down to a multiple of getTimeout() before
                	// comparing, which would throw ArithmeticException if it returned zero. With a
                	// timeout of 2000, times 10500 and 11900 both become 10000 (NOT_CHANGE), while
                	// 11900 and 12100 become 10000 and 12000 (CHANGE).
                	long serverLastModified = SmbSyncUtil.parseTimeMillis(info.getServerModifiedTime());
                    long localLastModified = localFile.lastModified();
                    if (serverLastModified / getTimeout() * getTimeout() != localLastModified / getTimeout() * getTimeout()) {
                        // Only the local side is marked changed; the server side stays NOT_CHANGE.
                        cm = new CompareResult(info, ChangeType.CHANGE, info.getPath(), null, ChangeType.NOT_CHANGE, null);
                    } else {
                        // 동일 파일로 동일.
                        cm = new CompareResult(info, ChangeType.NOT_CHANGE, info.getPath(), null, ChangeType.NOT_CHANGE, null);
                    }
                }
                // Matched paths are noted so they can be taken out of the map after the loop,
                // leaving only unclaimed local paths.
                cms.add(cm);
              
                // 매칭된 리스트들
                removeList.add(localFile);
            } else {
            	// server 에 있지만 local 에 없는 경우로 server에서 삭제된 파일이로 판단한다.
                cms.add(new CompareResult(info, ChangeType.REMOVE, info.getPath(), null, ChangeType.REMOVE, null));
            }

        }
        
        // Removal happens after the loop over record items, so the map is not changed while those
        // lookups are still running.
        for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
            XFile removeFile = (XFile) iterator.next();
            lCmMap.remove(removeFile.getAbsolutePath());
        }
        
        // 이제는 local 에만 있는 파일로 새로생긴 파일처럼 처리 한다.
        for (Iterator iterator = lCmMap.values().iterator(); iterator.hasNext();) {
            // Local-only paths carry no server info, and their server side is marked NOT_EXISTS.
            XFile removeFile = (XFile) iterator.next();
            cms.add(new CompareResult(null, ChangeType.ADD, removeFile.getAbsolutePath(), null, ChangeType.NOT_EXISTS, null));
        }
        
        return cms;
	}
	
	@Override
	public String getRemotePath(LoginInfo loginInfo, String localPath) {
		// Despite the parameter name, callers pass server real paths here (see checkExists and
		// moveFiles) and receive the matching local client path.
		return SmbSyncUtil.getClientFilePathFromServerPath(loginInfo, localPath);
	}

    /**
     * The cast means a login that is not an SmbLoginInfo fails with ClassCastException. The empty
     * record is saved at once, so the next loadInfo finds and parses the file instead of creating
     * it again.
     */
    private SyncList createSyncData(File syncDataFile, LoginInfo loginInfo) {
        // create sync data struct
    	SmbLoginInfo smbLoginInfo = (SmbLoginInfo) loginInfo;
        DomainEntry domainEntry = new DomainEntry(smbLoginInfo.getDomainName(), new ArrayList());
        SyncList syncEntry = new SyncList(domainEntry);
        saveLocalInfoFile(syncEntry, syncDataFile);

        return syncEntry;
    }
	

	
	@Override
	public String getLocalPath(LoginInfo loginInfo, String serverPath) {
		// Reverse of getRemotePath: maps a path through SmbSyncUtil, passing this manager along.
		return SmbSyncUtil.getServerFilePath(this, loginInfo, serverPath);
	}
	
	@Override
	public File getCacheFile(LoginInfo loginInfo) {
		// The cache root is the same directory that compareLocalFiles scans and that moveFiles
		// strips from paths.
		return SmbSyncUtil.getSyncMyOfficeDir(loginInfo);
	}
	
	@Override
	public void updateItem(LoginInfo loginInfo, SyncItem entry) {
		SyncList entryNode = (SyncList) loadInfo(loginInfo);
		DomainEntry domainEntry = entryNode.getDomainEntry();
		List root = domainEntry.getRootItems();
		boolean isDeleted = removeEntryFrom(entry, root);
		if(isDeleted) {
			saveLocalInfoFile(entryNode, getLocalFile(loginInfo));
		}
	}
	
	/**
	 * Depth-first search by exact real path. Null elements are skipped. At each level, the first
	 * match ends the loop and is removed from that level's list after iteration. A removal inside
	 * a subdirectory stops the search, so at most one entry is removed. A null list yields false.
	 */
	private boolean removeEntryFrom(SyncItem entry, List history) {
		boolean isDeleted = false;
		String targetPath = entry.getRealPath();
		SyncItem targetEntry = null;
		boolean isFound = false;
		if(history != null) {
			for (Iterator iter = history.iterator(); iter.hasNext();) {
				SyncItem e = (SyncItem) iter.next();
				if(e == null) continue;
				if(e.getRealPath().equals(targetPath)) {
					targetEntry = e;
					isFound = true;
					break;
				} else if(e.isDirectory()) {
					if((isDeleted = removeEntryFrom(entry, e.getHistory()))) {
						break;
					}
				}
			}
			// The removal is delayed until after the loop so the iterator is not invalidated.
			if(!isDeleted && isFound) {
				isDeleted = history.remove(targetEntry);
			}
		}
		return isDeleted;
	}
	
	@Override
	public boolean checkExists(LoginInfo loginInfo, CompareResult item) {
		try {
			SyncItem serverEntry = item.getServerFileInfo();
			String serverPath = serverEntry.getRealPath();
			if(serverEntry == null) return false;
			SyncList entryNode = (SyncList) loadInfo(loginInfo);
			List root = entryNode.getDomainEntry().getRootItems();
			SyncItem targetEntry = null;
			// Besides finding the entry, this also copies server fields onto it and resets the
			// local file's modification time.
			targetEntry = findMatchingEntry(entryNode, item, root);
			if(targetEntry != null) {
				item.clearChanges();
				item.setLocalFileInfo(targetEntry);
			}
			if(targetEntry == null) {
				String localPath = getRemotePath(loginInfo, serverPath);
				File localFile = new File(localPath);
				String lastModifiedTime = serverEntry.getServerModifiedTime();
				long modValue = SmbSyncUtil.parseTimeMillis(lastModifiedTime);
				if (localFile.exists()) {
					// The file time is set to the rounded server time, so the next
					// compareLocalFiles sees equal rounded values and reports NOT_CHANGE, as long
					// as the filesystem keeps the value.
					localFile.setLastModified(modValue / getTimeout() * getTimeout());
					item.setLocalCachePath(localPath);
				}
				serverEntry.setClientModifiedTime(lastModifiedTime);
				serverEntry.setPath(localPath);
				SyncItem parent = serverEntry.getParent();
				// For entries that are not hidden, history is cleared before insertion, so
				// children are not inserted along with their parent.
				if(parent == null) {
					if (serverEntry.isHidden()) {
						root.add(serverEntry);
					} else {
						serverEntry.getHistory().clear();
						root.add(serverEntry);
					}
				} else {
					// The record's own entry for the parent is located by path and becomes the
					// inserted entry's parent; if there is none, the method returns false without
					// saving.
					SyncItem localParentEntry = findEntryByPath(root, parent);
					if(localParentEntry == null) {
						return false;
					}
					if (serverEntry.isHidden()) {
						serverEntry.setParent(localParentEntry);
						localParentEntry.getHistory().add(serverEntry);
					} else {
						serverEntry.getHistory().clear();
						serverEntry.setParent(localParentEntry);
						localParentEntry.getHistory().add(serverEntry);
					}
				}

				// Pending changes on the result are cleared and it now points at the newly
				// inserted record entry.
				item.clearChanges();
				item.setLocalFileInfo(serverEntry);
				item.setLocalCachePath(serverEntry.getPath());
			}
			saveLocalInfoFile(entryNode, getLocalFile(loginInfo));
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.saveAndUpdateServerSyncFileData", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Depth-first search comparing paths with SmbSyncUtil.isSamePath. It returns the first match
	 * found, or null for a null list or no match.
	 */
	private SyncItem findEntryByPath(List history, SyncItem serverEntry) {
		if(history == null) return null;
		SyncItem targetEntry = null;
		String serverPath = serverEntry.getRealPath();
		for (Iterator iter = history.iterator(); iter.hasNext();) {
			SyncItem e = (SyncItem) iter.next();
			if(SmbSyncUtil.isSamePath(e.getRealPath(), serverPath)) {
				targetEntry = e;
				break;
			} else if(e.isDirectory()){
				targetEntry = findEntryByPath(e.getHistory(), serverEntry);
				if(targetEntry != null) break;
			}
		}
		return targetEntry;
	}
	
	/**
	 * Checks every entry at the current level by exact real path before descending into any
	 * directory, so a match at a shallower level wins over a deeper one. A match has the server
	 * fields copied onto it (copyEntry) before it is returned.
	 */
	private SyncItem findMatchingEntry(SyncList entryNode, CompareResult item, List history) {
		SyncItem targetEntry = null;
		if(history == null) return null;
		String serverPath = item.getServerFileInfo().getRealPath();
		for (Iterator iter = history.iterator(); iter.hasNext();) {
			SyncItem e = (SyncItem) iter.next();
			if(e.getRealPath().equals(serverPath)) {
				copyEntry(item, e);
				targetEntry = e;
				break;
			}
		}
		if(targetEntry == null) {
			for (Iterator iter = history.iterator(); iter.hasNext();) {
				SyncItem e = (SyncItem) iter.next();
				if(e.isDirectory()) {
					targetEntry = findMatchingEntry(entryNode, item, e.getHistory());
					if(targetEntry != null) {
						break;
					}
				}
			}
		}
		return targetEntry;
	}
	
	/**
	 * If a root file object can be built for the cache's protocol path, every child name it lists
	 * counts as a user. Otherwise the plain cache directory is listed and only subdirectories
	 * whose name passes isValidEmail are kept. The result is an empty array, never null, when
	 * nothing is found.
	 */
	public String[] getAllCacheUser() {
		String cachePath = SmblocalcacheFileObject.getSyncBaseDirPath();
		String removePath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(cachePath);
		File file = new File(cachePath);
		boolean isSmbRoot = false;
		try {
			// The variable is replaced only if the constructor succeeds; on IOException the plain
			// File for the cache path is kept.
			file = new SmblocalcacheRootFileObject(removePath);
			isSmbRoot = true;
		} catch (IOException e) {
			DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.getAllCacheUser : new SmblocalcacheRootFileObject", e);
		}
		
		// File.listFiles returns null when the directory cannot be listed, which leads to the
		// empty array.
		File[] userDirs = file.listFiles();
		List userDirList = new ArrayList();
		
		String[] userList = new String [0];
		if (userDirs != null) {
			for (int i = 0; i < userDirs.length; i++) {
				if (isSmbRoot) {
					userDirList.add(userDirs[i].getName());
				} else if (userDirs[i].isDirectory()) {
					String userName = userDirs[i].getName();
					if (SmblocalcacheFileObject.isValidEmail(userName)) {
						userDirList.add(userName);
					}
				}
			}
			
			if (userDirList.size() > 0) {
				userList = (String[])userDirList.toArray(new String[0]);
			}
		}
		return userList;
	}
	
	/**
	 * Returns the names of subdirectories of <cache base>/<email> that have a sibling file named
	 * "<dir>.xml", matched case-insensitively. For example, directory "srv1" next to "SRV1.XML" is
	 * returned, while a directory "srv2" with no xml file is skipped. Returns null when the user
	 * directory is missing or nothing qualifies.
	 */
	public String[] getCacheServerNames(String email) {
		String cachePath = SmblocalcacheFileObject.getSyncBaseDirPath();
		File baseDirFile = new File(cachePath);
		File userDir = new File(baseDirFile, email);
		if (!userDir.exists()) {
			return null;
		}
		File[] serverDirs = userDir.listFiles();
		List ret = new ArrayList();
		if (serverDirs != null) {
			for (int j = 0; j < serverDirs.length; j++) {
				
				File serverDir = serverDirs[j];
				boolean find = false;
				
				if (serverDir.isDirectory()) {
					
					//해당 서버 이름으로 된 XML 파일이 존재하는지 확인한다.
					for (int i = 0; i < serverDirs.length; i++) {
						File file = serverDirs[i];
						
						if (file.isFile() && (serverDir.getName() + ".xml").equalsIgnoreCase(file.getName())) {
							find = true;
							
							ret.add(serverDir.getName());
							break;
						}
					}
				}
			}
		}
		String[] val = null;
		if (ret.size() > 0) {
			val = (String[])ret.toArray(new String[0]);
		}
		return val;
	}
	
	/**
	 * Copies server metadata onto the record entry. Any server entry that is not a FileEntry is
	 * taken to be a FolderEntry, and the destination must be of the same class or the cast fails.
	 * Afterwards the local file's time is reset to the rounded server time and the client time is
	 * set to the server time string.
	 */
	private void copyEntry(CompareResult item, SyncItem dest) {
		SmbSyncEntry c = (SmbSyncEntry) item.getServerFileInfo();

		if (c instanceof FileEntry) {
			FileEntry comi = (FileEntry) c;
			FileEntry fi = (FileEntry) dest;
			fi.setOwner(comi.getOwner());
			fi.setServerModifiedTime(comi.getServerModifiedTime());
			fi.setSharePath(comi.getSharePath());
			fi.setRidInfo(comi.getRidInfo());
			fi.setFolderKey(comi.getFolderKey());
			fi.setHasDescription(comi.hasDescription());
			fi.setHasPath(comi.hasPath());
			fi.setHasLocation(comi.hasLocation());
		} else {
			FolderEntry comi = (FolderEntry) c;
			FolderEntry fi = (FolderEntry) dest;
			fi.setOwner(comi.getOwner());
			fi.setServerModifiedTime(comi.getServerModifiedTime());
			fi.setSharePath(comi.getSharePath());
			fi.setRidInfo(comi.getRidInfo());
			fi.setFolderRid(comi.getFolderRid());
			fi.setFolderKey(comi.getFolderKey());
			fi.setHasDescription(comi.hasDescription());
			fi.setHasPath(comi.hasPath());
			fi.setHasLocation(comi.hasLocation());
		}
		
		SmbSyncEntry fi = (SmbSyncEntry) dest;
		// update local info
		String localPath = fi.getPath();
		File fileFile = new File(localPath);
		long updateTime = 0;
		
		// Reads the destination's server time, which was just copied from the server entry, so it
		// is the same value.
		long time =  SmbSyncUtil.parseTimeMillis(fi.getServerModifiedTime());

		if (fileFile.exists()) {
			// The success flag of setLastModified is only logged; a failure does not stop the
			// update.
			boolean resultSetLastModified = fileFile.setLastModified(time / getTimeout() * getTimeout());
			//저장된 시간을 기록한다.
			DebugLog.debug(DebugCategory.COMMON, "SmbCacheManager.changeLocalInfoFromServerInfo : File.setLastModified - " + resultSetLastModified);
		}
		fi.setClientModifiedTime(c.getServerModifiedTime());
	}
	
	/**
	 * Returns each level's non-ignored files first, then each subdirectory followed by its own
	 * contents. For example, a root holding a.txt and d/ with b.txt gives [a.txt, d, d/b.txt].
	 * Directories are never filtered by isIgnoredFile. The path argument is only passed along, and
	 * a null or missing root gives an empty list.
	 */
	List listFilesRecursive(File root, File path) {
		if (root != null && root.exists()) {

			List files = new ArrayList();
			File[] temps = root.listFiles();
			List directories = new ArrayList();
			for (int i = 0; i < temps.length; i++) {
				File f = temps[i];
				if (f.isFile()) {
					if (!SyncFileUtil.isIgnoredFile(f.getName())) {
						files.add(f); // 파일
					}
				} else {
					directories.add(f); // 디렉토리
				}
			}

			for (Iterator iterator = directories.iterator(); iterator.hasNext();) {
				File file = (File) iterator.next();
				files.add(file);
				List rr = listFilesRecursive(file, path);
				files.addAll(rr);
			}

			return files;
		} else {
			return new ArrayList();
		}
	}
	
	@Override
	public boolean deleteFile(LoginInfo loginInfo, CompareResult compareItem) {
		SyncItem localItem = compareItem.getLocalFileInfo();
		SyncItem serverItem = compareItem.getServerFileInfo();

		boolean hasLocal = localItem != null;
		boolean hasServer = serverItem != null;

		if (!hasLocal) {
			return true;
		}

		SyncEntryNode entryNode = loadInfo(loginInfo);
		removeEntryRecursive(((SyncList) entryNode).getDomainEntry().getRootItems(), localItem);

		File localFile = getLocalFile(loginInfo);
		saveLocalInfoFile(entryNode, localFile);
		
		return true;
	}
	
	/**
	 * Same search as removeEntryFrom without the null checks: a match at this level is removed
	 * after the loop, and a successful removal deeper down stops the scan.
	 */
	private boolean removeEntryRecursive(List entryNodeItemList, SyncItem fileInfo) {
		boolean isDeleted = false;
		SyncItem target = null;
		String targetPath = fileInfo.getRealPath();
		for (Iterator iter = entryNodeItemList.iterator(); iter.hasNext();) {
			SyncItem e = (SyncItem) iter.next();
			if(targetPath.equals(e.getRealPath())) {
				target = e;
				break;
			} else if(e.isDirectory()) {
				isDeleted = removeEntryRecursive(e.getHistory(), fileInfo);
				if(isDeleted) {
					break;
				}
			}
		}
		if(target != null) {
			entryNodeItemList.remove(target);
			isDeleted = true;
		}
		return isDeleted;
	}
	
	@Override
	public boolean copyFiles(LoginInfo loginInfo, CompareResult compareItem, String renameTitle, List subFiles) {
		
		SyncItem localItem = compareItem.getLocalFileInfo();
		SyncItem serverItem = compareItem.getServerFileInfo();

		boolean hasLocal = localItem != null;
		boolean hasServer = serverItem != null;
		
		boolean result = false;
		if(!hasLocal && !hasServer) {
			// Replaces the last segment of the cache path: /c/a/old.doc with "new.doc" becomes
			// /c/a/new.doc.
			String localPath = compareItem.getLocalCachePath();
			File parent = new File(localPath).getParentFile();
			compareItem.setLocalCachePath(new File(parent, renameTitle).getAbsolutePath());
		}

		// 파일이 server에만 있는 경우
		if(!hasLocal && hasServer) {
			String serverPath = serverItem.getRealPath();
			// Replaces the text after the last '/': ".../a/old" becomes ".../a/new"; a path with
			// no '/' makes substring throw.
			String parent = serverPath.substring(0, serverPath.lastIndexOf("/"));
			String newPath = parent + "/" + renameTitle;
			compareItem.setServerRealPath(newPath);
			serverItem.setRealPath(newPath);
		}

		// local에 있는 경우와 local에도 있고 server에도 있는 경우는 동일 처리 한다.
		if ((hasLocal && !hasServer) || (hasLocal && hasServer)) {
			String sLocalPath = localItem.getRealPath();
			SyncEntryNode eNode = loadInfo(loginInfo);
			// The entry is looked up by exact real path in the domain item list.
			List aList = ((SyncList) eNode).getDomainEntry().getItemList();
			SyncItem updateFileInfo = null;
			for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
				SyncItem ei = (SyncItem) iterator.next();
				if (ei.getRealPath().equals(sLocalPath)) {
					updateFileInfo = ei;
					break;
				}
			}
			
			if (updateFileInfo != null) {
				// renameSyncEntry always returns true, so the result is true exactly when a record
				// entry was found.
				result = renameSyncEntry(loginInfo, updateFileInfo, renameTitle);
			}
			
			if (result) {
				saveLocalInfoFile(eNode, getLocalFile(loginInfo));
			}
			
			if (hasLocal && updateFileInfo != null) {
				compareItem.setLocalFileInfo(updateFileInfo);
				compareItem.setLocalCachePath(getRemotePath(loginInfo, updateFileInfo.getRealPath()));
			}
			
			if (hasServer && updateFileInfo != null) {
				// The server info is made to mirror the renamed record entry's name and real path.
				serverItem.setTitle(updateFileInfo.getName());
				serverItem.setRealPath(updateFileInfo.getRealPath());
				compareItem.setServerFileInfo(serverItem);
				compareItem.setServerRealPath(serverItem.getRealPath());
			}
		}

		if (subFiles != null) {
			for (Iterator itersub = subFiles.iterator(); itersub.hasNext();) {
				CompareResult	subCompareItem = (CompareResult) itersub.next();
				// Each sub result, a child of the renamed item, has its parent segment replaced by
				// the new title.
				updatePathsAfterRename(loginInfo, subCompareItem, renameTitle);
			}
		}
		
		return result;
	}
	
	/**
	 * Re-points a child of a renamed folder by replacing its parent directory name with
	 * renameTitle. Filesystem paths go through resolveMovedPath and '/'-separated real paths
	 * through buildRenamedPath, for the result's cache and server paths and for whichever local or
	 * server items exist.
	 */
	private void updatePathsAfterRename(LoginInfo loginInfo, CompareResult compareItem, String renameTitle) {
		SyncItem localItem = compareItem.getLocalFileInfo();
		SyncItem serverItem = compareItem.getServerFileInfo();

		boolean hasLocal = localItem != null;
		boolean hasServer = serverItem != null;
		
		
		String compareResultLocalPath = compareItem.getLocalCachePath();
		String compareResultServerPath = compareItem.getServerRealPath();
		
		// Empty or null paths are left as they are.
		if(compareResultLocalPath != null && !compareResultLocalPath.equals("")) {
			compareItem.setLocalCachePath(resolveMovedPath(compareResultLocalPath, renameTitle));
		}
		
		if(compareResultServerPath != null && !compareResultServerPath.equals("")) {
			compareItem.setServerRealPath(buildRenamedPath(compareResultServerPath, renameTitle));
		}

		if(!hasLocal && !hasServer) {
			String localPath = compareItem.getLocalCachePath();
			File parent = new File(localPath).getParentFile();
			compareItem.setLocalCachePath(new File(parent, renameTitle).getAbsolutePath());
		}

		// local에 있는 경우와 local에도 있고 server에도 있는 경우는 동일 처리 한다.
		if (hasLocal) {
			String parent = localItem.getPath();
	        localItem.setPath(resolveMovedPath(parent, renameTitle));
	        
	        String localRealPath = localItem.getRealPath();
	        String description =  buildRenamedPath(localRealPath, renameTitle);
	        localItem.setRealPath(description);
		}
		
		if (hasServer) {
			String serverRealPath = serverItem.getRealPath();
			String description =  buildRenamedPath(serverRealPath, renameTitle);
			serverItem.setRealPath(description);
		}
	}
	
	/**
	 * Renames one entry. Its real path becomes everything before the last occurrence of the old
	 * name plus renameTitle, so "s;My Office/a/old" with name "old" becomes "s;My Office/a/new".
	 * The local path is changed the same way, but falls back to a case-insensitive search when the
	 * exact name is not found; if neither search finds it, substring throws. For entries that are
	 * not hidden, descendants are rewritten as well.
	 */
	private boolean renameSyncEntry(LoginInfo loginInfo, SyncItem updateFileInfo, String renameTitle) {
		if(updateFileInfo.isHidden()) {
			String old = updateFileInfo.getName();
			updateFileInfo.setTitle(renameTitle);
			String path = updateFileInfo.getRealPath();
			String des = path.substring(0, path.lastIndexOf(old));
			updateFileInfo.setRealPath(des+renameTitle);

			String aPath = updateFileInfo.getPath();
			int last = 0;
			if ((last = aPath.lastIndexOf(old)) < 0) {
				String lAPath = aPath.toLowerCase();
				last = lAPath.lastIndexOf(old.toLowerCase());
			}
			aPath = aPath.substring(0, last);
			updateFileInfo.setPath(aPath + renameTitle);
		} else {
			// The original real path is captured before it is overwritten, because renameSubFiles
			// needs the old prefix to rewrite deeper levels.
			String origin = updateFileInfo.getRealPath();
			String old = updateFileInfo.getName();
			String path = origin.substring(0, origin.lastIndexOf(old));
			String resultPath = path + renameTitle;
			updateFileInfo.setRealPath(resultPath);
			updateFileInfo.setTitle(renameTitle);

			String aPath = updateFileInfo.getPath();
			int last = 0;
			if ((last = aPath.lastIndexOf(old)) < 0) {
				String lAPath = aPath.toLowerCase();
				last = lAPath.lastIndexOf(old.toLowerCase());
			}
			aPath = aPath.substring(0, last);
			updateFileInfo.setPath(aPath + renameTitle);
			
			// Direct children get their parent segment swapped. Grandchildren and deeper are
			// handled by renameSubFiles using the original real path.
			List subFiles = updateFileInfo.getHistory();
			for (Iterator iterator = subFiles.iterator(); iterator.hasNext();) {
				SyncItem subInfo = (SyncItem) iterator.next();
				String subPath = buildRenamedPath(subInfo.getRealPath(), renameTitle);
				subInfo.setRealPath(subPath);
				subPath = resolveMovedPath(subInfo.getPath(), renameTitle);
				subInfo.setPath(subPath);
				if (subInfo.isDirectory()) {
					List ls = subInfo.getHistory();
					if (ls != null && ls.size() > 0) {
						renameSubFiles(origin, renameTitle, ls, loginInfo);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Rewrites descendants by prefix. old is the part of OldPath after its last ';'. For "x;My
	 * Office/a/old" and "new", old is "My Office/a/old" and newSub is "My Office/a/new", so a
	 * child "x;My Office/a/old/b/c.doc" becomes "x;My Office/a/new/b/c.doc". Pattern.quote and
	 * quoteReplacement make the replacement literal. Local paths are rebased on the parent of the
	 * cache folder. Any exception is logged and swallowed, leaving earlier entries already
	 * changed.
	 */
	private void renameSubFiles(String OldPath, String renameTitle, List subFiles, LoginInfo loginInfo) {
		try {
			int startPool = OldPath.lastIndexOf(";");

			String old = OldPath.substring(startPool + 1, OldPath.length());
			// The separator form is taken before the trailing slash is stripped, so it keeps that
			// slash when OldPath ends with one.
			String olddsc = old.replace("/", File.separator);
			if (old.endsWith("/")) {
				// strip the trailing slash
				old = old.substring(0, old.length() - 1);
			}

			String sPath = old.substring(0, old.lastIndexOf('/'));
			String newSub = sPath + "/" + renameTitle;
			String newSubDscp = newSub.replace("/", File.separator);
			
			for (Iterator iterator = subFiles.iterator(); iterator.hasNext();) {
				SyncItem fileInfo = (SyncItem) iterator.next();
				String ferdesp = fileInfo.getRealPath();
				int he = ferdesp.lastIndexOf(";");
				String rp = ferdesp.substring(he + 1, ferdesp.length());
				rp = rp.replaceFirst(Pattern.quote(old), Matcher.quoteReplacement(newSub));
				ferdesp = ferdesp.substring(0, he) + ";" + rp;
				fileInfo.setRealPath(ferdesp);

				String aPath = fileInfo.getPath();
				String lmFile = SmbSyncUtil.getSyncMyOfficeDir(loginInfo).getParentFile().getAbsolutePath();
				// Assumes the local path starts with the base directory; shorter paths make
				// substring throw and end up in the catch block.
				String rpath = aPath.substring(lmFile.length() + 1, aPath.length());
				rpath = rpath.replace(olddsc, newSubDscp);
				aPath = lmFile + File.separator + rpath;
				fileInfo.setPath(aPath);
				if (fileInfo.isDirectory()) {
					List ls = fileInfo.getHistory();
					if (ls != null && ls.size() > 0) {
						// The same OldPath is passed down, so every depth uses the same old and
						// new prefix.
						renameSubFiles(OldPath, renameTitle, ls, loginInfo);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "SmbCacheManager.subFileRename", e);
		}

	}
	
	/**
	 * Swaps the parent directory name and keeps the file name: "/c/a/old/x.doc" with "new" gives
	 * "/c/a/new/x.doc". It uses File, so OS separators apply and the result is absolute. A path
	 * without a grandparent gives a null parent and an exception.
	 */
	private String resolveMovedPath(String destinationPath, String renameTitle) {

        File df = new File(destinationPath);
        String childrenName = df.getName();
        File parent = df.getParentFile();
        File oid = parent.getParentFile();
        File newParent = new File(oid, renameTitle);
        return new File(newParent, childrenName).getAbsolutePath();
    }
	
	/**
	 * Same swap on '/'-separated strings: "s;My Office/a/old/x.doc" with "new" gives "s;My
	 * Office/a/new/x.doc". The path needs at least two '/' characters.
	 */
	private String buildRenamedPath(String oldPath, String newName) {
		int li = oldPath.lastIndexOf("/");
		String name = oldPath.substring(li + 1, oldPath.length());
		String de = oldPath.substring(0, li);
		li = de.lastIndexOf("/");
		de.substring(li + 1, de.length());
		de = de.substring(0, li);
		de += "/" + newName + "/" + name;
		
		return de;
	}
	
	/**
	 * Adds a new FolderEntry built from sourceEntry's fields, titled folderName. With a null
	 * result it goes under the domain root items; otherwise it goes under the record entry whose
	 * local path equals the result's local path, ignoring case. Its local path is derived from the
	 * source's server path. The record is then saved.
	 */
	public boolean addFolderEntry(LoginInfo loginInfo, CompareResult data, String folderName, SyncItem sourceEntry) {
		SyncList entryNode = (SyncList) loadInfo(loginInfo);
		List aList = entryNode.getDomainEntry().getItemList();
		SyncItem destParent = null;
		SyncItem updateFileInfo = null;
		List destHistory = null;
		if (data == null) { // 루트인 경우
			destHistory = entryNode.getDomainEntry().getRootItems();
		} else {
			String dPath = "";
			SyncItem destFileInfo = data.getLocalFileInfo();
			dPath = destFileInfo.getPath();

			int len = aList.size();
			// The loop does not break, so when several entries match, the last one wins.
			for (int i = 0; i < len; i++) {
				SyncItem ei = (SyncItem) aList.get(i);
				if (ei.getPath().equalsIgnoreCase(dPath)) {
					destParent = ei;
				}
			}

			// Returns false without saving when the destination folder is not in the record.
			if (destParent == null)
				return false;
			
			updateFileInfo = destParent;
			destHistory = destParent.getHistory();
		}

		// actual new folder info
		FolderEntry actualDestFile = (FolderEntry) sourceEntry;
		
		int rid = actualDestFile.getRid();
		String title = folderName;
		SyncNamedItem owner = actualDestFile.getOwner();
		String modifiedTime = actualDestFile.getServerModifiedTime();

		SyncNamedItem sharePath = actualDestFile.getSharePath();
		int modifiedRID = actualDestFile
				.getRid();
		RidInfo modifiedRIDInfo = actualDestFile
				.getRidInfo();

		boolean isDirectory = actualDestFile.isDirectory();
		String groupName = actualDestFile
				.getGroupName();
		SyncNamedItem creator = actualDestFile
				.getCreator();
		boolean hasDescription = actualDestFile
				.hasDescription();
		boolean hasPath = actualDestFile.hasPath();
		boolean hasLocation = actualDestFile.hasLocation();

		String displayPath = actualDestFile
				.getDisplayPathText();
		String path = actualDestFile.getServerPath();
		int folderRid = actualDestFile
				.getFolderRid();
		long folderKey = actualDestFile
				.getFolderKey();

		List childrenEntries = actualDestFile
				.getHistory();

		// The parent is null for the root case. The source's children list is passed as is, and
		// getRid() fills both the rid and modified-rid arguments.
		FolderEntry newSyncEntry = new FolderEntry((FolderEntry) updateFileInfo, rid, title, owner, modifiedTime, sharePath, modifiedRID, modifiedRIDInfo,
				isDirectory, groupName, creator, hasDescription, hasPath, hasLocation, displayPath, path, folderRid, folderKey, childrenEntries);

		newSyncEntry.setClientModifiedTime(modifiedTime);
		newSyncEntry.setPath(SmbSyncUtil.getClientFilePathFromServerPath(loginInfo, path));

		destHistory.add(newSyncEntry);

		saveLocalInfoFile(entryNode, getLocalFile(loginInfo));
		return true;
	}
	
	@Override
	public boolean moveFiles(LoginInfo loginInfo, CompareResult compItem, CompareResult destinationItem, List subFiles) {
		SyncItem localItem = compItem.getLocalFileInfo();
		SyncItem serverItem = compItem.getServerFileInfo();
		
		boolean hasLocal = localItem != null;
		boolean hasServer = serverItem != null;
		
		if(!hasServer && !hasLocal) {
			return true;
		}
		
		boolean isHomeFolder = false;
		String destinationPath = "";
		String targetPath;
		if(destinationItem == null) {
			destinationPath = "My Office";
			isHomeFolder = true;
			String serverPath = (hasServer ? serverItem : localItem).getRealPath();
			// Keeps the text up to and including the first ';': "s;My Office/a/x.doc" gives the
			// prefix "s;" and the target "s;My Office".
			String pathPrefix = serverPath.substring(0, serverPath.indexOf(";") + 1);
			targetPath = pathPrefix + "My Office";
		} else {
			
			SyncItem destLocalItem = destinationItem.getLocalFileInfo();
			SyncItem destServerItem = destinationItem.getServerFileInfo();

			boolean hasDestLocal = destLocalItem != null;
			boolean hasDestServer = destServerItem != null;
			
			String localDestinationPath = null;
			// A directory destination is mapped from its real path; a file destination uses its
			// own local path; with no local item, the result's cache path is used.
			if(hasDestLocal) {
				if(destLocalItem.isDirectory()) {
					localDestinationPath = getRemotePath(loginInfo, destLocalItem.getRealPath());
				} else {
					localDestinationPath = destLocalItem.getPath();
				}
			} else {
				localDestinationPath = destinationItem.getLocalCachePath();
			}
			if(hasDestServer) {
				targetPath = destServerItem.getRealPath();
			} else {
				targetPath = destinationItem.getServerRealPath();
			}
			
			String tempDesPath = "";
			// Picks the first available local form of the destination, in this order of
			// preference.
			if(hasDestLocal && destLocalItem.isHidden()) {
				tempDesPath = destLocalItem.getPath();
			} else if(hasDestLocal && destLocalItem.isDirectory()) {
				tempDesPath = localDestinationPath;
			} else if(localDestinationPath != null) {
				tempDesPath = localDestinationPath;
			} else if(hasDestServer) {
				tempDesPath = getRemotePath(loginInfo, destServerItem.getRealPath());
			} else if(targetPath != null) {
				tempDesPath = getRemotePath(loginInfo, targetPath);
			}
			
			if(tempDesPath == null || tempDesPath.equals("")) {
				destinationPath = "My Office";
			} else {
				String cachePath = getCacheFile(loginInfo).getAbsolutePath();
				// Strips the cache root and normalises separators: root "/c/My Office" and "/c/My
				// Office/a/b/" give "/a/b/", then "a/b". Assumes tempDesPath begins with the cache
				// root.
				tempDesPath = tempDesPath.substring(cachePath.length(), tempDesPath.length()).replace("\\", "/");
				if(tempDesPath.startsWith("/")) {
					tempDesPath = tempDesPath.substring(1, tempDesPath.length());
				}
				if(tempDesPath.endsWith("/")) {
					tempDesPath = tempDesPath.substring(0, tempDesPath.length()-1);
				}
				destinationPath = tempDesPath;
			}
		}

		
		if(!hasLocal && !hasServer) {
			String localPath = getLocalPath(loginInfo, compItem.getLocalCachePath());
			String fileName = localPath.substring(localPath.lastIndexOf("/")+1, localPath.length());
			String parent = localPath.substring(0,localPath.indexOf("My Office"));
			parent += destinationPath;
			compItem.setLocalCachePath(getRemotePath(loginInfo, (parent + "/" + fileName)));
		}
		
		// Server-only move: everything from the first "My Office" onward is replaced, so for the
		// root destination "s;My Office/a/x.doc" becomes "s;My Office/x.doc".
		if(!hasLocal && hasServer) {
			String serverPath = serverItem.getRealPath();
			String fileName = serverPath.substring(serverPath.lastIndexOf("/")+1, serverPath.length());
			String parent = serverPath.substring(0,serverPath.indexOf("My Office"));
			parent += destinationPath;
			
			parent += "/" + fileName;
			compItem.setServerRealPath(parent);
			serverItem.setRealPath(parent);
		}

		if((hasLocal && !hasServer) || (hasLocal && hasServer)) {
			String localPath = localItem.getRealPath();
			String fileName = localPath.substring(localPath.lastIndexOf("/")+1, localPath.length());
			String[] splt = localPath.split(";");
			// The second-to-last ';' segment of the old real path, used later to cut child paths;
			// a path with no ';' makes this index -1 and throws.
			String oldDestination = splt[splt.length-2];
			
			String newPath = targetPath;
			
			String newDescription = ""; 
			// Splitting and rejoining gives back targetPath, except that String.split drops
			// trailing empty segments, so "a;b;" becomes "a;b".
			String[] sp = newPath.split(";");
			StringBuilder strBuilder = new StringBuilder(1024);
			for(int i = 0; i < sp.length-1; i++)  {
				strBuilder.append(sp[i]+";");
			}
			strBuilder.append(sp[sp.length-1]);
			newDescription = strBuilder.toString();
			
			newPath = newDescription + "/" + fileName;
			
			// The item and the result get matching new local and real paths before the record
			// itself is updated.
			String newLocalPath = getRemotePath(loginInfo, newPath);
			localItem.setPath(newLocalPath);
			localItem.setRealPath(newPath);
			if (hasServer) {
				serverItem.setRealPath(newPath);
			}
			compItem.setServerRealPath(newPath);
			compItem.setLocalCachePath(newLocalPath);
			
			// 경로 설정후 부모 수정 필요
			// history 리스트에서 삭제/등록
			SyncEntryNode eNode = loadInfo(loginInfo);
			List aList = ((SyncList) eNode).getDomainEntry().getItemList();
			SyncItem oldTargetInfo = null;
			for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
				SyncItem ei = (SyncItem) iterator.next();
				if (SmbSyncUtil.isSamePath(ei.getRealPath(), localPath)) {
					oldTargetInfo = ei;
					break;
				}
			}
			SyncItem oldParent = oldTargetInfo.getParent();
			if (oldParent != null) {
				oldParent.getHistory().remove(oldTargetInfo);
			} else {
				((SyncList) eNode).getDomainEntry().getRootItems().remove(oldTargetInfo);
			}
			// Any entry already at the destination path is detached, so the moved item takes its
			// place rather than sitting beside it.
			SyncItem newTargetInfo = null;
			for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
				SyncItem ei = (SyncItem) iterator.next();
				if (SmbSyncUtil.isSamePath(ei.getRealPath(), newPath)) {
					newTargetInfo = ei;
					break;
				}
			}
			if (newTargetInfo != null) {
				SyncItem npa = newTargetInfo.getParent();
				if (npa != null) {
					npa.getHistory().remove(newTargetInfo);
				} else {
					List rootList = ((SyncList) eNode).getDomainEntry().getRootItems();
					if(rootList != null) {
						rootList.remove(newTargetInfo);
					}
				}
			}
			// The item is attached under the record entry whose real path matches the destination
			// folder; if none matches, it is not attached anywhere. For the root destination it
			// goes to the root list with a null parent.
			if (!isHomeFolder) {
				SyncItem destEntry = null;
				for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
					SyncItem ei = (SyncItem) iterator.next();
					if (SmbSyncUtil.isSamePath(ei.getRealPath(), newDescription)) {
						destEntry = ei;
						break;
					}
				}
				if (destEntry != null) {
					destEntry.getHistory().add(localItem);
					localItem.setParent(destEntry);
				}
			} else {
				((SyncList) eNode).getDomainEntry().getRootItems().add(localItem);
				localItem.setParent(null);
			}

			// The old entry's children are rewritten to the new location first, then moved into
			// the item's history with their parent set to the item. If the item has no history
			// list, the children are not reattached.
			List sH = localItem.getHistory();
			List oldHistory = oldTargetInfo.getHistory();
			if (oldHistory != null) {
				// replace sub path
				updateMovedChildPaths(loginInfo, localPath, newPath, oldDestination, oldHistory);

			}
			if (sH != null) {
				sH.clear();
				for (Iterator iterator = oldHistory.iterator(); iterator.hasNext();) {
					SyncItem sei = (SyncItem) iterator.next();
					sei.setParent(localItem);

				}
				sH.addAll(oldHistory);
			}
			
			saveLocalInfoFile(eNode, getLocalFile(loginInfo));
			return true;
		}

		return true;
	}
	
	/**
	 * For each descendant, the new real path is built from four parts. First, newPath up to and
	 * including its last ';'. Next, the descendant's segments between oldDestination and its own
	 * last ';'. Then the text of newPath after its last ';'. Finally, the rest of its path after
	 * the old item path. With old "s;My Office/a/f" (oldDestination "s"), new "s;My Office/b/f"
	 * and child "s;My Office/a/f/x.doc": "s;" + "" + "My Office/b/f" + "/x.doc".
	 */
	private void updateMovedChildPaths(LoginInfo loginInfo, String destinationPath, 
			String newPath, String oldDestination, List oldHistory) {
		int n = newPath.lastIndexOf(";");
		String modifiedPath = newPath.substring(0, n+1);//수정할 path 
		String rootPath = newPath.substring(n + 1, newPath.length());
		String orgSuffixPath = destinationPath.substring(destinationPath.lastIndexOf(";")+1, destinationPath.length());
		
		String dpath = "";
		
		for (Iterator iter = oldHistory.iterator(); iter.hasNext();) {
			StringBuilder strBuilder = new StringBuilder(512);
			strBuilder.append(modifiedPath);
		    SyncItem entried = (SyncItem) iter.next();
		    String path = entried.getRealPath();
		    path = path.substring(path.indexOf(oldDestination) + oldDestination.length()+1, path.lastIndexOf(";")+1);
		    String suffixpath = entried.getRealPath();
		    suffixpath = suffixpath.substring(suffixpath.indexOf(orgSuffixPath) + orgSuffixPath.length() , suffixpath.length());
		    strBuilder.append(path);
		    strBuilder.append(rootPath);
		    strBuilder.append(suffixpath);
		    
		    dpath= strBuilder.toString();
		    
		    entried.setRealPath(dpath);
		    // The local path is recomputed from the new real path, so the two stay consistent.
		    entried.setPath(SmbSyncUtil.getClientFilePathFromServerPath(loginInfo, dpath));
		    
		    if(entried.isDirectory()) {
		    	// The same arguments are passed down, so every depth uses the same old-to-new
		    	// mapping.
		    	updateMovedChildPaths(loginInfo, destinationPath, newPath, oldDestination, entried.getHistory());
		    }
		}
	}
	
	@Override
	public long getCacheTime() {
		return SmbFileObject.getMaxFileSize();
	}
	
	@Override
	public boolean renameFile(LoginInfo loginInfo, CompareResult data, String folderName) {
		return false;
	}
	
}
