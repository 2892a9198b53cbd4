/*
 * Implements the VKontakte platform on top of the shared VkontakteApi instance. Authorization sets
 * the app id and scopes on the api and, on completion, stores the token, expiry and user id in db;
 * checkAuthorize reuses a valid stored token or starts authorization. Sharing and profile or
 * friend requests go through the api, and the raw maps are reshaped into common keys such as
 * nickname, gender, birthday and educationJSONArrayStr. Follow, timeline, friend-list and
 * custom-protocol actions only report onCancel to the listener.
 */
package cn.sharesdk.vkontakte;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.b.b.f;
import cn.sharesdk.framework.utils.d;

import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 这是一个{@link cn.sharesdk.framework.Platform}的实现类，<br>
 * 提供给开发者针对VKontakte平台的操作接口<br>
 * 开发者如需要使用到更多有关VKontakte平台的功能，<br>
 * 请参考VKontakte提供的SDK进行扩展
 */
public class VKontakte extends Platform {
	/** 平台的名称 */
	public static final String NAME = VKontakte.class.getSimpleName();

	/**
	 * Filled by initDevInfo or setNetworkDevinfo and passed as the client id in doAuthorize and
	 * checkAuthorize, so it must be set before either runs.
	 */
	private String appId;

	public VKontakte(Context context) {
		super(context);

	}

	protected void initDevInfo(String platName) {
		appId = getDevinfo("ApplicationId");
	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	protected int getPlatformId() {
		// The same id is written as "snsplat" in filterFriendshipInfo.
		return 36;
	}

	protected void setNetworkDevinfo() {
		appId = getNetworkDevinfo("application_id",
				"ApplicationId");
	}

	protected void doAuthorize(String[] permissions) {
		// The client id and scopes are set on the shared instance before authorize is called.
		final VkontakteApi api = VkontakteApi.getInstance(this);
		api.setClientId(appId);
		api.setScopes(permissions);
		api.authorize(new AuthorizeListener() {
			public void onError(Throwable e) {
				if (listener != null) {
					listener.onError(VKontakte.this, Platform.ACTION_AUTHORIZING, e);
				}
			}

			public void onComplete(Bundle values) {
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				// Bundle.getString returns null for a missing key, so a missing user_id stores a
				// null user id.
				String uid = values.getString("user_id");
				db.putToken(accessToken);
				db.putTokenSecret("");
				// A bad expires_in is caught here, so the token and user id are still stored and
				// afterRegister still runs.
				try {
					db.putExpiresIn(R.parseLong(expires));
				} catch (Throwable e) {
					d.a().d(e);
				}
				db.putUserId(uid);
				api.setAccessToken(accessToken);
				afterRegister(Platform.ACTION_AUTHORIZING, null);
			}

			public void onCancel() {
				if (listener != null) {
					listener.onCancel(VKontakte.this, Platform.ACTION_AUTHORIZING);
				}
			}
		});
	}

	protected boolean checkAuthorize(int action, Object action_result) {
		// On a valid stored session the shared api gets the app id and stored token again and true
		// lets the action go on; otherwise innerAuthorize starts authorization and false is
		// returned.
		if (isAuthValid()) {
			VkontakteApi api = VkontakteApi.getInstance(this);
			api.setClientId(appId);
			api.setAccessToken(db.getToken());
			return true;
		} else {
			innerAuthorize(action, action_result);
		}

		return false;
	}

	/** VKontakte分享参数的包装类 */
	public static class ShareParams extends Platform.ShareParams {
		@Deprecated
		public boolean isFriend;
		@Deprecated
		public float latitude;
		@Deprecated
		public float longitude;
		@Deprecated
		public String url;
		@Deprecated
		public String gropuId;
		@Deprecated
		public String imageUrl;
	}

	protected void doShare(final Platform.ShareParams shareParams) {
		try {
			VkontakteApi api = VkontakteApi.getInstance(this);

			// The text goes through getShortLintk with false, and the stored user id identifies
			// the poster.
			api.share(db.getUserId(), shareParams.isFriend(), getShortLintk(shareParams.getText(), false), shareParams.getImagePath(), shareParams.getImageUrl(), shareParams.getGroupId(), shareParams.getUrl(), shareParams.getLatitude(), shareParams.getLongitude(), new PlatformActionListener() {
				public void onError(Platform plat, int action, Throwable t) {
					if (listener != null) {
						listener.onError(plat, action, t);
					}
				}

				public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
					// A null or empty result goes to this wrapper's own onError, so the listener
					// gets an error instead of a completion; otherwise the share params are added
					// to the result under "ShareParams".
					if (res != null && res.size() > 0) {
						res.put("ShareParams", shareParams);
						if (listener != null) {
							listener.onComplete(plat, action, res);
						}
					} else {
						onError(plat, action, new Throwable("response is empty"));
					}
				}

				public void onCancel(Platform plat, int action) {
					if (listener != null) {
						listener.onCancel(plat, action);
					}
				}
			});
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
		}
	}

	protected void follow(String account) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_FOLLOWING_USER);
		}
	}

	protected void timeline(int count, int page, String account) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_TIMELINE);
		}
	}

	/**
	 * An empty account falls back to the stored user id and only then are profile fields copied
	 * into db; for any other account the map is just passed to the listener.
	 */
	protected void userInfor(String account) {
		boolean autoUpdate = false;
		if (account == null || account.length() <= 0) {
			account = db.getUserId();
			autoUpdate = true;
		}

		if (account != null && account.length() > 0) {
			try {
				HashMap<String, Object> user = VkontakteApi.getInstance(this).getUserInfo(account);
				if (user != null && user.size() > 0) {
					if (autoUpdate) {
						String firstName = String.valueOf(user.get("first_name"));
						String lastName = String.valueOf(user.get("last_name"));
						db.put("nickname", firstName + " " + lastName);
						db.put("icon", String.valueOf(user.get("photo_max_orig")));
						// A missing sex entry makes this unboxing throw, and the outer catch
						// reports the whole call as an error.
						int sex = (Integer) user.get("sex");
						// VK sex 2 becomes "0", 1 becomes "1", and any other value becomes "2".
						db.put("gender", sex == 2 ? "0" : (sex == 1 ? "1" : "2"));
						db.put("snsUserUrl", "http://vk.com/id" + user.get("uid"));
						db.put("resume", String.valueOf(user.get("status")));
						db.put("snsUserLevel", String.valueOf(user.get("verified")));
						try {
							// A date like "14.2.1990" becomes "1990-2-14"; a date without a year
							// has only two parts, so bdate[2] throws, the catch skips the
							// birthday, and the rest still runs.
							String[] bdate = String.valueOf(user.get("bdate")).split("[.]");
							String dateStr = bdate[2] + "-" + bdate[1] + "-" + bdate[0];
							db.put("birthday", String.valueOf(R.dateStrToLong(dateStr)));
						} catch (Throwable e) {
							d.a().d(e);
						}
						HashMap<String, Object> counts = (HashMap<String, Object>) user.get("counters");
						if (counts != null) {
							db.put("followerCount", String.valueOf(counts.get("followers")));
						}
						try {
							// 解析vk教育数据
							ArrayList<HashMap<String, Object>> educations = null;
							// Universities become entries with school_type 4 and chair_name as
							// classes, and schools become entries with school_type 0; if both
							// lists are absent or empty, educations stays null and no key is
							// written.
							ArrayList<HashMap<String, Object>> universities = (ArrayList<HashMap<String, Object>>) user.get("universities");
							if (universities != null && universities.size() > 0) {
								educations = new ArrayList<HashMap<String, Object>>();
								for (HashMap<String, Object> university : universities) {
									HashMap<String, Object> education = new HashMap<String, Object>();
									education.put("school_type", 4);
									education.put("school", university.get("name"));
									education.put("classes", university.get("chair_name"));
									education.put("background", 0);
									educations.add(education);
								}
							}
							ArrayList<HashMap<String, Object>> schools = (ArrayList<HashMap<String, Object>>) user.get("schools");
							if (schools != null && schools.size() > 0) {
								if (educations == null) {
									educations = new ArrayList<HashMap<String, Object>>();
								}

								for (HashMap<String, Object> school : schools) {
									HashMap<String, Object> education = new HashMap<String, Object>();
									education.put("school_type", 0);
									education.put("school", school.get("name"));
									education.put("background", 0);
									educations.add(education);
								}
							}

							if (educations != null) {
								HashMap<String, Object> eduMap = new HashMap<String, Object>();
								eduMap.put("list", educations);
								Hashon hashon = new Hashon();
								String educationJSONArrayStr = hashon.fromHashMap(eduMap);
								// The substring drops the leading 8 characters {"list": and the
								// trailing }, leaving only the serialized array text.
								db.put("educationJSONArrayStr", educationJSONArrayStr.substring(8, educationJSONArrayStr.length() - 1));

							}
						} catch (Throwable e) {
							d.a().d(e);
						}
					}
					// The listener gets the raw user map whether or not db was updated.
					if (listener != null) {
						listener.onComplete(this, Platform.ACTION_USER_INFOR, user);
					}
				} else {
					if (listener != null) {
						// An empty or null map is reported with a Throwable that has no message.
						listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable());
					}
				}
			} catch (Throwable t) {
				if (listener != null) {
					listener.onError(this, Platform.ACTION_USER_INFOR, t);
				}
			}
		} else {
			if (listener != null) {
				listener.onError(this, Platform.ACTION_USER_INFOR, new RuntimeException("VK account is null"));
			}
		}
	}

	protected void getFriendList(int count, int page, String account) {
		if (listener != null) {
			listener.onCancel(this, Platform.ACTION_GETTING_FRIEND_LIST);
		}
	}

	protected void doCustomerProtocol(String url, String method, int action, HashMap<String, Object> params, HashMap<String, String> files) {
		if (listener != null) {
			listener.onCancel(this, action);
		}
	}

	/**
	 * Only one image is recorded: a non-empty local path wins over the URL; post_id comes from the
	 * "response" map, and if it is absent the value becomes the string "null".
	 */
	protected f.a filterShareContent(Platform.ShareParams shareParams, HashMap<String, Object> reqMap) {
		f.a sc = new f.a();
			sc.b = shareParams.getText();
			String imageUrl = shareParams.getImageUrl();
			String imagePath = shareParams.getImagePath();
			if (!TextUtils.isEmpty(imagePath)) {
				sc.e.add(imagePath);
			} else if (!TextUtils.isEmpty(imageUrl)) {
				sc.d.add(imageUrl);
			}

			if (reqMap != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> response = (HashMap<String, Object>) reqMap.get("response");
				if (response != null) {
					sc.a = String.valueOf(response.get("post_id"));
				}
			}

		sc.g = reqMap;

		return sc;
	}

	protected HashMap<String, Object> getFollowings(int count, int page, String account) {
		return null;
	}

	protected HashMap<String, Object> getFollowers(int count, int page, String account) {
		return null;
	}

	/**
	 * The account falls back to the stored user id, then to the user name; any failure is passed
	 * to d.a().d and null is returned.
	 */
	protected HashMap<String, Object> getBilaterals(int count, int page, String account) {
		HashMap<String, Object> res = null;
		if (TextUtils.isEmpty(account)) {
			account = db.getUserId();
		}

		if (TextUtils.isEmpty(account)) {
			account = db.getUserName();
		}

		if (!TextUtils.isEmpty(account)) {
			try {
				VkontakteApi api = VkontakteApi.getInstance(this);
				HashMap<String, Object> rawFriendList = api.getFriends(account, count, page);
				if (rawFriendList != null && rawFriendList.size() > 0) {
					// count and page go into the raw map because filterFriendshipInfo reads them
					// back to build nextCursor.
					rawFriendList.put("current_count", count);
					rawFriendList.put("current_offset", page);
					res = filterFriendshipInfo(10, rawFriendList);
				}
			} catch (Throwable t) {
				d.a().d(t);
			}
		}

		return res;
	}

	protected HashMap<String, Object> filterFriendshipInfo(int action,
			HashMap<String, Object> rawFriendList) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("type", "FRIENDS");
		resultMap.put("snsplat", this.getPlatformId());
		resultMap.put("snsuid", db.getUserId());
		// Both keys must be present: parseInt of "null" throws NumberFormatException, which
		// getBilaterals catches.
		int currentCount = Integer.parseInt(String.valueOf(rawFriendList.get("current_count")));
		int currentOffset = Integer.parseInt(String.valueOf(rawFriendList.get("current_offset")));
		Object objList = rawFriendList.get("response");
		int nextOffset = 0;
		// A missing or empty response list returns null instead of an empty page.
		if (objList == null) {
			return null;
		} else {
			ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> rawList = (ArrayList<HashMap<String, Object>>) objList;

			if (rawList == null || rawList.size() <= 0) {
				return null;
			}

			for (HashMap<String, Object> rawUserMap : rawList) {
				if (rawUserMap != null) {
					HashMap<String, Object> userMap = new HashMap<String, Object>();
					userMap.put("snsuid", String.valueOf(rawUserMap.get("uid")));
					userMap.put("nickname", rawUserMap.get("first_name") + " " + rawUserMap.get("last_name"));
					userMap.put("icon", String.valueOf(rawUserMap.get("photo_max_orig")));
					// This cast sits outside any try, so one friend without sex fails the whole
					// page, and getBilaterals catches it.
					int sex = (Integer) rawUserMap.get("sex");
					userMap.put("gender", sex == 2 ? "0" : (sex == 1 ? "1" : "2"));
					userMap.put("snsUserUrl", "http://vk.com/id" + rawUserMap.get("uid"));
					userMap.put("resume", String.valueOf(rawUserMap.get("status")));
					try {
						// Unlike userInfor, a missing bdate is skipped here before splitting.
						if (rawUserMap.containsKey("bdate")) {
							String[] bdate = String.valueOf(rawUserMap.get("bdate")).split("[.]");
							String dateStr = bdate[2] + "-" + bdate[1] + "-" + bdate[0];
							userMap.put("birthday", String.valueOf(R.dateStrToLong(dateStr)));
						}
					} catch (Throwable e) {
						d.a().d(e);
					}
					try {
						// 解析vk教育数据
						ArrayList<HashMap<String, Object>> educations = null;
						ArrayList<HashMap<String, Object>> universities = (ArrayList<HashMap<String, Object>>) rawUserMap.get("universities");
						if (universities != null && universities.size() > 0) {
							educations = new ArrayList<HashMap<String, Object>>();
							for (HashMap<String, Object> university : universities) {
								HashMap<String, Object> education = new HashMap<String, Object>();
								education.put("school_type", 4);
								education.put("school", university.get("name"));
								education.put("classes", university.get("chair_name"));
								education.put("background", 0);
								educations.add(education);
							}
						}
						ArrayList<HashMap<String, Object>> schools = (ArrayList<HashMap<String, Object>>) rawUserMap.get("schools");
						if (schools != null && schools.size() > 0) {
							if (educations == null) {
								educations = new ArrayList<HashMap<String, Object>>();
							}

							for (HashMap<String, Object> school : schools) {
								HashMap<String, Object> education = new HashMap<String, Object>();
								education.put("school_type", 0);
								education.put("school", school.get("name"));
								education.put("background", 0);
								educations.add(education);
							}
						}

						if (educations != null) {
							HashMap<String, Object> eduMap = new HashMap<String, Object>();
							eduMap.put("list", educations);
							Hashon hashon = new Hashon();
							String educationJSONArrayStr = hashon.fromHashMap(eduMap);
							educationJSONArrayStr = educationJSONArrayStr.substring(8, educationJSONArrayStr.length() - 1);
							userMap.put("educationJSONArrayStr", educationJSONArrayStr);
						}
					} catch (Throwable e) {
						d.a().d(e);
					}
					resultList.add(userMap);
				}
			}
			if (resultList != null && resultList.size() > 0) {
				// page is used as the offset: with offset 20, count 20 and 15 users, nextOffset is
				// 35 and the cursor is "35_true"; if more users come back than count, it ends in
				// "_false". Only non-null entries are counted.
				nextOffset = resultList.size() + currentOffset;
				String cursor;
				if (currentCount >= resultList.size()) {
					cursor = nextOffset + "" + "_true";
				} else {
					cursor = nextOffset + "" + "_false";

				}
				resultMap.put("nextCursor", cursor);
				resultMap.put("list", resultList);
			} else {
				// Reached when every raw entry was null, so no page is returned.
				return null;
			}
		}
		return resultMap;
	}

	public boolean hasShareCallback() {
		return true;
	}

}
