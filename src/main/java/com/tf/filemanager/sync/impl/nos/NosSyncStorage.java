package com.tf.filemanager.sync.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncEntryNode;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.nos.cachehandler.NosPremiumCacheHandler;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FolderSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.NosSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;
import com.tf.filemanager.sync.impl.nos.parser.NosSyncDataXMLParser;
import com.tf.filemanager.sync.result.ChangeType;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.io.XFile;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler.CacheHandlerInitException;
import com.tf.io.custom.provider.nos.NosFileObject;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheRootFileObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.SAXException;

public class NosSyncStorage extends SyncStorage {
	private final static String	SYNC_INFO_FILE_NAME	= "syncinfo.xml";
	
	public NosSyncStorage(){
		try {
			// An initialisation failure is only logged, and the constructor still completes
			// without a handler.
			NosFileObject.setCacheHandler( new NosPremiumCacheHandler( this ));
		} catch (CacheHandlerInitException e) {
            DebugLog.error(DebugCategory.COMMON, "NosCacheManager.Constructor", e);
		}
	}
	
	/**
	 * Compares the local cache files with the sync history.
	 */
	@Override
	public synchronized List compareLocalFiles(LoginInfo loginInfo) {

		SyncEntryNode rootNode = this.loadInfo(loginInfo);
		List retList = new ArrayList();

		// Get the sync item
		SyncItem root = rootNode.getItem();
		// Get the local cache file
		File cacheFile = this.getCacheFile(loginInfo);
        List<SyncItem> historyData = root.getChildren();
        
        List<File> localFiles = collectLocalFiles( cacheFile, cacheFile);
        Map<String, XFile> localCacheMap = new TreeMap<String, XFile>();
        for( int i = 0; i<localFiles.size(); i++ ){
            String filePath = localFiles.get(i).getAbsolutePath();
            XFile localCacheFile = new XFile( filePath );
            localCacheMap.put(localCacheFile.getAbsolutePath(), localCacheFile);
        }
        List<XFile> localFilesReadyToDeleted = new ArrayList<XFile>();
        // In history find matching local file.
        for( SyncItem localFile : historyData ) {

        	// Get local file.
            String cacheFilePath;
            // Folder entries derive their cache path from the real path, while file entries use
            // their stored cache path.
            if( localFile.isDirectory() ) {
            	cacheFilePath = getRemotePath( loginInfo, localFile.getRealPath() );
            } else {
            	cacheFilePath = localFile.getLocalCachePath();
            }
            XFile localCacheFile = new XFile(cacheFilePath);
            
            // If cache does not have the file, mark the file as removed.
            if ( localCacheMap.get( localCacheFile.getAbsolutePath() ) == null ){
            	retList.add(new CompareResult( localFile, ChangeType.REMOVE, cacheFilePath, null , ChangeType.REMOVE, null));
                continue;
            }
            
            // This tests the real file on disk, not the history entry, so a history file that has
            // become a folder is reported as NOT_CHANGE.
            if ( localCacheFile.isDirectory() ) {
        		retList.add(new CompareResult( localFile, ChangeType.NOT_CHANGE, cacheFilePath, null , ChangeType.NOT_CHANGE, null ));
            } else {
            	// The stored server time must be a decimal number. Null or other text makes
            	// parseLong throw NumberFormatException.
            	long lastModT = Long.parseLong( localFile.getServerModifiedTime() );
            	long fileRealModT = localCacheFile.lastModified();
            	// Both times are truncated down to a multiple of getTimeout() before comparing, so
            	// differences inside one step are ignored. For example, with a timeout of 2000,
            	// 1234567 and 1235999 both become 1234000 and count as unchanged. A zero timeout
            	// makes this division throw ArithmeticException.
            	if ( lastModT/this.getTimeout()*this.getTimeout() != fileRealModT/this.getTimeout()*this.getTimeout() ) {
            		retList.add(new CompareResult( localFile, ChangeType.CHANGE, cacheFilePath, null, ChangeType.NOT_CHANGE, null));
            	} else {
            		retList.add(new CompareResult( localFile, ChangeType.NOT_CHANGE, cacheFilePath, null , ChangeType.NOT_CHANGE, null ));
            	}
            }
            // Every history entry that still has a cache file is set aside, so the entries left in
            // the map afterwards are files that exist only locally.
            localFilesReadyToDeleted.add( localCacheFile );
        }

        for(XFile deleteCacheFile : localFilesReadyToDeleted){
        	localCacheMap.remove (deleteCacheFile.getAbsolutePath());
        }
        // What remains after removing the matched paths is unknown to history and is reported as
        // ADD, with no local info. The TreeMap keeps these in path order.
        for( XFile newCacheFile : localCacheMap.values() ) {
        	retList.add(new CompareResult( null, ChangeType.ADD, newCacheFile.getAbsolutePath(), null , ChangeType.NOT_EXISTS, null ));
        }
        
		return retList;
	}
	
    /**
     * Collect all files and folders under the "WEBTOP" folder of <code>oriParent</code>, recursively.
     * @param parent
     * @param oriParent
     * @return files and folders under <code>parent</code>.
     */
    List collectLocalFiles( File parent, File oriParent) {
    	if( parent == null || !parent.exists() ) {
    		return new ArrayList();
    	}
        List retList = new ArrayList();
        
        File[] files = parent.listFiles();
        List<File> dirs = new ArrayList<File>();
        
        File webtopDir = new File(oriParent, "WEBTOP");
        
        // At the cache root only WEBTOP is scanned. Any other file or folder beside it never
        // appears in the result.
        if( parent.equals( oriParent ) ) {
        	
            //list only "WEBTOP" folder.
        	if( !webtopDir.exists() ) {
				return retList;
			}
			dirs.add( webtopDir );
        	
        } else {
        	for( File f : files ) {
            	if( f.isDirectory() ) {
                	dirs.add( f );
            	} else {
            		if (!SyncFileUtil.isIgnoredFile(f.getName())) {
            			retList.add( f );
            		}
            	}
        	}
        }
 
        for( File f : dirs ) {
        	
        	File directParent = f.getParentFile();
        	// Only descend into WEBTOP itself and its direct subfolders. Folders nested deeper,
        	// such as WEBTOP/A/B, are neither listed nor scanned, but files directly inside
        	// WEBTOP/A still are.
        	if ( !directParent.equals(oriParent) && !directParent.getParentFile().equals(oriParent)  ) {
        		continue;
        	}
        	/** add every directory except the "WEBTOP" folder itself */
        	if ( !f.equals(webtopDir)  ) {
        		retList.add( f );
        	}
			retList.addAll( this.collectLocalFiles( f, oriParent ) );
        }
        
        return retList;
    }
    
	/**
	 * Get an local cache file.
	 */
	@Override
	public File getCacheFile(LoginInfo loginInfo) {
		return NosSyncUtil.getSyncDir( loginInfo );
	}
	
	/**
	 * Get nos userNames which have sync data.
	 * @return
	 */
	public String[] getCacheUsers(){

		String localCacheBasePath = NoslocalcacheFileObject.getSyncBaseDirPath();
		String localCacheProtocolBasePath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath( localCacheBasePath);
		File cacheDB = new File(localCacheBasePath);
		boolean isBaseDirRoot = false;
		try{
			// If the root object can be built, every entry under it counts as a user. Otherwise
			// the plain base directory is listed, and only folders with valid e-mail names are
			// kept.
			cacheDB = new NoslocalcacheRootFileObject( localCacheProtocolBasePath );
			isBaseDirRoot = true;
		} catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "NosCacheManager.getAllCacheUser", e);
		}

		File[] userDir = cacheDB.listFiles();
		List<String> userArray = new ArrayList<String>();
		String[] resultArray = new String[0];
		
		if( userDir != null ) {
			for( File f : userDir ) {
				
				// If local cache path is root, simply adds all entries.
				if( isBaseDirRoot ) {
					userArray.add( f.getName() );
					continue;
				}
				
				// Remove other directories.
				if( f.isDirectory() ) {
					String name = f.getName();
					if (NoslocalcacheFileObject.isValidEmail( name )) {
						userArray.add( name );
					}
				}
			}
			if( userArray.size() > 0 ) {
				resultArray = userArray.toArray( new String[0] );
			}
		}

		// The result is never null. With no users, or an unreadable directory, it is an empty
		// array.
		return resultArray;
	}
	
	/**
	 * Remove the history item matching the given item.
	 */
	@Override
	public void updateItem( LoginInfo loginInfo, SyncItem updateItem ) {

		// Load the history data.
		SyncEntryNode rootNode = this.loadInfo( loginInfo );
		SyncItem root = rootNode.getItem();
		
		// Remove the matching entry.
		boolean result = removeMatchingItem( updateItem, root );

		// The history file is rewritten only when an entry was actually removed.
		if( result ) {
			this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo ) );
		}
	}
	
	private boolean removeMatchingItem( SyncItem updateItem, SyncItem currentNode ) {
		boolean result = false;
		boolean containsNode = false;
		SyncItem containingNode = null;
		for( SyncItem child : currentNode.getHistory() ) {
			if( child.getRealPath().equals( updateItem.getRealPath() ) ) {
				containsNode = true;
				containingNode = child;
				break;
			}
		}
		if( containsNode ) {
			result = currentNode.getHistory().remove( containingNode );
		}
		
		// If current node does not have the node, search its sub directories.
		if ( !containsNode && !result ) {
			for( SyncItem child : currentNode.getHistory() ) {
				if( !child.isDirectory() ) {
					continue;
				}
				result = this.removeMatchingItem( updateItem, child );
				
				// If matched file has been removed, return true.
				if( result ) {
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Load xml file and get data struct.<br>
	 * If existing file is corrupted, creates a new one.
	 * @param loginInfo
	 * @return data struct
	 */
	@Override
	public synchronized SyncEntryNode loadInfo( LoginInfo loginInfo ) {

		SyncDocument resultNode = null;
		
		try {
			File f = this.getLocalFile( loginInfo );
			// A missing file, an unparsable file or a document without a root item is replaced by
			// a fresh default, which is written to disk at once.
			if( !f.exists() ) {
				resultNode = createDefaultInfo(f);
				return resultNode;
			}
			
			resultNode = NosSyncDataXMLParser.parseFile( f );
			
			if( resultNode == null ) {
				resultNode = createDefaultInfo(f);
				return resultNode;
			}
			
			if( resultNode.getItem() == null ) {
				resultNode = createDefaultInfo(f);
				return resultNode;
			}
			
			this.removeIgnoredItems( resultNode.getItem().getHistory() );
			
		} catch (SAXException e) {
            DebugLog.error(DebugCategory.COMMON, "NosCacheManager.getLocalSyncDataStruct", e);
			resultNode = createDefaultInfo( this.getLocalFile( loginInfo ) );
		} catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "NosCacheManager.getLocalSyncDataStruct", e);
		}
		
		return resultNode;
	}
	
	private SyncDocument createDefaultInfo( File f ){

		SyncDocument item = new SyncDocument();
		
		// The default root has no real path. checkExists and renameFile fill it in on first use.
		FolderSyncItem root = new FolderSyncItem(null);
		root.setStatus( "private" );				
		root.setTitle("WEBTOP");
		item.setItem( root );
		
		this.saveLocalInfoFile( item, f );
		
		return item;
	}
	
	private void removeIgnoredItems( List<SyncItem> items ){
		List<SyncItem> ignoredItems = new ArrayList<SyncItem>();
		
		// Entries are collected first and removed after the loop, so the list is not changed while
		// it is being iterated. Only entries where isHidden() is true are tested by name; the
		// others are searched recursively.
		for( SyncItem item : items ){
			if( item.isHidden() ){
				if( item.getName().toLowerCase().endsWith(".bak")
					|| item.getName().toLowerCase().equalsIgnoreCase(".ds_store") ) {
					ignoredItems.add( item );
				}
			}else{
				removeIgnoredItems( item.getHistory() );
			}
		}
		
		// Remove ignored items.
		for( SyncItem ignoredItem : ignoredItems ){
			items.remove( ignoredItem );
		}
	}

	
	/**
	 * Update the local history entry of the server item in the given result and save it.
	 * Returns false if there is no server item or its cache file does not exist.
	 * 
	 * @param loginInfo
	 * @param compResult
	 */
	@Override
	public synchronized boolean checkExists(LoginInfo loginInfo, CompareResult compResult ) {

		NosSyncItem server = (NosSyncItem)compResult.getServerFileInfo();
		
		SyncEntryNode rootNode = this.loadInfo( loginInfo );
		if(server == null ) {
			return false;
		}
		String serverPath = server.getRealPath();
		
		FolderSyncItem root = (FolderSyncItem)rootNode.getItem();
		if( root.getRealPath() == null || root.getRealPath().equals("") ){
			SyncItem webtop = server.getParent();
			// On the first sync the root has no path, so take it from the top-most ancestor of the
			// server item. The server item must have a parent here.
			while( webtop.getParent() != null ) {
				webtop = webtop.getParent();
			}
			root.setRealPath( webtop.getRealPath() );
		}

		List<SyncItem> resultSet = root.getChildren();
		SyncItem syncEntryItem = null;
		
		boolean isItemFound = false;
		
		for( SyncItem localItem : resultSet ) {
			syncEntryItem = localItem;
			
			// Skip items which do not match the selected item.
			if( !syncEntryItem.getRealPath().equals( serverPath ) ) {
				continue;
			}
			
			// If the selected item is a file, update serverFile to local file.
			if( !localItem.isDirectory() ) {
				
				String cacheFilePath = syncEntryItem.getLocalCachePath();
				File cacheFile = new File( cacheFilePath );
				String serverModifiedTime = server.getServerModifiedTime();
				long lastModified;
				if( serverModifiedTime == null ) {
					// A missing server time is stored as 0.
					lastModified = 0;
				} else {
					lastModified = Long.parseLong( server.getServerModifiedTime() );
				}
		        if( cacheFile.exists() ) {
					compResult.setLocalCachePath( cacheFilePath );
		        	// Truncate with the same step compareLocalFiles uses, so a freshly stamped
		        	// cache file compares as NOT_CHANGE on the next pass. For example, with a step
		        	// of 1000, 1700000123456 becomes 1700000123000.
		        	lastModified = lastModified/this.getTimeout()*this.getTimeout();
					cacheFile.setLastModified( lastModified );
		        }
				// Set new server stat.
				localItem.setServerModifiedTime( String.valueOf(lastModified) );
				localItem.setClientModifiedTime( String.valueOf(lastModified) );
				((FileSyncItem)localItem).setServerLastModifier( ((FileSyncItem)server).getServerLastModifier() );
				localItem.setPath( server.getEtag() );
				((FileSyncItem)localItem).setOwnerId( ((FileSyncItem)server).getOwnerId() );
				((FileSyncItem)localItem).setOwnerName( ((FileSyncItem)server).getOwnerName() );
				localItem.setSize( server.getSize() );
			}
			isItemFound = true;
			
			compResult.clearChanges();
			compResult.setLocalFileInfo( syncEntryItem );
			compResult.setLocalCachePath( syncEntryItem.getLocalCachePath() );
			break;
		}
		
		// If no matching item was found, then create a new xml node.
		if (!isItemFound) {
			String cacheFilePath = getRemotePath( loginInfo, serverPath );
			File cacheFile = new File( cacheFilePath );
			String serverModifiedTime = server.getServerModifiedTime();
			long lastModified;
			if( serverModifiedTime == null ) {
				lastModified = 0;
			} else {
				lastModified = Long.parseLong( server.getServerModifiedTime() );
			}
	        // Return before anything is saved, so a server item without a cache file leaves the
	        // history untouched.
	        if( !cacheFile.exists() ) {
				DebugLog.debug(DebugCategory.COMMON, "Cann't find cache File");
	        	return false;
	        }

			// Same truncation as compareLocalFiles, so the new cache file and its history entry
			// agree on the next comparison.
			lastModified = lastModified/this.getTimeout()*this.getTimeout();
			cacheFile.setLastModified( lastModified );
			compResult.setLocalCachePath( cacheFilePath );

			// Store changed infomation.
			server.setClientModifiedTime(String.valueOf( lastModified ));
			server.setLocalCachePath( cacheFilePath );
			
			if( server.isDirectory() ) {
				// Folders are recorded without their server-side children.
				server.getHistory().clear();
			}
			
			// If server contains parent (other than WEBTOP), add or modify parent to xml root item.
			if( ((FolderSyncItem)server.getParent()).getParent() != null ) {
				List<SyncItem> syncItemList = root.getHistory();
				SyncItem serverParent = server.getParent();
				String serverFileParentTitle = serverParent.getName();
				boolean isParentExists = false;
				SyncItem localParent = null;
				for( SyncItem child : syncItemList ) {
					if( child.isHidden() ) {
						continue;
					}
					
					if( serverFileParentTitle.equals( child.getName() ) ) {
						localParent = child;
						isParentExists = true;
						break;
					}
				}
				
				// If local does not have parent, create one.
				if( isParentExists ) {
					server.setParent( localParent );
					localParent.getHistory().add( server );
				} else {
					FolderSyncItem toBeAdded = (FolderSyncItem)server.getParent();
					FolderSyncItem parent = new FolderSyncItem( root );
					parent.setStatus( toBeAdded.getStatus() );
					parent.setTitle( toBeAdded.getName() );
					parent.setRealPath( toBeAdded.getRealPath() );
					parent.getHistory().add( server );
					server.setParent( parent );
					parent.setParent( root );
					root.getHistory().add( parent );
				}
				
				compResult.clearChanges();
				compResult.setLocalFileInfo( server );
				compResult.setLocalCachePath( server.getLocalCachePath() );
			} else {
				server.setLocalCachePath( cacheFilePath );
				root.getHistory().add( server );
				compResult.clearChanges();
				compResult.setLocalFileInfo( server );
				compResult.setLocalCachePath( server.getLocalCachePath() );
			}
		}
		
		// save changes.
		this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo ) );
		
		return true;
	}
	
	@Override
	public String getRemotePath( LoginInfo loginInfo, String serverPath ){
		return NosSyncUtil.getClientFilePath( getCacheFile( loginInfo ), serverPath );
	}
	
	@Override
	public String getLocalPath(LoginInfo loginInfo, String localPath) {
		return NosSyncUtil.getWebDavUrl( loginInfo, localPath );
	}

	@Override
	protected File getLocalFile(LoginInfo loginInfo) {
		File fileSpacePath = NosSyncUtil.getSyncDir( loginInfo );
		return new File( fileSpacePath, SYNC_INFO_FILE_NAME );
	}

	/**
	 * Remove the history entry of the local item in the given result.
	 * 
	 * @param loginInfo
	 * @param result
	 */
	@Override
	public boolean deleteFile( LoginInfo loginInfo, CompareResult result ) {
		
		// Get local file or child
		SyncItem localFileInfo = result.getLocalFileInfo();
		SyncItem serverFileInfo = result.getServerFileInfo();
		
		boolean hasLocal = localFileInfo == null ? false : true;
		boolean hasServer = serverFileInfo == null ? false : true;

		// Nothing to remove if there is no local item.
		if( !hasLocal ) {
			return true;
		}
		// Get current realPath which will be removed.
		String removedFilePath = localFileInfo.getRealPath();
		
		// Load current xml file
		SyncEntryNode rootNode = this.loadInfo( loginInfo );
		
		// Set rootItem to current node.
		SyncItem rootItem = rootNode.getItem();
		
		boolean fileFoundInTopLevel = false;
		boolean fileFoundInSubLevel = false;
		
		SyncItem removedItem = null;
		SyncItem parent = null;
		
		// Searching for a direct children of rootNode.
		List<SyncItem> topItemList = rootItem.getHistory();
		
		// Find the child node.
		for(SyncItem syncNode : topItemList ) {
			
			// If child node equals to removedFile, match found.
			if( removedFilePath.equals( syncNode.getRealPath() ) ) {
				fileFoundInTopLevel = true;
				removedItem = syncNode;
				break;
			}
			
			// If syncNode is directory and has history, do subsearch.
			if( syncNode.isDirectory() ) {
				List<SyncItem> childList = syncNode.getHistory();
				// This break leaves only the inner loop. The outer loop goes on, so a later match
				// replaces an earlier sub-level hit, and a top-level match is removed in
				// preference.
				for( SyncItem childNode : childList ) {
					if( removedFilePath.equals( childNode.getRealPath() ) ) {
						fileFoundInSubLevel = true;
						parent = syncNode;
						removedItem = childNode;
						break;
					}
				}
			}
		}
		
		if( removedItem == null ) {
			return true;
		}
		
		// Remove child node from parent history
		if( fileFoundInTopLevel ) {
			topItemList.remove( removedItem );			
		} else if( fileFoundInSubLevel ) {
			parent.getHistory().remove( removedItem );
		}
		this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo ) );
		return true;
	}
	
	@Override
	public boolean copyFiles( LoginInfo loginInfo, CompareResult result, String targetPath, List history ){
		
		// Get local file or child
		SyncItem localFileInfo = result.getLocalFileInfo();
		SyncItem serverFileInfo = result.getServerFileInfo();
		
		boolean hasLocal = localFileInfo == null ? false : true;
		boolean hasServer = serverFileInfo == null ? false : true;
		
		// If there is neither a local nor a server item, only change the local cache path.
		if( !hasLocal && !hasServer ) {
			String localFile = result.getLocalCachePath();
			File cacheFile = new File( localFile );
			File webtopFileUnderCacheFile = cacheFile.getParentFile();
			File destFile = new File( webtopFileUnderCacheFile, targetPath );
			String destFilePath = destFile.getAbsolutePath();
			result.setLocalCachePath( destFilePath );
		}
		
		// Rename server file.
		if( !hasLocal && hasServer ) {
			String oldServerFilePath = serverFileInfo.getRealPath();
			// The server path must contain "/". Otherwise lastIndexOf returns -1 and substring
			// throws.
			String parentFilePath = oldServerFilePath.substring( 0, oldServerFilePath.lastIndexOf( "/" ) );
			String newServerFilePath = parentFilePath + "/" + targetPath;
			result.setServerRealPath( newServerFilePath );
			serverFileInfo.setRealPath( newServerFilePath );
		}
		
		// If there is a local item, rename local file.
		boolean renamed = false;
		if( hasLocal && !hasServer || hasLocal && hasServer  ) {
			String localFilePath = localFileInfo.getRealPath();
			SyncEntryNode rootNode = this.loadInfo( loginInfo );
			SyncItem rootItem = rootNode.getItem();
			List<SyncItem> childrenList = rootItem.getChildren();
			SyncItem renamedItem = null;
			for( SyncItem node : childrenList ) {
				if( node.getRealPath().equals( localFilePath ) ) {
					renamedItem = node;
					break;
				}				
			}
			
			// Rename file or directory from SyncItem with non-null value.
			if( renamedItem != null ) {
				renamed = renameItem( loginInfo, renamedItem, targetPath );
			}
			
			// Save only if the rename succeeded.
			if( renamed ) {
				this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo ) );
			}
			
			// Update local file's information to CompareResult.
			if( hasLocal && renamedItem != null ) {
				result.setLocalFileInfo( renamedItem );
				result.setLocalCachePath( getRemotePath( loginInfo, renamedItem.getRealPath() ) );				
			}
			// Update server file's information to CompareResult.
			if( hasServer && renamedItem != null ){
				serverFileInfo.setTitle( renamedItem.getName() );
				serverFileInfo.setRealPath( renamedItem.getRealPath() );
				result.setServerFileInfo( serverFileInfo );
				result.setServerRealPath( serverFileInfo.getRealPath() );				
			}
		}
		
		// Update the paths of all related results.
		if( history != null ) {
			for( CompareResult historyNode : (List<CompareResult>) history ) {
				updateRelatedPaths( loginInfo, historyNode, targetPath );
			}
		}
		
		// Only a successful rename of a stored local entry returns true. The server-only and
		// no-item branches update the result but still return false.
		return renamed;
	}
	
	/**
	 * Update child's title and path under 'WEBTOP' folder.<br>
	 * Local path will be localFilePath/cache/&lt;user&gt;/WEBTOP/WEBTOP/testFolder
	 * @param loginInfo
	 * @param historyData
	 * @param newFileName
	 */
	private void updateRelatedPaths( LoginInfo loginInfo, CompareResult historyData, String newFileName ) {
		
		// Get local file or child
		SyncItem localFileInfo = historyData.getLocalFileInfo();
		SyncItem serverFileInfo = historyData.getServerFileInfo();
		
		boolean hasLocal = localFileInfo == null ? false : true;
		boolean hasServer = serverFileInfo == null ? false : true;
		
		String localPath = historyData.getLocalCachePath();
		String serverPath = historyData.getServerRealPath();
		
		// Set this when new file or local file is modified.
		if( localPath != null && !localPath.equals("") ) {
			String newLocalPath = replaceParentDir( localPath, newFileName );
			historyData.setLocalCachePath( newLocalPath );
		}
		// Set this when new file or server file is modified.
		if( serverPath != null && !serverPath.equals("") ) {
			String newServerPath = buildSiblingPath( serverPath, newFileName );
			historyData.setServerRealPath( newServerPath );
		}
		
		// If there is neither a local nor a server item, only change the local cache path.
		if( !hasLocal && !hasServer ) {
			String localFile = historyData.getLocalCachePath();
			File cacheFile = new File( localFile );
			File webtopFileUnderCacheFile = cacheFile.getParentFile();
			File destFile = new File( webtopFileUnderCacheFile, newFileName );
			String destFilePath = destFile.getAbsolutePath();
			historyData.setLocalCachePath( destFilePath );
		}
		
		// Set this when new file or local file is modified.
		if( hasLocal ) {
			String oldFilePath = localFileInfo.getLocalCachePath();
			String newFilePath = replaceParentDir( oldFilePath, newFileName );
			localFileInfo.setLocalCachePath( newFilePath );
			localFileInfo.setRealPath( buildSiblingPath( localFileInfo.getRealPath(), newFileName ) );
		}
		// Set this when new file or server file is modified.
		if( hasServer ) {
			serverFileInfo.setRealPath( buildSiblingPath( serverFileInfo.getRealPath(), newFileName ) );
		}
	}
	
	/**
	 * Replace the name of the parent directory.
	 * @param path
	 * @param newFileName
	 * @return <original grandparent path>/<newFileName>/<original file name>
	 */
	private String replaceParentDir( String path, String newFileName ) {
		File tempCacheFileObject = new File( path );
		String oldFileName = tempCacheFileObject.getName();
		// The path needs two parent levels. For example, "/c/u/WEBTOP/A/f.doc" with "B" gives
		// "/c/u/WEBTOP/B/f.doc".
		File webtopDir = tempCacheFileObject.getParentFile().getParentFile();
		File tempNewPathFile = new File( webtopDir, newFileName );
		File newFile = new File( tempNewPathFile, oldFileName );
		return newFile.getAbsolutePath();
	}

	/**
	 * Build new path under the parent directory in which given path is present except for directly last file or directory.<br>
	 * For example
	 *  * original value : "foo/bar/baz"
	 *  * newFileName : "fooz"
	 *  * return value : "foo/fooz/baz"
	 * @param path
	 * @param newFileName
	 * @return <original parent's parent directory path> + <created new file name> + <path's directly last directory name>
	 */
	private String buildSiblingPath( String path, String newFileName ) {
		// The path needs at least two "/" separators. With fewer, substring receives -1 and
		// throws. For example, "a/b/c" with "x" gives "a/x/c".
		int pathIndex = path.lastIndexOf( "/" );
		String lastDirName = path.substring( pathIndex + 1, path.length() );
		String parentPath = path.substring( 0, pathIndex );
		int siblingPathIndex = parentPath.lastIndexOf("/");
		String siblingDirName = parentPath.substring( siblingPathIndex + 1, parentPath.length() );
		String siblingPath = parentPath.substring( 0, siblingPathIndex );
		return siblingPath + "/" + newFileName + "/" + lastDirName;
	}
	
	/**
	 * Rename a Server Item by create a new name under the parent
	 * 
	 * @param loginInfo login info
	 * @param syncItem a node which data will be renamed.
	 * @param newFileName the new file name.
	 */
	private boolean renameItem( LoginInfo loginInfo, SyncItem syncItem, String newFileName ) {
		
		if( syncItem.isHidden() ) {
			// Replace syncItem's last file name.
			String oldDirPath, oldCacheFilePath;
			// Read the old name before the title changes, because the path trimming below searches
			// for it. The name must occur in both paths, or lastIndexOf returns -1 and substring
			// throws. For example, "/WEBTOP/A/old.txt" renamed to "new.txt" becomes
			// "/WEBTOP/A/new.txt".
			String oldFileName = syncItem.getName();
 			syncItem.setTitle( newFileName );
			oldDirPath = syncItem.getRealPath();
			oldDirPath = oldDirPath.substring( 0, oldDirPath.lastIndexOf( oldFileName ) );
			syncItem.setRealPath( oldDirPath + newFileName );
			oldCacheFilePath = syncItem.getLocalCachePath();
			oldCacheFilePath = oldCacheFilePath.substring( 0, oldCacheFilePath.lastIndexOf( oldFileName ) );
			syncItem.setLocalCachePath( oldCacheFilePath + newFileName );
		} else {
			String oldDirPath;
			oldDirPath = syncItem.getRealPath();
			oldDirPath = oldDirPath.substring( 0, oldDirPath.lastIndexOf( syncItem.getName() ) );
			syncItem.setRealPath( oldDirPath + newFileName );
			syncItem.setTitle( newFileName );

			// Only direct children are repointed under the new folder name. Their own children
			// keep their old paths.
			for( SyncItem child : syncItem.getHistory() ) {
				String childNodePath = child.getRealPath();
				String childNewNodePath = buildSiblingPath( childNodePath, newFileName );
				child.setRealPath( childNewNodePath );
				
				childNewNodePath = child.getLocalCachePath();
				childNewNodePath = replaceParentDir( childNewNodePath, newFileName );
				child.setLocalCachePath( childNewNodePath );
			}
		}
		return true;
	}

	/**
	 * Add a folder entry named targetPath under the root item and save it.
	 * 
	 * @return true
	 */
	@Override
	public boolean renameFile( LoginInfo loginInfo, CompareResult result, String targetPath ) {
		
		// Get an xml node.
		SyncEntryNode rootNode = this.loadInfo( loginInfo );
		SyncItem rootItem = rootNode.getItem();
		FolderSyncItem newNode = null;
		
		// Nothing synced yet: the root has no server path (see checkExists).
		if( rootItem.getRealPath() == null ) {
			rootItem.setRealPath( getLocalPath( loginInfo, new File( getCacheFile( loginInfo ), "WEBTOP" ).getAbsolutePath() ) );
		}
		String currentRootPath = rootItem.getRealPath();
		String newNodePath = null;
		// Join with exactly one slash. For example, "/WEBTOP" or "/WEBTOP/" with "docs" both give
		// "/WEBTOP/docs".
		if( currentRootPath.endsWith("/") ) {
			newNodePath = currentRootPath + targetPath;
		} else {
			newNodePath = currentRootPath + "/" + targetPath;
		}
		
		newNode = new FolderSyncItem( rootItem );
		newNode.setTitle( targetPath );
		newNode.setRealPath( newNodePath );
		rootItem.getHistory().add( newNode );
		
		this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo ) );
		
		return true;
	}
	
	/**
	 * Move a file from the selected directory.
     * Change xml containing cache file
     * for showing compare result
	 * @return true
	 */
	@Override
	public boolean moveFiles( LoginInfo loginInfo, CompareResult result, CompareResult dest, List movedFiles ) {
		
		// Get local file or child
		SyncItem localFileInfo = result.getLocalFileInfo();
		SyncItem serverFileInfo = result.getServerFileInfo();
		
		boolean hasLocal = localFileInfo == null ? false : true;
		boolean hasServer = serverFileInfo == null ? false : true;
		
		// Get destination path.
		String destLocalPath = null;
		boolean isWebtopPath = false;
		// With no destination, the item goes directly under the root WEBTOP entry.
		if( dest == null ) {
			destLocalPath = "WEBTOP";
			isWebtopPath = true;
		} else {
			SyncItem localDest = dest.getLocalFileInfo();
			SyncItem serverDest = dest.getServerFileInfo();
			
			boolean hasLocalDest = localDest == null ? false : true;
			boolean hasServerDest = serverDest == null ? false : true;
		
			String destLocalFilePath = null;
			String destServerFilePath = null;
			
			// Get destination path by env and mode.
			if( hasLocalDest ) {
				if( localDest.isDirectory() ) {
					destLocalFilePath = getRemotePath( loginInfo, localDest.getRealPath() );
				} else {
					destLocalFilePath = localDest.getLocalCachePath();
				}
			} else {
				destLocalFilePath = dest.getLocalCachePath();
			}
			
			if( hasServerDest ) {
				destServerFilePath = serverDest.getRealPath();
			} else {
				destServerFilePath = dest.getServerRealPath();
			}

			// Decide what to return to final destination path.
			String destPath = "";
			if( hasLocalDest && localDest.isHidden() ) {
				destPath = localDest.getLocalCachePath();
			} else if( hasLocalDest && localDest.isDirectory() ) {
				destPath = destLocalFilePath;
			} else if( destLocalFilePath != null ) {
				destPath = destLocalFilePath;
			} else if( hasServerDest ) {
				destPath = getRemotePath(loginInfo, serverDest.getRealPath() );
			} else if( destServerFilePath != null ) {
				destPath = getRemotePath(loginInfo, destServerFilePath );
			}
			
			// Set destLocalPath from destPath relative to the cache folder.
			if( destPath != null && !destPath.equals("") ){
				// destPath must start with the cache directory path. The prefix is cut by length
				// and the remainder is normalised to forward slashes with no leading or trailing
				// slash. For example, cache "/c/u" and destPath "/c/u/WEBTOP/A/" give "WEBTOP/A".
				String destEnd = destPath.substring(getCacheFile(loginInfo).getAbsolutePath().length(), destPath.length() );
				destEnd = destEnd.replace( "\\", "/");
				if( destEnd.startsWith("/") ) {
					destEnd = destEnd.substring( 1, destEnd.length() );
				}
				if( destEnd.endsWith("/") ) {
					destEnd = destEnd.substring( 0, destEnd.length() - 1 );					
				}
				destLocalPath = destEnd;
			} else {
				destLocalPath = "WEBTOP";				
			}
		}

		// If there is neither a local nor a server item, only change the local cache path.
		if( !hasLocal && !hasServer ) {
			String localFilePath = getLocalPath( loginInfo, result.getLocalCachePath() );
			int index = localFilePath.lastIndexOf("/");
			String fileName = localFilePath.substring( index + 1, localFilePath.length() );
			String destParentPath = "";
			
			// Same splice as for the local item: the path must contain "WEBTOP", and everything
			// from its first occurrence is replaced by destLocalPath.
			destParentPath = localFilePath.substring( 0, localFilePath.indexOf( "WEBTOP" ) );
			destParentPath += destLocalPath;
			
			result.setLocalCachePath( getRemotePath( loginInfo, destParentPath + "/" + fileName ) );
		}
		
		// Rename server file.
		if( !hasLocal && hasServer ) {
			String oldServerPath, newServerPath;
			oldServerPath = serverFileInfo.getRealPath();
			int index = oldServerPath.lastIndexOf("/");
			String fileName = oldServerPath.substring( index + 1, oldServerPath.length() );
			String destParentPath = "";
			
			destParentPath = oldServerPath.substring( 0, oldServerPath.indexOf( "WEBTOP" ) );
			destParentPath += destLocalPath;
			newServerPath = destParentPath + "/" + fileName;

			result.setServerRealPath( newServerPath );
			serverFileInfo.setRealPath( newServerPath );
		}
		
		// If there is a local item, move local file.
		if( hasLocal && !hasServer || hasLocal && hasServer  ) {
			
			String localFilePath;
			String oldServerPath, newServerPath;
			
			localFilePath = localFileInfo.getRealPath();
			int index = localFilePath.lastIndexOf("/");
			String fileName = localFilePath.substring( index + 1, localFilePath.length() );
			// Keep the pre-move path; the history lookup below must find the entry by its old path
			// after localFileInfo has been rewritten.
			oldServerPath = localFilePath;
			String destParentPath = "";
			
			// The first "WEBTOP" in the path marks where the destination is spliced in, so the
			// path must contain it (indexOf returns -1 otherwise and substring throws). For
			// example, "/dav/u/WEBTOP/A/f.doc" with destLocalPath "WEBTOP/B" becomes
			// "/dav/u/WEBTOP/B/f.doc".
			destParentPath = localFilePath.substring( 0, localFilePath.indexOf( "WEBTOP" ) );
			destParentPath += destLocalPath;
			newServerPath = destParentPath + "/" + fileName;
			localFilePath = getRemotePath( loginInfo, newServerPath );
			
			// Modify local file info as well.
			localFileInfo.setLocalCachePath(localFilePath);
			localFileInfo.setRealPath( newServerPath );
			if( hasServer ) {
				serverFileInfo.setRealPath( newServerPath );
			}
			result.setServerRealPath( newServerPath );
			result.setLocalCachePath( localFilePath );
			
			// Find local data file.
			SyncEntryNode rootNode = this.loadInfo( loginInfo );
			SyncItem rootItem = rootNode.getItem();
			List<SyncItem> childList = rootItem.getChildren();
			SyncItem oldParentFile = null;
			for( SyncItem item : childList ) {
				if( item.getRealPath().equals( oldServerPath ) ) {
					oldParentFile = item;
					break;
				}
			}
			
			// Remove matching local file from it's location.
			SyncItem oldParent = oldParentFile == null ? null : oldParentFile.getParent();
			if( oldParent != null ) {
				oldParent.getHistory().remove( oldParentFile );				
			}

			// Remove if there is a duplicated item.
			SyncItem removeTargetFromDestination = null;
			// Any entry already at the target path is dropped, so the moved item is not stored
			// twice.
			for( SyncItem item : childList ) {
				if( item.getRealPath().equals( newServerPath ) ) {
					removeTargetFromDestination = item;
					break;
				}
			}
			
			if( removeTargetFromDestination != null ) {
				removeTargetFromDestination.getParent().getHistory().remove( removeTargetFromDestination );
			}
			
			// Add local file to new location.
			if( !isWebtopPath ) {
				SyncItem newParentFile = null;
				for( SyncItem item : childList ) {
					if( item.getRealPath().equals( destParentPath ) ) {
						newParentFile = item;
						break;
					}
				}
				if( newParentFile != null ) {
					newParentFile.getHistory().add( localFileInfo );
					localFileInfo.setParent( newParentFile );
				}
			} else {
				rootItem.getHistory().add( localFileInfo );
				localFileInfo.setParent( rootItem );
			}
			this.saveLocalInfoFile( rootNode, this.getLocalFile( loginInfo) );
		}
		
		return true;
	}

	/**
	 * Get the maximum file size.
	 */
	@Override
	public long getCacheTime() {
		return NosFileObject.getMaxFileSize();
	}
	
}
