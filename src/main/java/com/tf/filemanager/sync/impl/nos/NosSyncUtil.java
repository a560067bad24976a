/*
 * Maps between a login user's local sync folder and server-side paths. getSyncDir yields the
 * user's folder under the sync base directory and creates both levels if they are missing.
 * getWebDavUrl cuts that folder off a local path to build a WebDAV URL on the registered server
 * host. getClientFilePath goes the other way, rebuilding a local path from a server path and
 * refusing, through isWithinRoot, results that resolve outside the given root.
 */
package com.tf.filemanager.sync.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.File;
import java.io.IOException;

public class NosSyncUtil extends SyncFileUtil {
	
	/**
	 * 로그인 사용자의 싱크를 위한 기본 디렉토리
	 * @param loginInfo
	 * @return
	 */
	public static File getSyncDir(LoginInfo loginInfo) {
		if(loginInfo == null){
			return null;
		}
		
		File syncRootDir = new File(NoslocalcacheFileObject.getSyncBaseDirPath());
		// mkdir creates a single level, so the base directory's parent must already exist; a
		// failure is only logged and the File is returned regardless.
		if(!syncRootDir.exists()){
			if (!syncRootDir.mkdir()) {
				DebugLog.log(DebugCategory.COMMON, "NosSyncUtil.getSyncDir : Make dir error - "+syncRootDir.getAbsolutePath());
			}
		}
		String userID = loginInfo.getUserId();
		File syncDir = new File(syncRootDir, userID);
		if(!syncDir.exists()){
            if (!syncDir.mkdir()) {
                DebugLog.log(DebugCategory.COMMON, "NosSyncUtil.getSyncDir : Make dir error - "+syncDir.getAbsolutePath());
            }
		}
		return syncDir;
	}

	/**
	 * WebDav 요청을 위한 URL을 생성한다.
	 * @param loginInfo
	 * @param localPath
	 * @return
	 */
	public static String getWebDavUrl(LoginInfo loginInfo, String localPath){
		File tfwebdavRoot = getSyncDir(loginInfo);

		XFile rootFile = new XFile(tfwebdavRoot.getAbsolutePath());
		String cp = new File(localPath).getAbsolutePath();
		String cp2 = rootFile.getAbsolutePath();
		try {
			cp = new XFile(cp).getCanonicalPath();
			cp2 = rootFile.getCanonicalPath();
		} catch (Exception e) {
			if (SyncEngine.verbose) {
				DebugLog.logException(DebugCategory.COMMON, "NosSyncUtil.getClientFilePath : CanonicalPath Error, using AbsolutePath", e);
			}
		}
		// The local path must lie under the user folder, since the prefix is cut by length only;
		// e.g. root /s/u1 and /s/u1/docs/a.txt give /docs/a.txt, then docs/a.txt once the leading
		// slash is dropped.
		String resultDir = cp.substring(cp2.length(), cp.length()).replace('\\', '/');
		if(resultDir.startsWith("/")){
			resultDir = resultDir.substring(1, resultDir.length());
		}

		//로그인 정보를 기반으로 domain 을 만들어 낸다.
		String domain = ManagerRegistry.getInstance().getServerInfo().getHost();
		
		String userID = loginInfo.getUserId();
		return "http://" + domain + "/tfwebdav/" + userID + "/" + resultDir;
	}
	
	/**
	 * 클라이언트 path를 전달한다.
	 * 
	 * @param serverPath
	 * @return
	 */
	public static String getClientFilePath(File syncUserRoot, String serverPath) {
		if (serverPath == null)
			return null;
		
		// Segments 0 to 4 are dropped, so at least 7 parts are required: "/a/b/c/d/e/f.txt" splits
		// into 7 parts and yields separator+e+separator+f.txt.
		String[] split = serverPath.split("/");
		if (split.length < 7)
			return null;
		
		StringBuffer buf = new StringBuffer();
		for (int i = 5; i <= split.length; i++) {
			if (i == split.length) {
				String localRelativePath = buf.toString();
				// With a null root, File uses the separator-led child alone, and the containment
				// check below is skipped.
				String absoluteLocalRelativePath = new File(syncUserRoot, localRelativePath).getAbsolutePath();
				
				XFile localFile = new XFile(absoluteLocalRelativePath);
				String cp = localFile.getAbsolutePath();
				try {
					cp = localFile.getCanonicalPath();
				} catch (IOException e) {
					if (SyncEngine.verbose) {
						DebugLog.logException(DebugCategory.COMMON, "NosSyncUtil.getClientFilePath : CanonicalPath Error, using AbsolutePath", e);
					}
				}
				
				// Rejects paths whose canonical form escapes the root, such as ones built from ..
				// segments.
				if (syncUserRoot != null && !isWithinRoot(syncUserRoot, cp)) {
					return null;
				}
				return cp;
			}
			
			buf.append(File.separator);
			buf.append(split[i]);
		}
		return buf.toString();
	}

	/**
	 * Accepts the root itself or anything under the root plus a separator, so /s/u1 does not admit
	 * /s/u10/x; the root is canonicalized here, while path is expected to be canonical already.
	 */
	private static boolean isWithinRoot(File root, String path) {
		XFile rootFile = new XFile(root.getAbsolutePath());
		String rootPath = rootFile.getAbsolutePath();
		try {
			rootPath = rootFile.getCanonicalPath();
		} catch (IOException e) {
			if (SyncEngine.verbose) {
				DebugLog.logException(DebugCategory.COMMON, "NosSyncUtil.getClientFilePath : CanonicalPath Error, using AbsolutePath", e);
			}
		}
		if (path.equals(rootPath)) {
			return true;
		}
		String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * 경로에서 파일명 부분이 특수 파일명인지 확인한다.
	 * @param fileName
	 * @return
	 */
	public static boolean isSpecialFileName(String fileName) {
		// Picks the later of the last slash or backslash, e.g. a\b/c.txt gives c.txt; with
		// neither, index stays -1 and the whole name is checked.
		final int index1 = fileName.lastIndexOf("/");
		final int index2 = fileName.lastIndexOf("\\");
		int index = -1;
		
		if (index1 != -1 && index2 != -1) {
			index = index1 > index2 ? index1 : index2;
		} else if (index1 != -1) {
			index = index1;
		} else {
			index = index2;
		}
		
		return TFSystemUtil.isSpecialFileName(fileName.substring(index + 1, fileName.length()));
	}
}
