/*
 * Parses a delimited share message from the game, may download a preview image, and opens the
 * ShareSDK one-key share panel. Init_shareSDK must run first: it starts ShareSDK and sets mapUrl,
 * the local file that a downloaded image is written to and later passed to the panel.
 * Share_ShareSDK keeps the parsed fields in instance state, then either calls launchShare at once
 * or starts mAsyncTask_dns, whose onPostExecute reads that state and the downloaded bitmap before
 * calling launchShare. saveDate separately stores a user id and token in shared preferences.
 */
package com.talvilin.soccer.shareSDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.vkontakte.VKontakte;

import com.talvilin.soccer.utils.TalvilinUtils;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.javascript.AppActivity;

public class TalvilinShareSDK {
	/**
	 * Created on the first getInstance call; later calls return this same object, so the share
	 * fields below carry over from one share to the next.
	 */
	private static TalvilinShareSDK instance = null;

	private Activity mActivity;
	String FilesDir = "";
	/**
	 * Set by mAsyncTask_dns on its background thread, then read in onPostExecute to write the JPEG
	 * at mapUrl.
	 */
	Bitmap bitmap = null;
	/**
	 * Empty until Init_shareSDK points it at downShareSDKpng.png in the app files directory.
	 */
	private String mapUrl = "";
	private String _shareTitle = "";
	private String _shareContent = "";
	private String _shareImagePaths = "";
	private String _shareURL = "";

	private String[] _shareImagePath;
	/**
	 * Default image URLs; Share_ShareSDK overwrites them from the message, and only _dns_url is
	 * downloaded and shared.
	 */
	private String _dns_url = "http://www.gamestudio.example/en/game/img/5091.jpg";
	private String _Http_url = "http://www.gamestudio.example/en/game/img/5001.jpg";

	public static TalvilinShareSDK getInstance() {
		if (TalvilinShareSDK.instance == null){
			TalvilinShareSDK.instance = new TalvilinShareSDK();
		}
		return TalvilinShareSDK.instance;
	}

	public void Init_shareSDK(Activity _activity){
		this.mActivity = _activity;
		
		ShareSDK.initSDK(AppActivity.getInstance(), "YOUR_SHARESDK_APPKEY");
		
        FilesDir = mActivity.getApplicationContext().getFilesDir().toString();
		mapUrl = FilesDir + "/" + "downShareSDKpng" + ".png";
	}

	public void Share_ShareSDK(String ShareMSG){
		TalvilinUtils.getInstance().Log("ShareSDK content\u951b\ufffd" + ShareMSG);
		String[] shareArry = ShareMSG.split(";_;_;");
		String shareTitle = "";
		String shareContent = "";
		String shareImagePath = "";
		String shareURL = "";
		// Message format: title;_;_;content;_;_;imageUrl1;imageUrl2;_;_;shareUrl
		if(shareArry.length > 0){shareTitle = shareArry[0];}
		if(shareArry.length > 1){shareContent = shareArry[1];}
		if(shareArry.length > 2){shareImagePath = shareArry[2];}
		if(shareArry.length > 3){shareURL       = shareArry[3];}
			
		TalvilinUtils.getInstance().Log("ShareSDK content shareTitle\u951b\ufffd" + shareTitle);
		TalvilinUtils.getInstance().Log("ShareSDK content shareContent\u951b\ufffd" + shareContent);
		TalvilinUtils.getInstance().Log("ShareSDK content shareImagePath\u951b\ufffd" + shareImagePath);
		TalvilinUtils.getInstance().Log("ShareSDK content shareURL\u951b\ufffd" + shareURL);
			
		// Kept in fields because the download path calls launchShare later from onPostExecute,
		// after this method has returned.
		this._shareTitle = shareTitle;
		this._shareContent = shareContent;
		this._shareImagePaths = shareImagePath;
		this._shareURL = shareURL;
			
		TalvilinUtils.getInstance().Log("ShareSDK content step 1.1");

		// An image field shorter than two characters, including an empty one, skips the download,
		// so launchShare uses the bundled fallback image.
		if(_shareImagePaths.length() < 2)
		{
			TalvilinUtils.getInstance().Log("ShareSDK content step 1.2");
				
			launchShare(_shareTitle, _shareContent, "", _shareURL);
			TalvilinUtils.getInstance().Log("ShareSDK content step _shareImagePath == null");
		}else{
				
			// If every entry is empty, such as ";;", split returns no elements and _dns_url keeps
			// its previous value.
			_shareImagePath = _shareImagePaths.split(";");
			TalvilinUtils.getInstance().Log("ShareSDK step 1.3");
			if(_shareImagePath.length > 0){ TalvilinUtils.getInstance().Log("ShareSDK step 2"); _dns_url = _shareImagePath[0];}
				
			TalvilinUtils.getInstance().Log("ShareSDK step 3 "+_shareImagePath.length);
			if(_shareImagePath.length > 1){ TalvilinUtils.getInstance().Log("ShareSDK step 4"); _Http_url = _shareImagePath[1];}
			TalvilinUtils.getInstance().Log("ShareSDK step 5");
				
			TalvilinUtils.getInstance().Log("ShareSDK content _dns_url\u951b\ufffd" + _dns_url);
			TalvilinUtils.getInstance().Log("ShareSDK content _Http_url\u951b\ufffd" + _Http_url);
			TalvilinUtils.getInstance().Log("ShareSDK step 6");
				
			new mAsyncTask_dns().execute(_dns_url);
		}
	}
	
	/**
	 * Downloads one image URL and returns 100 if it decoded into a bitmap, otherwise 0; that
	 * result picks between the URL and the fallback image.
	 */
	class mAsyncTask_dns extends AsyncTask<String, String, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			TalvilinUtils.getInstance().Log("mAsyncTask_dns 1:" + params[0]);
			// Stays 0 for a non-200 status, an undecodable body or a request exception.
			int num = 0;
			String imageUrl = params[0];
			HttpGet httpRequest = new HttpGet(imageUrl);

			HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream is = httpEntity.getContent();
					TalvilinUtils.getInstance().Log("mAsyncTask_dns 2:" + is.available());
					bitmap = BitmapFactory.decodeStream(is);

					if (bitmap == null) {
						num = 0;
					} else {
						num = 100;
					}

					is.close();
				}
			} catch (ClientProtocolException e) {
				TalvilinUtils.getInstance().Log("mAsyncTask_dns Get, ClientProtocolException  " + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				TalvilinUtils.getInstance().Log("mAsyncTask_dns Get, IOException  " + e.toString());
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return num;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			TalvilinUtils.getInstance().Log("mAsyncTask_dns 5 Get, over  ");

			int downloadResult = result;
			TalvilinUtils.getInstance().Log("mAsyncTask_dns 6 Get, over result = " + downloadResult);
			// Runs on the UI thread; the JPEG is written at quality 100 to mapUrl so launchShare
			// can pass it as the local image path.
			if (downloadResult > 0) {
				try {
					File file = new File(mapUrl);

					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					TalvilinUtils.getInstance().Log(" Get, Exception  " + e.toString());
					e.printStackTrace();
				}		
				TalvilinUtils.getInstance().Log(" mAsyncTask_https dns OK\u9428\ufffd");
				launchShare(_shareTitle, _shareContent, _dns_url, _shareURL);
			} else {
				TalvilinUtils.getInstance().Log("mAsyncTask_https dns \u93c4\ue21c\u2516\u9428\ufffd");
				launchShare(_shareTitle, _shareContent, "", _shareURL);
			}
		}
	}
	
	/**
	 * Builds the share panel and shows it on AppActivity, not on the activity passed to
	 * Init_shareSDK.
	 */
	public void launchShare(String shareTitle, String shareContent, String shareImagePath_, String shareURL) {
		TalvilinUtils.getInstance().Log("launchShare shareTitle:" + shareTitle);
		TalvilinUtils.getInstance().Log("launchShare shareContent:" + shareContent);
		TalvilinUtils.getInstance().Log("launchShare shareImagePath_:" + shareImagePath_);
		TalvilinUtils.getInstance().Log("launchShare shareURL:" + shareURL);
		
		OnekeyShare oks = new OnekeyShare();

		{
			// VKontakte is only offered to Russian-language users
			if(!Locale.getDefault().getLanguage().contains("ru"))
			{
				oks.addHiddenPlatform(VKontakte.NAME);
			}
		}

		oks.disableSSOWhenAuthorize();

		if(null != shareTitle && 0 < shareTitle.length())
		{
			TalvilinUtils.getInstance().Log(" shareTitle:"+shareTitle);
			oks.setTitle(shareTitle);
		}

		// The URL and the content each need at least two characters, while the title needs only
		// one.
		if(null != shareURL && 1 < shareURL.length())
		{
			TalvilinUtils.getInstance().Log(" shareURL:"+shareURL);
			oks.setTitleUrl(shareURL);
		}

		if(null != shareContent && 1 < shareContent.length())
		{
			TalvilinUtils.getInstance().Log(" shareContent  shareURL:"+shareContent+" "+shareURL);
			// The link is appended to the text after a space, so an empty shareURL leaves a
			// trailing space.
			oks.setText(shareContent + " " +shareURL);
		}
		
		
		// An empty path means no downloaded image, so a fixed remote URL and the bundled "social"
		// drawable are used. Otherwise the given URL is paired with the file saved at mapUrl.
		if(shareImagePath_.equals(""))
		{
			TalvilinUtils.getInstance().Log("share dns is null,http is null");
			oks.setImageUrl("http://www.gamestudio.example/en/game/img/5001.jpg");
			oks.setImagePath(getDrawableImagePath("social"));
		}else{
			TalvilinUtils.getInstance().Log("share shareImagePath_:"+shareImagePath_);
			TalvilinUtils.getInstance().Log("share mapUrl:"+mapUrl);
			oks.setImageUrl(shareImagePath_);
			oks.setImagePath(mapUrl);
		}
		
		TalvilinUtils.getInstance().Log(" shareTitle:"+shareTitle);
		oks.setSite(shareTitle);
		oks.setSiteUrl(shareURL);
		
		oks.setUrl(shareURL);
		
		oks.show(AppActivity.getInstance());
	}
	
	/**
	 * Copies a drawable, looked up by name in this package, to crystal.jpg in the R.getCachePath
	 * directory, replacing any earlier file, and returns that path. Any failure, such as a name
	 * with no matching drawable, is caught and gives an empty path.
	 */
	public String getDrawableImagePath(String imageName){  
		String imagePath=""; 
	    try { 
	        String cachePath = R.getCachePath(AppActivity.getInstance(),null);   
	        imagePath = cachePath+"/crystal.jpg";
	        File file = new File(imagePath);
	        if( file.exists()){
	        file.delete();
	        } 
	       File file2 =  new File(cachePath+"/crystal.jpg");
	       file2.createNewFile();
	       int picResID = AppActivity.getInstance().getResources().getIdentifier(imageName, "drawable", AppActivity.getInstance().getPackageName());
	       Bitmap pic = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), picResID);
	       FileOutputStream fos = new FileOutputStream(file2);
	       pic.compress(Bitmap.CompressFormat.JPEG,100, fos); 
	       fos.flush();
	       fos.close(); 
        
	    } catch (Throwable t) { 
	        t.printStackTrace(); 
	        imagePath = "";
	    } 
	          return imagePath;  
	} 
	
	/**
	 * Writes the values under _userId and _token in the private WXLoginDate preferences, replacing
	 * earlier ones; commit writes them synchronously.
	 */
	public void saveDate(String userId,String Token){
		SharedPreferences sharedPreferences_WXLoginDate = null;
		sharedPreferences_WXLoginDate = AppActivity.getInstance().getSharedPreferences("WXLoginDate", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences_WXLoginDate.edit();
		edit.putString("_userId", userId);
		edit.putString("_token", Token);
		edit.commit();
	}
}
