package com.talvilin.TalvilinPermissionsMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void asksOneByOneAfterTheExplanationAndShowsTheDenial() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(explanation).getMessage().toString().contains("\"Storage\""));

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
                shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // granted: the next one is asked at once
        shadowOf(game).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        game.onRequestPermissionsResult(0, new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // denied: the denial dialog
        game.onRequestPermissionsResult(1, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("If you have already denied"));
    }
}
