/*
 * Uploads one local cache file or folder to its SMB server path, reporting progress to listeners.
 * execute resolves both paths and runs local checks (existence, filters, name length, local lock
 * and open state), then opens the server object. A folder is created directly; a file has its size
 * checked and, if it already exists on the server, is checked for write access and locked. The
 * bytes are streamed straight into the server output stream, and any server lock taken is released
 * on success and on the failure branches. A thread interrupt or CustomIOException2 surfaces as
 * SyncException, and other failures come back as result codes.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.util.PathUtil;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIOException2;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.smb.cph.smb.SmbSession;
import com.tf.smb.cph.smb.SmbStatusException;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SmbUploadJob extends SyncListTask {

	public SmbUploadJob(SyncStorage engine, LoginInfo user, CompareResult compareResult,
			List listOfListeners) {
		super(engine, user, compareResult, listOfListeners);
		
	}

	@Override
	public FileResultWrapper execute() throws SyncException {
		try{
		
			SyncItem clientFileInfo = this.resultHandle.getLocalFileInfo();
			SyncItem serverFileInfo = this.resultHandle.getServerFileInfo();
			
			String serverFilePath = "";
			
			String parentServerPath = "";
			
			String clientFilePath = "";
			// The local path comes from the local record when there is one, and otherwise from the
			// compare result itself.
			if (clientFileInfo == null)
				clientFilePath = this.resultHandle.getLocalCachePath();
			else
				clientFilePath = clientFileInfo.getLocalCachePath();

			if (clientFilePath == null) {
				// 알 수 없는 경로
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_PATH_NOT_FOUND_ERROR);

			}
			
			// The server path is taken from the server record, then from the compare result's
			// server path, and last derived from the engine, user and local path; an empty string
			// counts as missing at each step.
			if (serverFileInfo == null){
				
				parentServerPath = this.resultHandle.getServerRealPath();
				if(parentServerPath == null || parentServerPath.equals("")) {
					serverFilePath = SmbSyncUtil.getServerFilePath(this.getEngine(), this.user, clientFilePath);
				}else {
					serverFilePath = parentServerPath; 
				}
			}
			else
				serverFilePath = serverFileInfo.getRealPath();

			if (serverFilePath == null || serverFilePath.equals("")) {
				// 알 수 없는 경로
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_PATH_NOT_FOUND_ERROR);
			}

			File clientFile = new File(clientFilePath);
			
			//캐시에 정보가 있음에도 불구하고 파일이 없는 경우 실행하지 않는다.
			if(clientFile.exists() == false) {
				return new FileResultWrapper(SyncResultCode.LOCAL_CACHE_FILE_NOT_FOUND);
			}
			

			
			
			// 업로드인 경우 필터링 필요하다.
			XFile xfile = new XFile(clientFilePath);
			
			//1. 필터링 부터 체크하자.
			boolean isFiltered = !this.engine.isVisible(xfile);
			// The filter order is the same as for a download (visibility, backup files, then
			// forbidden extensions only for non-admin logins), but here the filters judge the
			// local file.
			if( isFiltered ) {
				return new FileResultWrapper(SyncResultCode.FILENAME_INVALID);//
			}
			

			//사내보안!!!!!!!!!!!!!!!
			boolean isNoDown = this.engine.isBakFile(xfile);
			if( isNoDown ) {
				return new FileResultWrapper(SyncResultCode.FILEEXT_BAK_INVALID);//
			}
			
			SmbLoginInfo2 smbLoginInfo = (SmbLoginInfo2)super.user;
			SmbSession session = smbLoginInfo.getSession();
			if (!smbLoginInfo.isAdmin()) {
				boolean isTabooFileExt = this.engine.isTabooFile(xfile);
				if( isTabooFileExt ) {
					return new FileResultWrapper(SyncResultCode.FILEEXT_INVALID);//
				}
			}
			
			// 파일 명길이 체크.
			int namelen = xfile.getName().length();
			// The 60-character limit is applied to the local name, so a 61-character name is
			// refused before anything touches the server.
			if( namelen>60 ){
				return new FileResultWrapper( SyncResultCode.EXCEED_FILENAME_LENGTH);
			}
			
			if (super.user==null) {
				// 사용자 정보가 없는 경우
				return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
			}

			
			LocalFileObject source = new LocalFileObject(clientFile);
			
			// lock 체크
			boolean lockCheck = XFUtil.isLocked( source);
			if (lockCheck ) {
				// 로컬 파일이 lock가 걸려 있는 경우
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);			
			}
			
			String sourceLocalPath = source.getAbsolutePath();
			
			// Besides the lock check, the local cache path is mapped back to its protocol path, so
			// a document that XFUtil reports as open also blocks the upload.
			String fileProtocolPath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(sourceLocalPath);
			if (XFUtil.isOpened(fileProtocolPath) ) {
				// 로컬 파일이 열려 있는 경우
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);			
			}
			
			LocalFileObject local = source;
			XFile localx = new XFile(local);
			
			// The exists result taken below decides whether a server lock is taken and whether the
			// file gets the lock-then-release step at the end.
			String fullServerPath = PathUtil.toFullPath(serverFilePath, null, null);
			
			SmbFileObject serverFileObject = null; 
			boolean locked = false;
			boolean exists = false;
			try {
					
				serverFileObject = new SmbFileObject(fullServerPath, session);

				XFile xserver = new XFile(serverFileObject);
				exists = xserver.exists();
				
				// 서버 폴더 만드는 부분
				if (local.isDirectory()) {
					// 업로드 하는데 폴더인 경우.
	
					// 폴더 생성
					if (exists){
						// 이미 서버에 폴더가 있으므로, 아무런 일을 하지 않고 종료
						return new FileResultWrapper(SyncResultCode.SUCCESS);
					}
					
					// A local folder is never streamed: it becomes a server mkdir, or SUCCESS when
					// the folder is already there.
					if (xserver.mkdir()) {
						// 서버에 폴더 생성 성공
						return new FileResultWrapper(SyncResultCode.SUCCESS);
					}
					return new FileResultWrapper(SyncResultCode.SERVER_CANT_CREATE_FOLDER);
				}
				
				// Taking the local lock and releasing it at once tests that the file can be locked
				// now, without holding the lock during the transfer.
				if( !XFUtil.lock((Kong) null, localx) ){ 
					DebugLog.log(DebugCategory.COMMON,"SmbUploadJob.upload : Can not get a lock - " + local.getAbsolutePath());
					return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
				}
				
				XFUtil.release((Kong) null, localx, true, true);

				
				// The byte length is compared against engine.getCacheTime(), and a larger file is
				// refused with FILE_TOO_LARGE.
				if(local.length() > engine.getCacheTime()) {
					return new FileResultWrapper(SyncResultCode.FILE_TOO_LARGE);
				}
				
				
				
				if (exists) {
					
					// 잠금 시도
					if (serverFileObject instanceof SmbFileObject) {
						if(!serverFileObject.canWrite()) {
							return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
						}
						if( XFUtil.isLocked( serverFileObject)) {
							return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);	
						}							
					} 
					else {
						if(!serverFileObject.canWrite()) {
							return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
						}						
					}
					// An existing server file is locked for the transfer. locked stays false for a
					// new file, and the failure branches release only when it is true.
					if (serverFileObject instanceof SmbFileObject && serverFileObject.exists()){
						// 서버 파일 잠금
						try{
							locked = XFUtil.lock((Kong) null, xserver);
						}catch(java.net.SocketException e){
							if(e instanceof java.net.ConnectException){
								return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
							}
							SmbLogin.clearLogin();
							return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
						}catch(IOException e){
							return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
						}
						if( !locked ) {
							return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
						}
						
					}
				}
			} catch (java.net.SocketException e) {
				if( e instanceof java.net.ConnectException ){
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				SmbLogin.clearLogin();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch (IOException e) {
				// Before any bytes are sent, a 401 status clears the login and any server lock
				// already taken is released; if the release fails, it is logged and ERROR is still
				// returned with the original exception.
				try {
					boolean needLogin = false;
					if (e instanceof SmbStatusException) {
						if (((SmbStatusException)e).getStatusCode() == 401) {
							needLogin = true;
						}
					}
					if( needLogin ){
						SmbLogin.clearLogin();
					}
					
					if (serverFileObject != null && locked) {
						XFile xserver = new XFile(serverFileObject);
						XFUtil.release((Kong) null, xserver, true, true);
					}
					return new FileResultWrapper(SyncResultCode.ERROR, e);
				} catch (IOException e2) {
					DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload", e2);
					return new FileResultWrapper(SyncResultCode.ERROR, e);
				}
			} catch (Exception e) {
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			}
			
			
			
			// UL Start
			long contentLength = clientFile.length();
			InputStream in = null;
			OutputStream out =  null;
			
			try {
				in = new BufferedInputStream(new FileInputStream(clientFile));
				
				XFile serverx = new XFile(serverFileObject);
				long readAmount = 0;
				int prevProgress = 0;
				byte[] buffer = new byte[1024*4];
				int read = 0;
				while((read = in.read(buffer))!=-1) {

					// The interrupt flag is checked per 4 KB chunk. When it is set, the streams
					// are closed, listeners get 100, a held server lock is released and
					// SyncException is thrown.
					if(Thread.currentThread().isInterrupted()){
						if(in!=null) in.close();
						if(out!=null) out.close();
						DebugLog.log(DebugCategory.COMMON,"SmbUploadJob.upload : Thread Interrupted - " + serverx.getAbsolutePath());
						notifyProgress(100);
						if( locked ) {
							try {
								XFUtil.release((Kong) null, serverx, true, true);
							} catch (IOException e) {
								DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload : XFUtil.release", e);
							}
						}
						throw new SyncException("Thread Interrupted -- SmbUploadJob");
					}
					
					// The server output stream opens lazily on the first chunk, so nothing is
					// opened for writing until data has been read.
					if(out==null) out = serverFileObject.getOutputStream();
					
					out.write(buffer, 0, read);
					readAmount += read;
					// This is the same truncated percentage as the download: 8192 of 20000 bytes
					// gives 40.
					int thisProgress = (int)((readAmount/(double)contentLength)*100);
					
					if(prevProgress!=thisProgress)
						notifyProgress(thisProgress);
					prevProgress = thisProgress;
				}
				if(in!=null) in.close(); in = null; 
				// For a zero-length file the loop never runs, so the server output stream is
				// opened and closed here anyway.
				if(out==null) out = serverFileObject.getOutputStream();
				if(out!=null) out.close(); out = null; 
				
			} catch( SyncException f){
				// 잡아둔 서버 잠금을 해제한다.
				try {
					if (serverFileObject != null && locked) {
						XFile serverx = new XFile(serverFileObject);
						XFUtil.release((Kong) null, serverx, true, true);
					}
				} catch (IOException e) {
					DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload : XFUtil.release", e);
				}
				throw f;
			} catch( java.net.SocketException e){
				// A socket failure closes the streams and releases the lock through releaseUpload,
				// which is passed the file only when a lock is held.
				releaseUpload(in, out, locked ? serverFileObject : null);
				if( e instanceof java.net.ConnectException ){
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				SmbLogin.clearLogin();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch( CustomIOException2 e){
				// CustomIOException2 is rethrown as a SyncException that carries it as cause,
				// after the streams and lock are freed.
				releaseUpload(in, out, locked ? serverFileObject : null);
				SyncException exception = new SyncException("Thread Interrupted - at uploading");
				exception.initCause(e);
				throw exception;
			} catch( IOException e ){
				boolean needLogin = false;
				if (e instanceof SmbStatusException) {
					if (((SmbStatusException)e).getStatusCode() == 401) {
						needLogin = true;
					}
				}
				if( needLogin ){
					SmbLogin.clearLogin();
				}
				DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload", e);
				// Here releaseUpload only closes the streams; the server lock is released
				// separately below.
				releaseUpload(in, out, null);
				
				try {
					if (serverFileObject != null && locked) {
						XFile serverx = new XFile(serverFileObject);
						XFUtil.release((Kong) null, serverx, true, true);
					}
				} catch (IOException e1) {
					DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload : XFUtil.release", e);
				}
				
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			}
			
			
			// After a good transfer a held server lock is released, while a newly created file is
			// first locked and then released with the same flags. Errors in this step are only
			// logged, and the result is still SUCCESS.
			if(locked || !exists){
				try {
					XFile serverx = new XFile(serverFileObject);
					
					if(!exists) {
						XFUtil.lock((Kong) null, serverx);
					}
					
					XFUtil.release((Kong) null, serverx, true, true);
				} catch (IOException e) {
					DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload", e);
				}
			}
			// UL End

			notifyProgress(100);
			return new FileResultWrapper(SyncResultCode.SUCCESS);
		} catch (SyncException e) {
			throw e;
		} catch (Exception e) {
			return new FileResultWrapper(SyncResultCode.ERROR, e);
		}
	}
	
	/** Closes the streams of an upload that failed and frees the server file's lock, when one was taken. */
	private static void releaseUpload(InputStream in, OutputStream out, SmbFileObject lockedFile) {
		// Closing errors are logged and swallowed so that the lock release below still runs.
		try {
			if(in!=null) in.close();
			if(out!=null) out.close();
		} catch (IOException e) {
			DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload : close", e);
		}
		try {
			if(lockedFile!=null) XFUtil.release((Kong) null, new XFile(lockedFile), true, true);
		} catch (IOException e) {
			DebugLog.logError(DebugCategory.COMMON, "SmbUploadJob.upload : XFUtil.release", e);
		}
	}
	
	/**
	 * Passes the percentage to each listener in the inherited list, in list order, on the
	 * uploading thread.
	 */
	private void notifyProgress(int progress) {
		for (SyncListener syncListener : (List<SyncListener>) this.list) {
			syncListener.onStatusChanged(progress);
		}
	}
}
