/*
 * Creates a folder with one name both in the local sync cache and on the server, reporting each
 * outcome as an issue object instead of throwing. Both parent locations come from resultHandle:
 * when it is null the parents are the user's My Office roots, otherwise the compared item's cache
 * path and server path. Every name and existence check runs before anything is created, and the
 * local folder is made first so it can be removed if the server mkdir fails.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ErrorIssue;
import com.tf.filemanager.sync.result.ExceedFileNameLengthIssue;
import com.tf.filemanager.sync.result.InvalidFileNameIssue;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.sync.result.LinkedSuccessIssue;
import com.tf.filemanager.sync.result.LocalCreateFolderFailedIssue;
import com.tf.filemanager.sync.result.LocalNameExistsIssue;
import com.tf.filemanager.sync.result.ServerCreateFolderFailedIssue;
import com.tf.filemanager.sync.result.ServerNameExistsIssue;
import com.tf.io.XFile;

import java.io.File;

/**
 * 로컬과 서버에 폴더를 생성하는 Job. resultHandle이 null이면 다음의 위치에 폴더를 생성한다. Local :
 * SmbSyncUtil.getSyncMyOfficeDir(user) Server : {LoginURL}/webdav/u;My
 * Office
 */
public class CreateFolderJob extends SyncOperation {


	public CreateFolderJob(SyncStorage storage, LoginInfo login, CompareResult resultHandle, String newFolderName){
		super(storage, login, resultHandle, newFolderName);
	}

	@Override
	public ItemIssueBase execute() {
		try{
			// 대상 이름이 너무 길거나 구분자나 문제가 있는 특수문자가 있으면 중지.
			if(path.length() > 60){
				return new ExceedFileNameLengthIssue(resultHandle, path);
			}
			if(!TFSystemUtil.isValidFileName(path)){
				return new InvalidFileNameIssue(resultHandle, path);
			}

			// If resultHandle has no local file info, resolveLocalFolder throws and the catch
			// below turns it into an ErrorIssue.
			File localParentFile = resolveLocalFolder(resultHandle);
			if(!localParentFile.exists()){
				return new LocalCreateFolderFailedIssue(resultHandle, path);
			}
			File localFile = new File(localParentFile, path);
			if(localFile.exists()){
				return new LocalNameExistsIssue(resultHandle, path);
			}

			// getBaseUrl always ends in a slash, so the server child is resolved inside the parent
			// folder.
			String parentUrl = getBaseUrl();
			XFile parentFile = new XFile(parentUrl);
			if(!parentFile.exists()){
				return new ServerCreateFolderFailedIssue(resultHandle, path);
			}
			XFile serverFile = new XFile(parentFile, path);
			if(serverFile.exists()){
				return new ServerNameExistsIssue(resultHandle, path);
			}

			// Both sides were checked first, so a name conflict on either side leaves nothing
			// created.
			if(!localFile.mkdir()){
				return new LocalCreateFolderFailedIssue(resultHandle, path);
			}

			if(!serverFile.mkdir()){
				// Local에 처리했던 것들을 제거하기
				if(localFile.delete()){
					DebugLog.warn(DebugCategory.COMMON, "SmbCreateFolderJob.createFolder : Undo create local folder");
				}
				return new ServerCreateFolderFailedIssue(resultHandle, path);
			}

			return new LinkedSuccessIssue(resultHandle, path);
		}catch(Exception e){
			DebugLog.error(DebugCategory.COMMON, "SmbCreateFolderJob.createFolder", e);
			return new ErrorIssue(resultHandle, path, e);
		}
	}



	/**
	 * createFolder 처리시에 사용하는 baseURL을 제작해주는 메서드
	 */
	private String getBaseUrl(){
		String returnValue = "";
		if(resultHandle == null){
			// The cast expects SmbLoginInfo2; any other login type throws, and execute reports it
			// as an ErrorIssue.
			returnValue = ((SmbLoginInfo2) user).getServerInfo().getUrl();
			returnValue += "/webdav/u;My Office/";
		}else{
			returnValue = resultHandle.getServerRealPath();
			// For example, a server path ending in "/Docs" becomes "/Docs/" so that it is treated
			// as a directory URL.
			if(!returnValue.endsWith("/")){
				returnValue += "/";
			}

		}
		return returnValue;
	}

	private File resolveLocalFolder(CompareResult compareResult){
		File file;
		if(compareResult == null){
			file = SmbSyncUtil.getSyncMyOfficeDir(user);
		}else{
			file = new File(compareResult.getLocalFileInfo().getLocalCachePath());
		}
		return file;
	}

}
