/*
 * Measures and deletes this app's cache data in four places: the internal cache directory, an img
 * folder under the internal files directory, and, when external storage is mounted, the external
 * cache directory and an img folder under the external files directory. getTotalCacheSize and
 * clearAllCache visit the same places, walking folders recursively through getFolderSize and
 * deleteDir. The byte total is turned into a display string by formatSize.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.os.Environment;

import com.lornevel.library.util.LogUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class CacheCleaner {
    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The img folder is only counted when it exists; the cache directory is passed straight
        // through, and getFolderSize returns 0 for null.
        File imgFile = new File(context.getFilesDir().getPath() + File.separator + "img");
        if (imgFile.exists()) {
            cacheSize += getFolderSize(imgFile);
        }

        // External locations are only added while storage reports MEDIA_MOUNTED; otherwise the
        // total covers internal storage alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            LogUtil.errorWithTag("DataCleanManager", " getTotalCacheSize context.getExternalCacheDir()=" + context.getExternalCacheDir());
            File imgExFile = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if (imgExFile.exists()) {
                cacheSize += getFolderSize(imgExFile);
            }
        }
        return formatSize(cacheSize);
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     */
    public static long getFolderSize(File file) {
        // Recursive sum. Null gives 0. A plain file adds its own length(); an emptied directory
        // adds nothing, so the size measured after clearing is 0.
        // On an exception the partial sum gathered so far is returned.
        LogUtil.errorWithTag("DataCleanManager", " getFolderSize file=" + file);
        long size = 0;
        try {
            //判断文件是否为null
            if (file != null) {
                // listFiles returns null for a plain file or an unreadable path, which sends
                // control to the isFile branch; an empty directory adds 0.
                File[] fileList = file.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        // 如果下面还有文件夹
                        if (fileList[i].isDirectory()) {
                            size = size + getFolderSize(fileList[i]);
                        } else {
                            size = size + fileList[i].length();
                        }
                    }
                } else if (file.isFile()) {//文件为空并且文件存在则获取文件的大小
                    size = size + file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size size
     * @return formatSize
     */
    public static String formatSize(double size) {
        double kiloByte;
        kiloByte = size / 1024;
        // Anything under 1024 bytes shows as "0K". For example, 1536 bytes gives 1.5 and returns
        // "1.50KB", and 5242880 bytes returns "5.00MB".
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString rounds the shortest printed decimal, so 1.005 becomes
            // 1.01; building straight from the double would round its exact binary value,
            // 1.00499..., down to 1.00.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Unlike the smaller units, this branch builds the BigDecimal from the double itself, so
        // rounding works on its exact binary value.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 清除本应用的缓存
     *
     * @param context context
     */
    public static void clearAllCache(Context context) {
        // Deletes the contents of the same four places getTotalCacheSize measures; deleteDir keeps
        // each top-level folder, so the img and cache directories themselves remain.
        LogUtil.infoWithTag("DataCleanManager", "getFilesDir().getPath():" + context.getFilesDir().getPath() + File.separator + "img");
        //删除图片缓存
        File imgFile = new File(context.getFilesDir().getPath() + File.separator + "img");
        if (imgFile.exists()) {
            deleteDir(imgFile);
        }
        // No exists check is needed here: for a missing path, isDirectory is false and delete
        // simply returns false.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.infoWithTag("DataCleanManager", "getFilesDir().getExternalFilesDir():" + context.getExternalFilesDir(null).getPath() + File.separator + "img");
            //删除图片缓存
            File imgExFile = new File(context.getExternalFilesDir(null).getPath() + File.separator + "img");
            if (imgExFile.exists()) {
                deleteDir(imgExFile);
            }

            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * For a directory, deletes its contents recursively, subfolders included, but not the
     * directory itself, and returns false. For a file, returns the result of delete(). Null
     * returns false.
     */
    private static boolean deleteDir(File dir) {
        LogUtil.errorWithTag("DataCleanManager", " deleteDir dir=" + dir);
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null && children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        File child = new File(dir, children[i]);
                        // Directories always come back false, so the delete below runs for each of
                        // them after recursion has emptied it; a file whose delete failed gets a
                        // second attempt.
                        boolean success = deleteDir(child);
                        if (!success) {
                            // An emptied subfolder is removed too.
                            child.delete();
                        }
                    }
                }
            } else {
                return dir.delete();
            }
        }
        return false;
    }
}
