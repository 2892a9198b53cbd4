package com.talvilin.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.talvilin.sdk_activity.TalvilinSDKBindActivity;
import com.talvilin.sdk_activity.TalvilinSDKBindTipsActivity;
import com.talvilin.sdk_activity.TalvilinSDKLoginActivity;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.sdk_interface.TalvilinSDKConfig.LoginType;
import com.talvilin.sdk_interface.TalvilinSDKInterface;
import com.talvilin.soccer.access.TalvilinPHPAccess;
import com.talvilin.soccer.access.TalvilinPlatformAccess;
import com.talvilin.soccer.configuration.TalvilinConfig;
import com.vk.sdk.VKSdk;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Jobs 3-10 and 22: auto-login, login screen, the four logins, failures, slow or no answers, binding, logout, through AppActivity and the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private GameServer server;
    private AppActivity app;

    @Before
    public void launch() throws Exception {
        defaultLists();
        server = GameServer.start().pointAtMe();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        defaultLists();
    }

    /** InitSDK keeps the ru lists for the rest of the process, and a test run is one process: put back TalvilinSDKConfig's own lists. */
    private static void defaultLists() {
        TalvilinSDKConfig.TalvilinSDK_DviceLogins = new LoginType[] { LoginType.TalvilinSDK_LoginType_Guest, LoginType.TalvilinSDK_LoginType_Facebook };
        TalvilinSDKConfig.TalvilinSDK_SelectLogins = new LoginType[] { LoginType.TalvilinSDK_LoginType_Google };
        TalvilinSDKConfig.TalvilinSDK_BindLogins = new LoginType[] { LoginType.TalvilinSDK_LoginType_Facebook, LoginType.TalvilinSDK_LoginType_Google };
    }

    @Test
    public void guestLoginWaitsForTheAgreementThenGetsTheServersAccount() throws Exception {
        TalvilinSDKLoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(false);
        login.findViewById(R.id.imageView1).performClick();
        settle();
        assertEquals(app.getString(R.string.mj_agreedAgreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
        login.findViewById(R.id.imageView1).performClick();
        assertLogin(10001);
        assertTrue(TalvilinSDKInterface.GetInstance().IsGuestLogin());
    }

    @Test
    public void facebookAndRestoredGoogleLoginsGetTheServersAccounts() throws Exception {
        loginScreen().findViewById(R.id.imageView2).performClick();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, user("fb-1"));
        assertLogin(10001);
        // a Google login saved by an earlier run is restored, with the welcome toast
        app.getSharedPreferences("last_login_platform", 0).edit().putInt("login_platform", LoginType.TalvilinSDK_LoginType_Google.ordinal()).commit();
        int toasts = shadowOf(app.getApplication()).getShownToasts().size();
        TalvilinPlatformAccess.getInstance().processSDKLogin(0);
        answer(GoogleSignInApi.ACTION_SIGN_IN, Activity.RESULT_OK, user("g-1"));
        assertLogin(10002);
        List<Toast> shown = shadowOf(app.getApplication()).getShownToasts();
        assertEquals(app.getString(R.string.mj_Welcome), ((TextView) shown.get(toasts).getView().findViewById(R.id.textViewguest_welcome)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void ruLoginScreenOffersVkWhichGetsTheServersAccount() throws Exception {
        TalvilinSDKLoginActivity login = loginScreen();
        assertTrue(((TextView) login.findViewById(R.id.imageView2)).getText().toString().contains(app.getString(R.string.mj_Login_with_VK)));
        login.findViewById(R.id.imageView2).performClick();
        answer(VKSdk.ACTION_LOGIN, Activity.RESULT_OK, user("vk-1"));
        assertLogin(10001);
    }

    @Test
    public void cancelRefusalAndNoAnswerEndInTheFailScript() throws Exception {
        loginScreen().findViewById(R.id.imageView2).performClick();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null); // Facebook cancelled
        assertTrue(script("OnLoginCallBack(").contains("(\"404Login fail"));
        TalvilinConfig.PHP_Login_SignKey = "not the server's key"; // guest refused
        loginScreen().findViewById(R.id.imageView1).performClick();
        assertTrue(script("OnLoginCallBack(").contains("(\"404Login fail"));
        server.stop(); // the restored guest login gets no answer
        TalvilinPlatformAccess.getInstance().processSDKLogin(0);
        assertTrue(script("OnLoginCallBack(").contains("(\"404Login fail"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void guestBindsVkAndLogoutReopensTheLoginScreen() throws Exception {
        loginScreen().findViewById(R.id.imageView1).performClick();
        assertLogin(10001);
        TalvilinSDKInterface.GetInstance().BindTips();
        next(TalvilinSDKBindTipsActivity.class).findViewById(R.id.bindtips_bind).performClick();
        next(TalvilinSDKBindActivity.class).findViewById(R.id.bind_button1).performClick(); // VK, first in the ru bind list
        answer(VKSdk.ACTION_LOGIN, Activity.RESULT_OK, user("vk-7"));
        script("GetSDKConfigCallBack(\"2;_;_;1\")");
        assertLogin(10001); // the bound VK id now enters the guest's account
        TalvilinPlatformAccess.getInstance().getSDKConfig("2");
        settle();
        assertEquals(app.getString(R.string.mj_NoNeedToBind), ShadowToast.getTextOfLatestToast());
        TalvilinPlatformAccess.getInstance().processSDKReLogin(1);
        loginScreen().findViewById(R.id.imageView1).performClick(); // guest again: the server now says bound
        assertLogin(10001);
        await(() -> TalvilinSDKInterface.GetInstance().IsGuestBindState());
        assertTrue(TalvilinSDKInterface.GetInstance().IsGuestBindState());
    }

    @Test
    public void guestAnswerAfterTheTimerIsTakenOnceFromTheNextUrl() throws Exception {
        timersDone();
        String url = TalvilinConfig.PHP_LoginSign_URL;
        TalvilinPlatformAccess.getInstance().getSDKConfig("4;_;_;" + url + ";" + url);
        server.delay = 7000; // past the guest timer's 5 s: it posts again to the second URL
        loginScreen().findViewById(R.id.imageView1).performClick();
        assertLogin(10001);
        assertNoOtherLogin(2);
    }

    @Test
    public void uidAndTokenLoginIsPostedOnceBeforeThePlatformTimer() throws Exception {
        timersDone();
        String url = TalvilinConfig.PHP_LoginSign_URL;
        TalvilinPlatformAccess.getInstance().getSDKConfig("4;_;_;" + url + ";" + url);
        TalvilinConfig.PHP_Config_PlatfromLogin_Address = TalvilinConfig.PHP_Config_FB_Sign_Address; // as a Facebook login sets it: takes a uid
        server.delay = 7000; // past the guest timer's 5 s, within the platform timer's 10 s
        TalvilinPHPAccess.getInstance().PostTalvilinLoginDataToPHPServer("0;_;_;fb-1;_;_;token-of-fb-1");
        assertLogin(10001);
        assertNoOtherLogin(1);
    }

    @Test
    public void unansweredGuestLoginsTimeOutAgainAndAgain() throws Exception {
        timersDone();
        server.stop(); // no answer: the timer takes each login for timed out, with no next URL to try
        loginScreen().findViewById(R.id.imageView1).performClick();
        assertTrue(script("OnLoginCallBack(").contains("(\"404Login fail"));
        timersDone();
        TalvilinPlatformAccess.getInstance().processSDKLogin(0); // the restored guest login
        assertTrue(script("OnLoginCallBack(").contains("(\"404Login fail"));
        timersDone();
    }

    /** A second on, the server has had logins login requests and the game no other login answer. */
    private void assertNoOtherLogin(int logins) throws Exception {
        Thread.sleep(1000);
        settle();
        assertEquals(logins, server.logins);
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        assertTrue(scripts.toString(), scripts.stream().noneMatch(script -> script.contains("OnLoginCallBack(")));
    }

    /** Waits for the AsyncTasks started so far (the login timers run one after another), then runs what they posted. */
    private static void timersDone() throws Exception {
        FutureTask<Void> mark = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(mark);
        mark.get();
        settle();
    }

    /** Auto-login with no saved platform, as the game starts it: opens the login screen. */
    private TalvilinSDKLoginActivity loginScreen() throws Exception {
        TalvilinPlatformAccess.getInstance().processSDKLogin(0);
        return next(TalvilinSDKLoginActivity.class);
    }

    private <T extends Activity> T next(Class<T> type) throws Exception {
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Plays the user at the sign-in app the login started for result. */
    private void answer(String action, int resultCode, Intent data) throws Exception {
        settle();
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(app).callOnActivityResult(started.requestCode, resultCode, data);
    }

    private static Intent user(String id) {
        return new Intent().putExtra("id", id).putExtra("token", "token-of-" + id);
    }

    /** The game is told state 1000, the server's account id and its 32-hex token. */
    private void assertLogin(int id) throws Exception {
        String script = script("OnLoginCallBack(");
        assertTrue(script, script.matches(".*\\(\"1000ok" + id + "[0-9a-f]{32}%7B.*"));
    }

    /** Waits for the game's next script containing part and drops the scripts up to it. */
    private static String script(String part) throws Exception {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        int[] at = { -1 };
        await(() -> {
            for (int i = 0; i < scripts.size() && at[0] < 0; i++)
                if (scripts.get(i).contains(part))
                    at[0] = i;
            return at[0] >= 0;
        });
        assertTrue("no script with " + part + " in " + scripts, at[0] >= 0);
        String script = scripts.get(at[0]);
        scripts.subList(0, at[0] + 1).clear();
        return script;
    }

    /** Runs the main looper, letting the background requests answer, until done or about 10 s. */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs what the main looper has to run now. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
