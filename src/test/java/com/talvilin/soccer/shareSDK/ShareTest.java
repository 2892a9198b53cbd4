/*
 * Drives shareMsg through ShareSDK's share sheet. awaitSheet waits for the sheet activity to be
 * started, pauses the game as the device would, builds the sheet and checks that its title is the
 * message's first field. pickFirst chooses VKontakte and resumes the game. Outside ru the sheet
 * lists no platform. Under ru with the local VK API server, the first share signs in, uploads the
 * saved image and posts the text with the URL. A second share posts again using the kept token.
 */
package com.talvilin.soccer.shareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.sharesdk.vkontakte.VKontakte;
import cn.sharesdk.vkontakte.VKontakteTest;

import com.mob.tools.MobUIShell;
import com.talvilin.soccer.access.TalvilinPlatformAccess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.VkApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The share sheet, once ShareSDK's screen opens over the game, which the device then pauses. */
	private ListView awaitSheet(ActivityController<AppActivity> game, String title) throws Exception {
		// VKontakteTest.await polls until the supplier returns non-null, so this blocks until some
		// activity has been started.
		Intent started = VKontakteTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The sheet covers the game, so the game is paused before the sheet is built, matching the
		// device's order.
		game.pause();
		MobUIShell sheet = Robolectric.buildActivity(MobUIShell.class, started).setup().get();
		assertEquals(title, sheet.getTitle());
		// The sheet's content view is the platform list itself.
		return (ListView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The player picks the first platform; the sheet closes and the game resumes. */
	private void pickFirst(ActivityController<AppActivity> game, ListView sheet) {
		assertEquals(VKontakte.NAME, sheet.getItemAtPosition(0));
		// A null view is enough for this click: position 0 is the VKontakte entry checked above.
		sheet.performItemClick(null, 0, 0);
		game.resume();
	}

	@Test
	public void shareWithoutImageOffersNoVKontakteOutsideRu() throws Exception {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		TalvilinPlatformAccess.getInstance().shareMsg("Cup final;_;_;Join me;_;_;;_;_;http://game.example/cup");
		// The empty third field means no image; outside ru the sheet offers nothing.
		assertEquals(0, awaitSheet(game, "Cup final").getCount());
	}

	@Test
	@Config(qualifiers = "ru")
	public void sharesTwiceToVKontakteWithTextUrlAndSavedImage() throws Exception {
		VkApiServer server = VkApiServer.start().pointAtMe();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG is put on the server, and the reference it returns becomes the message's
		// image field.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String image = server.putPhoto(png.toByteArray());
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
		TalvilinPlatformAccess.getInstance().shareMsg("Derby;_;_;Watch the derby;_;_;" + image + ";_;_;http://game.example/derby");
		pickFirst(game, awaitSheet(game, "Derby"));
		// Only the first share needs the sign-in page; the token it yields is reused later.
		server.signIn(VKontakteTest.awaitPage());
		// Returning null until the count reaches one keeps the await polling until the post
		// arrives.
		VKontakteTest.await(() -> server.posts.size() == 1 ? true : null);

		// upload -> save -> post: the text with the url, the saved image as the photo attachment
		JSONObject post = server.posts.get(0);
		assertEquals("Watch the derby http://game.example/derby", post.getString("message"));
		// The first attachment names the uploaded photo and the second is the share URL.
		String[] attachments = post.getString("attachments").split(",");
		assertEquals("http://game.example/derby", attachments[1]);
		byte[] saved = Files.readAllBytes(new File(game.get().getFilesDir(), "downShareSDKpng.png").toPath());
		// The number after the first '_' in the photo attachment keys server.photos; its bytes
		// must equal the image the game saved to its files dir.
		assertArrayEquals(saved, server.photos.get(Integer.parseInt(attachments[0].substring(attachments[0].indexOf('_') + 1))));

		// the game was resumed: the next share opens the sheet again and posts with the token kept
		TalvilinPlatformAccess.getInstance().shareMsg("Cup;_;_;Cup final tonight;_;_;;_;_;http://game.example/cup");
		pickFirst(game, awaitSheet(game, "Cup"));
		VKontakteTest.await(() -> server.posts.size() == 2 ? true : null);
		assertEquals("Cup final tonight http://game.example/cup", server.posts.get(1).getString("message"));
		server.stop();
	}
}
