/*
 * Base for the local side of sync: subclasses load and compare local info, map local and remote
 * paths and perform file operations per user, while this class supplies extension filters and a
 * backup-and-replace rewrite of the local info file. Extension checks use the text after a path's
 * last dot.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.oem.OemHooks;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

public abstract class SyncStorage {

  /**
   * Lower-case extensions without the dot; hasTabooExtension lower-cases before the lookup, so
   * matching ignores case. bak is listed too, so a .bak file is also taboo.
   */
  private static List tabooExtensions = Arrays.asList(new String[] { "exe", "eml", "wap", "ocp", "dll", "bak" });

  protected LoginInfo user;

  protected File cacheFile;

  public abstract SyncEntryNode loadInfo(LoginInfo user);

  protected abstract File getLocalFile(LoginInfo user);

  public abstract File getCacheFile(LoginInfo user);

  public abstract List compareLocalFiles(LoginInfo user);

  /**
   * save Local Sync Info file
   */
  public static synchronized void saveLocalInfoFile(SyncEntryNode node, File localFile) {
    // Static and synchronized on the class, so saves from all instances run one at a time. Every
    // IOException is logged and swallowed, so callers get no sign that a save failed.
    try {
      File tempInfoFile = File.createTempFile("SyncXML", "InfoFile");

      tempInfoFile.deleteOnExit();

      File parentFile = localFile.getParentFile();
      if (!parentFile.exists()) {
        parentFile.mkdirs();
      }

      FileOutputStream os = new FileOutputStream(tempInfoFile);
      OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
      try {
        // The file's whole content is the node's local path, written as UTF-8.
        osw.write(node.getLocalPath());
      } finally {
        osw.close();
        os.close();
      }
      boolean result = false;

      File localInfoPath = localFile.getParentFile();
      String fileNameRenamed = localFile.getName() + ".ori";
      File fileRenamed = new File(localInfoPath, fileNameRenamed);
      String fileInfo = localFile.getName();

      // On a first save there is nothing to back up, so the temp file is moved straight into
      // place.
      if (!localFile.exists()) {
        // if file not exist, we just rename temp file to it
        result = XFUtil.moveFile(tempInfoFile, localFile);
        if (!result) {
          throw new IOException("Can't rename temp file to sync info xml file ( not exists syncinfo xml )");
        }
        return;
      }

      // A stale backup that cannot be deleted is left for deletion at exit, and up to 1000 names
      // of the form <name>.<millis>-<i>.ori are tried until one is free or deletable; if all fail,
      // the save aborts before the original is touched.
      if (fileRenamed.exists()) {
        if (!fileRenamed.delete()) {
          fileRenamed.deleteOnExit();

          for (int i = 0; i < 1000; i++) {
            fileNameRenamed = fileInfo + "." + System.currentTimeMillis() + "-" + i + ".ori";
            fileRenamed = new File(localInfoPath, fileNameRenamed);
            if (!fileRenamed.exists()) {
              result = true;
              break;
            } else if (fileRenamed.delete()) {
              result = true;
              break;
            } else {
              fileRenamed.deleteOnExit();
            }
          }
          if (!result) {
            throw new IOException("Can't find temp file.");
          }
        }
      }

      // The original is moved aside first so it can be restored if the temp file cannot take its
      // place.
      if (!localFile.renameTo(fileRenamed)) {
        throw new IOException("Can't rename original file to rename temp file");
      }

      // if there is temp file, we just rename temp file to sync info file.
      result = XFUtil.moveFile(tempInfoFile, localFile);
      // Restores the original from the backup and discards the new content before reporting the
      // failure.
      if (!result) {
        // if we can't rename the file to syncinfo xml, restore it.
        fileRenamed.renameTo(localFile);
        // and delete temp file.
        tempInfoFile.delete();
        throw new IOException("Can't rename temp file to sync info xml file");
      }

      // The backup is removed only once the new file is in place; a failed deletion is retried at
      // exit.
      if (!fileRenamed.delete()) {
        fileRenamed.deleteOnExit();
      }

      tempInfoFile.delete();
    } catch (FileNotFoundException e) {
      DebugLog.error(DebugCategory.COMMON, "CacheManager.saveLocalInfoFile", e);
    } catch (IOException e) {
      DebugLog.error(DebugCategory.COMMON, "CacheManager.saveLocalInfoFile", e);
    }
  }

  public abstract boolean checkExists(LoginInfo user, CompareResult resultHandle);

  public abstract void updateItem(LoginInfo user, SyncItem item);

  public abstract boolean deleteFile(LoginInfo user, CompareResult resultHandle);

  public abstract boolean renameFile(LoginInfo user, CompareResult resultSrc, String path);

  public abstract boolean copyFiles(LoginInfo user, CompareResult direc, String dest, List fileList);

  public abstract boolean moveFiles(LoginInfo user, CompareResult src, CompareResult dest, List fileList);

  public abstract String getRemotePath(LoginInfo user, String path);

  public abstract String getLocalPath(LoginInfo user, String path);

  protected void setUser(LoginInfo user) {
    this.user = user;
  }

  public int getTimeout() {
    // 2 seconds
    return 2 * 1000;
  };

  /**
   * @return Returns the cache time.
   */
  public abstract long getCacheTime();

  public boolean hasTabooExtension(String path) {
    // extIndex > 0 ignores a leading dot, so ".exe" is not taboo. The whole path is searched:
    // "C:\app.v2\Setup" yields "v2\Setup" and does not match, while "C:\a\Setup.EXE" yields "exe"
    // and matches.
    int extIndex = path.lastIndexOf(".");
    if (extIndex > 0) {
      extIndex++;
      String extension = path.substring(extIndex, path.length());
      return tabooExtensions.contains(extension.toLowerCase());
    }
    return false;
  }

  public boolean isTabooFile(XFile entry) {
    // A non-null OEM hook result, which must be a Boolean, decides alone; the extension list is
    // used only when the hook returns null.
    Object ret = OemHooks.invoke("manager.beforeCacheManagerCheckTabooExt", new Object[] { this, entry });
    if (ret != null) {
      return ((Boolean) ret).booleanValue();
    }

    return hasTabooExtension(entry.getAbsolutePath());
  }

  public boolean hasBakExtension(String path) {
    int extIndex = path.lastIndexOf(".");
    if (extIndex > 0) {
      extIndex++;
      String extension = path.substring(extIndex, path.length());
      return "bak".equalsIgnoreCase(extension);
    }
    return false;
  }

  public boolean isBakFile(XFile entry) {
	  return hasBakExtension(entry.getAbsolutePath());
  }

  public boolean isVisible(XFile entry) {
    return !TFSystemUtil.isHiddenName(entry.getName());
  }
}
