/*
 * Uploads one local cache file or folder to its NOS server path and reports the outcome as a
 * FileResultWrapper code rather than throwing; only thread interruption surfaces as SyncException.
 * execute resolves the local and server paths from the CompareResult, checks the local file,
 * credentials and local locks, then embeds the user name and password into the server URL and
 * probes the server object. A folder is created and returns at once. For a file, missing server
 * parent folders are created or an existing server file is locked. The bytes are then streamed in
 * 4 KB chunks with percent progress sent to the listeners, and the server lock is released when
 * the write finishes.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosCredential;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.util.PathUtil;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.impl.nos.NosSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.IOInterruptedException;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.io.custom.provider.nos.NosFileObject;
import com.tf.io.custom.provider.nos.NosHttpException;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.List;
import java.util.Stack;

public class NosUploadJob
    extends SyncListTask {

  public NosUploadJob(SyncStorage engine, LoginInfo user, CompareResult resultHandle,
      List<SyncListener> list) {
    super(engine, user, resultHandle, list);
  }

  /**
   * Every validation failure returns its own SyncResultCode; SyncException is the only thing
   * thrown, and any other exception reaching the outer handler becomes ERROR.
   */
  @Override
  public FileResultWrapper execute() throws SyncException {
    Kong context = null;

    try {
      SyncItem localfile = resultHandle.getLocalFileInfo();
      SyncItem tobeServerInfo = resultHandle.getServerFileInfo();

      String localPath = "";
      String tobeServerPath = "";
      // When the CompareResult has no local item, its own cache path is the fallback; a null path
      // from either source stops with LOCAL_FILE_PATH_NOT_FOUND_ERROR.
      if (localfile == null) {
        localPath = resultHandle.getLocalCachePath();
      } else {
        localPath = localfile.getLocalCachePath();
      }
      if (localPath == null) {
        return new FileResultWrapper(SyncResultCode.LOCAL_FILE_PATH_NOT_FOUND_ERROR);
      }

      // The server path comes from the server item's real path, else from the CompareResult's
      // server real path, else from a WebDAV URL derived from the user and local path; null or
      // empty after that gives SERVER_FILE_PATH_NOT_FOUND_ERROR.
      if (tobeServerInfo == null) {
        tobeServerPath = resultHandle.getServerRealPath();
        if (tobeServerPath == null || tobeServerPath.equals("")) {
          tobeServerPath = NosSyncUtil.getWebDavUrl(user, localPath);
        }
      } else {
        tobeServerPath = tobeServerInfo.getRealPath();
      }
      if (tobeServerPath == null || tobeServerPath.equals("")) {
        return new FileResultWrapper(SyncResultCode.SERVER_FILE_PATH_NOT_FOUND_ERROR);
      }
      if (NosSyncUtil.isSpecialFileName(tobeServerPath)) {
        return new FileResultWrapper(SyncResultCode.FILENAME_INVALID);
      }

      File localFileTarget = new File(localPath);
      if (!localFileTarget.exists()) {
        return new FileResultWrapper(SyncResultCode.LOCAL_CACHE_FILE_NOT_FOUND);
      }

      XFile tempFileObj = new XFile(localPath);
      if (engine.isTabooFile(tempFileObj) == true) {
        return new FileResultWrapper(SyncResultCode.FILEEXT_INVALID);
      }
      // The null check must come before the cast to NosLoginInfo below; a LoginInfo of another
      // type fails that cast and ends as ERROR in the outer handler.
      if (user == null) {
        return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
      }

      String username = user.getUserName();
      String password = null;
      NosCredential nosAuth = ((NosLoginInfo) user).getAuthInfo();
      // Without a credential object the password stays null, and the job stops with
      // AUTH_PASSWORD_NOT_FOUND_ERROR.
      if (nosAuth != null) {
        password = nosAuth.getPassword();
      }

      if (username == null) {
        return new FileResultWrapper(SyncResultCode.AUTH_USERNAME_NOT_FOUND_ERROR);
      }

      if (password == null) {
        return new FileResultWrapper(SyncResultCode.AUTH_PASSWORD_NOT_FOUND_ERROR);
      }

      LocalFileObject localfileObj = new LocalFileObject(localFileTarget);

      // The local side is checked twice, once for the cache file itself and once for its protocol
      // path; either lock being held gives LOCAL_FILE_LOCKED.
      if (XFUtil.isLocked(localfileObj)) {
        DebugLog.info(DebugCategory.COMMON, "NosUploadJob.upload : local File is Locked. TFO has lock. - "
            + localfileObj.getAbsolutePath());
        return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
      }
      else {
        // The protocol path that belongs to the local cache file may be locked as well.
        String localCachePath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(localfileObj.getAbsolutePath());
        if (XFUtil.isLockedPath(localCachePath)) {
          DebugLog
              .info(DebugCategory.COMMON, "NosUploadJob.upload : LocalCacheFile is Locked - " + localCachePath);
          return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
        }
      }

      XFile localFileObj = new XFile(localfileObj);
      String plainServerPath = tobeServerPath;
      // From here on tobeServerPath carries the user name and password, so the log messages use
      // plainServerPath instead.
      tobeServerPath = PathUtil.addCredentials(tobeServerPath, username, password);

      NosFileObject webdavfileObj = null;
      XFile webdavFileObj;

      // isLock records whether this job holds the server-file lock and must release it; isExists
      // records whether the server object was already there, which decides parent creation and the
      // final lock step.
      boolean isLock = false;
      boolean isExists = true;
      try {
        if (localfileObj.isDirectory()) {
          // Folder URLs get a trailing slash, so a folder at .../docs is addressed as .../docs/.
          tobeServerPath = tobeServerPath.endsWith("/") ? tobeServerPath : tobeServerPath + "/";
        }

        webdavfileObj = new NosFileObject(tobeServerPath);
        webdavFileObj = new XFile(webdavfileObj);
        isExists = webdavFileObj.exists();
        // Folders end here: an existing server folder counts as SUCCESS, otherwise mkdir chooses
        // between SUCCESS and SERVER_CANT_CREATE_FOLDER, and no content is streamed.
        if (localfileObj.isDirectory()) {
          DebugLog.debug(DebugCategory.COMMON, "NosUploadJob.upload : UploadFile. isDiretory = true - "
              + localfileObj.getAbsolutePath());

          if (isExists) {
            DebugLog.info(DebugCategory.COMMON, "NosUploadJob.upload : UploadFile. isDiretory = true, isExists = true - "
                + localfileObj.getAbsolutePath());
            return new FileResultWrapper(SyncResultCode.SUCCESS);
          }
          else {
            boolean createResult = webdavFileObj.mkdir();
            if (createResult == true) {
              DebugLog.info(DebugCategory.COMMON, "NosUploadJob.upload : UploadFile. isDiretory = true, makeDir = true - "
                  + localfileObj.getAbsolutePath());
              return new FileResultWrapper(SyncResultCode.SUCCESS);
            }
            else {
              DebugLog.info(DebugCategory.COMMON,
                  "NosUploadJob.upload : UploadFile. can't Create server folder. isDiretory = true, makeDir = false - "
                      + localfileObj.getAbsolutePath());
              return new FileResultWrapper(SyncResultCode.SERVER_CANT_CREATE_FOLDER);
            }
          }
        }

        // Taking the local lock and releasing it straight away only tests that nobody else holds
        // the file; a refused lock gives LOCAL_FILE_LOCKED.
        if (XFUtil.lock(context, localFileObj) == false) { // local file lock
          DebugLog.info(DebugCategory.COMMON,
              "NosUploadJob.upload : Can not get a lock - " + localfileObj.getAbsolutePath());
          return new FileResultWrapper(SyncResultCode.LOCAL_FILE_LOCKED);
        }
        XFUtil.release(context, localFileObj, true, true);

        long tabooSizeLimit = engine.getCacheTime();

        if (localfileObj.length() > tabooSizeLimit) {
          return new FileResultWrapper(SyncResultCode.FILE_TOO_LARGE);
        }

        // For a new file at .../a/b/c.txt where .../a/ exists but .../a/b/ does not, the first
        // loop pushes .../a/b/ and stops at .../a/; popping then creates the outermost missing
        // folder first, so each mkdir has an existing parent.
        if (isExists == false) {
          Stack<String> parentNonExistFolder = new Stack<String>();

          NosFileObject tempfile = webdavfileObj;
          while (true) {
            String abspath = tempfile.getAbsolutePath();
            // The trailing slash is stripped first so that lastIndexOf finds the parent rather
            // than the same folder.
            if (abspath.endsWith("/")) {
              abspath = abspath.substring(0, abspath.length() - 1);
            }
            String parent = abspath.substring(0, abspath.lastIndexOf("/"));
            parent = parent.endsWith("/") ? parent : parent + "/";
            tempfile = new NosFileObject(parent);
            if (tempfile.exists() == true) {
              break;
            }
            else {
              parentNonExistFolder.add(parent);
            }
          }

          while (true) {
            if (parentNonExistFolder.size() == 0) {
              break;
            }

            NosFileObject folder = new NosFileObject(parentNonExistFolder.pop());
            boolean createResult = folder.mkdir();
            // A failed mkdir stops the job before any content is sent.
            if (createResult == false) {
              return new FileResultWrapper(SyncResultCode.SERVER_CANT_CREATE_FOLDER);
            }

          }
        }
        else {
          // 혹시 webdav 쪽 파일이 로컬파일처럼 임시 파일 잠금등에 의해서 업/다운 받기 안되는 상황이 있을 수 있다.
          if (webdavfileObj instanceof NosFileObject) {
            // An existing server file must be writable and must not already be locked by this
            // client; either failure gives SERVER_FILE_LOCKED.
            if (webdavfileObj.cachedCanWrite() == false) {
              DebugLog.info(DebugCategory.COMMON,
                  "NosUploadJob.upload : UploadFile. ServerFile is Locked. Somebody has Lock. - "
                      + plainServerPath);
              return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
            }

            if (XFUtil.isLocked(webdavfileObj)) {
              DebugLog.info(DebugCategory.COMMON, "NosUploadJob.upload : UploadFile. ServerFile is Locked. I have Lock. - "
                  + plainServerPath);
              return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
            }
          }
          else {
            if (webdavfileObj.canWrite() == false) {
              return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
            }
          }

          if (webdavfileObj instanceof NosFileObject) {
            if (webdavfileObj.exists() == true) {
              try {
                // 작업에 들어가자마자 Lock을 걸어야 한다.
                isLock = XFUtil.lock(context, webdavFileObj);

                // A refused lock returns before isLock is set, so no release is tried later; once
                // isLock is true, the later error and success paths release it.
                if (isLock == false) {
                  return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED);
                }
              }
              catch (SocketException e) {
                DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : XFUtil.lock", e);
                if (e instanceof ConnectException) {
                  return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
                }
                else {
                  NosLogin.invalidateSession();
                  return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
                }
              }
              catch (IOException e) {
                DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : UploadFile. catch IOException - "
                    + plainServerPath, e);
                return new FileResultWrapper(SyncResultCode.SERVER_FILE_LOCKED, e);
              }
            }
          }
        }
      }
      catch (SocketException e) {
        if (webdavfileObj != null) {
          DebugLog.error(DebugCategory.COMMON,
              "NosUploadJob.upload : Catch SocketException - " + plainServerPath,
              e);
        }
        if (e instanceof ConnectException) {
          return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
        }
        else {
          NosLogin.invalidateSession();
          return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
        }
      }
      catch (IOException e) {
        if (webdavfileObj != null) {
          DebugLog.error(DebugCategory.COMMON,
              "NosUploadJob.upload : Catch IOException - " + plainServerPath, e);
        }
        try {
          boolean isAuthenticationError = false;
          // Only an HTTP 401 from NOS invalidates the login session; a server lock already taken
          // is released before ERROR is returned.
          if ((e instanceof NosHttpException)
              && ((NosHttpException) e).getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            isAuthenticationError = true;
          }

          if (isAuthenticationError) {
            NosLogin.invalidateSession();
          }
          if (webdavfileObj != null) {
            if (isLock == true) {
              XFile webdavfileObj2 = new XFile(webdavfileObj);
              XFUtil.release(context, webdavfileObj2, true, true);
            }
          }

          return new FileResultWrapper(SyncResultCode.ERROR, e);
        }
        catch (IOException ioEx) {
          DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", ioEx);
          return new FileResultWrapper(SyncResultCode.ERROR, e);
        }
      }
      catch (Exception e) {
        DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);
        if (webdavfileObj != null) {
          if (isLock == true) {
            XFile webdavfileObj2 = new XFile(webdavfileObj);
            XFUtil.release(context, webdavfileObj2, true, true);
          }
        }

        return new FileResultWrapper(SyncResultCode.ERROR, e);
      }

      // For a 10,000-byte file, status is 40 after the first 4096-byte chunk and 81 after the
      // second; listeners hear only when the integer percentage changes.
      long length = localFileTarget.length();
      int uploaded = 0;
      int read;
      int oldstatus = 0;
      int status = 0;

      byte[] by = new byte[1024 * 4];
      InputStream inputstream = null;
      OutputStream outputStream = null;

      try {
        inputstream = XFUtil.getInputStream(localFileObj);
        inputstream = new BufferedInputStream(inputstream);

        XFile webdavFileObj2 = new XFile(webdavfileObj);
        while ((read = inputstream.read(by)) != -1) {
          // Interruption is checked before each chunk: the streams are closed, listeners get 100,
          // the server lock is released and SyncException is thrown, which the handlers below
          // rethrow.
          if (Thread.currentThread().isInterrupted()) {
            inputstream.close();
            if (outputStream != null) {
              outputStream.close();
            }

            DebugLog.debug(DebugCategory.COMMON,
                "NosUploadJob.upload : Thread Interrupted - " + plainServerPath);

            notifyProgress(100);
            if (isLock == true) {
              try {
                XFUtil.release(context, webdavFileObj2, true, true);
              }
              catch (IOException e) {
                DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : XFUtil.release", e);
              }
            }

            throw new SyncException("Thread Interrupted -- NosUploadJob");
          }

          // The server output stream is opened lazily, on the first chunk.
          if (outputStream == null) {
            outputStream = webdavfileObj.getOutputStream();
          }

          outputStream.write(by, 0, read);
          uploaded = uploaded + read;
          status = (int) ((double) uploaded / length * 100);
          if (oldstatus != status) {
            notifyProgress(status);
          }
          oldstatus = status;
        }

        inputstream.close();

        // A zero-length file never enters the loop, so the stream is opened here so that it is
        // still opened and closed.
        if (outputStream == null) {
          outputStream = webdavfileObj.getOutputStream();
        }

        outputStream.close();
      }
      catch (SyncException e) {
        try {
          if (webdavfileObj != null) {
            if (isLock == true) {
              XFile webdavfileObj2 = new XFile(webdavfileObj);
              XFUtil.release(context, webdavfileObj2, true, true);
            }
          }
        }
        catch (IOException ioEx) {
          DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : XFUtil.release", ioEx);
        }

        throw e;
      }
      catch (SocketException e) {
        DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);
        try {
          if (inputstream != null) {
            inputstream.close();
          }
          if (isLock == true) {
            XFUtil.release(context, new XFile(webdavfileObj), true, true);
          }
        }
        catch (IOException ioEx) {
          DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : XFUtil.release", ioEx);
        }
        if (e instanceof ConnectException) {
          return new FileResultWrapper(SyncResultCode.SOCKET_CONNECT_EXCEPTION);
        }
        else {
          NosLogin.invalidateSession();
          return new FileResultWrapper(SyncResultCode.SOCKET_EXCEPTION);
        }
      }
      catch (IOInterruptedException e) {// thread kill시
        SyncException sError = new SyncException("Thread Interrupted - at uploading");
        sError.initCause(e);
        throw sError;
      }
      catch (IOException e) {
        // As before the transfer, a 401 invalidates the session; the server lock is released and
        // ERROR is returned with the exception.
        DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);
        boolean isAuthenticationError = false;
        if ((e instanceof NosHttpException)
            && ((NosHttpException) e).getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
          isAuthenticationError = true;
        }
        if (isAuthenticationError) {
          NosLogin.invalidateSession();
        }

        DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);

        try {
          if (webdavfileObj != null) {
            if (isLock == true) {
              XFile webdavfileObj2 = new XFile(webdavfileObj);
              XFUtil.release(context, webdavfileObj2, true, true);
            }
          }
        }
        catch (IOException ioEx) {
          DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload : XFUtil.release", ioEx);
        }
        return new FileResultWrapper(SyncResultCode.ERROR, e);
      }

      // After a successful write, the lock taken on a pre-existing file is released; a newly
      // created file is locked and released at once. Failures here are only logged and do not
      // change SUCCESS.
      if (isLock == true || isExists == false) {
        try {
          XFile webdavfileObj2 = new XFile(webdavfileObj);
          if (isExists == false) {
            XFUtil.lock(context, webdavfileObj2);
          }

          XFUtil.release(context, webdavfileObj2, true, true);
        }
        catch (IOException e) {
          DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);
        }
      }

      notifyProgress(100);
      return new FileResultWrapper(SyncResultCode.SUCCESS);
    }
    catch (SyncException e) {
      throw e;
    }
    catch (Exception e) {
      DebugLog.error(DebugCategory.COMMON, "NosUploadJob.upload", e);
      return new FileResultWrapper(SyncResultCode.ERROR, e);
    }
  }

  /**
   * Sends the percentage to each listener in the inherited list, in list order.
   */
  private void notifyProgress(int value) {
    for (SyncListener listener : (List<SyncListener>) list) {
      listener.onStatusChanged(value);
    }
  }
}
