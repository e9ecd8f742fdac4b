/*
 * Implements a chat-room conversation. Unread counts, the cache key and the owner name are not
 * supported: those overrides log a warning and return false, 0 or a finished task. Read marks and
 * receipts are applied only to the message returned by getLatestMessage. Target info is built
 * lazily from targetId. A GetChatRoomInfoTask fills it in, updates the title and posts a
 * ConversationRefreshEvent. Every message mutator first calls ApiHelper.checkInitAndLogin and then
 * writes ChatMessage fields directly.
 */
package cn.zensaro.biz.group;

import cn.zensaro.common.task.Task;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.biz.dispatch.proto.ConversationProto.ConversationState;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.httptask.task.GetChatRoomInfoTask;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 
 * 不支持：
 * 
 * 1. setCacheKey,setOwnerUsername,resetUnreadCount,setUnreadCount,
 * setUnreadCount,getUnreadCount,computeUnreadCount 2. Retract
 */
public class ChatRoomConversation extends JmConversation {

	/**
	 * Log texts shared by the overrides below. Some indices are reused, e.g. 12 by all three
	 * updateMessageExtra overloads and 5 by both updateMessageId and updateMessageStatus.
	 */
	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Logged when the chat-room info request fails or returns an empty list.
	 */
	private static final String targetInfoCallbackText = xor("", 29, 47, 124, 1, 121);

	/**
	 * Tag passed to every Logger2 call in this class.
	 */
	static final String logTag = ChatRoomConversation.class.getSimpleName();

	// XORs every character with a repeating five-value key
	private static String xor(String encoded, int key0, int key1, int key2,
			int key3, int key4) {
		// toCharArray returns a fresh copy, so changing chars leaves the input string untouched.
		char[] chars = encoded.toCharArray();
		int position = 0;
		do {
			int mask;
			// position % 5 picks the key, e.g. positions 0 and 5 use key0 and position 7 uses
			// key2.
			switch (position % 5) {
			case 0:
				mask = key0;
				break;
			case 1:
				mask = key1;
				break;
			case 2:
				mask = key2;
				break;
			case 3:
				mask = key3;
				break;
			default:
				mask = key4;
				break;
			}
			chars[position] = (char) (mask ^ chars[position]);
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}

	private static String decode(String encoded) {
		// Fixed key set for the strings table; ChatRoomDetail.decode uses its own, different keys.
		return xor(encoded, 27, 123, 56, 53, 65);
	}

	/**
	 * 聊天室会话
	 */
	public ChatRoomConversation() {
		super();
	}

	@Override
	protected final boolean addUnreadCount(int diffCount) {
		Logger2.w(logTag, strings[2]);
		return false;
	}

	@Override
	public final void setOwnerUsername(String ownerUsername) {
		Logger2.w(logTag, strings[3]);
	}

	@Override
	public final synchronized int computeUnreadCount() {
		Logger2.w(logTag, strings[20]);
		return 0;
	}

	@Override
	public final void setCacheKey(String key) {
		Logger2.w(logTag, strings[17]);
	}

	@Override
	public final Task<Long> addMsgId(long msgId, long createTime) {
		Logger2.w(logTag, strings[16]);
		// Returns an already-completed task holding 0 and records nothing.
		return Task.forResult(0L);
	}

	@Override
	public final Task<Void> updateReceipts(Collection<ConversationState> receipts) {

		if (!ApiHelper.checkInitAndLogin(strings[1],
				null)) {
			// Returns null rather than a Task when the check fails, so callers must check for
			// null.
			return null;
		}
		long msgId;
		ChatMessage lastMsg;
		// getLatestMessage is read again on each pass. A receipt is applied only when its id
		// equals that message's server id. Example: receipts for ids 5 and 9 with latest id 9
		// update only message 9.
		for (ConversationState receipt : receipts) {
			// 更新conversation
			msgId = receipt.getMsgId();
			lastMsg = (ChatMessage) getLatestMessage();
			if (lastMsg != null && msgId == lastMsg.getServerMessageId()) {
				lastMsg.setUnreceiptCnt(receipt.getUnreceiptCount());
				lastMsg.setUnreceiptMtime(receipt.getUnreceiptMtime());
			}
		}
		return Task.forResult(null);

	}

	@Override
	public final boolean markMessagesRead(Collection<Long> msgIDs) {

		if (!ApiHelper.checkInitAndLogin(strings[0],
				null)) {
			return false;
		}
		for (Long messageID : msgIDs) {
			final ChatMessage lastMsg = (ChatMessage) getLatestMessage();
			// Long.equals compares by value, so an id in the collection only matches the latest
			// message's server id when the two values are equal.
			if (lastMsg != null && messageID.equals(lastMsg.getServerMessageId())) {
				lastMsg.setHaveRead(1);
			}
		}
		return true;
	}

	@Override
	public synchronized boolean resetUnreadCount() {
		Logger2.w(logTag, strings[29]);
		return false;
	}

	@Override
	public Object getTargetInfo() {
		if (!ApiHelper.checkInitAndLogin(strings[4], null)) {
			return null;
		}
		// The first call creates a placeholder from targetId and starts a request, then returns
		// the placeholder at once. targetId must parse as a long, or parseLong throws
		// NumberFormatException.
		if (targetInfo == null) {
			ChatRoomDetail targetInfo = new ChatRoomDetail(
					Long.parseLong(targetId));
			// A title equal to targetId means no real name is known yet, so the name is left
			// unset.
			if (!targetId.equals(title)) {
				targetInfo.setName(title);
			}
			// The field is set before the request starts, so later calls return this object
			// instead of starting another request.
			this.targetInfo = targetInfo;
			RequestCallback callback = new RequestCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public final void gotResult(int responseCode, String errMsg,
						Object args) {
					List<ChatRoomDetail> responseList = (List<ChatRoomDetail>) args;
					if (responseCode != 0 || responseList.size() <= 0) {
						// Clearing the field makes the next getTargetInfo call build a new
						// placeholder and request again.
						ChatRoomConversation.this.targetInfo = null;
						Logger2.ww(logTag, targetInfoCallbackText);
						return;
					}
					// Only the first returned detail is used. copyFrom writes it into the object
					// callers already hold, so they see the new values.
					ChatRoomDetail detail = responseList.get(0);
					// 有则同步，无则保持原样
					((ChatRoomDetail) ChatRoomConversation.this.targetInfo)
							.copyFrom(detail);
					// With no name from the server, the title falls back to targetId.
					if (detail.getName() != null) {
						title = detail.getName();
					} else {
						title = targetId;
					}
					ConversationRefreshEvent.Reason reason = ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED;
					ConversationRefreshEvent event = new ConversationRefreshEvent(
							ChatRoomConversation.this, reason);
					// Tells listeners the conversation info changed.
					EventBus2.getDefault().post(event);
				}
			};

			new GetChatRoomInfoTask(Collections.singleton(Long
					.parseLong(targetId)), callback, false).execute();
		}
		return this.targetInfo;
	}

	@Override
	protected final String computeTitle() {
		// title is kept up to date by the getTargetInfo callback.
		return title;
	}

	@Override
	protected final Message saveMessage(ChatMessage msg) {
		// The last message is updated only if msg is not older. Example: last date 1000, a message
		// at 999 is skipped and one at 1000 updates it. msg is returned either way.
		if (msg.getCreateTime() < getLastMsgDate()) {
			// 不能更新LastMessage
		} else {
			ConversationManager.getInstance().updateLastMessage(type, targetId,
					appKey, msg);
		}
		return msg;
	}

	@Override
	public int getUnReadMsgCnt() {
		Logger2.w(logTag, strings[14]);
		return 0;
	}

	@Override
	public synchronized boolean setUnReadMessageCnt(int cnt) {
		Logger2.w(logTag, strings[8]);
		return false;
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, Boolean value) {
		if (!ApiHelper.checkInitAndLogin(strings[12],
				null)) {
			return false;
		}
		// Any null argument is logged with the values received and gives false.
		if (msg == null || msg.getContent() == null || key == null
				|| value == null) {
			Logger2.ee(logTag,
					strings[10] + msg + strings[9] + key + strings[11]
							+ value);
			return false;
		}
		((ChatMessage) msg).getContent().setBooleanExtra(key, value);
		return true;
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, Number value) {
		if (!ApiHelper.checkInitAndLogin(strings[12],
				null)) {
			return false;
		}
		if (msg == null || msg.getContent() == null || key == null
				|| value == null) {
			Logger2.ee(logTag,
					strings[10] + msg + strings[9] + key + strings[11]
							+ value);
			return false;
		}
		((ChatMessage) msg).getContent().setNumberExtra(key, value);
		return true;
	}

	@Override
	public boolean updateMessageExtra(Message msg, String key, String value) {
		if (!ApiHelper.checkInitAndLogin(strings[12],
				null)) {
			return false;
		}
		if (msg == null || msg.getContent() == null || key == null
				|| value == null) {
			Logger2.ee(logTag,
					strings[10] + msg + strings[9] + key + strings[11]
							+ value);
			return false;
		}
		((ChatMessage) msg).getContent().setStringExtra(key, value);
		return true;
	}

	@Override
	public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
		if (!ApiHelper.checkInitAndLogin(strings[23], null)) {
			return false;
		}
		if (msg == null || msg.getContent() == null || extras == null) {
			Logger2.ee(logTag,
					strings[21] + msg + strings[22] + extras);
			return false;
		}
		((ChatMessage) msg).getContent().setExtras(extras);
		return true;
	}

	@Override
	public final boolean updateMessageId(Message msg, Long mid) {
		
		if (!ApiHelper.checkInitAndLogin(strings[7],
				null)) {
			return false;
		}
		// Ids of zero or below are rejected and logged.
		if (msg == null || mid <= 0) {
			Logger2.ee(logTag,
					strings[5] + msg + strings[6] + mid);
			return false;
		}
		ChatMessage myMsg = (ChatMessage) msg;
		myMsg.setServerMessageId(mid);
		return true;
	}

	@Override
	public final boolean updateMessageTime(Message msg, long createTime) {
		if (!ApiHelper.checkInitAndLogin(strings[15],
				null)) {
			return false;
		}
		((ChatMessage) msg).setCreateTime(createTime);
		return true;
	}

	@Override
	public final boolean updateMessageStatus(Message msg, MessageStatus status) {
		if (!ApiHelper.checkInitAndLogin(strings[18],
				null)) {
			return false;
		}
		if (msg == null || status == null) {
			Logger2.ee(logTag,
					strings[5] + msg + strings[19] + status);
			return false;
		}
		ChatMessage myMsg = (ChatMessage) msg;
		myMsg.setStatus(status);
		return true;
	}

	@Override
	public final boolean updateReceipt(Message localMsg, int unreceiptCount,
			long unreceiptTime) {
		if (!ApiHelper.checkInitAndLogin(strings[13], null)) {
			return false;
		}
		ChatMessage msg = (ChatMessage) localMsg;
		// Newer wins. Example: stored time 100 with new time 100 gives false, while 101 updates
		// the count and time.
		if (unreceiptTime > msg.getUnreceiptMtime()) {
			msg.setUnreceiptCnt(unreceiptCount);
			msg.setUnreceiptMtime(unreceiptTime);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean updateMessageContent(Message msg, MessageContent c) {
		if (!ApiHelper.checkInitAndLogin(strings[26],
				null)) {
			return false;
		}
		if (msg == null || c == null) {
			Logger2.ee(logTag, strings[25] + msg + strings[24] + c);
			return false;
		}
		ChatMessage myMsg = (ChatMessage) msg;
		// The enum and its string form are set together so both stay in step with the new content.
		myMsg.setContentType(c.getContentType());
		myMsg.setContentTypeString(c.getContentType().toString());
		myMsg.setContent(c);
		return true;
	}


	@Override
	public void retractMessage(Message message, BasicCallback callback) {
		Logger2.w(logTag, strings[28]);
		// Retracting is not supported; the callback always gets error code 871326 through
		// dispatchCallback.
		ApiHelper.dispatchCallback(callback, 871326, strings[27]);
	}
}
