package com.talvilin.soccer.shareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import cn.sharesdk.vkontakte.VKontakte;
import cn.sharesdk.vkontakte.VKontakteTest;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.VkApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private AlertDialog awaitSheet(String title) throws Exception {
		return VKontakteTest.await(() -> {
			AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
			return sheet != null && title.equals(String.valueOf(shadowOf(sheet).getTitle())) ? sheet : null;
		});
	}

	@Test
	public void shareWithoutImageOffersNoVKontakteOutsideRu() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		TalvilinPlatformAccess.getInstance().shareMsg("Cup final;_;_;Join me;_;_;;_;_;http://game.example/cup");
		assertEquals(0, shadowOf(awaitSheet("Cup final")).getItems().length);
	}

	@Test
	@Config(qualifiers = "ru")
	public void shareWithImagePostsTextUrlAndSavedImageToVKontakte() throws Exception {
		VkApiServer server = VkApiServer.start().pointAtMe();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String image = server.putPhoto(png.toByteArray());
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		TalvilinPlatformAccess.getInstance().shareMsg("Cup final;_;_;Join me;_;_;" + image + ";_;_;http://game.example/cup");
		AlertDialog sheet = awaitSheet("Cup final");
		assertEquals(VKontakte.NAME, shadowOf(sheet).getItems()[0]);
		shadowOf(sheet).clickOnItem(0);
		server.signIn(VKontakteTest.awaitPage());
		VKontakteTest.await(() -> "Share completed".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

		// upload -> save -> post: the text with the url, the saved image as the photo attachment
		JSONObject post = server.posts.get(0);
		assertEquals("Join me http://game.example/cup", post.getString("message"));
		String[] attachments = post.getString("attachments").split(",");
		assertEquals("http://game.example/cup", attachments[1]);
		byte[] saved = Files.readAllBytes(new File(app.getFilesDir(), "downShareSDKpng.png").toPath());
		assertArrayEquals(saved, server.photos.get(Integer.parseInt(attachments[0].substring(attachments[0].indexOf('_') + 1))));
		server.stop();
	}
}
