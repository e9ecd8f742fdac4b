/*
 * Tracks one media upload, either on its own or tied to a chat message, and reports its outcome.
 * prepare must run first: it stores the callback, the file and the target key, and picks the mode.
 * On its own, the remote key is a unique id generated from the key. Tied to a message, the remote
 * key is the last path segment of the message's media ID. onUploadResult then updates the
 * message's stored state if there is one, answers the callback, and for message uploads removes
 * the task from AvatarUploader.
 */
package cn.zensaro.biz.media;

import cn.zensaro.biz.group.ChatMessage;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.biz.util.StringUtils;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

class MediaUploader implements MediaUploadTask{

	private final static String[] strings;
	File file;
	/**
	 * Chooses both the stored-state branch and the callback form in onUploadResult.
	 */
	boolean fromMessage = false;

	ChatMessage message;
	ContentType contentType;
	String remoteKey ;
	MediaContent mediaContent;
	private BasicCallback callback;
	String targetKey = null;

	static {
		strings = new String[]{decode(""), decode(""), decode("")};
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
				return 117;
			case 1:
				return 120;
			case 2:
				return 44;
			case 3:
				return 42;
			default:
				return 36;
		}
	}

	@Override
	public boolean prepare(File file, String key, ContentType contentType, ChatMessage message, BasicCallback callback) {
		this.callback = callback;
		if(file == null || ! file.exists()) {
			// The failure goes through onUploadResult so the caller's callback still hears of it.
			// On a fresh instance fromMessage is false, so the callback gets a null url.
			this.onUploadResult(false, 871309, strings[2], null);
			return false;
		}
		targetKey = key;
		if(message == null) {
			fromMessage = false;
			remoteKey = StringUtils.generateUniqueId(key);
		} else {
			fromMessage = true;
			this.message = message;
			mediaContent = (MediaContent) message.getContent();
			remoteKey = StringUtils.lastPathSegment(mediaContent.getMediaID());
		}

		this.contentType = contentType;
		this.file = file;
		return true;
	}

	final void onUploadResult(boolean success, int errCode, String description, String url) {
		// Message state is touched only for a message upload. With errCode 0 the content is marked
		// uploaded and saved. With any other code the message is marked send_fail. An upload on
		// its own skips both.
		if(!fromMessage || errCode == 0) {
			if (fromMessage) {
				mediaContent.setFileUploaded(success);
				if (isMediaStored() == false) {
					Logger2.warn(strings[1], strings[0]);
				}
			}
		} else {
			MessageStatus status = MessageStatus.send_fail;
			JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
			boolean save = conversation != null && conversation.updateMessageStatus(message, status);
			if(!save) Logger2.warn(strings[1], strings[0]);
		}
		if(callback != null) {
			// Only an upload on its own hands back the url, as the single extra argument.
			if (!fromMessage) ApiHelper.dispatchCallback(callback, errCode, description, new Object[]{url});
			else
				ApiHelper.dispatchCallback(callback, errCode, description);
		}
		// Message uploads are keyed by target id, app key and message id.
		if(fromMessage) AvatarUploader.removeTask(message.getTargetID(), message.getTargetAppKey(), message.getId());

	}

	/**
	 * Looks up or creates the message's conversation and writes mediaContent into the stored
	 * message. Returns false if there is no conversation or the write fails. This needs message
	 * and mediaContent, so it is only valid for message uploads.
	 */
	final boolean isMediaStored() {

		JmConversation conversation = ConversationManager.getInstance().getOrCreateConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
		return conversation != null && conversation.updateMessageContent(message,mediaContent);
	}
}
