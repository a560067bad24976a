package com.tf.filemanager.sync.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbLoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SmbSyncUtil {
	private static final String MY_OFFICE_FOLDER = "My Office";
	/**
	 * SimpleDateFormat is not thread-safe; parseTimeMillis locks on it, and the same lock also
	 * guards the shared calendar.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Parses text such as "2020-01-31 13:05:00 GMT" into epoch milliseconds; returns -1 when the
	 * text does not match the pattern.
	 */
	public static long parseTimeMillis(String stringFormatTime) {
		long longFormatTime = -1;
		synchronized (DATE_FORMAT) {
			try {
				Date date = DATE_FORMAT.parse(stringFormatTime);
				calendar.setTime(date);
				longFormatTime = calendar.getTimeInMillis();
			} catch (ParseException e) {
				DebugLog.error(DebugCategory.COMMON, "SmbSyncUtil.getLongFormatTimeFromStringFormatTime : "
				        + stringFormatTime, e);
			}
		}
		return longFormatTime;
	}

	/**
	 * 해당 유저별의 Sync Folder 위치를 가져오는 메소드
	 * 
	 * @param user
	 * @return
	 */
	public static File getSyncMyOfficeDir(LoginInfo user) {
		// Builds base/host/userId/My Office and creates each missing level parent first; a failed
		// mkdir is only logged, so the returned File may not exist. The user must be an
		// SmbLoginInfo.
		if (user == null) {
			return null;
		}
		File cacheBase = SmbSyncUtil.getCacheBaseDir();

		File cacheRootHost = new File(cacheBase, user.getHostName());
		if (!cacheRootHost.exists()) {
			if (!cacheRootHost.mkdir()) {
				DebugLog.info(DebugCategory.COMMON, "SmbSyncUtil.getSyncMyOfficeDir : Make dir error"
				        + cacheRootHost.getAbsolutePath());
			}
		}
		File cacheRootUser = new File(cacheRootHost, ((SmbLoginInfo) user).getUserId());
		if (!cacheRootUser.exists()) {
			if (!cacheRootUser.mkdir()) {
				DebugLog.info(DebugCategory.COMMON, "SmbSyncUtil.getSyncMyOfficeDir : Make dir error - "
				        + cacheRootUser.getAbsolutePath());
			}
		}
		File cacheRootMyOffice = new File(cacheRootUser, MY_OFFICE_FOLDER);
		if (!cacheRootMyOffice.exists()) {
			if (!cacheRootMyOffice.mkdir()) {
				DebugLog.info(DebugCategory.COMMON, "SmbSyncUtil.getSyncMyOfficeDir : Make dir error - "
				        + cacheRootMyOffice.getAbsolutePath());
			}
		}
		return cacheRootMyOffice;
	}

	/**
	 * Sync용 cache 파일들이 저장되는 root 디렉토리를 반환한다. 이 디렉토리 아래에 host, userid 별로 sync 정보가 저장됨
	 * 
	 * @return
	 */
	public static File getCacheBaseDir() {
		// mkdir creates only the last level, so this fails (and is only logged) when the parent of
		// the sync base path is missing.
		File cacheBase = new File(SmblocalcacheFileObject.getSyncBaseDirPath());
		if (!cacheBase.exists()) {
			if (!cacheBase.mkdir()) {
				DebugLog.info(DebugCategory.COMMON, "SmbSyncUtil.getCacheBaseDir : Make dir error - "
				        + cacheBase.getAbsolutePath());
			}
		}
		return cacheBase;
	}

	/**
	 * The info file lies beside the user's directory, as base/host/userId.xml. No directory is
	 * created here, and the user must be a non-null SmbLoginInfo.
	 */
	public static File getSyncInfoFile(LoginInfo user) {
		File localSyncPath = SmbSyncUtil.getCacheBaseDir();
		File syncDir = new File(localSyncPath, user.getHostName());
		SmbLoginInfo user2 = (SmbLoginInfo) user;
		String userid = user2.getUserId() + ".xml";
		return new File(syncDir, userid);
	}

	/**
	 * 해당 로컬 경로에서 서버상 경로를 가져옴
	 * 
	 * @param storage
	 * @param user
	 * @param localPath
	 * @return
	 */
	public static String getServerFilePath(SyncStorage storage, LoginInfo user, String localPath) {

		// Also creates the My Office directory chain as a side effect.
		File workspaceDir = SmbSyncUtil.getSyncMyOfficeDir(user);

		SyncList lastSyncList = (SyncList) storage.loadInfo(user);

		List children = lastSyncList.getDomainEntry().getItemList();

		return getServerFilePathFromChildList(workspaceDir, localPath, children);
	}

	/**
	 * 로컬 경로와 비슷한 path를 가진 아이템을 찾아 그 서버 경로를 리턴함
	 * 
	 * ex)) C:/docs/test.doc
	 * 
	 * @param workspaceDir
	 * @param localPath
	 * @param children
	 * @return
	 */
	private static String getServerFilePathFromChildList(File workspaceDir, String localPath, List children) {
		// Resolution order: an item whose sub-path equals the local one, else an item that is the
		// local file's parent directory, else a URL directly under My Office on the current SMB
		// login host.
		XFile cacheRootMyOffice = new XFile(workspaceDir.getAbsolutePath());
		File file = new File(localPath);
		String canonical = file.getAbsolutePath();
		String parentCanonical = cacheRootMyOffice.getAbsolutePath();
		try {
			// When canonicalization fails the absolute paths are compared instead.
			canonical = (new XFile(canonical)).getCanonicalPath();
			parentCanonical = cacheRootMyOffice.getCanonicalPath();
		} catch (Exception e) {
			if (SyncEngine.verbose) {
				DebugLog.error(DebugCategory.COMMON, "SmbSyncUtil.getServerFilePathFromChidlList : CanonicalPath Error, using AbsolutePath", e);
			}
		}

		// 서버 경로가 있다면 이 경로를 사용한다.
		SyncItem perfectItem = null;
		// myoffice root 경로를 제외한 나머지 경로를 따서 이를 서버 경로에 붙여본다.
		SyncItem loosedItem = null;

		// 로컬 경로에서 일치하는 경로가 있는지 검색한다.
		// ex)) C:\docs\test.png =>
		// http://203.0.113.8/webdav/u;/My Office/docs/test.png
		// a file outside the sync folder is looked up by its name alone
		String localSubPath = isInsideDir(workspaceDir, canonical) ? canonical.substring(parentCanonical.length(), canonical.length()).replace('\\', '/') : "/" + file.getName();

		// Keeps the trailing slash, e.g. "/docs/test.png" gives "/docs/"; an empty sub-path gives
		// "".
		String localParentPath = localSubPath.substring(0, localSubPath.lastIndexOf("/") + 1);

		// child list에서 검색
		for (Object obj : children) {
			SyncItem item = (SyncItem) obj;
			String serverPath = item.getRealPath();

			// Keeps the part after the first "My Office", e.g. "/webdav/u;/My
			// Office/docs/test.png" gives "/docs/test.png".
			String serverSubPath = serverPath.substring(serverPath.indexOf(MY_OFFICE_FOLDER) + MY_OFFICE_FOLDER.length(), serverPath
			        .length());

			// Directories may end with "/"; stripping it lets "/docs/" match the local "/docs".
			if (item.isDirectory() && serverSubPath.endsWith("/")) {
				serverSubPath = serverSubPath.substring(0, serverSubPath.length() - 1);
			}
			// Case is ignored. An exact match ends the search, while a parent match keeps the last
			// item found.
			if (serverSubPath.equalsIgnoreCase(localSubPath)) {
				perfectItem = item;
				break;
			} else if ((serverSubPath + "/").equalsIgnoreCase(localParentPath)) {
				loosedItem = item;
			}
		}

		String serverUrl = null;
		if (perfectItem != null) {
			// 같은 경로의 이름이 있다면 사용한다.
			serverUrl = perfectItem.getRealPath();
		} else if (loosedItem != null) {
			// 비슷한 경로 이름이 있다면 이 경로와 오피스경로를 더한다.
			String originurl = loosedItem.getRealPath();
			if (originurl.endsWith("/")) {
				// Avoids a double slash between the folder URL and the file name.
				serverUrl = originurl + file.getName();
			} else {
				serverUrl = originurl + "/" + file.getName();
			}
		} else {
			// Same "/webdav/u;My Office/" layout as getClientFilePathFromServerPath reads: the
			// file name follows as the sixth slash-separated segment.
			SmbLogin smbLogin = (SmbLogin) ManagerRegistry.getInstance().getSmbLogin();
			String serverRoot = smbLogin.getHost();
			serverUrl = "http://" + serverRoot + "/webdav/" + "u;" + MY_OFFICE_FOLDER + "/" + file.getName();
		}
		return serverUrl;
	}

	/**
	 * 서버 경로의 루트를 로컬 myoffice로 바꾸고 심플클라이언트 경로를 상대 경로로 만든다.
	 * 
	 * @param user
	 *            유저 정보
	 * @param serverPath
	 *            서버 경로
	 * @return
	 */
	public static String getClientFilePathFromServerPath(LoginInfo user, String serverPath) {

		File cacheRootMyOffice = SmbSyncUtil.getSyncMyOfficeDir(user);

		if (serverPath == null) {
			return null;
		}

		/**
		 * /webdav/u;/My Office/FOLDER_AA 를 테스팅한다고 하자.
		 * 
		 * "" , "webdav", "u;", "My Office", "FOLDER_AA" 순서로 Array를 구성
		 */
		String[] splittedFileName = serverPath.split("/");

		String cacheFilePath = null;
		StringBuffer buffer = new StringBuffer();

		if (splittedFileName.length < 5) {
			// 서버 경로에 이상이 있다. 최소한 u; 가 있어야한다. 그렇지 않다면 null을
			// 반환함
			return null;
		}

		// The loop ends at i == length, so exactly five segments map to the My Office directory
		// itself.
		for (int i = 5; i <= splittedFileName.length; i++) {
			if (i == splittedFileName.length) {
				// 덧붙일 텍스트는 기존 로컬 SYNC경로 뒤에 붙인다.
				String sentence = buffer.toString();
				File cacheFilePath1 = new File(cacheRootMyOffice, sentence);
				cacheFilePath = cacheFilePath1.getAbsolutePath();

				XFile file = new XFile(cacheFilePath);
				String canonical = file.getAbsolutePath();
				try {
					canonical = file.getCanonicalPath();
				} catch (IOException e) {
					if (SyncEngine.verbose) {
						DebugLog.error(DebugCategory.COMMON, "SmbSyncUtil.getClientFilePathFromServerPath : CanonicalPath Error, using AbsolutePath", e);
					}
				}
				// Refuses a result that, after canonicalization, leaves My Office, for example
				// through a ".." segment. With a null user no directory is known and the check is
				// skipped.
				if (cacheRootMyOffice != null && !isInsideDir(cacheRootMyOffice, canonical)) {
					// 로컬 SYNC 경로 밖을 가리키는 서버 경로는 사용하지 않는다.
					return null;
				}
				cacheFilePath = canonical;

				break;
			} else {
				buffer.append(File.separator);
				buffer.append(splittedFileName[i]);
			}
		}

		if (cacheFilePath != null) {
			return cacheFilePath;
		} else {
			return buffer.toString();
		}
	}

	/**
	 * True for the directory itself or anything below it. The separator is appended so "/a/My
	 * Office2" does not count as inside "/a/My Office". path must already be absolute or
	 * canonical; the comparison is case-sensitive.
	 */
	private static boolean isInsideDir(File dir, String path) {
		String dirPath = dir.getAbsolutePath();
		try {
			dirPath = new XFile(dirPath).getCanonicalPath();
		} catch (IOException e) {
			// AbsolutePath를 그대로 사용한다.
		}
		if (path.equals(dirPath)) {
			return true;
		}
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * 특수 파일(심볼릭 등) 체크하는 메소드
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isSpecialFileName(String name) {
		// Takes the last component after either separator, dropping one trailing "/" first:
		// "dir\\sub/" gives "sub".
		int index0 = name.lastIndexOf("/");
		int index1 = name.lastIndexOf("\\");
		if (name.endsWith("/")) {
			String name2 = name.substring(0, name.length() - 1);
			index0 = name2.lastIndexOf("/");
			name = name2;
		}
		// Uses the larger index when both separators occur, otherwise the one found; with neither,
		// index is -1 and the whole name is used.
		int index = (index0 == -1 || index1 == -1) ? (index0 != -1) ? index0 : index1 : (index0 > index1) ? index0 : index1;
		String folderName = name.substring(index + 1, name.length());

		return TFSystemUtil.isSpecialFileName(folderName);
	}

	/**
	 * 실행 가능한 파일인지 여부를 판단하는 메소드
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isNotExecutableFile(String name) {
		// index > 0 means a name starting with a dot, such as ".exe", has no extension. Returns
		// false only for exe, eml, wap, ocp and dll, in any case.
		int index = name.lastIndexOf(".");
		String extensionName = "";
		if (index > 0) {
			extensionName = name.substring(index + 1, name.length()).toLowerCase();
			if (extensionName.equals("exe") || extensionName.equals("eml") || extensionName.equals("wap") || extensionName.equals("ocp") || extensionName.equals("dll")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 같은 경로상에 있는지 체크 하는 메소드로써 하나의 path에 ;등이 없다면 정상적인 비교가 이루어지지 않는다.
	 * 
	 * @param path0
	 * @param path1
	 * @return
	 */
	public static boolean isSamePath(String path0, String path1) {

		// Removes only one trailing slash from each side before comparing without case.
		if (path0.endsWith("/")) {
			path0 = path0.substring(0, path0.length() - 1);
		}
		if (path1.endsWith("/")) {
			path1 = path1.substring(0, path1.length() - 1);
		}
		return SmbSyncUtil.normalizePath(path0).equalsIgnoreCase(SmbSyncUtil.normalizePath(path1));
	}

	/**
	 * smb path를 normalize하게 만들어주는 메소드
	 * 
	 * @param path
	 * @return
	 */
	public static String normalizePath(String path) {
		// Strips the prefix up to the last ';' from the first such segment among the first five,
		// so "/webdav/u;My Office/x" and "/webdav/My Office/x" both give "//webdav/My Office/x".
		StringBuffer digestPath = new StringBuffer();
		String[] splittedPath = path.split("/");
		boolean isLeadingSlash = false;
		if (path.startsWith("/")) {
			isLeadingSlash = true;
		}
		boolean visibleRoot = false;
		int i = 0;
		for (String element : splittedPath) {
			// From index 5 on, segments with ';' are kept as they are.
			if (i > 4) {
				visibleRoot = true;
			}
			i++;
			if (element.indexOf(';') > 0) { // u; 등이 들어오는 부분
				if (!visibleRoot) {
					/**
					 * u;, u;example;/MY_OFFICE 등 여러가지 루트가 들어오기 때문에
					 * 첫번째 케이스만 넣어준다.
					 */
					visibleRoot = true;
					String temp = element.substring(element.lastIndexOf(';') + 1, element.length());
					digestPath.append("/" + temp);
				} else {
					digestPath.append("/" + element);
				}
			} else {
				digestPath.append("/" + element);
			}
		}
		// split drops trailing empty strings, so a trailing slash is put back here.
		if (path.endsWith("/")) {
			digestPath.append("/");
		}

		/**
		 * 원래 복구
		 */
		if (!isLeadingSlash) {
			// Every segment was written with a leading "/"; removing the first restores a relative
			// input.
			digestPath.deleteCharAt(0);
		}
		return digestPath.toString();
	}

	/**
	 * 해당 CompareResult에서 최종 수정된 시간을 생성하는 메소드이다.
	 * 
	 * @param compareResult
	 * @return
	 */
	public static long getLastModifiedTime(CompareResult compareResult) {
		// Precedence: the real local file's modification time, then the parsed client time, then
		// the cache file's time when there is no local info; 0 if nothing exists, -1 if the client
		// time cannot be parsed and no real file exists.
		long lastModified = 0;

		SyncItem localFileInfo = compareResult.getLocalFileInfo();
		if (localFileInfo != null) {
			lastModified = SmbSyncUtil.parseTimeMillis(localFileInfo.getClientModifiedTime());
		} else {
			// 로컬 캐시에 있는 경우
			File localFile = new File(compareResult.getLocalCachePath());
			if (localFile.exists()) { // sync info는 남아있지만 lcoal cache
				                      // 파일이 지워진 경우 체크
				lastModified = localFile.lastModified();
			}
		}

		if (localFileInfo != null) {
			String localPath = localFileInfo.getLocalCachePath();
			if (localPath != null) {
				File realFile = new File(localPath);
				if (realFile.exists()) { // sync info는 남아있지만 실제 로컬 파일이 지워진
					                     // 경우 체크
					lastModified = realFile.lastModified();
				}
			}
		}
		return lastModified;
	}

	/**
	 * 문자열을 CDATA 섹션으로 감싼다.
	 * 
	 * @param str
	 * @return
	 */

	public static String wrapCData(String str) {
		str = "<![CDATA[" + str + "]]>";
		return str;
	}

	public static String appendSessionParams(LoginInfo user, String url) {
		// The user must be an SmbLoginInfo2; values are appended as they are, so url must not
		// already carry a query string.
		SmbLoginInfo2 user2 = (SmbLoginInfo2) user;
		int domain = user2.getConnectionInfo().getDomain();
		int uid = user2.getConnectionInfo().getUid();
		String vkey = user2.getVkey();
		String connection = user2.getConnection();

		return url + "?" + "domain=" + domain + "&" + "uid=" + uid + "&" + "vkey=" + vkey + "&" + "connection=" + connection;
	}
}
