/*
 * Tests the ShareSDK VKontakte platform against the local VkApiServer, after AppActivity has been
 * set up. Each test starts an action, waits for the authorize page in the newest dialog, lets the
 * server sign in through that page and takes the listener's callbacks from a queue. Platform
 * actions call back on their own threads, so await alternates idling the main looper with polling.
 * The cases cover a redirect handed straight to the page's client, user info with friends, and a
 * photo share to the user's own wall.
 */
package cn.sharesdk.vkontakte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.VkApiServer;

@RunWith(RobolectricTestRunner.class)
public class VKontakteTest {
	private VkApiServer server;
	private Platform vk;
	/** {action, result or throwable} of each callback */
	private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = VkApiServer.start().pointAtMe();
		// Setting up AppActivity runs its onCreate, and with it processSDKInit, before the
		// platform is fetched.
		Robolectric.buildActivity(AppActivity.class).setup();
		vk = ShareSDK.getPlatform(VKontakte.NAME);
		// Each callback queues {action, payload}, so tests read callbacks in the order they
		// arrived.
		vk.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				results.add(new Object[] { action, res });
			}

			public void onError(Platform p, int action, Throwable t) {
				results.add(new Object[] { action, t });
			}

			public void onCancel(Platform p, int action) {
				results.add(new Object[] { action, "cancel" });
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the call gives a value (platform actions run on their own threads). */
	public static <T> T await(Callable<T> call) throws Exception {
		// 500 rounds with a 20 ms sleep give about ten seconds. The call must return null until
		// its value is ready.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			T value = call.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The authorize page, once open. */
	public static WebView awaitPage() throws Exception {
		return await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only a showing dialog whose first content child is a WebView counts. Anything else
			// keeps the wait going.
			View view = dialog == null || !dialog.isShowing() ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			return view instanceof WebView ? (WebView) view : null;
		});
	}

	@Test
	public void authoriseThroughTheRedirect() throws Exception {
		vk.authorize();
		WebView page = awaitPage();
		// The page must be the local server's authorize endpoint, with this client id as the first
		// parameter.
		assertTrue(page.getUrl().startsWith(server.baseUrl() + "/authorize?client_id=5512345&"));
		// A redirect given straight to the client, without the server's sign-in, must end in an
		// authorizing error and leave no token stored.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "https://oauth.vk.com/blank.html#access_token=abc&user_id=1");
		Object[] error = await(results::poll);
		assertEquals(Platform.ACTION_AUTHORIZING, error[0]);
		assertTrue(error[1] instanceof Throwable);
		assertNull(vk.getDb().getToken());

		vk.authorize();
		// signIn returns the redirect URL, whose access_token must equal the token the platform
		// stored.
		String redirect = server.signIn(awaitPage());
		assertEquals(Platform.ACTION_AUTHORIZING, await(results::poll)[0]);
		// The trailing & makes the check match the whole token, not just a prefix of it.
		assertTrue(redirect.contains("#access_token=" + vk.getDb().getToken() + "&"));
		assertEquals("1", vk.getDb().getUserId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userInfoAndFriends() throws Exception {
		// With no token stored yet, showUser first opens the authorize page, so the sign-in comes
		// before the info arrives.
		vk.showUser(null);
		server.signIn(awaitPage());
		assertEquals(Platform.ACTION_USER_INFOR, await(results::poll)[0]);
		assertEquals("Ivan Petrov", vk.getDb().getUserName());
		assertEquals("0", vk.getDb().get("gender"));
		// The birthday is stored as epoch milliseconds in text. The expected value is parsed in
		// the default time zone.
		assertEquals("" + new SimpleDateFormat("yyyy-MM-dd").parse("1990-03-05").getTime(), vk.getDb().get("birthday"));

		vk.listFriend(1, 0, null);
		HashMap<String, Object> friends = (HashMap<String, Object>) await(results::poll)[1];
		assertEquals("1_true", friends.get("nextCursor"));
		HashMap<String, Object> olga = ((ArrayList<HashMap<String, Object>>) friends.get("list")).get(0);
		assertEquals("Olga Smirnova", olga.get("nickname"));
		// Education is kept as JSON text and is checked here only for the school name.
		assertTrue(((String) olga.get("educationJSONArrayStr")).contains("MSU"));
	}

	@Test
	public void sharesALocalPhotoWithoutGroupToTheUsersOwnWall() throws Exception {
		File photo = File.createTempFile("goal", ".png");
		// Three known bytes are enough to check that the upload arrives unchanged.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("text", "Goal!");
		params.put("imagePath", photo.getPath());
		vk.share(new Platform.ShareParams(params));
		server.signIn(awaitPage());
		Object[] shared = await(results::poll);
		assertEquals(Platform.ACTION_SHARE, shared[0]);
		assertTrue(String.valueOf(shared[1]), shared[1] instanceof HashMap);
		assertEquals("photo1_1", server.posts.get(0).getString("attachments"));
		// The photo stored under key 1 must hold exactly the bytes written to the file.
		assertArrayEquals(new byte[] { 1, 2, 3 }, server.photos.get(1));
	}
}
