/*
 * Drives the game activity's storage-permission flow under Robolectric. An explanation dialog
 * naming "Storage" comes first, and confirming it starts the requests one at a time. answer()
 * replies to each request as the device's permission screen would. A grant leads straight to the
 * next request with no new dialog, while a denial opens the denial dialog.
 */
package com.talvilin.TalvilinPermissionsMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

    /** The device's permission screen answers the request that started it; returns the permission asked. */
    private static String answer(AppActivity game, int grant) {
        // Taking the next started-for-result intent consumes it, so each call answers exactly one
        // pending request, in the order they were started.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Only a grant is recorded in the shadow, so after a denial the permission stays ungranted
        // for any later check.
        if (grant == PackageManager.PERMISSION_GRANTED)
            shadowOf(game).grantPermissions(names);
        // The result holds a single grant code for the request's names, which matches the
        // one-permission-per-request flow this test expects.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { grant });
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, result);
        // Idling runs whatever the activity posts in reaction, such as the next request or a
        // dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return names[0];
    }

    @Test
    public void asksOneByOneAfterTheExplanationAndShowsTheDenial() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(explanation).getMessage().toString().contains("\"Storage\""));

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // granted: the next one is asked at once, and no denial shows
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(game, PackageManager.PERMISSION_GRANTED));
        // The same dialog object as before shows that the grant opened no new dialog.
        assertSame(explanation, ShadowAlertDialog.getLatestAlertDialog());
        // The second request asks only for the write permission, after the read permission was
        // granted.
        assertArrayEquals(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // denied: the denial dialog
        answer(game, PackageManager.PERMISSION_DENIED);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("If you have already denied"));
    }
}
