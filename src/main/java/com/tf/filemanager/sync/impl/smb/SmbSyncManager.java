/*
 * Connects the generic SyncEngine workflow to a web API. It builds per-user API URLs from the
 * login's server info, downloads the server's sync list, and diffs it against the locally cached
 * list and the files in the cache directory. The result is a list of CompareResult entries that
 * say which side changed. The overridden factory hooks give the engine SMB-specific job objects
 * and singleton runners; the run* methods execute a server-side job through those runners, then
 * update local files and the cache only when the server step reports success. initUser must run
 * before any list fetch, because it sets syncListUrl and creates the cache directory. Timestamps
 * count as equal only when they fall in the same getTimeout()-sized bucket.
 */
package com.tf.filemanager.sync.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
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
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.iface.DataExecutor;
import com.tf.filemanager.sync.iface.InfoExecutor;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.iface.ResultProducer;
import com.tf.filemanager.sync.iface.TaskExecutor;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.DomainEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.impl.smb.parser.SyncListParser;
import com.tf.filemanager.sync.impl.smb.updownloader.CreateFolderJob;
import com.tf.filemanager.sync.impl.smb.updownloader.DeleteJob;
import com.tf.filemanager.sync.impl.smb.updownloader.MoveJob;
import com.tf.filemanager.sync.impl.smb.updownloader.RenameJob;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbDownloadJob;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbDownloadRunner;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbMoveRunner;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbRenameRunner;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbDeleteRunner;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbCreateFolderRunner;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbUploadJob;
import com.tf.filemanager.sync.impl.smb.updownloader.SmbUploadRunner;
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
import com.tf.io.XFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Assumes every LoginInfo it receives is an SmbLoginInfo2 and every SyncItem it compares is an
 * SmbSyncEntry; other types fail with ClassCastException at the casts.
 */
public class SmbSyncManager extends SyncEngine {

	/**
	 * Full sync-list endpoint, set only by initUser. It stays null until then.
	 */
	private String syncListUrl;
	
	public SmbSyncManager(LoginInfo user, SyncStorage engine) throws SyncResultException {
		super(user, engine);
	}
	
	private String getBasePath(LoginInfo user){
		SmbLoginInfo2 smbUser = (SmbLoginInfo2)user;
		
		String host = smbUser.getServerInfo().getUrl();
		
		String base = "";
		try{
			
			final URL url = new URL(host);
			final String protocol = url.getProtocol();
			String serverHost = url.getHost();
			
			int port = url.getPort();
			// Only port 80 is dropped from the host, so any other explicit port, including 443,
			// stays in the generated URL.
			if(port > 0 && port != 80){
				serverHost+= ":"+port;
			}
			
			String did = String.valueOf(smbUser.getServerInfo().getDomainId());
			String uid = String.valueOf(smbUser.getServerInfo().getUserId());
			
			base = protocol + "://" + serverHost + "/api/domain/" + did + "/uid/" + uid ;
		}catch(MalformedURLException e){
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getBasePath", e);
		}
		return base;
	}

	/**
	 * Besides the URL, this prepares the cache directory. mkdir creates only the last path level,
	 * so a missing parent directory also ends in CANT_CREATE_CACHE_DIR.
	 */
	@Override
	protected void initUser(final LoginInfo user) throws SyncResultException{
		this.user = user;
		final String base = getBasePath(user);
		// If getBasePath returned "", this leaves the relative path "/files/synclist". new URL
		// then fails in getServerSyncDataStruct, which surfaces as a SyncCancelException.
		syncListUrl = base + SYNC_LIST_PATH;
		
		// 캐쉬 디렉터리가 없다면 생성합니다.
		final File baseCacheDir = SmbSyncUtil.getCacheBaseDir();
		// A null cache base is treated the same as a failed creation, and user setup is aborted.
		if(baseCacheDir == null){
			throw new SyncResultException(SyncErrorCode.CANT_CREATE_CACHE_DIR);
		}else{
			if(!baseCacheDir.exists()){
				if(!baseCacheDir.mkdir()){ // 디렉터리 생성실패!
					throw new SyncResultException(SyncErrorCode.CANT_CREATE_CACHE_DIR);
				}
			}
		}
	}
	
    /**
     * Fetches the sync list for the user stored by initUser. It throws SyncCancelException
     * whenever nothing could be fetched or parsed.
     */
    public SyncList getServerSyncData() throws SyncCancelException{
    	return getServerSyncDataStruct(null);
    }

    public SyncList getServerSyncData(String remotePath) throws SyncCancelException{
    	return getServerSyncDataStruct(null);
    }
    
    /**
     * Sends a GET to syncListUrl with vkey and uid as query parameters and parses the response
     * body into a SyncList. Malformed-URL, I/O and parse errors are logged rather than rethrown.
     * Every failure path leaves data null, and that null becomes a SyncCancelException at the end.
     */
    public SyncList getServerSyncDataStruct(LoginInfo user) throws SyncCancelException{
    	SyncList data = null;
    	
    	HttpURLConnection conn = null;
    	URL url = null;
    	InputStream input = null;
    	
    	// A null argument falls back to the engine's own user, which is how both getServerSyncData
    	// overloads call this.
    	if(user == null){
    		user = this.user;
    	}
    	SmbLoginInfo2 smbUser = (SmbLoginInfo2)user;
    	
    	try {
    		
    		// The uid comes from the server info rather than the login name. Both values are
    		// appended to the query string as they are, without URL encoding.
    		String param = "vkey="+smbUser.getVkey()+"&uid="+smbUser.getServerInfo().getUserId();
    		
    		url = new URL(syncListUrl+ "?" + param);
    		conn = (HttpURLConnection)url.openConnection();
    		conn.setDoInput(true);
    		
    		input = conn.getInputStream();
    		data = SyncListParser.parseStream(input);
			
    	} catch (MalformedURLException e) {
    		DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct", e);
    	} catch (IOException e) {
    		DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct", e);
    		
    		// When reading the body fails, the HTTP status decides whether the login is still
    		// usable. If getResponseCode itself throws, code keeps its default of 500. That value
    		// also passes the >= 400 check below, so the login is invalidated in that case too.
    		if(conn != null && conn instanceof HttpURLConnection){
    			int code = 500;
    			try{
    				code = conn.getResponseCode();
    			}catch(IOException e1){
    				DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct : HttpURLConnection.getResponseCode", e);
    			}
    			// Any 4xx or 5xx status, for example 401, calls SmbLogin.invalidateLogin() before
    			// the method throws SyncCancelException.
    			if(code >= 400){
    				DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct : Response code >= 400", e);
    				
    				SmbLogin.invalidateLogin();
    			}
    		}
			
		} catch (SAXException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct", e);
		} catch (ParserConfigurationException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct", e);
		} finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.getServerSyncDataStruct", e);
				}
			}
		}
		
		// Converts every logged failure above into one cancellation signal for callers.
		if(data == null){
			throw new SyncCancelException();
		}
		
    	return data;
    }
    
	/**
	 * Decides which side of a matched pair changed. Differing server paths mark both sides CHANGE
	 * at once. A directory is judged only by whether its local folder exists. A file is judged by
	 * a size check and a time check, combined in the table below.
	 */
	@Override
	protected CompareResult compareNodes(SyncItem client, SyncItem server){
		final SmbSyncEntry clientEntry = (SmbSyncEntry)client;
		final SmbSyncEntry serverEntry = (SmbSyncEntry)server;
		
		final String clientName = clientEntry.getServerPath();
    	final String serverName = serverEntry.getServerPath();

    	if(!clientName.equals(serverName)){
			return new CompareResult(client, ChangeType.CHANGE, client.getLocalPath(), server, ChangeType.CHANGE, server.getServerPath());
		}
    	
		boolean diffSize = true;
		boolean diffTime = true;
		
		// Directories carry no usable local size, so only existence matters. A missing local
		// folder yields local REMOVE and server NOT_CHANGE; otherwise both sides are NOT_CHANGE.
		if(client.isDirectory()){
			// folder
			// 로컬에선 폴더 사이즈가 없다.
			
			File local = new File(client.getLocalPath());
			if(!local.exists()){
				return new CompareResult(client, ChangeType.REMOVE, client.getLocalPath(), server, ChangeType.NOT_CHANGE, server.getServerPath());
			}
			
			return new CompareResult(client, ChangeType.NOT_CHANGE, client.getLocalPath(), server, ChangeType.NOT_CHANGE, server.getServerPath());
		}

		final String clientSize = clientEntry.getSize();
		final String serverSize = serverEntry.getSize();
		
		// Sizes are compared as strings, so "100" and "0100" count as different.
		diffSize = !serverSize.equals(clientSize);
		
		// The time is the server-modified time recorded in the client entry, not one read from the
		// server entry. It is compared against the local file's modification time to detect local
		// edits made since that record.
		final String serverTime = clientEntry.getServerModifiedTime();
		
		final File local = new File(clientEntry.getLocalPath());
		if(!local.exists()){
			return new CompareResult(client, ChangeType.REMOVE, client.getLocalPath(), server, ChangeType.NOT_CHANGE, server.getServerPath());
		}
		
		final long clientTime = local.lastModified();
		// The local time is rounded down to a getTimeout() multiple. getTimeout() must be nonzero;
		// a zero here would throw ArithmeticException outside the try below.
		final String sCT = String.valueOf((clientTime / getTimeout()) * getTimeout());
		
		try{
			long tempServer = SmbSyncUtil.parseTimeMillis(serverTime);
			
			long tempClient = Long.parseLong(sCT);
			
			// Both times are bucketed before comparing. With a timeout of 1000, the times 12345
			// and 12999 both become 12000 and count as equal, while 999 and 1001 become 0 and 1000
			// and count as different. If parsing throws, diffTime stays true.
			diffTime = (tempServer / getTimeout()) * getTimeout() != (tempClient / getTimeout())*getTimeout();
		}catch(Exception e){
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.compare", e);
		}
		
		// The resulting pairs are: size and time differ gives CHANGE/CHANGE; only size differs
		// gives local NOT_CHANGE and server CHANGE; only time differs gives local CHANGE and
		// server NOT_CHANGE; neither differs gives NOT_CHANGE on both sides.
		if(diffSize && diffTime){
			// 로컬을 선택해야한다.
			return new CompareResult(client, ChangeType.CHANGE, client.getLocalPath(), server, ChangeType.CHANGE, server.getServerPath());
		}else if(diffSize && !diffTime){
			// 서버를 선택해야한다.
			return new CompareResult(client, ChangeType.NOT_CHANGE, client.getLocalPath(), server, ChangeType.CHANGE, server.getServerPath());
		}else if(!diffSize && diffTime){
			// 로컬을 선택해야한다.
			return new CompareResult(client, ChangeType.CHANGE, client.getLocalPath(), server, ChangeType.NOT_CHANGE, server.getServerPath());
		}else{
			// 두개가 같다.
			return new CompareResult(client, ChangeType.NOT_CHANGE, client.getLocalPath(), server, ChangeType.NOT_CHANGE, server.getServerPath());
		}
	}

	/**
	 * No preparation is needed for deletes here; the result passes through unchanged.
	 */
	@Override
	public CompareResult prepareDelete(CompareResult result) {
		return result;
	}

	/**
	 * Loads the cached client list from the storage engine, fetches the server list over the
	 * network, and diffs the two. A failed fetch propagates as SyncCancelException.
	 */
	@Override
	public List getAllNodes() throws SyncCancelException {
    	
    	SyncEntryNode clientList = getEngine().loadInfo(getUser());
    	SyncList serverList = getServerSyncData();
    	
    	return compareLists(clientList, serverList);
	}
	
	/**
	 * Produces CompareResults in three passes. First come server items, in server-list order. Next
	 * come client entries with no server counterpart. Last come files found only in the cache
	 * directory, in TreeMap key order. Matched client entries are removed from the list that
	 * getItemList returned, so the client argument is changed by this call.
	 */
	public List compareLists(SyncEntryNode client, SyncEntryNode server){
		final List compareList = new ArrayList();
		File dir = getEngine().getCacheFile(getUser());
		List clientList = ((SyncList)client).getDomainEntry().getItemList();
		List serverList = ((SyncList)server).getDomainEntry().getItemList();
		
		// Every file under the cache directory, keyed by absolute path. Each later pass removes
		// the paths it accounts for, so what remains at the end exists only on disk.
		List rootList = ((SmbCacheManager)getEngine()).listFilesRecursive(dir, dir);
		
		Map rootMap = new TreeMap();

		SyncItem cE;
		SyncItem sE;
		
		String cName;
		String sName;

		CompareResult result;
		XFile cacheXFile;
		// Keys use XFile's absolute path, and every later lookup and removal builds an XFile the
		// same way, so the keys match.
		for(int i = 0 ; i < rootList.size();i++)
		{
			File fileTemp = (File)rootList.get(i);
			String absPath = fileTemp.getAbsolutePath();
			cacheXFile = new XFile(absPath);
			rootMap.put(cacheXFile.getAbsolutePath() ,cacheXFile);
		}

		
		XFile clientFile;
		List clientXFileList = new ArrayList();
		String cPath;

		List deleteList = new ArrayList();
		
		boolean isExist;
		String rPath;
		for(int i=0; i < serverList.size(); i++){
			sE = (SyncItem)serverList.get(i);
			sName = sE.getServerPath();

			isExist = false;
			// Client entries are scanned in order, and the first exact or case-only match ends the
			// scan. A case-only match at an earlier index therefore wins over an exact match later
			// in the list.
			for(int j=0; j < clientList.size(); j++){
				cE = (SyncItem)clientList.get(j);
				cName = cE.getServerPath();
				
				if(sName.equals(cName)){
					result = compareNodes(cE, sE);
					compareList.add(result);
					
					// A locally removed entry is not marked as seen. Its path, if still in the
					// cache directory, then stays in rootMap and is reported as a local-only file
					// at the end.
					if(!result.getLocalChangeType().equals(ChangeType.REMOVE)){
						clientFile = new XFile(cE.getLocalPath());
						if(clientFile.exists())
							clientXFileList.add(clientFile);
					}
					
					// Only exact matches are queued for removal. The client list then ends up
					// holding just entries with no server counterpart.
					deleteList.add(cE);
					isExist = true;
					break;
				}

				// A path that differs only in letter case is reported as absent locally and added
				// on the server side. The client entry is not queued for removal, so it is handled
				// again in the client-only pass below.
				if(sName.equalsIgnoreCase(cName)){
					compareList.add(new CompareResult(null, ChangeType.NOT_EXISTS, null,
							sE, ChangeType.ADD, sE.getServerPath()));
					isExist = true;
					break;
				}
			}
			
			// The server item has no cached entry. If a file already exists at its mapped local
			// path, both sides are marked ADD and the file counts as seen; otherwise the local
			// side is NOT_EXISTS.
			if(!isExist){
				rPath = getEngine().getRemotePath(getUser(), sName);

				XFile file = new XFile(rPath);
				
				if(file.exists()){
					compareList.add(new CompareResult(null, ChangeType.ADD, file.getAbsolutePath(),
							sE, ChangeType.ADD, sE.getServerPath()));
					clientXFileList.add(file);
				}else{
					compareList.add(new CompareResult(null, ChangeType.NOT_EXISTS, null,
									sE, ChangeType.ADD, sE.getServerPath()));
				}
			}
		}
		
		// Drops the exact matches so the loop below visits only client-only entries.
		clientList.removeAll(deleteList);

		// Removes paths already covered by server-side matches, then empties the list so it can
		// collect the client-only pass.
		for(int x = 0 ; x < clientXFileList.size(); x++)
		{
			XFile listfile = (XFile)clientXFileList.get(x);
			rootMap.remove(listfile.getAbsolutePath());
		}
		clientXFileList.clear();

		// Each remaining client entry has no server counterpart, so its server side is always
		// REMOVE. Its local side depends on whether the cached path still exists on disk. If the
		// path is gone, both sides are REMOVE.
		for(int i=0; i < clientList.size(); i++){
			cE = (SyncItem)clientList.get(i);

			cPath = cE.getLocalPath();
			clientFile = new XFile(cPath);
			
			XFile tempXfile = (XFile)rootMap.get(clientFile.getAbsolutePath());
			// A directory still on disk is left NOT_CHANGE locally. A file is checked with the
			// same time bucketing as compareNodes, and a time in a different bucket marks it
			// CHANGE.
			if(tempXfile != null)
			{
				if(tempXfile.isDirectory())
				{
					compareList.add(new CompareResult(cE, ChangeType.NOT_CHANGE, cE.getLocalPath(), null,
							ChangeType.REMOVE, null));	
				}
				else 
				{
					// Unlike compareNodes, this parse and division run outside any try, so a parse
					// failure or a zero timeout propagates to the caller.
					long tempServer = SmbSyncUtil.parseTimeMillis(cE.getServerModifiedTime());
					long tempClient = clientFile.lastModified();
					if ((tempServer / getTimeout()) * getTimeout() != (tempClient / getTimeout())*getTimeout()) {
						compareList.add(new CompareResult(cE, ChangeType.CHANGE, cE.getLocalPath(), null,
									ChangeType.REMOVE, null));
					} else
						compareList.add(new CompareResult(cE, ChangeType.NOT_CHANGE, cE.getLocalPath(), null,
									ChangeType.REMOVE, null));
				}
				clientXFileList.add(clientFile);
			}
			else 
				compareList.add(new CompareResult(cE, ChangeType.REMOVE, cE.getLocalPath(), null,
					ChangeType.REMOVE, null));	
		}

		// Whatever is left after this removal was matched by no cached entry and no server item.
		for(int x = 0 ; x < clientXFileList.size(); x++)
		{
			XFile listfile = (XFile)clientXFileList.get(x);
			rootMap.remove(listfile.getAbsolutePath());
		}
		// files left in the cache are only known locally
		Iterator deleteIterator =  rootMap.values().iterator();
		while(deleteIterator.hasNext())
		{
			XFile deleteFile = (XFile)deleteIterator.next();
			compareList.add(new CompareResult(null, ChangeType.ADD, deleteFile.getAbsolutePath(),
					null, ChangeType.NOT_EXISTS, null));
		}

		return compareList;
		
	}
	
	/**
	 * Runs the job built by createDownloadOperation through the reporter, which createReporter
	 * sets to the SmbDownloadRunner singleton, using the inherited handlers list.
	 */
	public FileResultWrapper executeDownload(LoginInfo user, CompareResult result) throws SyncException {
		final SyncListOperation downloadTask = createDownloadOperation(user, result, handlers);	
		return reporter.execute(downloadTask);
	}

	/**
	 * Runs the job built by createUploadTask through the collector, which createCollector sets to
	 * the SmbUploadRunner singleton.
	 */
	public FileResultWrapper executeUpload(LoginInfo user, CompareResult result) throws SyncException {
		final SyncListTask uploadTask = createUploadTask(user, result, handlers);
		return collector.execute(uploadTask);
	}
	
	@Override
	protected RequestExecutor createCollector() {
		return SmbUploadRunner.getInstance();
	}
	
	@Override
	protected OperationExecutor createReporter() {
		return SmbDownloadRunner.getInstance();
	}
	
	/**
	 * The engine's list-task hook is served by an SmbDownloadJob for the engine's own user.
	 */
	@Override
	protected SyncListOperation createListTask(CompareResult result,
			List resultList) {
		return createDownloadOperation(null, result, resultList);
	}
	
	/**
	 * A null user falls back to the engine's user, the same pattern used by every job factory
	 * below.
	 */
	protected SyncListOperation createDownloadOperation(LoginInfo user,
			CompareResult result, List resultList) {
		if(user == null){
			user = this.user;
		}

		return new SmbDownloadJob(getEngine(), user, result, resultList);
	}

	/**
	 * The engine's remove-task hook is served by an SmbUploadJob for the engine's own user.
	 */
	@Override
	protected SyncListTask createRemoveTask(CompareResult result,	List resultList) {
		return createUploadTask(null, result, resultList);
	}

	protected SyncListTask createUploadTask(LoginInfo user, CompareResult result,
			List resultList) {
		if(user == null){
			user = this.user;
		}
		
		return new SmbUploadJob(getEngine(), user, result, resultList);
	}
	
	/**
	 * Each worker receives this manager along with the engine and both lists, so it can call back
	 * into the job factories and run methods.
	 */
	@Override
	protected AbstractSyncWorker createSyncThread(SyncEngine engine,
			List clientList, List serverList) {
		return new SyncThread(this, engine, clientList, serverList);
	}
	
	@Override
	protected AbstractSyncWorker createDownloadThread(SyncEngine engine,
			List clientList, List serverList) {
		return new DownloadThread(this, engine, clientList, serverList);
	}
	
	@Override
	protected AbstractSyncWorker createUploadThread(SyncEngine engine,
			List clientList, List serverList) {
		return new UploadThread(this, engine, clientList, serverList);
	}
	
	/**
	 * The tracker runs folder-creation jobs built by createDownloadTask.
	 */
	@Override
	protected ResultProducer createTracker() {
		return SmbCreateFolderRunner.getInstance();
	}
	
	/**
	 * Passes a null user, so folder jobs are always built for the engine's own user.
	 */
	@Override
	protected SyncOperation createDownloadTask(
			CompareResult result,
			String folderName) {
		return createFolderJob(null, result, folderName);
	}
	
	private SyncOperation createFolderJob(LoginInfo user,
			CompareResult result, String folderName) {
		if(user == null){
			user = this.user;
		}
		return new CreateFolderJob(getEngine(), user, result, folderName);
	}
	
	/**
	 * The checker runs the DeleteJob built by createDeleteJob.
	 */
	@Override
	protected TaskExecutor createChecker() {
		return SmbDeleteRunner.getInstance();
	}
	
	@Override
	protected SyncCommandWithResult createStatusTask(CompareResult result) {
		return createDeleteJob(null, result);
	}
	
	private SyncCommandWithResult createDeleteJob(LoginInfo user, CompareResult result) {
		if(user == null){
			user = this.user;
		}
		return new DeleteJob(getEngine(), user, result);
	}

	/**
	 * Creates the folder on the server first. Only after that succeeds does it add the folder to
	 * the local cache and attach a fresh CompareResult for the new folder to the success issue. A
	 * failed cache update yields LocalInfoUpdateIssue. Any exception, including a failed
	 * server-list refetch after the server folder already exists, yields ErrorIssue.
	 */
	@Override
	protected ItemIssueBase runCreateFolder(LoginInfo user, CompareResult result, String folderName){
		ItemIssueBase issue = null;

		try{
			// The job is built through createDownloadTask and so uses the engine's user. The user
			// parameter only drives local path mapping and the cache update.
			final SyncOperation task = createDownloadTask(result, folderName);
			
			issue = tracker.produce(task);
			
			if (issue.getCause() == CreateFolderCode.SUCCESS) {
				// make folder at client
				String localFolderPath = "";
				// With no result, the folder goes under the sync root directory. Otherwise it goes
				// under the local path mapped from the result's server item. folderName is then
				// appended to either parent.
				if (result == null) {
					localFolderPath = SmbSyncUtil.getSyncMyOfficeDir(user).getAbsolutePath();
				} else {
					localFolderPath = SmbSyncUtil.getClientFilePathFromServerPath(user, result.getServerFileInfo().getServerPath());
				}
				localFolderPath = new File(localFolderPath, folderName).getAbsolutePath();

				// Refetches the whole server list to find the new directory. The lookup compares
				// mapped local paths exactly, so the mapping must produce the same string as
				// localFolderPath.
				DomainEntry serverSyncList = getServerSyncData().getDomainEntry();
				SyncItem serverItem = null;
				
				Iterator i = serverSyncList.getItemList().iterator();
				while (i.hasNext()) {
					SyncItem serverEntry = (SyncItem)i.next();
					if (serverEntry.isDirectory()) {
						String entryPath = SmbSyncUtil.getClientFilePathFromServerPath(user, serverEntry.getServerPath());
						if (localFolderPath.equals(entryPath)) {
							serverItem = serverEntry;
							break;
						}
					}
				}
				
				SmbCacheManager cacheManager = (SmbCacheManager)getEngine();
				
				// serverItem may still be null here. The null check below then turns the outcome
				// into LocalInfoUpdateIssue.
				boolean isSuccess = cacheManager.addFolderEntry(user, result, folderName, serverItem);
				
				if (!isSuccess) {
					issue = new LocalInfoUpdateIssue(result, folderName);
				} else {
					// The cache is reloaded so the newly added entry can be found by the same path
					// match used on the server list.
					SyncList clientList = (SyncList) cacheManager.loadInfo(user);
					SyncItem clientItem = null;
					
					List clientSyncList = clientList.getDomainEntry().getItemList();
					Iterator iter = clientSyncList.iterator();
					while (iter.hasNext()) {
						SyncItem ci_client = (SyncItem)iter.next();
						if (ci_client.isDirectory()) {
							String entryPath = SmbSyncUtil.getClientFilePathFromServerPath(user, ci_client.getServerPath());
							if (localFolderPath.equals(entryPath)) {
								clientItem = ci_client;
								break;
							}
						}
					}
					
					CompareResult newCompareResult = null;
					// The success issue is cast to LinkedSuccessIssue. Any other type throws
					// ClassCastException, which the catch turns into ErrorIssue.
					if (serverItem != null &&  clientItem != null) {
						newCompareResult = compareNodes(clientItem, serverItem);
						((LinkedSuccessIssue)issue).setLinkedCompareResult(newCompareResult);
					} else {
						DebugLog.log(DebugCategory.COMMON, "SmbSyncManager.createForlderImpl : Must be not null");
						issue = new LocalInfoUpdateIssue(result, folderName);
					}
				}	
			}
		}catch(Exception e){
			issue = new ErrorIssue(result, folderName, e);
		}finally{
			if (issue == null) {
				issue = new ErrorIssue(result, folderName, new Exception("finally Exception in create Folder"));
			}
		}

		return issue;
	}
	
	/**
	 * The resolver runs the MoveJob built by createCopyOperation.
	 */
	@Override
	protected InfoExecutor createResolver() {
		return SmbMoveRunner.getInstance();
	}
	
	@Override
	protected SyncCopyOperation createCopyOperation(
			CompareResult sourceResult, CompareResult destResult,
			boolean overwrite) {
		return createMoveJob(null, sourceResult, destResult, overwrite);
	}
	
	private SyncCopyOperation createMoveJob(LoginInfo user,
			CompareResult sourceResult, CompareResult destResult, boolean overwrite) {
		if(user == null){
			user = this.user;
		}
		return new MoveJob(getEngine(), user, sourceResult, destResult, overwrite);
	}
	
	/**
	 * The notifier runs the RenameJob built by createSearchTask.
	 */
	@Override
	protected DataExecutor createNotifier() {
		return SmbRenameRunner.getInstance();
	}
	
	@Override
	protected SyncSearchOperation createSearchTask(
			CompareResult result, String to_rename) {
		return createRenameJob(null, result, to_rename);
	}
	
	/**
	 * The new name is lowercased before the job is built. runRename has already lowercased it, so
	 * this step changes nothing on that path.
	 */
	private SyncSearchOperation createRenameJob(LoginInfo user, CompareResult result, String to_rename) {
		if(user == null){
			user = this.user;
		}
		
		to_rename = to_rename.toLowerCase();
		
		return new RenameJob(getEngine(), user, result, to_rename);
	}
	
	/**
	 * Deletes on the server through the checker, then deletes locally via the storage engine. A
	 * failed local delete replaces the success issue with LocalInfoUpdateDeleteIssue. Any
	 * exception becomes DeleteErrorIssue.
	 */
	@Override
	protected IssueBase runDelete(LoginInfo user, CompareResult result) {
		IssueBase issue = null;
		try{
			final SyncCommandWithResult deleteTask = createDeleteJob(user, result);
			
			issue = checker.execute(deleteTask);
			
			if (issue.getStatus() == IssueStatus.SUCCESS) {
				// delete the file in local
				boolean isSucceed = getEngine().deleteFile(user, result);
				
				if (!isSucceed) {
					issue = new LocalInfoUpdateDeleteIssue(result);
				}
				
				// Refreshes the account's storage figures after every successful server delete,
				// whether or not the local delete worked. An exception thrown from here replaces
				// the issue with DeleteErrorIssue.
				checkStatus(user);
			}// 서버에서의 delete가 잘 실행된 경우
		}catch (Exception e) {
			issue = new DeleteErrorIssue(result, e);
			
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.deleteImpl", e);
		}finally{
			if (issue == null) {
				issue = new DeleteErrorIssue(result, new Exception("finally Exception in delete"));
			}
		}
		
		return issue;
	}
	
	/**
	 * Moves on the server through the resolver. Only on MoveResultCode.SUCCESS does it move local
	 * files via the storage engine, passing notifyList along. A local failure yields
	 * LocalInfoUpdateMoveIssue, and any exception yields ErrorMoveIssue.
	 */
	@Override
	protected MoveResultBase runMove(LoginInfo user, CompareResult sourceResult,
			CompareResult destResult, List notifyList, boolean overwrite) {
		MoveResultBase issue = null;
		try{
			// The move job is built for the engine's user. The user parameter is used only for the
			// local move.
			final SyncCopyOperation copyTask = createCopyOperation(sourceResult, destResult, overwrite);
			
			issue = resolver.execute(copyTask);
			
			if (issue.getMoveStatus() == MoveResultCode.SUCCESS) {
				// move the file in local
				boolean isSucceed = getEngine().moveFiles(user, sourceResult, destResult, notifyList);
				
				if (!isSucceed) {
					issue = new LocalInfoUpdateMoveIssue(sourceResult, destResult);
				}
			}
		}catch (Exception e) {
			issue = new ErrorMoveIssue(sourceResult, destResult, e);
			
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.moveImpl", e);
		}finally{
			if (issue == null) {
				issue = new ErrorMoveIssue(sourceResult, destResult, new Exception("finally Exception in move"));
			}
		}
		return issue;
	}

	@Override
	protected RenameIssueBase runRename(LoginInfo user, CompareResult result,String to_rename, List notifyList) {
		RenameIssueBase issue = null;
		// Lowercasing here means both the server rename and the local copy use the same lowercase
		// name. For example, "Report.DOC" becomes "report.doc".
		to_rename = to_rename.toLowerCase();
		
		boolean isReturn = false;
		
		try{
			final SyncSearchOperation renameTask = createSearchTask(result, to_rename);
			
			issue = notifier.execute(renameTask);
			
			if (issue.getStatus() == RenameStatus.SUCCESS) {
				SyncItem client = result.getLocalFileInfo();
				SyncItem server = result.getServerFileInfo();
				
				boolean isSucceed = true;
				
				// A result with neither local nor server info needs no local update and counts as
				// success. A null result, by contrast, throws and becomes ErrorRenameIssue.
				if (client == null && server == null) {
					isSucceed = true;
				} else {
					// move the file in local
					isSucceed = getEngine().copyFiles(user, result, to_rename, notifyList);
				}
				
				if (!isSucceed) {
					issue = new LocalInfoUpdateRenameIssue(result, to_rename);
				}
			}
		}catch (Exception e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.renameImple", e);
			issue = new ErrorRenameIssue(result, to_rename, e);
		}finally{
			if (issue == null) {
				issue = new ErrorRenameIssue(result, to_rename, new Exception("finally Exception in rename"));
			}
		}
		return issue;
	}

	/**
	 * Reads the account status as XML and copies the quota and count fields into the login object,
	 * then persists them with storeStatus. URL, I/O and XML errors are only logged. A non-numeric
	 * field throws NumberFormatException, which is not caught here and reaches the caller.
	 */
	private void checkStatus(final LoginInfo user) {
		final SmbLoginInfo2 smbUser = (SmbLoginInfo2) user;
		int did = smbUser.getServerInfo().getDomainId();
		int uid = smbUser.getServerInfo().getUserId();
		String vkey = smbUser.getVkey();
		String host = smbUser.getServerInfo().getServerAddress();

		// The host comes from getServerAddress(), not the parsed getUrl() that getBasePath uses,
		// so the value must already include the scheme.
		String statusUrl = host + "/api/domain/" + did + "/uid/" + uid + "/status";
		
		try {
			HttpURLConnection conn = (HttpURLConnection)new URL(statusUrl).openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// The credentials travel as request headers here, whereas the sync-list request sends
			// them as query parameters.
			conn.addRequestProperty("uid", String.valueOf(uid));
			conn.addRequestProperty("vkey", vkey);
			
			InputStream is = conn.getInputStream();
			
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer strBuffer = new StringBuffer();
			int ch = -1;
			// The body is decoded as UTF-8 and collected one char at a time into a string, which
			// is parsed afterwards.
			while((ch= reader.read()) != -1){
				strBuffer.append((char) ch); 
			}
			
			reader.close();
			
			is.close();
			
			StringReader rdr = new StringReader(strBuffer.toString());
			InputSource src = new org.xml.sax.InputSource(rdr);
			
			// DOCTYPE declarations are refused wherever the parser supports that feature, and
			// entity references are not expanded.
			final DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so that no external entities are resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser does not support this feature
			}
			factory.setExpandEntityReferences(false);
	        final DocumentBuilder parser = factory.newDocumentBuilder();
	        final Document doc = parser.parse(src);
	        
	        Element sync = doc.getDocumentElement();
	        
	        NodeList list = sync.getChildNodes();
	        
    		String myUid = "";
    		String myDid = "";
    		String myConnectionId = "";
    		
    		long maxSize = 0;
    		long usedSize = 0;
    		int myFileCount = 0;
    		int trashFileCount = 0;
    		long trashSize = 0;
    		int sharedFileCount = 0;
    		boolean subscribed = false;
    		long subscribedSize = 0;
    		long maxUploadSize = 0;
    		
        	// Only direct children of the root element are read. Unknown tags are skipped, and
        	// missing ones keep their default of 0 or false.
        	if (list != null) {
	        	int len = list.getLength();
        		for(int index = 0 ; index < len ; index++){
        			Node node = list.item(index);
        			
        			if(node.getNodeType() == Node.ELEMENT_NODE){
        				final String name = node.getNodeName();
        				if(name.equals("uid")){
        					myUid = node.getTextContent();
        				}else if(name.equals("did")){
        					myDid = node.getTextContent();
        				} else if(name.equals("connection_id")){
							myConnectionId = node.getTextContent();
						} else if(name.equals("max_size")){
							maxSize = Long.parseLong(node.getTextContent());
						} else if(name.equals("used_size")){
							usedSize = Long.parseLong(node.getTextContent());
						} else if(name.equals("my_file_count")){
							myFileCount = Integer.parseInt(node.getTextContent());
						} else if(name.equals("trash_file_count")){
							trashFileCount = Integer.parseInt(node.getTextContent());
						} else if(name.equals("trash_size")){
							trashSize = Long.parseLong(node.getTextContent());
						} else if(name.equals("shared_file_count")){
							sharedFileCount = Integer.parseInt(node.getTextContent());
						} else if(name.equals("subscribed")){
							subscribed = Boolean.parseBoolean(node.getTextContent());
						} else if(name.equals("subscribed_size")){
							subscribedSize = Long.parseLong(node.getTextContent());
						} else if(name.equals("max_upload_size")){
							maxUploadSize = Long.parseLong(node.getTextContent());
						}
        			}
        		}
        	}
	        	
    		// All nine figures are written back even when their tags were absent, so a missing tag
    		// resets that figure to its default.
    		smbUser.setMaxSize(maxSize);
    		smbUser.setUsedSize(usedSize);
    		smbUser.setMyFileCount(myFileCount);
    		smbUser.setTrashFileCount(trashFileCount);
    		smbUser.setTrashSize(trashSize);
    		smbUser.setSharedFileCount(sharedFileCount);
    		smbUser.setSubscribed(subscribed);
    		smbUser.setSubscribedSize(subscribedSize);
    		smbUser.setMaxUploadSize(maxUploadSize);
    		
    		smbUser.storeStatus();
		} catch (MalformedURLException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.updateStorageStatus", e);
		} catch (IOException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.updateStorageStatus", e);
		} catch (ParserConfigurationException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.updateStorageStatus", e);
		} catch (SAXException e) {
			DebugLog.logException(DebugCategory.COMMON, "SmbSyncManager.updateStorageStatus", e);
		}
	}

	/**
	 * This is a static field, so it is set when the class loads, before initUser reads it.
	 */
	private static String SYNC_LIST_PATH = "/files/synclist";

	/**
	 * Answers path lookups with the full server sync list of the engine's user.
	 */
	@Override
	public SyncEntryNode getNodeByPath(String path) throws SyncCancelException {
		return getServerSyncData(path);
	}

	/**
	 * The root node is the full server sync list. Fetch failures surface as SyncCancelException.
	 */
	@Override
	public SyncEntryNode getRoot() throws SyncCancelException {
		return getServerSyncData();
	}
}
