/*
 * Keeps a copy of the account file outside the app's private files directory and puts it back when
 * it is missing. A release and a debug variant are chosen by isRelease: release pairs
 * tlobby_db/tuuid.co with the backup name .system.szh, and debug pairs dlobby_db/duuid.co with
 * .yepplaydebug.co. The constructor must run first, because every static method reads the activity
 * and directory paths it sets. On API 30 and above both public entry points return at once with
 * isPermission false. Below that they check storage permission and ask for it if needed, and
 * onRequestPermissionsResult resumes the work once both permissions are granted.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountFile{
    //Android 6.0(API level23)～Android 10.0(API level29)适用，申请这两个权限给内部SD卡上写文件等
    public static final int REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS = 333;
    public static final int REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS = 444;
    /**
     * Set to true on each path that goes on to copy with storage access. Set to false on API 30+
     * and when the user denies a permission. A request that is still pending leaves it unchanged.
     */
    public static Boolean isPermission = false;
    /**
     * Each data-side name has a matching backup name, and the debug and release pairs never cross.
     * The backup names start with a dot, which hides them from default directory listings.
     */
    private static final String debugFileName = "duuid.co";
    private static final String backupDebugFileName = ".yepplaydebug.co";
    private static final String releaseFileName = "tuuid.co";
    private static final String backupReleaseFileName = ".system.szh";

    /**
     * All of these are static and are written only by the constructor. A second instance replaces
     * them with paths taken from its activity.
     */
    private static AppActivity activity;
    private static String appDataDir; // 应用files目录
    private static String SDRootDir; // sdcard/
    private static String secondBackupDir; //第二备份目录，/sdcard/.SZYP/
    private static String releaseAppDataDir; // files目录/tlobby_db/
    private static String debugAppDataDir; // files目录/dlobby_db/

    public AccountFile(AppActivity actvity) {
        activity = actvity;
        // Every directory string ends with File.separator, so callers only append a file name. For
        // example, appDataDir + "tlobby_db/" + "tuuid.co" gives the release data file.
        appDataDir = activity.getFilesDir().getAbsolutePath() + File.separator;
        debugAppDataDir = appDataDir + "dlobby_db" + File.separator;
        releaseAppDataDir = appDataDir + "tlobby_db" + File.separator;
        SDRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        //第二备份目录: /sdcard/.SZYP/
        secondBackupDir = SDRootDir + ".SZYP" + File.separator;
    }

    /**
     * Copies fromDir+fromName to toDir+toName. It returns without doing anything when the source
     * is absent, and it creates the target's parent directories when needed. Errors are printed,
     * not thrown. For example, toCopy(true) calls it to copy files/tlobby_db/tuuid.co to
     * /sdcard/.system.szh.
     */
    private static void copyFile (String fromDir, String fromName, String toDir, String toName) {
        String fromPath = fromDir + fromName;
        String toPath = toDir + toName;
        System.out.println("fromPath: " + fromPath);
        System.out.println("toPath: " + toPath);
        File fileIn = new File(fromPath);
        File fileOut = new File(toPath);
        if (!fileIn.exists()) {
            return;
        }
        if (!fileOut.getParentFile().exists()) {
            fileOut.getParentFile().mkdirs();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;

        // 拷贝到临时文件
        File fileTemp = new File(fileOut.getAbsolutePath() + "_tmp");
        boolean finished = false;
        try {
            // A temp file left behind by an earlier interrupted copy is removed before writing
            // starts.
            if (fileTemp.exists()) {
                fileTemp.delete();
            }
            fis = new FileInputStream(fileIn);
            fos = new FileOutputStream(fileTemp);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in chunks of 1024 bytes. read returns -1 at end of file, which ends the loop.
            while ((bytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
            // Only reached after every byte has been written and flushed. Any exception leaves
            // this false, so the old target is kept.
            finished = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The streams are already closed at this point. The old target is deleted and the temp
        // file is renamed in its place.
        if (finished) {
            if (fileOut.exists()) {
                fileOut.delete();
            }
            fileTemp.renameTo(fileOut);
        }
    }

    //备份从SD卡恢复账号文件到data下
    public static void doRecovery(boolean isRelease) {
        // Restores the data-side account file from a backup. On API 23–29 it first makes sure
        // write permission is held. If permission is missing, it sends the request and returns,
        // and the recovery then happens in onRequestPermissionsResult.
        System.out.println("data路径：" + appDataDir);
        System.out.println("内SD卡根目录：" + SDRootDir);

        // Build.VERSION_CODES.R is API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isPermission = false;
            return;
        }

        //检查data下对应的账号文件是否存在，6.0以下不存在时直接恢复
        String dataDir = isRelease ? releaseAppDataDir : debugAppDataDir;
        String fileName = isRelease ? releaseFileName : debugFileName;
        // Below API 23, a missing data file is restored right away. If the file exists there, the
        // flow goes on to the permission check, and toRecovery later returns early because the
        // target already exists.
        if (!isFileExist(dataDir, fileName) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isPermission = true;
            toRecovery(isRelease);
            return;
        }

        // 获取申请/sdcard写文件的权限
        String[] PERMISSIONS_REQUESTED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Starts as DENIED so that a RuntimeException from the check leads to the request branch.
        int permission = PackageManager.PERMISSION_DENIED;//判断有无此权限
        try {
            permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);//返回值0（允许），-1（拒绝）
        } catch (RuntimeException e) {
            Log.e("RuntimeException: ", e.getMessage());
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {//没有权限，向系统请求
            System.out.println("============准备申请权限============");
            // requestPermissions does not block. The answer comes back through
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_REQUESTED,
                    REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS);
            return;
        }

        //已经有权限
        toRecovery(isRelease);
        isPermission = true;
    }

    /**
     * Any exception thrown while building or checking the File counts as "does not exist".
     */
    private static boolean isFileExist(String path, String name) {
      try {
          File file = new File(path + name);
          if (!file.exists()) {
              return false;
          }
          else {
              return true;
          }
      }
      catch (Exception e) {
          return false;
      }
    }

    /**
     * Results with other request codes are ignored. Indices 0 and 1 hold the results for WRITE and
     * READ, in the order they appear in PERMISSIONS_REQUESTED, and both must be granted.
     */
    public static void onRequestPermissionsResult(
            AppActivity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isPermission = false;
            return;
        }

        if (requestCode == REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //用户同意允许权限
                System.out.println("===========授权成功=============");
                isPermission = true;
                // The request code does not record which variant was asked for, so both are backed
                // up. copyFile skips any variant whose data file is absent.
                toCopy(true);
                toCopy(false);
            } else {
                //用户拒绝了存储读写 不能保存，可以再次申请权限
                isPermission = false;
            }
        } else if (requestCode == REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //用户同意允许权限
                System.out.println("===========授权成功=============");
                isPermission = true;
                //授权成功再次执行
                toRecovery(true);
                toRecovery(false);
            }
            else {
                //用户拒绝了存储读写 不能保存，可以再次申请权限
                isPermission = false;
            }
        }
    }

    /**
     * Copies the same data file to two places: the storage root and .SZYP under it. For release
     * these are /sdcard/.system.szh and /sdcard/.SZYP/.system.szh. The second copy runs even if
     * the first one failed.
     */
    private static void toCopy(boolean isRelease) {
        //备份到SD卡第一目录
        String fromPath = isRelease ? releaseAppDataDir : debugAppDataDir;
        String fromName = isRelease ? releaseFileName : debugFileName;
        String toPath = SDRootDir;
        String toName = isRelease ? backupReleaseFileName : backupDebugFileName;
        copyFile(fromPath, fromName, toPath, toName);

        //备份到SD卡第二目录
        String toPathSecond = secondBackupDir;
        String fromPathSecond = isRelease ? releaseAppDataDir : debugAppDataDir;
        String fromNameSecond = isRelease ? releaseFileName : debugFileName;
        String toNameSecond = isRelease ? backupReleaseFileName : backupDebugFileName;
        copyFile(fromPathSecond, fromNameSecond, toPathSecond, toNameSecond);
    }

    /**
     * Never overwrites an existing data file. The backup in the storage root is preferred. The
     * .SZYP copy is used only when the root backup is absent, not when copying from the root
     * backup fails.
     */
    private static void toRecovery(boolean isRelease) {
        //恢复身份数据文件:从SD卡第一目录恢复
        String fromPath = SDRootDir;
        String fromName = isRelease ? backupReleaseFileName : backupDebugFileName;
        String toPath = isRelease ? releaseAppDataDir : debugAppDataDir;
        String toName = isRelease ? releaseFileName : debugFileName;
        if (isFileExist(toPath, toName)) {
            return;
        }
        if (isFileExist(fromPath, fromName)) {
            copyFile(fromPath, fromName, toPath, toName);
        } else {
            //第一目录丢失后再尝试从第二目录恢复
            String fromPathSecond = secondBackupDir;
            String fromNameSecond = isRelease ? backupReleaseFileName : backupDebugFileName;
            String toPathSecond = isRelease ? releaseAppDataDir : debugAppDataDir;
            String toNameSecond = isRelease ? releaseFileName : debugFileName;
            if (isFileExist(fromPathSecond, fromNameSecond)) {
                copyFile(fromPathSecond, fromNameSecond, toPathSecond, toNameSecond);
            }
        }
    }

    //将data下的账号文件备份到SD卡
    public static void updateBackup(boolean isRelease)
    {
        // Backs up the data-side file. When that file does not exist it does nothing, and
        // isPermission is left unchanged.
        System.out.println("data路径：" + appDataDir);
        System.out.println("内SD卡根目录：" + SDRootDir);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            isPermission = false;
            return;
        }

        //检查data下对应的账号文件是否存在，存在才需要备份
        String path = isRelease ? releaseAppDataDir : debugAppDataDir;
        String fileName = isRelease ? releaseFileName : debugFileName;

        if (isFileExist(path, fileName)) {
            //log data/data目录下存在文件
            Log.i("对应的data/data目录下存在文件", fileName);
            // 6.0以下，拷贝备份
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                isPermission = true;
                toCopy(isRelease);
                return;
            }

            //6.0以上的系统为了保护用户的安全隐私，将手机的存储分成了外部存储和内部存储
            String[] PERMISSIONS_REQUESTED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            int permission = PackageManager.PERMISSION_DENIED;//判断有无此权限
            try {
                permission = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);//返回值0（允许），-1（拒绝）
            } catch (RuntimeException e) {
                Log.e("RuntimeException: ", e.getMessage());
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {//没有权限，向系统请求
                System.out.println("============准备申请权限============");
                // No early return is needed here, because the copy is in the else branch. After
                // the user grants, onRequestPermissionsResult backs up both variants.
                ActivityCompat.requestPermissions(activity,PERMISSIONS_REQUESTED,
                        REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS);

            }
            else {//已经有权限
                isPermission = true;
                toCopy(isRelease);
            }
        }
    }
}
