/*
 * Builds file paths under an app folder on external storage and creates directories as needed.
 * getFullName and getFileByName go through getFileDirectory, which calls createFileDir, and that
 * calls createRootDir first. Every lookup therefore creates the root folder and the named
 * subfolder if they are missing. getRandomName builds a jpg name from the current time in
 * milliseconds.
 */
package com.auction.activity.utils;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Auction/";

    public static final String ATTACHMENT = "auctions";

    public static String getRandomName(){
        // A clock reading of 1000 ms gives "epic_1000.jpg", so two calls in the same millisecond
        // return the same name.
        return "epic_"+getTime()+".jpg";
    }

    public static long getTime(){
        Calendar c = Calendar.getInstance(Locale.getDefault());
        return c.getTimeInMillis();
    }

    public static String getFullName(String path, String name){
        return FileUtils.getFileDirectory(path) + "/" + name;
    }

    public static String getFileDirectory(String type){
        String dir = FileUtils.createFileDir(type);

        return dir;
    }

    public static String createFileDir(String type){
        String root = createRootDir();

        File newFile = new File(root, type);
        if(!newFile.exists()){
            // mkdir creates only one level, which is why the root folder is made before this
            // subfolder.
            newFile.mkdir();
        }

        return newFile.getAbsolutePath();
    }

    private static String createRootDir(){
        File newFile = new File(ROOT_DIR);
        if(!newFile.exists()){
            newFile.mkdir();
        }

        return newFile.getAbsolutePath();
    }

    public static File getFileByName(String type, String name){
        String path = FileUtils.getFileDirectory(type);
        File file = new File(path, name);

        return file;
    }
}
