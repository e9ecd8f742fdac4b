/*
 * Holds chat-room info for one room id, with the other fields filled through copyFrom from server
 * responses. getOwnerInfo resolves the owner's UserInfo. If ownerUID is 0, it first requests the
 * room info to learn the owner id, stores it, then runs a GetUserInfoTask. Otherwise it uses
 * CacheCallbacks.getUserInfo and passes the first list entry to the callback.
 */
package cn.zensaro.biz.group;

import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collections;
import java.util.List;

public class ChatRoomDetail extends ChatRoomInfo {
	/**
	 * Text passed to checkInitAndLogin by getOwnerInfo.
	 */
	private static final String checkText = decode("");

	// XORs every character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		do {
			int mask;
			switch (position % 5) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 10;
				break;
			}
			chars[position] = (char) (mask ^ chars[position]);
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}

	public ChatRoomDetail(long roomID) {
		// Only roomID is set here; the other fields keep their defaults until copyFrom fills them.
		this.roomID = roomID;
	}

	/**
	 * roomID is not copied, so the target keeps its own id.
	 */
	final void copyFrom(ChatRoomDetail other) {
		this.name = other.name;
		this.appkey = other.appkey;
		this.ownerUID = other.ownerUID;
		this.maxMemberCount = other.maxMemberCount;
		this.desc = other.desc;
		this.totalMemberCount = other.totalMemberCount;
		this.createTime = other.createTime;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public void getOwnerInfo(final GetUserInfoCallback callback) {
		if (!ApiHelper.checkInitAndLogin(checkText,
				callback)) {
			return;
		}
		// ownerUID of 0 means the owner is not known yet.
		if (0 == ownerUID) {
			RequestCallback chatRoomCallback = new RequestCallback() {
				@Override
				public void gotResult(int responseCode, String responseMessage,
						Object object) {
					@SuppressWarnings("unchecked")
					List<ChatRoomDetail> details = (List<ChatRoomDetail>) object;
					if (details != null && details.size() > 0) {
						ChatRoomDetail result = details.get(0);
						// Storing the id means later calls take the cached branch below.
						ownerUID = result.ownerUID;
						new GetUserInfoTask(result.ownerUID, callback, true,
								false, false).execute();
					} else {
						// A null or empty list passes the server's code and message to the caller.
						ApiHelper.dispatchCallback(callback, responseCode, responseMessage);
					}
				}
			};
			new GetChatRoomInfoTask(Collections.singleton(this.roomID),
					chatRoomCallback, false).execute();

		} else {
			GetUserInfoListCallback getUserInfoListCallback = new GetUserInfoListCallback() {
				@Override
				public void gotResult(int status, String desc,
						List<UserInfo> result) {
					UserInfo info = null;
					// An empty or null list sends info as null along with the status.
					if (result != null && !result.isEmpty()) {
						info = result.get(0);
					}
					ApiHelper.dispatchCallback(callback, status, desc, info);
				}
			};
			CacheCallbacks.getUserInfo(ownerUID, getUserInfoListCallback);
		}
	}

}
