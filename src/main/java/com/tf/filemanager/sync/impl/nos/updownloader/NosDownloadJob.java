/*
 * Downloads one server item from NOS storage into the local sync folder and reports the outcome as
 * a FileResultWrapper code. execute first resolves the server path and the local target, checks
 * the name, the credentials, the extension, whether the item exists, and whether it is writable or
 * locked. It then either creates a local folder for a directory, or streams the file into a temp
 * file. Only after the stream finishes does it touch the real target: it creates missing parents,
 * renames any existing file to a backup, copies the temp file in, and drops the backup. Progress
 * percentages go to every listener in the inherited list through notifyProgress, and thread
 * interruption surfaces as a SyncException rather than a result code.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosCredential;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.util.PathUtil;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.impl.nos.NosSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.provider.nos.NosFileObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.List;
import java.util.Stack;

public class NosDownloadJob extends SyncListOperation {

	public NosDownloadJob(SyncStorage engine, LoginInfo user, CompareResult resultHandle, List list) {
		super(engine, user, resultHandle, list);
	}

	@Override
	public FileResultWrapper execute() throws SyncException {
		try {
			String fromXFilePath = null;
			String toFilePath = null;

			fromXFilePath = resultHandle.getServerFileInfo().getRealPath();
			// With no local record, the target is derived from the user's sync directory plus the
			// server path's folder and the server item's name. Otherwise the existing local cache
			// path is overwritten.
			if (resultHandle.getLocalFileInfo() == null) {
				File uriPath = NosSyncUtil.getSyncDir(user);
				String localFile = SyncFileUtil.getLocalFolder(uriPath, fromXFilePath);
				toFilePath = new File(localFile, resultHandle.getServerFileInfo().getName()).getAbsolutePath();
			} else {
				toFilePath = resultHandle.getLocalFileInfo().getLocalCachePath();
			}

			if (fromXFilePath == null) {
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_PATH_NOT_FOUND_ERROR);
			} else if (toFilePath == null) {
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_PATH_NOT_FOUND_ERROR);
			}
			
			DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : fromXFilePath - " + fromXFilePath);
			DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : toFilePath - " + toFilePath);

			String livedriveRealPath = fromXFilePath;

			// The special-name check runs on the raw server path, before any encoding.
			if (NosSyncUtil.isSpecialFileName(livedriveRealPath) != false) {
				return new FileResultWrapper(SyncResultCode.FILENAME_INVALID);
			}

			// If encoding fails, the unencoded real path is kept and the download still proceeds.
			try {
				livedriveRealPath = XFUtil.encodePath(fromXFilePath);
			} catch (UnsupportedEncodingException enc) {
				if (SyncEngine.verbose) {
					DebugLog.error(DebugCategory.COMMON, "NosDownloadJob.download : Can't path encode. use realPath", enc);
				}
			}

			if (user == null) {
				return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
			}
			String username = user.getUsername();
			// This cast assumes every user here is a NosLoginInfo. Any other type throws, is
			// caught by the outer catch, and ends as ERROR.
			NosLoginInfo authInfo = (NosLoginInfo) user;
			NosCredential nosAuth = authInfo
					.getCredential();
			String password = null;
			if (nosAuth != null) {
				password = nosAuth.getPassword();
			}
			
			if (username == null) {
				return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
			}

			if (password == null) {
				return new FileResultWrapper(SyncResultCode.AUTH_PASSWORD_NOT_FOUND_ERROR);
			}

			NosFileObject fromFile = null;
			String to = "";
			try {
				// The credentials are folded into the path, so the NosFileObject below
				// authenticates from the path alone.
				to = PathUtil.getAuthPath(livedriveRealPath, username, password);

				// Directory paths get a trailing slash so the object is built in folder form. For
				// example, "/docs/a" becomes "/docs/a/".
				if (resultHandle.getServerFileInfo().isDirectory()) {
					if (!to.endsWith("/")) {
						to += "/";
					}
				}

				fromFile = new NosFileObject(to);
			} catch (SocketException se) {
				DebugLog.error(DebugCategory.COMMON, "NosDownloadJob.download", se);
				// ConnectException is a SocketException subtype. It returns its own code without
				// calling handleLoginFailure, which only other socket errors trigger.
				if (se instanceof ConnectException) {
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				NosLogin.handleLoginFailure();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch (IOException e) {
				DebugLog.error(DebugCategory.COMMON, "Can't create NosFileObject" + fromXFilePath, e);
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			}

			boolean isPossibleExt = !engine.isTabooFile(new XFile(fromFile));
			if (!isPossibleExt) {
				return new FileResultWrapper(SyncResultCode.FILEEXT_INVALID);
			}

			if (!fromFile.exists()) {
				DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : Could not find server file - " + fromXFilePath);
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_NOT_FOUND);
			}

			// A server item that reports no write permission is treated the same as a locked one.
			if (!fromFile.canWrite()) {
				DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : No have write permission - " + fromXFilePath);
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
			}
			
			if (XFUtil.hasLock(fromFile)) {
				DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : TFO has Lock - " + fromXFilePath);
				return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
			}

			// A directory is mirrored by creating an empty local folder; no content is fetched.
			// Only the immediate parent is created here (mkdir, not mkdirs). A folder that already
			// exists counts as SUCCESS.
			if (fromFile.isDirectory()) {
				DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : isDirectory = true - " + fromXFilePath);
				File toFile = new File(toFilePath);
				File parent = toFile.getParentFile();
				if (!parent.exists()) {
					if (!parent.mkdir()) {
						DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : Can't create webtop folder - "
								+ parent.getAbsolutePath());
						return new FileResultWrapper(SyncResultCode.LOCAL_CANT_CREATE_FOLDER);
					}
				}
				if (toFile.exists()) {
					DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : isExists = true - " + toFile.getAbsolutePath());
					return new FileResultWrapper(SyncResultCode.SUCCESS);
				}
				boolean result = toFile.mkdir();
				DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : toFile.mkDir = " + result + ", " + toFile.getAbsolutePath());
				if (result) {
					return new FileResultWrapper(SyncResultCode.SUCCESS);
				} else {
					return new FileResultWrapper(SyncResultCode.LOCAL_CANT_CREATE_FOLDER);
				}
			}
			// File Download

			long length = fromFile.length();
			InputStream fileInputStream = null;
			FileOutputStream fileOutputStream = null;
			File tempDownLoadfile = null;

			try {
				fileInputStream = fromFile.getInputStream();
				// The download goes to a temp file first, so a failed or interrupted transfer
				// never damages the existing local file. deleteOnExit is a fallback for temp files
				// that survive the explicit deletes below.
				tempDownLoadfile = File.createTempFile("TFSYNC_TEMP_", String.valueOf(System.currentTimeMillis()));
				
				DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : Create local temp cache File - " + tempDownLoadfile.getAbsolutePath());
				
				fileOutputStream = new FileOutputStream(tempDownLoadfile);
				tempDownLoadfile.deleteOnExit();

				int in;
				int read = 0;
				int p_percent = 0;
				byte[] buf = new byte[4096];
				while ((in = fileInputStream.read(buf)) != -1) {
					// Interruption is checked once per 4096-byte buffer. The SyncException thrown
					// here is caught just below, which deletes the temp file and rethrows it, so
					// the caller sees the interruption instead of a result code.
					if (Thread.currentThread().isInterrupted()) {
						fileInputStream.close();
						fileOutputStream.close();

						DebugLog.debug(DebugCategory.COMMON, "NosDownloadJob.download : Thread Interrupted - NosUploadJob = "
								+ fromXFilePath);
						// 100% 로 setting 한다.
						notifyProgress(100);
						throw new SyncException("Thread Interrupted -- NosUploadJob");
					}

					fileOutputStream.write(buf, 0, in);
					read += in;
					// For example, with length 10000, after the first 4096 bytes percent is
					// (int)(0.4096*100) = 40. Listeners are only notified when the whole-number
					// percent changes, not for every buffer.
					int percent = (int) (((double) read / (double) length) * 100);

					if (p_percent != percent) {
						notifyProgress(percent);
					}
					p_percent = percent;
				}
			} catch (SyncException se) {
				if (tempDownLoadfile != null && tempDownLoadfile.exists()) {
					tempDownLoadfile.delete();
				}
				throw se;
			} catch (SocketException se) {
				if (tempDownLoadfile != null && tempDownLoadfile.exists()) {
					tempDownLoadfile.delete();
				}
				DebugLog.error(DebugCategory.COMMON, "NosDownloadJob.download", se);
				if (se instanceof ConnectException) {
					return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
				}
				NosLogin.handleLoginFailure();
				return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
			} catch (IOException e) {
				if (tempDownLoadfile != null && tempDownLoadfile.exists()) {
					tempDownLoadfile.delete();
				}
				DebugLog.error(DebugCategory.COMMON, "NosDownloadJob.download", e);

				// only a 401 response is treated as a failed login
				boolean isCredential = false;
				// A NosHttpException with status 401 is the only IOException that also triggers
				// handleLoginFailure. Every other I/O failure just returns ERROR.
				if (e instanceof com.tf.io.custom.provider.nos.NosHttpException) {
					com.tf.io.custom.provider.nos.NosHttpException le = (com.tf.io.custom.provider.nos.NosHttpException) e;
					if (le.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
						isCredential = true;
					}
				}

				if (isCredential) {
					NosLogin.handleLoginFailure();
				}

				return new FileResultWrapper(SyncResultCode.ERROR, e);

			} catch (Exception e) {
				if (tempDownLoadfile != null && tempDownLoadfile.exists()) {
					tempDownLoadfile.delete();
				}
				DebugLog.error(DebugCategory.COMMON, "NosDownloadJob.download", e);
				return new FileResultWrapper(SyncResultCode.ERROR, e);
			} finally {
				// The streams are closed here before the temp file is copied. An IOException from
				// close escapes to the outer catch and returns ERROR.
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}

			File absoluteFile = new File(toFilePath);
			File parentFile = absoluteFile.getParentFile();
			Stack<File> fileStack = new Stack<File>();
			// Missing ancestors are pushed from the deepest upward. For example, for target
			// /a/b/c/f.txt where only /a exists, the stack holds /a/b/c, then /a/b.
			while (!parentFile.exists()) {
				fileStack.add(parentFile);
				parentFile = parentFile.getParentFile();
			}

			// create the missing parent folders, outermost first
			while (fileStack.size() != 0) {
				File newGenerateFile = fileStack.pop();
				if (!newGenerateFile.mkdir()) {
					if (SyncEngine.verbose) {
						DebugLog.warn(DebugCategory.COMMON, "NosDownloadJob.download : Make Folder faild - "
								+ newGenerateFile.getAbsolutePath());
					}
					return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
				}
			}

			File f1 = new File(toFilePath);
			boolean exists = f1.exists();
			// The backup sits beside the target with "_TFSYNC_ORI_" and the current millis
			// appended, for example f.txt_TFSYNC_ORI_<millis>.
			File f1BackUp = new File(f1.getParentFile(), f1.getName() + "_TFSYNC_ORI_" + String.valueOf(System.currentTimeMillis()));
			boolean success = false;
			if (exists) {
				success = f1.renameTo(f1BackUp);
				if (success == false) {
					return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
				}
			}

			// The temp file is copied rather than renamed into place. If the copy fails, the
			// backup is renamed back so the previous local file survives.
			if (!XFUtil.copyFile(tempDownLoadfile, absoluteFile)) {
				if (success) {
					success = f1BackUp.renameTo(f1); // 이름 원복.
				}
				return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
			}

			// The backup is only deleted after a successful copy. When no file existed, this
			// delete targets a path that was never created.
			f1BackUp.delete();
			tempDownLoadfile.delete();

			// 100% 로 setting 한다.
			notifyProgress(100);
			return new FileResultWrapper(SyncResultCode.SUCCESS);
		} catch (SyncException e) {
			throw e;
		} catch (Exception e) {
			return new FileResultWrapper(SyncResultCode.ERROR, e);
		}
	}

	/**
	 * Casts the inherited list to SyncListener and hands each listener the same percent, in list
	 * order.
	 */
	private void notifyProgress(int percent) {
		for(SyncListener l : (List<SyncListener>)list) {
			l.onStatusChanged(percent);
		}
	}
}
