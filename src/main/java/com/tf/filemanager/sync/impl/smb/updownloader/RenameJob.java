package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.AlreadyExistsRenameIssue;
import com.tf.filemanager.sync.result.AlreadyExistsRenameNotice;
import com.tf.filemanager.sync.result.CannotFindFromFileRenameIssue;
import com.tf.filemanager.sync.result.CannotFindFromFileRenameNotice;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ErrorRenameIssue;
import com.tf.filemanager.sync.result.ExceedFileNameLengthRenameIssue;
import com.tf.filemanager.sync.result.FailedRenameIssue;
import com.tf.filemanager.sync.result.InvalidFileNameRenameIssue;
import com.tf.filemanager.sync.result.LocalFileLockedRenameIssue;
import com.tf.filemanager.sync.result.PathRenameIssue;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.RenameStatus;
import com.tf.filemanager.sync.result.ServerFileLockedRenameIssue;
import com.tf.filemanager.sync.result.SuccessRenameIssue;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.smb.cph.smb.SmbPathUtil;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 동기화 폴더 안에서의 이름을 변경하는 기능. 양쪽 다 변경시킨다(Local과 Server). Server 변경에 실패하면 Local 변경을 취소한다.
 */
public class RenameJob extends SyncSearchOperation {


	public RenameJob(SyncStorage storage, LoginInfo user, CompareResult resultHandle, String newName){
		super(storage, user, resultHandle, newName);
	}


	/**
	 * The name is checked for validity before length, so an invalid long name is reported as
	 * invalid. In each branch every check runs before the first rename.
	 */
	@Override
	public RenameIssueBase execute() {
		try{

			// 대상 이름에 구분자나 문제가 있는 특수문자가 있으면 중지.
			if(!TFSystemUtil.isValidFileName(keyword)){
				return new InvalidFileNameRenameIssue(resultHandle, keyword);
			}

			// ItemLenth체크
			final boolean IS_EXCEEDED = (keyword.length() > 60);
			if(IS_EXCEEDED){
				return new ExceedFileNameLengthRenameIssue(resultHandle, keyword);
			}

			// 소스(source)가 되어야 하는 파일의 위치 => Local은 CachePath, Server는 RealPath.
			SyncItem localFileInfo = resultHandle.getLocalFileInfo();
			SyncItem serverFileInfo = resultHandle.getServerFileInfo();
			final boolean EXISTS_LOCAL = (localFileInfo != null);
			final boolean EXISTS_SERVER = (serverFileInfo != null);
			final boolean EXISTS_DELETED_LOCAL = (resultHandle.getLocalCachePath() != null);
			final boolean EXISTS_DELETED_SERVER = (resultHandle.getServerRealPath() != null);

			// 이름을 변경해야 하는 Local경로 문자열
			String srcLocalFileStr = null;
			if(EXISTS_LOCAL){
				srcLocalFileStr = localFileInfo.getLocalCachePath();
			}else{
				srcLocalFileStr = resultHandle.getLocalCachePath();
			}
			String srcServerFileStr = null;
			if(EXISTS_SERVER){
				srcServerFileStr = serverFileInfo.getRealPath();
			}else{
				srcServerFileStr = resultHandle.getServerRealPath();
			}

			// Covers local only and neither side: only the local cache item is renamed.
			if((!EXISTS_LOCAL && !EXISTS_SERVER) || (EXISTS_LOCAL && !EXISTS_SERVER)){
				// 이름을 변경하고자 하는 로컬 파일 객체. Cache일 경우는 Cache파일의 경로를 이용한다.
				File itemFile = new File(srcLocalFileStr);

				// Local에 없다면 실패한다고 판단.
				if(!itemFile.exists()){
					return new CannotFindFromFileRenameIssue(resultHandle, keyword);
				}

				if(XFUtil.isLocked(srcLocalFileStr)){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, srcLocalFileStr);
				}

				// A lock on the protocol form of the cache path also blocks the rename.
				String protocolLocalCahePath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(srcLocalFileStr);
				// 1. Protocol Lock 파일.
				if(XFUtil.isLocked(protocolLocalCahePath)){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, protocolLocalCahePath);
				}
				// 2. 바꾸고자 하는 위치에 해당 명칭의 파일이 존재한다면 실패.
				String localTargetFilePathStr = getSiblingPath(srcLocalFileStr, keyword);
				File localTargetFile = new File(localTargetFilePathStr);
				if(localTargetFile.exists()){
					return new AlreadyExistsRenameIssue(resultHandle, keyword);
				}

				// 3. 쓰기 가능 여부 확인
				if(!itemFile.canWrite()){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, itemFile.getAbsolutePath());
				}
				try{
					if(itemFile.isFile()){
						// 파일은 쓰기 모드로 열어보아 잠겨 있는지 확인한다.
						FileOutputStream fos = new FileOutputStream(itemFile, true);
						fos.close();
					}
				}catch(Exception e){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, itemFile.getAbsolutePath());
				}

				// 4. 이름 변경
				boolean copyResult = itemFile.renameTo(localTargetFile);
				if(!copyResult){
					return new FailedRenameIssue(resultHandle, keyword);
				}
			}

			// Server에만 있는 경우
			if(!EXISTS_LOCAL && EXISTS_SERVER){

				// 1. 변경할 파일에 해당하는 로컬 위치에 파일이 존재한다면 실패.
				String localTargetFilePathStr = SmbSyncUtil.getClientFilePathFromServerPath(user, srcServerFileStr);
				File localTargetFile = new File(localTargetFilePathStr);
				if(localTargetFile.exists()){
					return new AlreadyExistsRenameIssue(resultHandle, keyword);
				}

				if(XFUtil.isLocked(srcServerFileStr)){
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}

				// 2. 이름을 바꾸려는 위치에 해당 이름을 가진 Server 파일이 존재하는지 체크.
				String remoteTargetItemFileStr = getRemoteSiblingPath(srcServerFileStr, keyword, serverFileInfo.isDirectory());
				XFile remoteTargetItemFile = new XFile(remoteTargetItemFileStr);

				if(remoteTargetItemFile.exists()){
					// A server name clash yields a notice, while a local clash yields an issue.
					return new AlreadyExistsRenameNotice(resultHandle, keyword);
				}

				// 3. Source 파일 존재 여부.
				if(serverFileInfo.isDirectory()){
					// Server directory paths need a trailing "/" for the existence and rename
					// calls.
					if(!srcServerFileStr.endsWith("/")){
						srcServerFileStr += "/";
					}
				}

				XFile serverParentFile = new XFile(srcServerFileStr);
				if(!serverParentFile.exists()){
					return new CannotFindFromFileRenameNotice(resultHandle, keyword);
				}

				if(!serverParentFile.canWrite()){
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}

				boolean serverCopyResult = serverParentFile.renameTo(remoteTargetItemFile);
				if(!serverCopyResult){
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}
			}

			// Local과 Server 둘 다 있는 경우
			if(EXISTS_LOCAL && EXISTS_SERVER){
				// 1. 파일 존재 여부.
				File itemFile = new File(srcLocalFileStr);
				if(!itemFile.exists()){
					return new CannotFindFromFileRenameIssue(resultHandle, keyword);
				}

				// 2. Lock 파일 여부
				presnetCaheFileLockedCheck: if(true){
					if(XFUtil.isLocked(srcLocalFileStr)){
						return new LocalFileLockedRenameIssue(resultHandle, keyword, srcLocalFileStr);
					}

					String protocolLocalCahePath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(srcLocalFileStr);
					// 1. Protocol Lock 파일.
					if(XFUtil.isLocked(protocolLocalCahePath)){
						return new LocalFileLockedRenameIssue(resultHandle, keyword, protocolLocalCahePath);
					}
				}

				if(!itemFile.canWrite()){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, itemFile.getAbsolutePath());
				}
				if(XFUtil.isLocked(srcServerFileStr)){
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}
				try{
					if(itemFile.isFile()){
						// 파일은 쓰기 모드로 열어보아 잠겨 있는지 확인한다.
						FileOutputStream fos = new FileOutputStream(itemFile, true);
						fos.close();
					}
				}catch(Exception e){
					return new LocalFileLockedRenameIssue(resultHandle, keyword, itemFile.getAbsolutePath());
				}

				// 3. 바꾸려는 이름의 로컬 파일이 존재한다면 실패.
				String localTargetFilePathStr = getSiblingPath(srcLocalFileStr, keyword);
				File localTargetFile = new File(localTargetFilePathStr);
				if(localTargetFile.exists()){
					return new AlreadyExistsRenameIssue(resultHandle, keyword);
				}

				// 4. Server 파일 존재 여부와 쓰기 가능 여부.
				if(serverFileInfo.isDirectory()){
					if(!srcServerFileStr.endsWith("/")){
						srcServerFileStr += "/";
					}
				}

				XFile serverParentFile = new XFile(srcServerFileStr);
				if(!serverParentFile.exists()){
					return new CannotFindFromFileRenameNotice(resultHandle, keyword);
				}
				if(!serverParentFile.canWrite()){
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}

				// 5. 바꾸려는 이름의 서버 파일이 존재한다면 실패.
				String remoteTargetItemFileStr = getRemoteSiblingPath(srcServerFileStr, keyword, serverFileInfo.isDirectory());
				XFile remoteTargetItemFile = new XFile(remoteTargetItemFileStr);
				if(remoteTargetItemFile.exists()){
					return new AlreadyExistsRenameNotice(resultHandle, keyword);
				}

				// 6-1. Local파일 이름 변경
				boolean localRenameSuccess = itemFile.renameTo(localTargetFile);
				// The local item is renamed first so it can be renamed back if the server rename
				// fails.
				if(!localRenameSuccess){
					return new PathRenameIssue(resultHandle, keyword, itemFile.getAbsolutePath(), RenameStatus.LOCAL_FILE_LOCKED);
				}

				// 6-2. Server파일 이름 변경
				boolean serverCopyResult = serverParentFile.renameTo(remoteTargetItemFile);

				if(!serverCopyResult){
					// 6-3. 서버 파일 이름 변경 불가능. 로컬 변경을 되돌린다.
					if(localRenameSuccess){
						// Renames the local item back to its original name so both sides keep the
						// old name.
						localTargetFile.renameTo(itemFile);
					}
					return new ServerFileLockedRenameIssue(resultHandle, keyword, srcServerFileStr);
				}
			}

			// Local변경과 서버 변경 완료
			return new SuccessRenameIssue(resultHandle, keyword);
		}catch(Exception e){
			DebugLog.error(DebugCategory.COMMON, "SmbRenameJob.rename", e);
			return new ErrorRenameIssue(resultHandle, keyword, e);
		}
	}

	/**
	 * 같은 부모 폴더 안에서 siblingName을 이름으로 가지는 로컬 경로를 반환하는 메서드.
	 */
	private static String getSiblingPath(String path, String siblingName){
		// Returns an absolute path even when the input path is relative.
		File itemFile = new File(path);
		File parentFile = itemFile.getParentFile();
		File targetItem = new File(parentFile, siblingName);
		return targetItem.getAbsolutePath();
	}

	/**
	 * For the directory "/s/a/old/" and the new name "new", the trailing "/" is removed and the
	 * parent "/s/a/" is passed through SmbPathUtil.normalize. The name is then appended, with a
	 * "/" for a directory, giving "/s/a/new/".
	 */
	private static String getRemoteSiblingPath(String path, String siblingName, boolean isDirectory){
		String parentStr = path;
		// 디렉토리일 경우 실제 파일/디렉토리 명은 xxx/로 구성되므로 슬러시를 떼내야 한다.
		if(parentStr.endsWith("/")){
			parentStr = parentStr.substring(0, parentStr.length() - 1);
		}
		// 부모 경로 추출
		parentStr = parentStr.substring(0, parentStr.lastIndexOf("/") + 1);
		parentStr = SmbPathUtil.normalize(parentStr);
		// 이름을 추가한다.
		String remoteTargetItemFileStr = parentStr + siblingName;
		// 디렉토리라면 슬러시를 붙인다.
		if(isDirectory){
			remoteTargetItemFileStr += "/";
		}

		return remoteTargetItemFileStr;
	}
}
