/*
 * Runs the whole app under Robolectric and replays host commands one line at a time. It starts the
 * local GameServer, VkApiServer and AdServer, grants storage and phone permissions, routes the
 * billing bind to InAppBillingService and launches the launcher activity. Each command acts on the
 * front screen. settle then drains the main looper, turns started intents into screens or outside
 * apps, drops finished screens and prints new scripts, toasts, dialogs and VK wall posts. The
 * screens list, resumed and outside model the back stack, so at most the top screen is resumed,
 * and none while an outside app answers.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBillingService;
import com.talvilin.soccer.access.TalvilinPlatformAccess;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.GameServer;
import standin.VkApiServer;

/**
 * The start: launches AppActivity from its launcher intent under Robolectric, with the local
 * stand-in servers, then plays the host's part from a text file (-Dstart.script=..., default
 * src/test/resources/start.txt), pausing and resuming the screens as the device does. Run: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The back stack, oldest first. The last entry is the front screen that commands act on.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    /** The screen that is resumed (null while a screen or an outside app is over the front one). */
    private ActivityController<? extends Activity> resumed;
    /**
     * Set while an intent that no activity in this app resolves holds the front. It is cleared
     * only by a result command.
     */
    private boolean outside;
    private VkApiServer vk;
    /**
     * Counts of entries already printed, so each settle prints only the new ones.
     */
    private int scripts, toasts, dialogs, posts;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer.start().pointAtMe();
        vk = VkApiServer.start().pointAtMe();
        AdServer.start().pointAtMe();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // the Play Store's billing service, as the device would bind it
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding this intent now returns InAppBillingService's binder, so the bindService call in
        // GooglePay_Init connects within the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending",
                InAppBillingService.class.getName()), Robolectric.setupService(InAppBillingService.class).onBind(bind));
        // The launcher intent names AppActivity's component, which launch loads by class name.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String file = System.getProperty("start.script", "src/test/resources/start.txt");
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            // Words are split on single spaces. For example, "result 10001 -1 RESPONSE_CODE=0"
            // gives request code 10001, result code -1 and a RESPONSE_CODE extra holding the
            // string "0".
            String[] w = line.split(" ");
            // Taken before the command runs, so the command acts on the screen that was in front
            // after the last settle.
            Activity front = screens.get(screens.size() - 1).get();
            if (w[0].equals("result")) {
                Intent data = new Intent();
                for (int i = 3; i < w.length; i++)
                    data.putExtra(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
                shadowOf(front).callOnActivityResult(Integer.parseInt(w[1]), Integer.parseInt(w[2]), data);
                // A result means the outside app has answered, so the front screen may resume.
                outside = false;
                resumeFront();
            } else if (w[0].equals("item")) {
                // Expects the ListView to be the content view's first child. performItemClick is
                // given a freshly built row view for position n.
                ListView list = (ListView) ((ViewGroup) front.findViewById(android.R.id.content)).getChildAt(0);
                int n = Integer.parseInt(w[1]);
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
            } else if (w[0].equals("back")) {
                front.onBackPressed();
            } else if (w[0].equals("signin")) {
                // The authorize page is the WebView that is the first content child of the newest
                // dialog.
                vk.signIn((WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
            } else if (w[0].equals("click")) {
                // w[1] is an id name from the app package, such as bind_button1.
                front.findViewById(front.getResources().getIdentifier(w[1], "id", front.getPackageName())).performClick();
            } else if (w[0].equals("screenshot")) {
                View root = front.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size, and w[1] is the PNG path it is
                // written to.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Any other first word is taken as a TalvilinPlatformAccess method name, with the
                // rest of the line as its arguments.
                call(w[0], line.substring(w[0].length()).trim());
            }
            // A settle follows every command, so its effects print before the next line runs.
            settle();
        }
    }

    /** Calls a TalvilinPlatformAccess method as the game's scripts would; the last argument takes the rest of the line. */
    private void call(String name, String args) throws Exception {
        // Only the name is matched. With overloads, whichever method getMethods lists first is
        // invoked.
        for (Method m : TalvilinPlatformAccess.class.getMethods()) {
            if (!m.getName().equals(name))
                continue;
            Class<?>[] types = m.getParameterTypes();
            // A split limit of the parameter count leaves the rest of the line, spaces included,
            // in the last argument. For example, two parameters and "5 hello world" give "5" and
            // "hello world".
            String[] a = types.length == 0 ? new String[0] : args.split(" ", types.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(a[i]) : a[i];
            Object back = m.invoke(TalvilinPlatformAccess.getInstance(), values);
            if (back != null)
                System.out.println("returned: " + back);
            return;
        }
        throw new IllegalArgumentException("no such TalvilinPlatformAccess method: " + name);
    }

    private void launch(Intent intent) throws Exception {
        // The component's class name gives the activity type. The front screen is paused before
        // the new one goes through create and resume in setup.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity: " + type.getSimpleName());
        pauseFront();
        screens.add(resumed = Robolectric.buildActivity(type, intent).setup());
    }

    /** As the device does when a screen opens over the front one. */
    private void pauseFront() {
        if (resumed != null)
            resumed.pause();
        resumed = null;
    }

    /** As the device does when the screen above finishes or the outside app answers. */
    private void resumeFront() {
        // Resumes the top screen only when none is resumed and no outside app is in front.
        if (resumed == null && !outside && !screens.isEmpty())
            (resumed = screens.get(screens.size() - 1)).resume();
    }

    /** Lets the main looper and the background requests run, then prints what the game and the user were shown. */
    private void settle() throws Exception {
        // Thirty rounds of idling and a 100 ms sleep give work off the main thread about three
        // seconds to post its results back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // One started intent is taken per round. An activity this app resolves becomes a new
            // screen, and anything else pauses the front as an outside app.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0) != null)
                    launch(started);
                else {
                    System.out.println("started outside: " + started + " " + started.getExtras());
                    pauseFront();
                    outside = true;
                }
            }
            // Finished screens leave the stack. If the resumed one was among them, resumed is
            // cleared so resumeFront can resume the new top.
            if (screens.removeIf(screen -> screen.get().isFinishing()) && resumed != null && resumed.get().isFinishing())
                resumed = null;
            resumeFront();
        }
        List<String> all = Cocos2dxJavascriptJavaBridge.scripts;
        // Prints the entries added to Cocos2dxJavascriptJavaBridge.scripts since the last settle.
        for (; scripts < all.size(); scripts++)
            System.out.println("script: " + all.get(scripts));
        for (; posts < vk.posts.size(); posts++)
            System.out.println("VK wall post: " + vk.posts.get(posts));
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast toast = shown.get(toasts);
            // A toast without a custom view is read through ShadowToast. One with a view prints
            // the text of all its TextViews.
            System.out.println("toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView())));
        }
        List<Dialog> open = ShadowDialog.getShownDialogs();
        for (; dialogs < open.size(); dialogs++) {
            Dialog dialog = open.get(dialogs);
            // AlertDialogs print their title and message, and other dialogs print only their class
            // name.
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + (dialog instanceof AlertDialog ? " "
                    + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : ""));
        }
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView, each followed by a
     * space.
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }
}
