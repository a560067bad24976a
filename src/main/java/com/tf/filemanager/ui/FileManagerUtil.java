/*
 * Static helpers for how the file manager displays paths and times. They check a path against
 * every launcher type, read root paths from the application config and format epoch-millisecond
 * strings for the current locale. They also cut display folder names out of server or local paths,
 * using the launcher type from ModeConfig, and phrase the gap between two times as days, hours or
 * minutes.
 */
package com.tf.filemanager.ui;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.filemanager.sync.util.TimeUnitType;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.webtop.WebtopApp;
import com.tf.webtop.launcher.LauncherType;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class FileManagerUtil {
    /**
     * True as soon as one LauncherType supports the path; false when none does.
     */
    public static boolean isSupportedPath(String fullPath){
        boolean ret = false;
        LauncherType[] launchers = LauncherType.values();
        for (int i=0; i<launchers.length; i++){
            LauncherType launcher = launchers[i];
            if (launcher.supportsPath(fullPath)){
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    public static String getLocalPathOf(FileManager fileManager) {
        return getRootPathOf(fileManager.getSession());
    }
    
    public static String getDefaultRootPath(){
        return WebtopApp.getInstance().getConfig().getDefaultRootPath();
    }
    
    public static String getRootPathOf(LoginInfo loginInfo){
        return WebtopApp.getInstance().getConfig().getRootPath(loginInfo);
    }
    
    /**
     * A null or empty time gives an empty string. Otherwise the text is parsed as epoch
     * milliseconds, so a non-numeric value throws NumberFormatException.
     */
    public static String formatDateTime(String time, int dateStyle, int timeStyle){
        String formattedDate = "";
        
        if(time != null && !time.isEmpty()){
            formattedDate = DateFormat.getDateTimeInstance(dateStyle, timeStyle, LocaleManager.getLocale()).format(new Date(Long.parseLong(time)));
        }
        
        return formattedDate;        
    }
    
    public static String formatDate(String time){
        return formatDateTime(time, DateFormat.LONG, DateFormat.MEDIUM);
    }
    
    public static String getFolderNameFromPath(String path, boolean isDirectory){
        // Launcher type 0 and unknown types skip five leading segments; type 1 first normalizes
        // the path through SmbSyncUtil and then skips four.
        int startIndex = 5;
        int launcherType = ModeConfig.getLauncherType();
        switch (launcherType) {
        case 0 :
            startIndex = 5;
            break;
            
        case 1 :
            path = SmbSyncUtil.normalizePath(path);
            startIndex = 4;
            break;
            
        default :
            break;            
        }
        
        
        // Example for type 0 and a file: a/b/c/d/e/f/g.txt splits into seven parts. startIndex 5
        // gives f, and the loop stops before g.txt, so the result is f; as a directory it gives
        // f/g.txt. A path with fewer than startIndex+1 parts throws
        // ArrayIndexOutOfBoundsException.
        String[] splits = path.split("/");
        String displayPath = splits[startIndex];
        int last = isDirectory ? splits.length : splits.length-1;
        
        for (int i=startIndex+1; i<last; i++){
            String folder = splits[i];
            displayPath = displayPath+"/"+folder;
        }
        
        switch (launcherType) {
        // Type 1 names are shown in lower case.
        case 1 :
            displayPath = displayPath.toLowerCase();
            break;
            
        default :
            break;            
        }
        
        return displayPath;
    }

    public static String getFolderLocationFromLocalPath(FileManager fileManager, String folderPath, boolean isDirectory){
        String folderLocation = null;
        
        String folderURIString = new File(folderPath).toURI().toString();
        String rootPath = FileManagerUtil.getDefaultRootPath();
        String rootURIString = new File(rootPath).toURI().toString();
        
        // Both sides are compared as file URIs; a folder outside the default root returns null.
        if(folderURIString.startsWith(rootURIString)){
            String relativePath = folderURIString.substring(rootURIString.length());
            String[] paths = relativePath.split("/");
            
            // Type 0 and unknown types skip one leading segment and type 1 skips two; the last
            // segment is dropped for files.
            int startIndex = 1;
            int last = isDirectory ? paths.length : paths.length-1;
            
            int launcherType = ModeConfig.getLauncherType();
            switch (launcherType) {
                case 0 :
                    startIndex = 1;
                    break;
                case 1 :
                    startIndex = 2;
                    break;
                default :
                    break;
            }
            
            String joinedPath = "";
            for(int i = startIndex; i < last; i++){
                String path = paths[i];
                
                joinedPath = joinedPath + "/" + path;
            }
            
            // If nothing is left after skipping, there is no displayable location, so null is
            // returned.
            if (joinedPath.isEmpty()) {
                return null;
            }
            String locationToDecode = joinedPath.substring(1);
            
            try {
                // File.toURI percent-encodes names, so the joined path is decoded as UTF-8. Plus
                // signs are first escaped as %2B so that URLDecoder keeps them instead of turning
                // them into spaces. Example for type 0 and a file: the relative part
                // u/docs/a%20b/x.txt gives docs/a%20b and then docs/a b.
                folderLocation = URLDecoder.decode(locationToDecode.replace("+", "%2B"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.error(DebugCategory.COMMON, "FileManagerUtil.getFolderLocationFromLocalPath : URLDecoder.decode", e);
                // On failure the undecoded path is returned.
                folderLocation = locationToDecode;
            }
        }
        
        return folderLocation;
    }
    
    public static String formatElapsedTime(long time1, long time2){
        // Positive when time1 is later than time2.
        long between = time1 - time2;
        
        String elapsedTime = "0";
        
        int day = SyncFileUtil.getTimeUnitPart(between, TimeUnitType.DAY);
        int hour = SyncFileUtil.getTimeUnitPart(between, TimeUnitType.HOUR);
        int min = SyncFileUtil.getTimeUnitPart(between, TimeUnitType.MIN);
        
        // Only the largest nonzero unit is shown: a gap with a day part shows days alone,
        // otherwise hours, otherwise minutes. A zero or negative minute part shows 0 minutes.
        if(day != 0){
            elapsedTime = FileManagerStrings.getString("DATA_FORMAT_DAYS");
            elapsedTime = elapsedTime.replace("%DAY%", String.valueOf(day));
        }else if(hour != 0){
            elapsedTime = FileManagerStrings.getString("DATE_FORMAT_HOURS");
            elapsedTime = elapsedTime.replace("%HOUR%", String.valueOf(hour));
        }else if(min > 0){
            elapsedTime = FileManagerStrings.getString("DATE_FORMAT_MIMUTES");
            elapsedTime = elapsedTime.replace("%MIN%", String.valueOf(min));
        }else if(min == 0 || min < 0){
            elapsedTime = FileManagerStrings.getString("DATE_FORMAT_MIMUTES");
            elapsedTime = elapsedTime.replace("%MIN%", String.valueOf("0"));
        }
        
        return elapsedTime;
    }
    
}
