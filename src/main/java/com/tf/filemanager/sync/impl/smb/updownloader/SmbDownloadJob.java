/*
 * Downloads one server file over an SMB session into the local cache path recorded in the compare
 * result, reporting progress to the listeners. execute first resolves both paths and runs a chain
 * of checks (name length, visibility and extension filters, existence, write access, lock), each
 * ending with its own result code. The bytes go first to a temporary file. Then missing local
 * parent folders are made, any existing local file is renamed aside as a backup, and the temporary
 * file is copied into place. A thread interrupt surfaces as SyncException, and other failures come
 * back as result codes.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.smb.cph.smb.SmbSession;
import com.tf.smb.cph.smb.SmbStatusException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Stack;

public class SmbDownloadJob extends SyncListOperation {

	public SmbDownloadJob(SyncStorage engine, LoginInfo user, CompareResult compareResult, List listOfListeners) {
		super(engine, user, compareResult, listOfListeners);
		
	}

	@Override
	public FileResultWrapper execute() throws SyncException {
		try{
			
			String serverFilePath = this.resultHandle.getServerFileInfo().getRealPath();
			
			String clientFilePath = null;
			
			if (this.resultHandle.getLocalFileInfo() == null) {
				// PC에서 정보가 없는 경우 서버 경로로부터 구한다.
				clientFilePath = SmbSyncUtil.getClientFilePathFromServerPath(user, serverFilePath);
				// The path is made absolute so the later mkdir, rename and copy steps work on a
				// full path whatever the working directory is.
				File file1 = new File(clientFilePath);
				clientFilePath = file1.getAbsolutePath();
				
			} else
				clientFilePath = this.resultHandle.getLocalFileInfo().getLocalCachePath();
			
			if (serverFilePath == null) {
				// 알 수 없는 경로
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_PATH_NOT_FOUND_ERROR);
			}
			if (clientFilePath == null) {
				// 알 수 없는 경로
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_PATH_NOT_FOUND_ERROR);

			}
			if (super.user==null) {
				// 사용자 정보가 없는 경우
				return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
			}
			SmbLoginInfo2 smbLoginInfo = (SmbLoginInfo2)super.user;
			SmbSession session = smbLoginInfo.getSession();
			
			SmbFileObject smbFile = null;
			try{
				smbFile = new SmbFileObject(serverFilePath, session);
				
				// 서버 파일의 파일명의 길이를 체크한다.
				int namelen = smbFile.getName().length();
				// Names longer than 60 characters are refused before any transfer: a 61-character
				// name gives EXCEED_FILENAME_LENGTH, while a 60-character one passes.
				if( namelen>60 ){
					return new FileResultWrapper(SyncResultCode.EXCEED_FILENAME_LENGTH);
				}
				
			} catch( java.net.SocketException e){
				// A refused connection keeps the stored login, while any other socket error clears
				// it through SmbLogin.clearLogin; the same split is used again during the
				// transfer.
				if( e instanceof java.net.ConnectException ){
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				SmbLogin.clearLogin();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch( IOException e ){
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			}
			
			// 파일 필터
			XFile xfile = new XFile(smbFile);
			// Three engine filters run in order on the server file: invisible names, then backup
			// files, then forbidden extensions, and the last one is skipped for admin logins.
			boolean isFiltered = !this.engine.isVisible(xfile);
			if( isFiltered ) {
				return new FileResultWrapper(SyncResultCode.FILENAME_INVALID);//
			}
			
			//사내보안!!!!!!!!!!!!!!!
			boolean isNoDown = this.engine.isBakFile(xfile);
			if( isNoDown ) {
				return new FileResultWrapper(SyncResultCode.FILEEXT_BAK_INVALID);//
			}
			if (!smbLoginInfo.isAdmin()) {
				boolean isTabooFileExt = this.engine.isTabooFile(xfile);
				if( isTabooFileExt ) {
					return new FileResultWrapper(SyncResultCode.FILEEXT_INVALID);//
				}
			}
			
			if (!smbFile.exists()) {
				// 서버 파일이 없음
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_NOT_FOUND);
			}
			// A server folder is mirrored by creating only its own local folder with mkdir, which
			// needs the local parent to exist already; an existing local folder counts as success.
			if (smbFile.isDirectory()) {
				// 서버가 폴더인 경우
				File file = new File(clientFilePath);
				if (file.exists()) {
					return new FileResultWrapper(SyncResultCode.SUCCESS);
				}
				if (file.mkdir()) {
					return new FileResultWrapper(SyncResultCode.SUCCESS);
				} else {
					return new FileResultWrapper(SyncResultCode.LOCAL_CANT_CREATE_FOLDER);
				}
			}
			// A server file that cannot be written and one that XFUtil reports as locked both give
			// SERVER_FILE_LOCKED.
			if (!smbFile.canWrite()) {
				// 서버 파일이 쓰기가 불가능한 경우
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
			}
			
			// lock 체크
			if ( XFUtil.isLocked( smbFile)) {
				// 서버 파일이 lock가 걸려 있는 경우
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);			
			}
			
			
			// DL Start
			long contentLength = smbFile.length();
			InputStream instream = null;
			File tempFile = null; 
			FileOutputStream outstream = null;
			try{
				instream = smbFile.getInputStream();
				
				// Data lands in a temporary file first, so a failed transfer leaves nothing at the
				// client path; deleteOnExit also removes the temp file at JVM exit if no branch
				// deletes it.
				tempFile = File.createTempFile("TFSYNC_TEMP_", String.valueOf(System.currentTimeMillis()));
				outstream = new FileOutputStream(tempFile);
				tempFile.deleteOnExit();
				// DL Start Progress
				int read = 0;
				long readAmount = 0;
				int prevProgress = 0;
				byte[] buffer = new byte[1024*4];
				while((read = instream.read(buffer)) != -1) {
					// The interrupt flag is checked once per 4 KB chunk. When it is set, both
					// streams are closed, listeners get 100 and SyncException is thrown; the catch
					// below deletes the temp file and rethrows it.
					if(Thread.currentThread().isInterrupted()){
						instream.close();
						outstream.close();
						DebugLog.log(DebugCategory.COMMON,"SmbDownload.download : Thread Interrupted - " + smbFile.getAbsolutePath());
						notifyProgress(100);
						throw new SyncException("Thread Interrupted -- SmbUploadJob");
					}
					outstream.write(buffer, 0, read);
					readAmount += read;
					// Progress is the truncated percentage of bytes read, so 4096 of 10000 bytes
					// gives 40, and listeners hear only when the value differs from the previous
					// chunk.
					int thisProgress = (int)((readAmount/(double)contentLength)*100);
					if(prevProgress!=thisProgress)
						notifyProgress(thisProgress);
					prevProgress = thisProgress;
					
				}
			} catch( SyncException f){
				// 다음으로 넘어가는 경우는 정상적인 상황이 아니기에 임시파일을 지워준다.
				if(tempFile!=null && tempFile.exists())
					tempFile.delete();
				throw f;
			} catch( java.net.SocketException e){
				// The partial temp file is dropped before the result code is chosen.
				if(tempFile!=null) tempFile.delete();
				if( e instanceof java.net.ConnectException ){
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				SmbLogin.clearLogin();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch( IOException e ){
				if(tempFile!=null) tempFile.delete();
				DebugLog.logError(DebugCategory.COMMON, "SmbDownload.download", e);
				boolean needLogin = false;
				// Only an SmbStatusException with status 401 clears the login; other I/O errors
				// keep it and return ERROR with the exception.
				if (e instanceof SmbStatusException) {
					if (((SmbStatusException)e).getStatusCode() == 401) {
						needLogin = true;
					}
				}
				if( needLogin ){
					SmbLogin.clearLogin();
				}
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			} catch( Exception e){
				// 다음으로 넘어가는 경우는 정상적인 상황이 아니기에 임시파일을 지워준다.
				if(tempFile!=null && tempFile.exists())
					tempFile.delete();
				DebugLog.logError(DebugCategory.COMMON, "SmbDownload.download", e);
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			} finally {
				// A failure while closing here escapes to the outer catch and becomes an ERROR
				// result.
				if( instream!=null ) instream.close();
				if( outstream!=null ) outstream.close();
			}
			// DL End
			
			File file = new File(clientFilePath);
			
			// 파일 복사하기 전에 폴더를 만들어 놔야 한다.
			File parentFile = file.getParentFile();
			// Missing ancestors are pushed from the nearest upward until an existing one is met,
			// then popped so the topmost is made first. For /a/b/c/f.txt with only /a present,
			// /a/b/c and /a/b are pushed, and /a/b is created before /a/b/c.
			Stack<File> stack = new Stack<File>();
			while (!parentFile.exists()) {
				stack.add(parentFile);
				parentFile = parentFile.getParentFile();
			}
			while (stack.size()!=0) {
				File dir = stack.pop();
				if (!dir.mkdir()) {
					if (SyncEngine.verbose) DebugLog.log(DebugCategory.COMMON,"SmbDownloadJob.download : Make Folder faild - " + dir.getAbsolutePath());
					tempFile.delete();
					return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
				}
			}
			
			
			File originalFile = new File(clientFilePath);
			// The backup sits next to the original, named with a marker and the current time:
			// report.doc becomes report.doc_TFSYNC_ORI_ followed by the milliseconds.
			File backUpFile = new File(originalFile.getParentFile(), originalFile.getName() + "_TFSYNC_ORI_" + String.valueOf(System.currentTimeMillis()));
			boolean backUped = false;
			// The old file is renamed rather than copied, so its content stays on disk until the
			// new copy succeeds; a failed rename is reported as LOCAL_FILE_LOCKED.
			if(originalFile.exists()) {
				//기존의 이름을 변경하여 동기를 수행한다.(복사하지않고)
				if(originalFile.renameTo(backUpFile)) {
					//성공하였으므로.
					backUped = true;
				} else {
					//실패하였으므로.
					tempFile.delete();
					return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
				}
			}
			
			boolean copied = XFUtil.copyFile(tempFile, file);
			// If the copy fails, the backup is renamed back, and LOCAL_FILE_LOCKED is returned
			// whether or not that rollback worked.
			if(!copied){
				if(backUped) {
					if(backUpFile.renameTo(originalFile)){
						//롤백 하였다면 아래로 실패 리턴.
					}
				}
				// 메모리/파일 오버라이트 실패시 실패 리턴.
				tempFile.delete();
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
			}
			// On success both the backup and the temp file are deleted; deleting a backup that was
			// never made just returns false.
			backUpFile.delete();
			tempFile.delete();
			
			notifyProgress(100);
			return new FileResultWrapper(SyncResultCode.SUCCESS);
			
		} catch (SyncException e) {
			// Interrupts propagate to the caller; any other exception, including close failures
			// above, becomes an ERROR result.
			throw e;
		} catch (Exception e) {
			return new FileResultWrapper(SyncResultCode.ERROR, e);
			
		}
	}
	
	/**
	 * Passes the percentage to each listener in the inherited list, in list order, on the
	 * downloading thread.
	 */
	private void notifyProgress(int progress) {
		for (SyncListener syncListener : (List<SyncListener>) list) {
			syncListener.onStatusChanged(progress);
		}
	}
}
