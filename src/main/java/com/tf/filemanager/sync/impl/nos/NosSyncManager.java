/*
 * Keeps a local cache directory in step with a remote file service over HTTP. The server's sync
 * list is fetched as XML and parsed into a SyncDocument, with hidden ignored entries dropped.
 * buildCompareResults then matches that tree against the stored snapshot from the SyncStorage
 * engine and against the files actually present in the cache directory, producing one
 * CompareResult per path. The run* methods carry out remote rename, delete, move and folder
 * creation through singleton resolver executors, and only on remote success do they update the
 * local side through the engine. All requests authenticate with the username and session id of the
 * given LoginInfo, falling back to the user field when none is passed.
 */
package com.tf.filemanager.sync.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.net.login.nos.NosSession;
import com.tf.common.util.PathUtil;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncCopyOperation;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncEntryNode;
import com.tf.filemanager.sync.absclass.SyncErrorCode;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.absclass.SyncResultException;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;
import com.tf.filemanager.sync.impl.nos.parser.NosSyncDataXMLParser;
import com.tf.filemanager.sync.impl.nos.updownloader.NosCreateFolderJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosCreateFolderResolver;
import com.tf.filemanager.sync.impl.nos.updownloader.NosDeleteJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosDeleteResolver;
import com.tf.filemanager.sync.impl.nos.updownloader.NosDownloadJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosDownloadResolver;
import com.tf.filemanager.sync.impl.nos.updownloader.NosMoveJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosMoveResolver;
import com.tf.filemanager.sync.impl.nos.updownloader.NosRenameJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosRenameResolver;
import com.tf.filemanager.sync.impl.nos.updownloader.NosUploadJob;
import com.tf.filemanager.sync.impl.nos.updownloader.NosUploadResolver;
import com.tf.filemanager.sync.iface.DataExecutor;
import com.tf.filemanager.sync.iface.InfoExecutor;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.iface.ResultProducer;
import com.tf.filemanager.sync.iface.TaskExecutor;
import com.tf.filemanager.sync.result.ChangeType;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CreateFolderCode;
import com.tf.filemanager.sync.result.DeleteErrorIssue;
import com.tf.filemanager.sync.result.ErrorIssue;
import com.tf.filemanager.sync.result.ErrorMoveIssue;
import com.tf.filemanager.sync.result.ErrorRenameIssue;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.IssueBase;
import com.tf.filemanager.sync.result.IssueStatus;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.sync.result.LinkedSuccessIssue;
import com.tf.filemanager.sync.result.LocalInfoUpdateDeleteIssue;
import com.tf.filemanager.sync.result.LocalInfoUpdateIssue;
import com.tf.filemanager.sync.result.LocalInfoUpdateMoveIssue;
import com.tf.filemanager.sync.result.LocalInfoUpdateRenameIssue;
import com.tf.filemanager.sync.result.MoveResultBase;
import com.tf.filemanager.sync.result.MoveResultCode;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.RenameStatus;
import com.tf.filemanager.sync.result.SyncResultCode;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.io.XFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.SAXException;

public class NosSyncManager extends SyncEngine {
	/**
	 * The path is appended to the host; getSyncDataStructForPath adds a filepath query string to
	 * the resulting URL, while getServerSyncDataStruct requests it bare.
	 */
	private static String syncListPath = "/apis/syncList";
	private static String syncListUrl = null;

	static {
		// This runs once when the class loads, so the host is read a single time and later changes
		// in the URL manager do not reach this class; the scheme is fixed to plain http.
		String eurl = ManagerRegistry.getInstance().getUrlManager().getHost();
		syncListUrl = "http://" + eurl + syncListPath;
	}

	public NosSyncManager(LoginInfo loginInfo, SyncStorage engine)
	throws SyncResultException {
		super(loginInfo, engine);
	}

	@Override
	protected void initUser(LoginInfo loginInfo) throws SyncResultException {
		// The user field is the fallback identity for every request and job factory below when a
		// null LoginInfo is passed.
		this.user = loginInfo;

		File root = NosSyncUtil.getSyncDir(loginInfo);

		if (root == null) {
			throw new SyncResultException(SyncErrorCode.CANT_CREATE_CACHE_DIR);
		} else {
			if (!root.exists()) {
				// mkdir creates only the last path level, so the parent of the sync directory must
				// already exist; otherwise this fails and CANT_CREATE_CACHE_DIR is thrown, just as
				// for a null directory.
				if (!root.mkdir()) {
					throw new SyncResultException(
					SyncErrorCode.CANT_CREATE_CACHE_DIR);
				}
			}
		}
	}

	/**
	 * Uses the stored user; this is the call behind getNodeByPath.
	 */
	public SyncDocument getSyncDataStructForPath(String serverPath) throws SyncCancelException {
		return getSyncDataStructForPath(serverPath, (LoginInfo)null);
	}
	
	/**
	 * Fetches the sync list for one server path by sending it as a URL-encoded filepath query
	 * parameter. Every failure (bad URL, I/O, HTTP error, XML parse error) leaves doc null and
	 * ends in SyncCancelException, so callers get either a parsed tree or a cancellation and never
	 * a null.
	 */
	public SyncDocument getSyncDataStructForPath(String serverPath, LoginInfo curLoginInfo) throws SyncCancelException {    	
    	SyncDocument doc = null;
    	URLConnection connection = null;
		InputStream stream = null;
		if(curLoginInfo == null)
		{
			curLoginInfo = user;
		}
		String id = curLoginInfo.getUsername();
        String sessionId = null;
	   	// The cast requires the LoginInfo, or the user fallback, to be a NosLoginInfo; any other
	   	// subtype throws ClassCastException before any request is made.
	   	NosSession session = ((NosLoginInfo)curLoginInfo).getSession();
	   	if (session != null) {
	   		sessionId = session.getId();
	   	}
        try {
        	try {
        		String encodedPath = serverPath;
        		try {
        			// UTF-8 is always supported by the JDK, so the empty catch only keeps the raw
        			// path as a formal fallback.
        			encodedPath = URLEncoder.encode(serverPath,"UTF-8");
        		} catch (UnsupportedEncodingException e) {}
        		String qs = "?filepath=" +encodedPath;
        		String conurl = syncListUrl + qs;
        		URL url = new URL(conurl);
        		connection = url.openConnection();
        		
        		// Credentials go out only when both the username and the session id are non-empty;
        		// otherwise the request is sent unauthenticated and a 4xx reply then goes through
        		// the auth error handling below.
        		if (id != null && id.length() != 0 && sessionId != null && sessionId.length() != 0) {
					// header에 아래와 같이 세팅
					String userCode = id + ":" + sessionId;
					connection.addRequestProperty("Authorization", "Basic "
							+ PathUtil.encodeBase64(userCode));
					// cookie에 아래와 같이 세팅
					connection.setRequestProperty("Cookie", "JSESSIONID="
							+ sessionId);
				}
				connection.setDoInput(true);

                // For an HttpURLConnection, an error status such as 401 or 500 makes
                // getInputStream throw IOException, which lands in the IOException branch.
                stream = connection.getInputStream();
                doc = NosSyncDataXMLParser.parseStream(stream);
                SyncItem root = doc.getItem();
                if (root != null) {
                	// Only the root's history list is pruned; pruneEntries descends into
                	// non-hidden children itself.
                	pruneEntries(root.getHistory());
                }
                                
    		} catch (MalformedURLException e) {
    			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
    		} catch (IOException e) {
				if (connection != null && connection instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					// The default of 500 means that if the status cannot be read at all, the error
					// is not treated as an authentication failure.
					int code = 500;
					try {
						code = httpConnection.getResponseCode();
					} catch (IOException httpEx) {
					}
					// Only client errors (400 to 499) trigger NosLogin.handleAuthError; 5xx
					// replies and other I/O failures just fall through to the SyncCancelException
					// below.
					if (code >= 400 && code < 500) {
						NosLogin.handleAuthError();
					}
				}    			
    		} catch (SAXException e) {
    			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
    		}
        } finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
			}
        }
    	// Reached after the stream is closed; a null doc covers every caught exception above.
    	if(doc == null)
    	{
    		throw new SyncCancelException();
    	}
    	return doc;
    }
	
	/**
	 * Uses the stored user; getRoot and runCreateFolder rely on this overload.
	 */
	public SyncDocument getServerSyncDataStruct() throws SyncCancelException {
		return getServerSyncDataStruct((LoginInfo)null);
	}
	
	/**
	 * Same request, headers, pruning and error handling as getSyncDataStructForPath, but with no
	 * query string, so the server returns its whole sync tree.
	 */
	public SyncDocument getServerSyncDataStruct(LoginInfo curLoginInfo) throws SyncCancelException {
    	SyncDocument doc = null;
    	URLConnection connection = null;
		InputStream stream = null;
		if(curLoginInfo == null)
		{
			curLoginInfo = user;
		}
		String id = curLoginInfo.getUsername();
        String sessionId = null;
	   	NosSession session = ((NosLoginInfo)curLoginInfo).getSession();
	   	if (session != null) {
	   		sessionId = session.getId();
	   	}
        try {
        	try {
        		URL url = new URL(syncListUrl);
        		connection = url.openConnection();
        		
        		if (id != null && id.length() != 0 && sessionId != null && sessionId.length() != 0) {
        			String userCode = id + ":" + sessionId;
        			connection.addRequestProperty("Authorization", "Basic "
        					+ PathUtil.encodeBase64(userCode));
					connection.setRequestProperty("Cookie", "JSESSIONID="
							+ sessionId);
				}
				connection.setDoInput(true);

                stream = connection.getInputStream();
                doc = NosSyncDataXMLParser.parseStream(stream);
                SyncItem root = doc.getItem();
                if (root != null) {
                	pruneEntries(root.getHistory());
                }
                                
    		} catch (MalformedURLException e) {
    			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
    		} catch (IOException e) {
				if (connection != null && connection instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection)connection;
					int code = 500;
					try {
						code = httpConnection.getResponseCode();
					} catch (IOException httpEx) {
						// Unlike the path variant, a failure to read the status code is logged
						// here, though it logs the outer exception e rather than httpEx.
						DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
					}
					if (code >= 400 && code < 500) {
						NosLogin.handleAuthError();
					}
				}
    		} catch (SAXException e) {
    			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
    		}
        } finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getServerSyncDataStruct", e);
			}
        }
    	if(doc == null)
    	{
    		throw new SyncCancelException();
    	}
    	return doc;
    }

	/**
	 * Recursively removes hidden entries whose names SyncFileUtil.isIgnoredFile flags. Hidden
	 * entries that are not ignored stay in the list but are not descended into; only non-hidden
	 * entries have their own history pruned. The list is modified in place.
	 */
	private void pruneEntries(List pHistory) {
		
		ArrayList removableEntries = new ArrayList();

		Iterator i = pHistory.iterator();
		while(i.hasNext())
		{
			SyncItem cur = (SyncItem)i.next();
			if(cur.isHidden())
			{
				if(SyncFileUtil.isIgnoredFile(cur.getName()))
				{
					removableEntries.add(cur);
				}
			}
			else
			{
				pruneEntries(cur.getHistory());
			}
		}

		// Removal waits until iteration has finished, because removing through the list while its
		// iterator is live would cause ConcurrentModificationException on the next call to next().
		i = removableEntries.iterator();
		while(i.hasNext())
		{
			pHistory.remove(i.next());
		}
	}

	/**
	 * Decides the change type of each side for two items already known to share a path slot. The
	 * result is built purely from the first argument's cache file, its client modified time, and
	 * the two items' real paths, server modified times and sizes, and every branch returns a new
	 * CompareResult with the first item's local cache path and the second item's real path.
	 */
	@Override
	protected CompareResult compareNodes(SyncItem endNodeServer, SyncItem endNodeLocal) {
        
		// Two directories always compare as unchanged; directory contents are handled by their own
		// entries.
		if(endNodeServer.isDirectory() && endNodeLocal.isDirectory())
		{
			return new CompareResult(endNodeServer
									, ChangeType.NOT_CHANGE
									, endNodeServer.getLocalCachePath()
									, endNodeLocal
									, ChangeType.NOT_CHANGE
									, endNodeLocal.getRealPath());
		}
		
		// Past the directory check, both arguments must be FileSyncItem instances; a directory
		// paired with a file throws ClassCastException here.
		FileSyncItem serverSynItem = (FileSyncItem) endNodeServer;
		FileSyncItem localSyncItem = (FileSyncItem) endNodeLocal;

		// Real paths that differ even in case (the equals check is case-sensitive) make both sides
		// CHANGE without looking at times or sizes.
		if( !(((FileSyncItem)endNodeServer).getRealPath()).equals( ((FileSyncItem)endNodeLocal).getRealPath()) )
		{
			return new CompareResult(endNodeServer
									, ChangeType.CHANGE
									, endNodeServer.getLocalCachePath()
									, endNodeLocal
									, ChangeType.CHANGE
									, endNodeLocal.getRealPath());
		}
				
		boolean isMetaChange = false;
		// A metadata change is a difference in server modified time or size between the two items;
		// either alone is enough.
		if(!localSyncItem.getServerModifiedTime().equals(serverSynItem.getServerModifiedTime()))
		{
			isMetaChange = true;
		}
		
		if(!localSyncItem.getSize().equals(serverSynItem.getSize()))
		{
			isMetaChange = true;
		}
		
		boolean isFileChange = true;
		String calcString = serverSynItem.getClientModifiedTime();
	    File f = new File(serverSynItem.getLocalCachePath());
	    // If the first item's cache file is missing, the first side is REMOVE and the second
	    // NOT_CHANGE, whatever the metadata says.
	    if(!f.exists())
	    {
			return new CompareResult(	endNodeServer
										, ChangeType.REMOVE
										, endNodeServer.getLocalCachePath()
										, endNodeLocal
										, ChangeType.NOT_CHANGE
										, endNodeLocal.getRealPath());
	    }
	    // Times are floored to a multiple of getTimeout() so that small clock or filesystem
	    // differences compare as equal. For example, with a timeout of 2000, times 1000500 and
	    // 1001900 both floor to 1000000 and match, while 1002100 floors to 1002000 and does not.
	    String fileCacheStp = String.valueOf(f.lastModified() / this.getTimeout() * this.getTimeout());
	    
	    try
	    {
	        // calcString is the first item's client modified time as a decimal string; the cache
	        // stamp is already floored, so flooring it again changes nothing.
	        long serverTimestemp = Long.parseLong(calcString)/this.getTimeout() * this.getTimeout();
	        long clientTimestemp = Long.parseLong(fileCacheStp)/this.getTimeout() * this.getTimeout();
	        if(serverTimestemp == clientTimestemp)
	        {
	        	isFileChange = false;
	        }
	    }
	    catch(Exception ex)
	    {
	    	// If the client time is not a number (or null, which makes parseLong throw), the raw
	    	// strings are compared instead, which only matches when the client time string is
	    	// exactly the floored cache stamp.
	    	if(calcString.equals(fileCacheStp))
	        {
	        	isFileChange = false;
	        }
	    }

	    // The outcome as (first side, second side): metadata and file changed gives CHANGE/CHANGE,
	    // metadata only gives NOT_CHANGE/CHANGE, file only gives CHANGE/NOT_CHANGE, and neither
	    // gives NOT_CHANGE/NOT_CHANGE.
	    if(isMetaChange && isFileChange)
	    {
			return new CompareResult(endNodeServer
										, ChangeType.CHANGE
										, endNodeServer.getLocalCachePath()
										, endNodeLocal
										, ChangeType.CHANGE
										, endNodeLocal.getRealPath());
	    }
	    else if(isMetaChange && !isFileChange)
	    {
			return new CompareResult(endNodeServer
										, ChangeType.NOT_CHANGE
										, endNodeServer.getLocalCachePath()
										, endNodeLocal
										, ChangeType.CHANGE
										, endNodeLocal.getRealPath());
	    }
	    else if(!isMetaChange && isFileChange)
	    {
	    	return new CompareResult(endNodeServer
										, ChangeType.CHANGE
										, endNodeServer.getLocalCachePath()
										, endNodeLocal
										, ChangeType.NOT_CHANGE
										, endNodeLocal.getRealPath());
	    }
	    else
	    {
	    	return new CompareResult(endNodeServer
										, ChangeType.NOT_CHANGE
										, endNodeServer.getLocalCachePath()
										, endNodeLocal
										, ChangeType.NOT_CHANGE
										, endNodeLocal.getRealPath());
	    }
	}
	
	/**
	 * Rebuilds the complete comparison from the stored snapshot and a fresh server fetch, then
	 * returns the entry whose resolveResultKey path equals that of the given result. It returns
	 * null when nothing matches or when the server fetch is cancelled, which is only logged.
	 */
	@Override
	public CompareResult prepareDelete(CompareResult result) {
		CompareResult newResult = null;
		
		List partialEntries;
		try {
			partialEntries = getAllNodes();
		
            Iterator i = partialEntries.iterator();
            
            String realPath = resolveResultKey(result);

            while(i.hasNext()) {
            	CompareResult curResult = (CompareResult)i.next();
            	String path = resolveResultKey(curResult);
                
                if(realPath.equals(path)) {
                	newResult = curResult;
                    break;
                }
            }
		} catch (SyncCancelException e) {
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.getNewCompareResult", e);
		}

        return newResult;
	}
	
	/**
	 * Derives one comparable server-side path from a result, taking the first usable value in this
	 * order: non-empty server real path, server file info's real path, non-empty local cache path
	 * mapped through getEngine().getLocalPath, and finally local file info's real path. Returns
	 * null if all four are missing.
	 */
	private String resolveResultKey(CompareResult result) {
		String strOfLeftPath = null;
		
		if(result.getServerRealPath() != null
				&& !result.getServerRealPath().equals(""))
		{
			strOfLeftPath = result.getServerRealPath();
		}
		
		if(strOfLeftPath == null && result.getServerFileInfo() != null)
		{
			strOfLeftPath = result.getServerFileInfo().getRealPath();
		}
		
		if(strOfLeftPath == null
				&& result.getLocalCachePath() != null
				&& !result.getLocalCachePath().equals(""))
		{
			String strOfRightPath = result.getLocalCachePath();
			strOfLeftPath = getEngine().getLocalPath(user, strOfRightPath);
		}

		if(strOfLeftPath == null && result.getLocalFileInfo() != null) {
			strOfLeftPath = result.getLocalFileInfo().getRealPath();
		}
		
		return strOfLeftPath;
	}
	
	/**
	 * The stored snapshot from the engine is the start tree and a fresh full server fetch is the
	 * end tree; a cancelled fetch propagates as SyncCancelException.
	 */
	@Override
    public List getAllNodes() throws SyncCancelException
    {
        SyncEntryNode start = getEngine().loadInfo(getUser());
        SyncEntryNode end = getServerSyncDataStruct();
        return(buildCompareResults(start, end));
    }

	/**
	 * Produces one CompareResult per path by three passes: server items against stored items,
	 * stored items left without a server match against the cache directory, and finally cache
	 * files claimed by neither list. Only the direct children of the two roots are compared. Cache
	 * files consumed by earlier passes are removed from currentFilesMap, so each cache file yields
	 * at most one ADD result of its own.
	 */
	public List buildCompareResults(SyncEntryNode start, SyncEntryNode end)
	{
        List result = new ArrayList();
        
        SyncItem startNode = start.getItem();
        SyncItem endNode = end.getItem();
        
        File cacheFile = getEngine().getCacheFile(getUser());
        
        List startIFList = startNode.getChildren();
        List endIFList = null;
        // A server document without a root item is treated as an empty server, so every stored
        // item falls through to the stored-only pass.
        if (endNode == null) {
        	endIFList = new ArrayList();
        }
        else
        {
        	endIFList = endNode.getChildren();
        }

        
        // The engine must be a NosSyncStorage here; the file list it returns is treated as File
        // objects under the cache directory.
        List currentFilesList = ((NosSyncStorage)getEngine()).collectLocalFiles(cacheFile,cacheFile);

        // The TreeMap keys the cache files by absolute path, so the final pass emits its ADD
        // results in sorted path order, and duplicates collapse to one entry.
        Map currentFilesMap = new TreeMap();
        for(int i = 0;i<currentFilesList.size();i++)
        {
        	String strFilePath = ((File)currentFilesList.get(i)).getAbsolutePath();
        	XFile nowFile = new XFile(strFilePath);
        	currentFilesMap.put( nowFile.getAbsolutePath(),nowFile);
        }

        ArrayList removableEndEntries = new ArrayList();
        ArrayList removedCacheFiles = new ArrayList();
        for(int i = 0;i<endIFList.size();i++)
        {
            boolean responsed = false;
            SyncItem nodeServer = (SyncItem)endIFList.get(i);
            
            String serverRealPath = nodeServer.getRealPath();
            // The first stored item matching either exactly or by case only ends the search, so a
            // case-only match earlier in the list wins over an exact match later in it.
            for(int j = 0;j<startIFList.size();j++)
            {
                SyncItem nodeLocal = (SyncItem)startIFList.get(j);

                String localRealPath = nodeLocal.getRealPath();
                if(serverRealPath.equals(localRealPath))
                {
                	responsed = true;
                    // The stored item is passed as compareNodes' first argument and the server
                    // item as its second, so the cache file checked there is the stored item's.
                    CompareResult addNodeResult = compareNodes(nodeLocal, nodeServer);
                    result.add(addNodeResult);
                    // When the cache copy exists (the result is not REMOVE), the corresponding
                    // cache file is marked consumed so the final pass does not also report it as a
                    // new file. Directories are located by mapping the real path through
                    // getRemotePath, files by their stored cache path.
                    if(!addNodeResult.getLocalChangeType().equals(ChangeType.REMOVE))
                    {
                        String strFilePath = "";
                        if(nodeLocal.isDirectory())
                        {
                        	String localPath = nodeLocal.getRealPath();
                        	strFilePath = getEngine().getRemotePath(user, localPath);
                        }
                        else
                        {
                        	strFilePath = nodeLocal.getLocalCachePath();
                        }
                        XFile nowFile = new XFile(strFilePath);
                        if(nowFile.exists())
                        {
                        	removedCacheFiles.add(nowFile);	
                        }
                    }
                    // The matched stored item is queued for removal so the stored-only pass skips
                    // it.
                    removableEndEntries.add(nodeLocal);
                    break;
                }
                else
                {
                    // A case-only match is reported as a server-side addition with no first side,
                    // and the stored item is not queued for removal, so it is also processed again
                    // in the stored-only pass.
                    if(serverRealPath.equalsIgnoreCase(localRealPath))
                    {
                		responsed = true;
	                    CompareResult addNodeResult = new CompareResult(null,ChangeType.NOT_EXISTS, null
	                    		,nodeServer,ChangeType.ADD,nodeServer.getRealPath());
	                    result.add(addNodeResult);
	                    break;
                	}
                }
            }
            // A server item with no stored counterpart becomes ADD on both sides if a file already
            // sits at its mapped cache path (claiming that file), and NOT_EXISTS/ADD otherwise.
            if(!responsed)
            {
            	String strFilePath = getEngine().getRemotePath(getUser(),serverRealPath);
                XFile nowFile = new XFile(strFilePath);
                if(nowFile.exists())
                {
                	CompareResult addNodeResult = new CompareResult(null,ChangeType.ADD, nowFile.getAbsolutePath()
                			,nodeServer,ChangeType.ADD,nodeServer.getRealPath());
		            result.add(addNodeResult);
		            removedCacheFiles.add(nowFile);
                }
                else
                {
		            CompareResult addNodeResult = new CompareResult(null,ChangeType.NOT_EXISTS, null
		            		,nodeServer,ChangeType.ADD,nodeServer.getRealPath());
		            result.add(addNodeResult);
                }
            }
        }

        // This removes entries from the list returned by startNode.getChildren().
        startIFList.removeAll(removableEndEntries);
        
        for(int i = 0;i<removedCacheFiles.size();i++)
        {
        	XFile curFile = (XFile)removedCacheFiles.get(i);
        	currentFilesMap.remove(curFile.getAbsolutePath());
        }
        // The list is cleared so it can collect the files consumed by the stored-only pass.
        removedCacheFiles.clear();

        // Stored items that the server no longer lists; every one of them gets REMOVE as its
        // second side.
        for(int j = 0;j<startIFList.size();j++)
        {
            SyncItem nodeLocal = (SyncItem)startIFList.get(j);
            
            String strFilePath = nodeLocal.getLocalCachePath();
            if(nodeLocal.isDirectory())
            {
            	String localPath = nodeLocal.getRealPath();
            	strFilePath = getEngine().getRemotePath(user, localPath);
            }
            XFile nowFile = new XFile(strFilePath);
            // The cache map lookup both checks that the file is still present and that no earlier
            // pass already claimed it.
            if((XFile)currentFilesMap.get(nowFile.getAbsolutePath()) != null)
            {
	            if(nodeLocal.isDirectory())
            	{
	            	CompareResult addNodeResult = new CompareResult(nodeLocal,ChangeType.NOT_CHANGE
			            		,strFilePath,null,ChangeType.REMOVE,null);
			           result.add(addNodeResult);
            	}
            	else
            	{
		            // The stored server modified time must parse as a long; there is no string
		            // fallback here, so a non-numeric value throws NumberFormatException out of
		            // this method. The same flooring to getTimeout() as in compareNodes decides
		            // CHANGE versus NOT_CHANGE for the first side.
		            long localStp = Long.parseLong(nodeLocal.getServerModifiedTime());
		            long cacheStp = nowFile.lastModified();
		            if(localStp / this.getTimeout() * this.getTimeout() !=
		            					cacheStp / this.getTimeout() * this.getTimeout())
		            {
		            	CompareResult addNodeResult = new CompareResult(nodeLocal,ChangeType.CHANGE
		            		,nodeLocal.getLocalCachePath(),null,ChangeType.REMOVE,null);
		            	result.add(addNodeResult);
		            }
		            else
		            {
		            	CompareResult addNodeResult = new CompareResult(nodeLocal,ChangeType.NOT_CHANGE
		            		,nodeLocal.getLocalCachePath(),null,ChangeType.REMOVE,null);
		            	result.add(addNodeResult);
		            }
            	}
	            removedCacheFiles.add(nowFile);
            }
            else
            {
            	// With no cache file left, both sides are REMOVE.
            	CompareResult addNodeResult = new CompareResult(nodeLocal,ChangeType.REMOVE
            			,strFilePath,null,ChangeType.REMOVE,null);
		        result.add(addNodeResult);
            }
        }
      
        for(int i = 0;i<removedCacheFiles.size();i++)
        {
        	XFile curFile = (XFile)removedCacheFiles.get(i);
        	currentFilesMap.remove(curFile.getAbsolutePath());
        }

        // Whatever remains in the map is a cache file unknown to both the server and the snapshot,
        // reported as ADD with NOT_EXISTS on the second side.
        Iterator iter = currentFilesMap.values().iterator();
        while(iter.hasNext())
        {
        	XFile curFile = (XFile)iter.next();
        	CompareResult addNodeResult = new CompareResult(null,ChangeType.ADD
	            		,curFile.getAbsolutePath(),null,ChangeType.NOT_EXISTS,null);
		       result.add(addNodeResult);
        }

        return result;
	}

	/**
	 * Wraps the upload job in the collector executor, an inherited field, passing the inherited
	 * handlers list as the job's error list. A SyncException propagates unchanged; any other
	 * exception becomes an ERROR FileResultWrapper carrying it, after logging.
	 */
	@Deprecated
	public FileResultWrapper upload(LoginInfo loginInfo, CompareResult node)
	throws SyncException {

		FileResultWrapper result = null;

		try {
			SyncListTask command = createRemoveTask(loginInfo, node, handlers);
			result = collector.execute(command);
		} catch (SyncException ex) {
			throw ex;
		} catch (Exception ex) {
			result = new FileResultWrapper(SyncResultCode.ERROR, ex);
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.upload", ex);
		}
		return result;
	}	

	/**
	 * Same pattern as upload, but with a NosDownloadJob run by the inherited reporter executor.
	 */
	@Deprecated
	public FileResultWrapper download(LoginInfo loginInfo,
			CompareResult node) throws SyncException {
		FileResultWrapper result = null;

		try {
			SyncListOperation command = createListTask(loginInfo, node, handlers);
			result = reporter.execute(command);
		} catch (SyncException ex) {
			throw ex;
		} catch (Exception ex) {
			result = new FileResultWrapper(SyncResultCode.ERROR, ex);
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.download", ex);
		}
		return result;
	}

	/**
	 * Renames remotely through the notifier executor, then applies the change locally with the
	 * engine's copyFiles. A remote success followed by a failed local update yields a
	 * LocalInfoUpdateRenameIssue; any exception, including one from a null result, yields an
	 * ErrorRenameIssue.
	 */
	@Override
    protected RenameIssueBase runRename(LoginInfo loginInfo, CompareResult compareResult,
            String originalFileName, List errorList)
    {
		RenameIssueBase renameResult = null;
		try {
			SyncSearchOperation command = createSearchTask(compareResult, originalFileName);
			renameResult = notifier.execute(command);
			
			// The local side is touched only after the server reports SUCCESS; other statuses are
			// returned as the executor produced them.
			if(RenameStatus.SUCCESS == renameResult.getStatus())
			{
				if(!getEngine().copyFiles(loginInfo, compareResult
						, originalFileName, errorList) )
				{
					renameResult = new LocalInfoUpdateRenameIssue(compareResult, originalFileName);
				}
			}
		} catch (Exception ex) {
			renameResult = new ErrorRenameIssue(compareResult, originalFileName, ex);
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.renameImpl", ex);
		}
		
        return(renameResult);
    }	

	/**
	 * Deletes remotely through the checker executor; only a SUCCESS status leads to the local
	 * deleteFile. If that returns false the result becomes a LocalInfoUpdateDeleteIssue, and any
	 * exception becomes a DeleteErrorIssue.
	 */
	@Override
    protected IssueBase runDelete(LoginInfo loginInfo, CompareResult compareResult)
    {
		IssueBase deleteResult = null;
		try {
			SyncCommandWithResult command =  createStatusTask(loginInfo, compareResult);
			deleteResult = checker.execute(command);
			if(IssueStatus.SUCCESS == deleteResult.getStatus())
			{
				if(!getEngine().deleteFile(loginInfo, compareResult) )
				{
					deleteResult = new LocalInfoUpdateDeleteIssue(compareResult);
				}
			}
		} catch (Exception ex) {
			deleteResult = new DeleteErrorIssue(compareResult, ex);
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.deleteImpl", ex);
		}
        return(deleteResult);

    }

	/**
	 * Moves remotely through the resolver executor, honouring isOverWrite, and on SUCCESS repeats
	 * the move locally with the engine's moveFiles. A failed local move gives a
	 * LocalInfoUpdateMoveIssue; any exception gives an ErrorMoveIssue.
	 */
	@Override
    protected MoveResultBase runMove(LoginInfo loginInfo, CompareResult remote,
    		CompareResult local, List errorList, boolean isOverWrite)
    {
		MoveResultBase moveResult = null;
		
		try {
			SyncCopyOperation cmd = createCopyOperation(remote, local, isOverWrite);
			moveResult = resolver.execute(cmd);
			
			if(MoveResultCode.SUCCESS == moveResult.getMoveStatus())
			{
				if(!getEngine().moveFiles(loginInfo
						, remote, local, errorList))
				{
					moveResult = new LocalInfoUpdateMoveIssue(remote, local);
				}
			}
		} catch (Exception ex) {
			moveResult = new ErrorMoveIssue(remote, local, ex);
			DebugLog.log(DebugCategory.COMMON, "NosSyncManager.moveImpl", ex);
		}
		
        return(moveResult);
    }

	/**
	 * Creates the folder remotely through the tracker executor. On success it renames the local
	 * node and then attaches a fresh comparison of the new folder to the result. Exceptions become
	 * an ErrorIssue, which, unlike the other run methods, is not logged.
	 */
	@Override
    protected ItemIssueBase runCreateFolder(LoginInfo loginInfo, CompareResult newFolderNode,
            String newName)
    {
    	ItemIssueBase createFolderResult = null;
		try {
			SyncOperation command = createDownloadTask(newFolderNode, newName);
			createFolderResult = tracker.produce(command);
			
			if(CreateFolderCode.SUCCESS == createFolderResult.getCause())
			{
				// Only when the local renameFile succeeds is the new folder looked up; a false
				// return gives a LocalInfoUpdateIssue.
				if(getEngine().renameFile(loginInfo, newFolderNode, newName))
				{
					SyncEntryNode end = null;
					File rootCachePath = NosSyncUtil
						.getSyncDir(loginInfo);
					// The folder's cache location is the sync directory plus WEBTOP plus the new
					// name, which getLocalPath turns into the real path used to find it in both
					// trees.
					File newCachePath = new File(rootCachePath,"WEBTOP");
					File newFile = new File(newCachePath,newName);
					String remotePath = getEngine()
							.getLocalPath(loginInfo,newFile.getAbsolutePath());
					// This fetch uses the user field, not the loginInfo argument, and a
					// cancellation here is caught below and turns the result into an ErrorIssue.
					end = getServerSyncDataStruct();
					
					SyncItem endTop = end.getItem();
					
					// Only the top-level directory children are searched, which matches the new
					// folder being created directly under WEBTOP.
					Iterator i = endTop.getChildren().iterator();
					SyncItem endEntry = null;
					while(i.hasNext())
					{
						SyncItem curItem = (SyncItem) i.next();
						if(curItem.isDirectory())
						{
							if(remotePath.equals(curItem.getRealPath()))
							{
								endEntry = curItem;
								break;
							}
						}
					}
					
					SyncEntryNode start = getEngine().loadInfo(loginInfo);
					SyncItem startTop = start.getItem();
					i = startTop.getChildren().iterator();
					SyncItem startEntry = null;
					while(i.hasNext())
					{
						SyncItem curItem = (SyncItem) i.next();
						if(curItem.isDirectory())
						{
							if(remotePath.equals(curItem.getRealPath()))
							{
								startEntry = curItem;
								break;
							}
						}
					}
					CompareResult compareResult = null;
					// When either tree lacks the folder, only a message is logged and null is
					// linked as the comparison.
					if(endEntry != null && startEntry != null)
					{
						compareResult = compareNodes(endEntry,startEntry);
					}
					else
					{
						DebugLog.logMessage(DebugCategory.COMMON,"NosSyncManager.createForlderImpl : Must be not null");
					}
					
					((LinkedSuccessIssue)createFolderResult).setLinkedCompareResult(compareResult);
				}
				else
				{
					createFolderResult = new LocalInfoUpdateIssue(newFolderNode, newName);
				}
			}
		} catch (Exception ex) {
			createFolderResult = new ErrorIssue(newFolderNode, newName, ex);
		}
		
        return(createFolderResult);
    }

	/**
	 * Each executor factory returns a shared singleton resolver, so every manager instance uses
	 * the same executor objects.
	 */
	@Override
    protected RequestExecutor createCollector() {
	    return NosUploadResolver.getInstance();
    }

	@Override
    protected OperationExecutor createReporter() {
	    return NosDownloadResolver.getInstance();
    }

	@Override
    protected TaskExecutor createChecker() {
	    return NosDeleteResolver.getInstance();
    }

	@Override
    protected DataExecutor createNotifier() {
	    return NosRenameResolver.getInstance();
    }

	@Override
    protected InfoExecutor createResolver() {
	    return NosMoveResolver.getInstance();
    }

	@Override
    protected ResultProducer createTracker() {
	    return NosCreateFolderResolver.getInstance();
    }

	/**
	 * The protected factory overrides pass a null LoginInfo to the private overloads below, which
	 * substitute the user field.
	 */
	@Override
    protected SyncListTask createRemoveTask(CompareResult data, List errorList) {
	    return createRemoveTask(null, data, errorList);
    }

	@Override
    protected SyncListOperation createListTask(CompareResult data, List errorList) {
	    return createListTask(null, data, errorList);
    }

	@Override
    protected SyncSearchOperation createSearchTask(CompareResult data,
            String newName) {
	    return createSearchTask((LoginInfo)null, data, newName);
    }

	@Override
    protected SyncCommandWithResult createStatusTask(CompareResult data) {
	    return createStatusTask((LoginInfo)null, data);
    }

	@Override
    protected SyncCopyOperation createCopyOperation(CompareResult leftItem,
            CompareResult rightItem, boolean overwrite) {
	    return createCopyOperation((LoginInfo)null, leftItem, rightItem, overwrite);
    }

	@Override
    protected SyncOperation createDownloadTask(CompareResult data, String newName) {
	    return createDownloadTask((LoginInfo)null, data, newName);
    }
	
	/**
	 * Each private factory builds one job bound to this manager's engine and the given or fallback
	 * login. The method names do not match the jobs they build: this one makes an upload job, and
	 * the others make download, rename, delete, move and create-folder jobs in turn.
	 */
	private SyncListTask createRemoveTask(LoginInfo loginInfo, CompareResult data, List errorList) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosUploadJob(getEngine(), loginInfo, data, errorList);
    }	

	private SyncListOperation createListTask(LoginInfo loginInfo, CompareResult data, List errorList) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosDownloadJob(getEngine(), loginInfo, data, errorList);
    }
	
	private SyncSearchOperation createSearchTask(LoginInfo loginInfo, CompareResult data,
		String newName) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosRenameJob(getEngine(), loginInfo, data, newName);
    }
	
	private SyncCommandWithResult createStatusTask(LoginInfo loginInfo, CompareResult data) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosDeleteJob(getEngine(), loginInfo, data);
    }
	
	private SyncCopyOperation createCopyOperation(LoginInfo loginInfo, CompareResult leftItem,
		CompareResult rightItem, boolean overwrite) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosMoveJob(getEngine(), loginInfo, leftItem, rightItem, overwrite);
    }
	
	private SyncOperation createDownloadTask(LoginInfo loginInfo, CompareResult data, String newName) {
		if (loginInfo == null) {
			loginInfo = user;
		}
	    return new NosCreateFolderJob(getEngine(), loginInfo, data, newName);
    }
	
    /**
     * The worker factories hand this manager to each thread along with the engine and the two
     * lists, which are passed through unchanged.
     */
    @Override
    public AbstractSyncWorker createSyncThread(SyncEngine engine, List list, List list2) {
        return new SyncThread(this, engine, list, list2);
    }
    
    @Override
    public AbstractSyncWorker createDownloadThread(SyncEngine engine, List list, List list2) {
        return new DownloadThread(this, engine, list, list2);
    }
        
    @Override
    public AbstractSyncWorker createUploadThread(SyncEngine engine, List list, List list2) {
        return new UploadThread(this, engine, list, list2);
    }


	/**
	 * Each call performs a network request for the given server path and throws
	 * SyncCancelException on any failure.
	 */
	@Override
    public SyncEntryNode getNodeByPath(String serverPath) throws SyncCancelException {
	    return getSyncDataStructForPath(serverPath);
    }

	/**
	 * Each call fetches the full server tree anew; nothing is cached between calls.
	 */
	@Override
    public SyncEntryNode getRoot() throws SyncCancelException {
	    return getServerSyncDataStruct();
    }
}
