/*
 * Walks a file tree depth-first and adds an APKInfo to one instance-held list for every file whose
 * name ends in ".apk", in any case, and that the package manager can parse. The icon, package
 * name, version and display name are read straight from the unpacked archive. Results accumulate
 * across findAllAPKFile calls. getMyFiles returns the list object itself, so the caller must start
 * a fresh instance or replace the list with setMyFiles to begin again.
 */
package com.dortenia.vr.explorer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dortenia.vr.explorer.model.APKInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkSearchUtils {

    PackageManager pm;
    private Context context;
    private List<APKInfo> apkFiles = new ArrayList<APKInfo>();
    private static int INSTALLED = 0;
    private static int UNINSTALLED = 1;
    private static int INSTALLED_UPDATE = 2;

    public ApkSearchUtils(Context context) {
        this.context = context;
    }

    public List<APKInfo> getMyFiles() {
        return apkFiles;
    }

    public void setMyFiles(List<APKInfo> myFiles) {
        this.apkFiles = myFiles;
    }

    /**
     * Files that do not match and archives that fail to parse are skipped without any signal.
     * Directories recurse into each child.
     */
    public void findAllAPKFile(File file) {
        if (file.isFile()) {
            String name_s = file.getName();
            APKInfo apkFile = new APKInfo();

            if (name_s.toLowerCase().endsWith(".apk")) {
                final String apk_path = file.getAbsolutePath();
                final PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
                // unparsable archive
                if (packageInfo == null) {
                    return;
                }
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Setting both paths to the archive lets loadIcon and loadLabel read resources
                // from a package that is not installed.
                appInfo.sourceDir = apk_path;
                appInfo.publicSourceDir = apk_path;
                Drawable apk_icon = appInfo.loadIcon(pm); // apk图标

                apkFile.setApk_icon(apk_icon);

                final String packageName = packageInfo.packageName; // app包名

                apkFile.setPackageName(packageName);


                apkFile.setPath(file.getAbsolutePath());

                final String versionName = packageInfo.versionName;

                apkFile.setVersionName(versionName);

                final int versionCode = packageInfo.versionCode;

                apkFile.setVersionCode(versionCode);

                String apkName = null;
                ApplicationInfo info = packageInfo.applicationInfo;
                if (info != null) {
                    apkName = info.loadLabel(pm).toString();
                }
                // The display name falls back from the label to the package name and then to an
                // empty string, so it is never set to null.
                if (!TextUtils.isEmpty(apkName)) {
                    apkFile.setDisplayName(apkName);
                } else if (packageName!=null) {
                    apkFile.setDisplayName(packageName);
                } else {
                    apkFile.setDisplayName("");
                }

                apkFiles.add(apkFile);

            }

        } else {


            // listFiles returns null for an unreadable entry or one that is not a directory, and
            // the check stops recursion there.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {

                    findAllAPKFile(child);
                }
            }
        }

    }

}
