/*
 * Checks AccountFile's storage backup and recovery, pretending by default to run on Android 10. A
 * backup copies files/tlobby_db/tuuid.co to .system.szh at the storage root and to
 * .SZYP/.system.szh, plus the debug dlobby_db/duuid.co to .SZYP/.yepplaydebug.co. Recovery copies
 * back from the root backup and falls back to the .SZYP copy. Without storage permission, a backup
 * requests it with code 333 and a recovery with 444, and the request result decides whether the
 * work goes ahead. From Android 11 on, both calls only clear isPermission.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AccountFileTest extends AppActivityTestCase {
    /**
     * SDK_INT is static and outlives the test, so its real value is saved and restored in
     * restoreSdk.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private File sdcard;

    @Before
    public void onAndroid10() {
        // Android 10 is the last version on which these calls use shared storage. One test
        // switches to R.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        sdcard = Environment.getExternalStorageDirectory();
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    @Test
    public void updateBackupCopiesTheAccountFileToBothBackups() throws IOException {
        grantStorage();
        write(new File(activity.getFilesDir(), "tlobby_db/tuuid.co"), "account");
        AccountFile.updateBackup(true);
        assertEquals("account", read(new File(sdcard, ".system.szh")));
        assertEquals("account", read(new File(sdcard, ".SZYP/.system.szh")));
        // A successful backup leaves isPermission true.
        assertTrue(AccountFile.isPermission);
    }

    @Test
    public void withoutPermissionBackupAsksAndTheResultFinishesOrStopsIt() throws IOException {
        // Storage is not granted, so the backup has to ask first.
        write(new File(activity.getFilesDir(), "tlobby_db/tuuid.co"), "release");
        write(new File(activity.getFilesDir(), "dlobby_db/duuid.co"), "debug");
        AccountFile.updateBackup(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(333, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing is written while the request is pending.
        assertFalse(new File(sdcard, ".system.szh").exists());

        // 0 is PERMISSION_GRANTED and −1 is PERMISSION_DENIED. One denial is enough to stop the
        // backup.
        activity.onRequestPermissionsResult(333, request.requestedPermissions, new int[] {0, -1});
        assertFalse(AccountFile.isPermission);
        assertFalse(new File(sdcard, ".system.szh").exists());

        // A later result with both granted runs the backup, including the debug file.
        activity.onRequestPermissionsResult(333, request.requestedPermissions, new int[] {0, 0});
        assertEquals("release", read(new File(sdcard, ".SZYP/.system.szh")));
        assertEquals("debug", read(new File(sdcard, ".SZYP/.yepplaydebug.co")));
        assertTrue(AccountFile.isPermission);
    }

    @Test
    public void doRecoveryBringsTheFileBackFromTheFirstBackupElseTheSecond() throws IOException {
        grantStorage();
        File data = new File(activity.getFilesDir(), "tlobby_db/tuuid.co");
        write(new File(sdcard, ".system.szh"), "first");
        write(new File(sdcard, ".SZYP/.system.szh"), "second");
        // When both backups exist, the root copy wins.
        AccountFile.doRecovery(true);
        assertEquals("first", read(data));

        // With the account file and the root copy gone, recovery must use the .SZYP copy.
        data.delete();
        new File(sdcard, ".system.szh").delete();
        AccountFile.doRecovery(true);
        assertEquals("second", read(data));
    }

    @Test
    public void recoveryAfterThePermissionDialogKeepsAnAccountFileThatIsThere() throws IOException {
        // Without permission, recovery asks with 444. After the grant, an existing account file is
        // kept instead of being replaced by the backup.
        File data = new File(activity.getFilesDir(), "tlobby_db/tuuid.co");
        write(data, "current");
        write(new File(sdcard, ".system.szh"), "old");
        write(new File(sdcard, ".yepplaydebug.co"), "debug");
        AccountFile.doRecovery(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(444, request.requestCode);

        activity.onRequestPermissionsResult(444, request.requestedPermissions, new int[] {0, 0});
        assertEquals("current", read(data));
        // The debug file is restored from the storage root, not from .SZYP.
        assertEquals("debug", read(new File(activity.getFilesDir(), "dlobby_db/duuid.co")));
    }

    @Test
    public void onAndroid11AndLaterBothOnlySetIsPermissionFalse() throws IOException {
        // R is Android 11. Storage is granted so that only the version decides the outcome.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        grantStorage();
        write(new File(activity.getFilesDir(), "tlobby_db/tuuid.co"), "account");
        // Setting true first shows that the call itself cleared the flag.
        AccountFile.isPermission = true;
        AccountFile.updateBackup(true);
        assertFalse(AccountFile.isPermission);
        assertFalse(new File(sdcard, ".system.szh").exists());

        AccountFile.isPermission = true;
        AccountFile.doRecovery(true);
        assertFalse(AccountFile.isPermission);
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders, so nested paths such as tlobby_db/tuuid.co can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
