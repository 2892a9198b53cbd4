/*
 * Walks a fixed list of three runtime permissions in order, two for storage and one for phone
 * state, using a shared static index as the cursor. InitPermissionsMgr stores the activity and
 * skips entries that are already granted. If one is missing, it shows an explanatory dialog whose
 * OK button calls GrantedPermission, which requests the first missing permission with its list
 * index as the request code. Each granted result advances the index and repeats the walk, while a
 * denial shows a dialog that ends the process.
 */
package com.talvilin.TalvilinPermissionsMgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class TalvilinPermissionsMgr {

    /**
     * Position of the next permission to check. It is static, so it persists across calls, and
     * this class never resets it.
     */
    private static int index = 0;
    public static Activity mActivity = null;

    private static TalvilinPermissionsMgr instance = null;
    public static TalvilinPermissionsMgr GetInstance() {
        if(instance == null) {
            instance = new TalvilinPermissionsMgr();
        }
        return instance;
    }

    private String[] permissions = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE" };

    private final String OKTip = "OK";
    private final String StorageTip = "In order to save additonal game data on your devices, please allow access to \"Storage\". ";
    private final String DisabledTip = "Game will be disabled if you don't allow the permissions";
    private final String DeniedTip = "If you have already denied the access, the game will be disabled. You can agree to it in the Application Settings on your device in order to play the game.";

    /**
     * Only grantResults[0] is read, because each request asks for a single permission. A null or
     * empty array counts as a denial. Incrementing index before calling GrantedPermission moves
     * past the permission that was just granted.
     */
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            index++;
            GrantedPermission();
        } else {
            if (mActivity != null) {
                //  User has denied the permission
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(mActivity)
                                .setMessage(DeniedTip)
                                .setPositiveButton(OKTip,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Pressing OK on the denial dialog kills the app's
                                                // own process, so the game cannot continue without
                                                // the permission.
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                                System.exit(0);
                                            }
                                        }).show();
                    }
                });
            }
        }
    }

    public void InitPermissionsMgr(Activity activity) {
        mActivity = activity;
        // Advances over permissions that are already granted. Below Android M every check passes,
        // so index reaches 3 and no dialog appears.
        while (index < permissions.length) {
            if (!CheckSelfPermission(permissions[index], index, true))
                break;
            index++;
        }

        if (index < permissions.length) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String tip = DisabledTip;
                    // At index 0 or 1 the element is compared with itself and gets the storage
                    // tip, while index 2 gets the disabled tip. For example, if storage is granted
                    // but phone state is missing, index stops at 2 and DisabledTip is shown.
                    if (permissions[index] == permissions[0] || permissions[index] == permissions[1])
                        tip = StorageTip;
                    new AlertDialog.Builder(mActivity)
                            .setMessage(tip)
                            .setPositiveButton(OKTip,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GrantedPermission();
                                        }
                                    }).show();
                }
            });
        }
    }

    public void GrantedPermission() {
        while (index < permissions.length) {
            if (!CheckSelfPermission(permissions[index], index, true))
                break;
            index++;
        }

        if (index < permissions.length) {
            // With isCheck set to false, the missing permission is requested, and its index is
            // passed as the request code.
            CheckSelfPermission(permissions[index], index, false);
        }
    }

    /**
     * Returns true when the permission is granted, or when the device is below API 23, where no
     * runtime check is made. mActivity must be set by InitPermissionsMgr first.
     */
    public boolean CheckSelfPermission (String permission, int permissionCode, boolean isCheck) {
        boolean isChecked = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(mActivity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                if (!isCheck) {
                    ActivityCompat.requestPermissions(mActivity, new String[] { permission }, permissionCode);
                }
                isChecked = false;
            }
        }
        return isChecked;
    }

}
