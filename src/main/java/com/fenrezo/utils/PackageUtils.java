/*
 * Static helpers for APK files and installed apps. They size and delete files, read an archive's
 * package name and icon with getPackageArchiveInfo, check whether that package is installed, fire
 * install and launch intents, and list non-system apps as AppInfo. The package name read from the
 * archive links isPackageInstalled and launchApp, which both resolve the path through
 * getApkPackageName before querying PackageManager. startPackageActivity combines
 * getPackageContext and getLaunchIntent and starts an activity only when both succeed.
 */
package com.fenrezo.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenrezo.bean.AppInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * 获取文件大小，如xx M
     * 
     * @param path
     *            文件路径
     * @return 文件大小
     */
    public static String getFileSize(String path) {
        // Returns "" when the path is missing or is a directory.
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) return "";
            if (file.isFile()) {
                // Converts bytes to megabytes; 1,572,864 bytes gives 1.5, formatted as "1.50M".
                // The pattern always keeps two decimals, so 512 bytes shows "0.00M".
                float fileSize = file.length() / 1024f / 1024f;
                return (new DecimalFormat("##0.00").format(fileSize) + "M");
            }
        }
        return "";
    }

    /**
     * 判断apk文件对应的应用程序是否安装
     * 
     * @param context
     *            上下文
     * @param path
     *            apk文件路径
     */
    public static boolean isPackageInstalled(Context context, String path) {
        // The installed lookup uses the package name read from the archive, which is "" when the
        // file cannot be parsed.
        final PackageManager pm = context.getPackageManager();
        try {
            Log.e("getApkPackageName", PackageUtils.getApkPackageName(context, path));
            @SuppressWarnings("unused")
            PackageInfo info = pm.getPackageInfo(PackageUtils.getApkPackageName(context, path), PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 加载apk文件的icon
     * 
     * @param filePath
     *            apk文件路径，文件必须存在
     */
    public static Drawable loadApkIcon(Activity activity, String filePath) {
        Drawable icon = null;
        PackageManager pm = activity.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read resources from the APK
            // file itself, since it has no installed copy.
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            try {
                icon = appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return icon;
    }

    /**
     * 安装应用程序
     * 
     * @param context
     *            上下文
     * @param file
     *            资源文件
     */
    public static void installApk(Context context, File file) {
        Intent installApk = new Intent();
        // NEW_TASK is required when the context is not an Activity.
        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApk.setAction(Intent.ACTION_VIEW);
        installApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(installApk);
    }

    /**
     * 删除一个目录
     * 
     * @param sPath
     *            被删除目录的文件路径
     * @return true：删除成功，false：删除失败
     */
    public static boolean deleteDirectory(String sPath) {
        boolean deleted = false;
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return deleted;
        }
        // Starts true so that an empty directory goes straight to the final delete.
        deleted = true;
        File[] files = dirFile.listFiles();
        // Files are deleted and subdirectories recursed into; the first failure stops the loop,
        // leaving later entries and this directory in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                deleted = deleteFile(files[i].getAbsolutePath());
                if (!deleted) {
                    break;
                }
            }
            else {
                deleted = deleteDirectory(files[i].getAbsolutePath());
                if (!deleted) {
                    break;
                }
            }
        }
        if (!deleted) {
            return false;
        }
        // Runs only after the contents are gone, because File.delete fails on a non-empty
        // directory.
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     * 
     * @param sPath
     *            被删除文件的路径
     * @return true：删除成功，false：删除失败
     */
    public static boolean deleteFile(String sPath) {
        boolean deleted = false;
        File file = new File(sPath);
        // 判断目录或文件是否存在
        if (file.isFile() && file.exists()) {
            // 删除单个文件
            deleted = file.delete();
        }
        // False for directories and missing paths as well as for failed deletes.
        return deleted;
    }

    /**
     * 获取APK文件的包名
     * 
     * @param ctx
     *            上下文
     * @param path
     *            文件路径
     * @return 包名
     */
    public static String getApkPackageName(Context ctx, String path) {
        PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            // Returns "" when the path is not a parsable archive; callers pass that "" on to
            // PackageManager.
            return packageInfo.applicationInfo.packageName;
        }
        return "";
    }

    public static void launchApp(Context ctx, String path) {
        String packageName = getApkPackageName(ctx, path);
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed; setFlags then throws, and the catch shows the "not installed"
            // toast.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    /** 打开apk文件对应的已安装应用 */
    public static void openApk(Context ctx, String apkPath) {
        launchApp(ctx, apkPath);
    }

    /** 创建目录 */
    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** 判断文件是不是已经存在 */
    public static boolean fileExists(String path) {
        // File.exists can throw SecurityException; any exception is reported as false.
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    public static ArrayList<AppInfo> getInstalledApps(Context ctx) {

        try {
            final List<ApplicationInfo> installedApplications;
            // Locking on the context serializes callers that share the same Context object.
            synchronized (ctx) {
                installedApplications = ctx.getPackageManager().getInstalledApplications(PackageManager.GET_SIGNATURES);
            }
            final ArrayList<AppInfo> newInstalledApplications = new ArrayList<AppInfo>();

            AppInfo info;

            for (final ApplicationInfo app : installedApplications) {

                // 只保留非系统应用
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    info = new AppInfo();
                    info.name = app.loadLabel(ctx.getPackageManager()).toString();
                    info.path = app.sourceDir;
                    info.packageName = app.packageName;
                    newInstalledApplications.add(info);

                }
            }
            return newInstalledApplications;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure, unlike the empty list returned when every app is a system
        // app.
        return null;
    }

    public static Intent getLaunchIntent(Context ctx, String packageName) {
        Intent intent = null;
        PackageManager packageManager = ctx.getPackageManager();
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolve.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intentToResolve, PackageManager.GET_ACTIVITIES);
        String className = null;
        // Takes the first launcher activity belonging to the package; className stays null when
        // none exists, and the method returns null.
        for (int i = 0; i < resolveInfos.size(); i ++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                className = resolveInfo.activityInfo.name;
                break;
            }
        }
        if (!TextUtils.isEmpty(className)) {
            // An explicit component pins the launch to that activity instead of letting the system
            // resolve it again.
            intentToResolve.setComponent(new ComponentName(packageName, className));
            intent = intentToResolve;
        }
        return intent;
    }

    public static Context getPackageContext(Context ctx, String targetPackageName) {
        Context pkgContext = null;
        // The caller's own package reuses its context rather than creating a new one.
        if (ctx.getPackageName().equals(targetPackageName)) {
            pkgContext = ctx;
        }
        else {
            try {
                // CONTEXT_INCLUDE_CODE loads the target's code, and CONTEXT_IGNORE_SECURITY allows
                // that without security restrictions; pkgContext stays null if the package is not
                // found.
                pkgContext = ctx.createPackageContext(targetPackageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    public static boolean startPackageActivity(Context ctx,String packageName) {
        boolean result = false;
        Context pkgContext = getPackageContext(ctx, packageName);
        Intent intent = getLaunchIntent(ctx, packageName);
        if (pkgContext != null && intent != null) {
            // The intent already carries NEW_TASK from getLaunchIntent, which lets it start from a
            // non-Activity package context.
            pkgContext.startActivity(intent);
            result = true;
        }
        return result;
    }

}
