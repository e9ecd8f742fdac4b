/*
 * Keeps a static list of keys for messages still being sent. addPending and removePending edit
 * that list for every conversation type except chatroom. resendFailed splits each key back into
 * target id, type and message id. It then marks that message send_fail in its conversation's table
 * and empties the list. The list is shared static state across all callers.
 */
package cn.zensaro.biz.retry;

import android.database.sqlite.SQLiteException;

import cn.zensaro.biz.conversation.MessageDao;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FailedMessageRetry {

	private final static String[] strings;
	private static List<String> pendingKeys;

	static {
		strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
		pendingKeys = new ArrayList<>();
	}

	// Strings are stored XOR-masked with a repeating five-value mask
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (mask(index) ^ chars[index]);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 101;
			case 1:
				return 5;
			case 2:
				return 83;
			case 3:
				return 67;
			default:
				return 65;
		}
	}

	/**
	 * Reads the third key segment as the id. Returns 0 if the key is null or that segment is not
	 * an integer.
	 */
	private static int parseMessageId(String key) {
		int messageId = 0;
		if(key != null) {
			String idPart = key.split(File.separator)[2];

			try {
				messageId = Integer.parseInt(idPart);
			} catch (NumberFormatException e) {
				Logger2.error(strings[0], strings[2]);
			}
		}

		return messageId;
	}

	public static void resendFailed() {
		for (String key : pendingKeys) {
			String appKey = "";
			if(key != null) {
				appKey = key.split(File.separator)[1];
			}

			String targetId = key == null?null:key.split(File.separator)[0];
			int messageId = parseMessageId(key);
			ConversationType type;
			// A middle segment equal to "group" marks a group conversation, whose lookup uses an
			// empty app key. Any other value is treated as a single conversation's app key.
			if(!ConversationType.group.name().equals(appKey)) {
				type = ConversationType.single;
			} else {
				type = ConversationType.group;
				appKey = "";
			}

			JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(type, targetId, appKey);
			if(conversation == null) {
				Logger2.debug(strings[0], strings[3]);
				continue;
			}
			// A database error is printed and the loop moves on to the next key.
			try {
				MessageDao.updateMessageStatus(conversation.getMessageTableName(), messageId, MessageStatus.send_fail);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		// Keys whose conversation could not be found are dropped here as well, with no status
		// update.
		pendingKeys.clear();
	}


	public static void addPending(String targetId, String appKey, ConversationType type, int messageId) {
		if(type != ConversationType.chatroom) {
			String key = buildPendingKey(targetId, appKey, type, messageId);
			if(key != null) {
				// Duplicate keys are kept, and each copy is processed again by resendFailed.
				pendingKeys.add(key);
			}
			return;
		}
		Logger2.debug(strings[0], strings[4]);
	}

	public static void removePending(String targetId, String appKey, ConversationType type, int messageId) {
		if(type != ConversationType.chatroom) {
			String key = buildPendingKey(targetId, appKey, type, messageId);
			if(key != null) {
				// ArrayList.remove drops only the first matching key.
				pendingKeys.remove(key);
			}
			return;
		}
		Logger2.debug(strings[0], strings[1]);
	}

	// Key layout: targetId / appKey (or the group type name) / messageId
	private static String buildPendingKey(String targetId, String appKey, ConversationType type, int messageId) {
		switch (type) {
			case single: {
				break;
			}
			case group: {
				appKey = type.name();
				break;
			}
			default: {
				appKey = "";
			}
		}

		// Example with "/" as the separator: single "u1", app key "k", id 42 gives "u1/k/42".
		// Group "g9", id 7 gives "g9/group/7".
		return targetId + File.separator + appKey + File.separator + messageId;
	}
}
