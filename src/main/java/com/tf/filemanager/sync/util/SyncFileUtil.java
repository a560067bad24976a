/*
 * Static helpers for the sync layer. They build one XML element string, map a slash-separated
 * server path onto folders under a local root (either creating them or only resolving the path),
 * and split an elapsed millisecond count into day, hour, minute and second parts. They also read
 * the size and modification time behind a compare result and filter out unwanted file names. Both
 * path methods parse the same way: segments from index 5 up to, but not including, the last one
 * form the folder path. Both reject a folder that resolves outside the root, using isInsideRoot.
 */
package com.tf.filemanager.sync.util;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FolderSyncItem;
import com.tf.filemanager.sync.result.CompareResult;

import java.io.File;
import java.io.IOException;

public class SyncFileUtil {
    
	/**
	 * With CDATA, each "]]>" in the value is split as "]]]]><![CDATA[>" so the section cannot end
	 * early: "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>. Without CDATA the value is appended as
	 * given, with no escaping, and a null value appears as the text "null"; with CDATA a null
	 * value throws on replace.
	 */
	public static String buildXmlElement(String name, String value, boolean isUseCDATA) {
		StringBuffer buff = new StringBuffer(100);
		buff.append("<").append(name).append(">");
		
		if (isUseCDATA == true) {
			buff.append("<![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
		} else {
			buff.append(value);
		}
		
		buff.append("</").append(name).append(">");
		
		return buff.toString();
	}

	/**
	 * Creates the folder chain one level at a time and returns the relative path with a leading
	 * separator. Example: "a/b/c/d/e/f/g/h" creates rootDir/f, then rootDir/f/g, and returns
	 * "/f/g" (with the platform separator). It returns null on a null path, too few segments, a
	 * segment resolving outside rootDir, a canonicalization error or a failed mkdir; folders
	 * created before the failure stay on disk.
	 */
	public static String createLocalFolders(File rootDir, String serverPath) {
		if(serverPath == null) {
			return null;
		}
		String[] parsedServerPath = serverPath.split("/");
		// Seven segments is the minimum that leaves at least one folder segment (index 5) before
		// the last segment, which is the file name.
		if(parsedServerPath.length<7) {
			return null;
		}

		File file = rootDir;
		StringBuffer folderPath = new StringBuffer();

		for(int i=5; i<parsedServerPath.length; i++) {
			// The last segment is the file name, so it is never created as a folder.
			if(i==parsedServerPath.length-1) {
				return folderPath.toString();
			}

			folderPath.append(File.separator).append(parsedServerPath[i]);
			File subFile = new File(file, parsedServerPath[i]);
			try {
				// The root check runs before mkdir, so a ".." segment cannot create anything
				// outside rootDir.
				if(!isInsideRoot(rootDir, subFile)) {
					return null;
				}
			} catch (IOException e) {
				DebugLog.error(DebugCategory.COMMON, "SyncFileUtil.createLocalFolders", e);
				return null;
			}
			boolean result;
			// An existing entry is reused; otherwise mkdir creates exactly one level, which works
			// because the parent was made on the previous pass.
			if(subFile.exists()) {
				result = true;
			} else {
				result = subFile.mkdir();
			}
			if(result == false) {
				return null;
			}
			file = subFile;
		}

		return null;
	}
	
	/**
	 * Resolves the same folder path as createLocalFolders but creates nothing. For
	 * "a/b/c/d/e/f/g/h" it returns the canonical path of rootDir/f/g, or null if that path lies
	 * outside rootDir.
	 */
	public static String getLocalFolder(File rootDir, String serverPath) {
		if(serverPath == null) {
			return null;
		}
		String[] parsedServerPath = serverPath.split("/");
		if(parsedServerPath.length<7) {
			return null;
		}

		StringBuffer folderPath = new StringBuffer();
		
		for(int i=5; i<parsedServerPath.length; i++) {
			if(i==parsedServerPath.length-1) {
				String relativePath = folderPath.toString();
				File file = new File(rootDir, relativePath);
				// The absolute path is the fallback. If getCanonicalPath throws, the root check is
				// skipped and this non-canonical path is returned after logging.
				String canonicalPath = file.getAbsolutePath();
				try {
					canonicalPath = file.getCanonicalPath();
					if(!isInsideRoot(rootDir, file)) {
						return null;
					}
				} catch (IOException e) {
					DebugLog.error(DebugCategory.COMMON, "SmbUtil.getLocalFolder", e);
				}

				return canonicalPath;
			}
			
			folderPath.append(File.separator).append(parsedServerPath[i]);
		}
		
		return folderPath.toString();
	}
	
	/**
	 * A null root means the current working directory. Both sides are canonicalized, so "." and
	 * ".." are resolved before comparing. The separator is appended to the prefix so that a
	 * sibling such as "/data2" does not match the root "/data", while the equality test still
	 * accepts the root itself.
	 */
	private static boolean isInsideRoot(File rootDir, File file) throws IOException {
		String base = (rootDir == null ? new File("") : rootDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	
	/**
	 * Breaks elapsed time into whole days, then hours and minutes of the remainder, and returns
	 * only the part named by unit, cast to int. Example: 90061001 gives 1 day, 1 hour and 1
	 * minute, and SEC returns the sub-minute remainder 1001. An unmatched unit gives 0, a null
	 * unit throws, and negative input yields negative parts because the divisions truncate toward
	 * zero.
	 */
	public static int getTimeUnitPart (long elapsed, TimeUnitType unit) {
		long millisPerDay = 86400000L;
		long millisPerHour = 3600000L;
		long millisPerMin = 60000L;
		long elapsedTemp = 0l;
		long dayTemp = 0l;
		long hourTemp = 0l;
		long minTemp = 0l;
		long secTemp = 0l;
		long unitValue = 0l;
		
		dayTemp = elapsed / millisPerDay;
		elapsedTemp = dayTemp * millisPerDay;

		hourTemp = (elapsed - elapsedTemp) / millisPerHour;
		elapsedTemp += hourTemp * millisPerHour;
		
		minTemp = (elapsed - elapsedTemp) / millisPerMin;
		elapsedTemp += minTemp * millisPerMin;
		
		secTemp = (elapsed - elapsedTemp);
		
		if(unit.equals(TimeUnitType.DAY)) {
			unitValue = dayTemp;
		} else if(unit.equals(TimeUnitType.HOUR)) {
			unitValue = hourTemp;
		} else if(unit.equals(TimeUnitType.MIN)) {
			unitValue = minTemp;
		} else if(unit.equals(TimeUnitType.SEC)) {
			unitValue = secTemp;
		}
		
		return (int) unitValue;
	}
	
	/**
	 * Reads the on-disk length from the SyncItem's cache path when local info exists, and
	 * otherwise from the compare result's own cache path. The result is 0 when the file is absent.
	 */
	public static long getFileSize(CompareResult item) {
		long size = 0;
		SyncItem sfile = item.getLocalFileInfo();
		if (sfile == null) {
			File cacheFile = new File(item.getLocalCachePath());
			if (cacheFile.exists() == true) {
				size = cacheFile.length();
			}
		} else {
			File localFile = new File(sfile.getLocalCachePath());
			if (localFile.exists() == true) {
				size = localFile.length();
			}
		}
		
		return size;
	}
	
	/**
	 * Without local info, uses the cache file's timestamp, or 0 if it is absent. With local info,
	 * it starts from the client modified time parsed as a long, using 0 for a FolderSyncItem
	 * directory. The timestamp of the local file then replaces it when that file exists. A null or
	 * non-numeric time string throws NumberFormatException.
	 */
	public static long getLastModified(CompareResult item) {
		long lasteModified = 0;
		
		SyncItem sfile = item.getLocalFileInfo();
		if (sfile == null) {
			File cacheFile = new File(item.getLocalCachePath());
			if (cacheFile.exists() == true) {
				lasteModified = cacheFile.lastModified();
			}
		} else {
			String mTime = sfile.getClientModifiedTime();
			
			if ((sfile instanceof FolderSyncItem) && sfile.isDirectory()) {
				mTime = "0";
			}
			
			lasteModified = Long.parseLong(mTime);
			
			String localPath = sfile.getLocalCachePath();
			if (localPath != null) {
				File localFile = new File(localPath);
				if (localFile.exists() == true) {
					lasteModified = localFile.lastModified();
				}
			}
		}
		
		return lasteModified;
	}

	/**
	 * Case-insensitive checks: a ".bak" suffix, the exact name ".DS_Store", or a "~$" prefix. For
	 * example, "Report.BAK" is ignored. A null name throws.
	 */
	public static boolean isIgnoredFile(String fileName) {
		boolean isIgnoredFileExt = fileName.toLowerCase().endsWith(".bak");
		boolean isIgnoredForMac = fileName.toLowerCase().equalsIgnoreCase(".ds_store");
		boolean isIgnoredTempFile = fileName.toLowerCase().startsWith("~$");
		
		return isIgnoredFileExt || isIgnoredForMac || isIgnoredTempFile;
	}
}
