/*
 * Packet holds one message of a binary protocol: an int type code, a version, a message id,
 * optional text content, an optional ProtoExtra and a payload object. Outgoing packets come from
 * the first two constructors. Incoming packets are parsed from bytes into a ProtoPacketWrapper,
 * and the type code picks which sub-message of ProtoPayload becomes the payload. build() reverses
 * this: it casts the payload to the class that matches the type and wraps it with a fresh header.
 * The constructor's switch and build()'s switch must list the same type codes with matching
 * classes, or parsed packets get a null payload and built packets lose theirs.
 */
package cn.zensaro.biz.packet;

import cn.zensaro.biz.dispatch.proto.app.MessageRecord;
import cn.zensaro.biz.dispatch.proto.base.ProtoExtra;
import cn.zensaro.biz.dispatch.proto.base.ProtoHeader;
import cn.zensaro.biz.dispatch.proto.base.ProtoPacketWrapper;
import cn.zensaro.biz.dispatch.proto.base.ProtoPayload;
import cn.zensaro.log.Logger2;
import cn.zensaro.support.google.protobuf.ByteString;
import cn.zensaro.support.google.protobuf.InvalidProtocolBufferException;

public final class Packet {
	/**
	 * Eleven entries, filled once by the static block below and read by index: 0 is the log tag,
	 * 1, 9 and 10 form the warning texts, and 2 to 8 are the labels in toString().
	 */
	private static final String[] strings;

	// Decodes the XOR-obfuscated string table
	static{
		// Each pass of the outer loop stores one decoded value, so state steps through -1, 0, 1 …
		// 9 and fills slots 0 to 10 in order before the loop ends.
		String[] as = new String[11];
		int index = 0;
		String string = "";
		int state = -1;
		decode:
		for (;;)
		{
			// Each pass works on a fresh char array taken from the current string, so the source
			// literal is never changed.
			char[] cs = string.toCharArray();
			int length = cs.length;
			int pos = 0;
			do
			{
				char key;
				// The key repeats every five characters, chosen by position mod 5; for example
				// position 7 gives 7 % 5 = 2 and uses 'Y'. Because XOR is its own inverse,
				// applying the same key to a character twice returns the original.
				switch (pos % 5)
				{
					case 0:
						key = '\024';
						break;
					case 1:
						key = 'K';
						break;
					case 2:
						key = 'Y';
						break;
					case 3:
						key = '9';
						break;
					default:
						key = 'n';
						break;
				}
				cs[pos] = ((char) (cs[pos] ^ key));
				pos++;
			}
			while (pos < length);
			
			// Interning makes each decoded value share one instance with any equal constant
			// string.
			String decoded = new String(cs).intern();
			// state records which slot comes next: each case stores the decoded value at index,
			// moves index and state on by one and resets the source string for the next pass. The
			// default case handles the starting state -1 and writes slot 0.
			switch (state)
			{
				case 0:
					as[index] = decoded;
					index = 2;
					state = 1;
					string = "";
					break;
				case 1:
					as[index] = decoded;
					index = 3;
					state = 2;
					string = "";
					break;
				case 2:
					as[index] = decoded;
					index = 4;
					state = 3;
					string = "";
					break;
				case 3:
					as[index] = decoded;
					index = 5;
					state = 4;
					string = "";
					break;
				case 4:
					as[index] = decoded;
					index = 6;
					state = 5;
					string = "";
					break;
				case 5:
					as[index] = decoded;
					index = 7;
					state = 6;
					string = "";
					break;
				case 6:
					as[index] = decoded;
					index = 8;
					state = 7;
					string = "";
					break;
				case 7:
					as[index] = decoded;
					index = 9;
					state = 8;
					string = "";
					break;
				case 8:
					as[index] = decoded;
					index = 10;
					state = 9;
					string = "";
					break;
				case 9:
					as[index] = decoded;
					// State 9 writes the last slot, 10, and leaves the labelled loop, so no
					// further pass runs.
					break decode;
				default:
					as[index] = decoded;
					index = 1;
					state = 0;
					string = "";
					break;
			}
		}
		// The array is published only after every slot is written.
		strings = as;
	}
	
	/**
	 * Set in the shown code only by the byte-parsing constructor; build() copies it into the
	 * payload whenever it is non-null.
	 */
	ProtoExtra extra;
	/**
	 * Selects the ProtoPayload field that is read when parsing and written when building; 1000
	 * carries raw application bytes.
	 */
	private int type;
	long msgId;
	String content;
	/**
	 * Stays null for packets made by the two outgoing constructors.
	 */
	private ProtoHeader header;
	private Object payload;
	/**
	 * Negative means no retry count to show; toString() prints the retry and reason parts only
	 * when this is 0 or more.
	 */
	int retryCount = -1;
	private String reason;
	/**
	 * Defaults to true; only the application constructor can turn it off.
	 */
	private boolean needsAck = true;
	int version;

	/**
	 * Builds an outgoing packet of any type. The payload must be an instance of the class that
	 * build() casts to for this type, or build() throws ClassCastException; extra and header stay
	 * null.
	 */
	public Packet(int type, int version, long msgId, String content, Object payload){

		this.type = type;
		this.version = version;
		this.msgId = msgId;
		this.content = content;
		this.payload = payload;
	}

	/**
	 * Builds an application packet with type fixed at 1000 and version 1; build() casts its
	 * payload to ByteString.
	 */
	public Packet(long msgId, String content, boolean needsAck, Object payload){
		this.type = 1000;
		this.version = 1;
		this.msgId = msgId;
		this.content = content;
		this.payload = payload;
		this.needsAck = needsAck;
	}

	/**
	 * Parses a serialized ProtoPacketWrapper and throws InvalidProtocolBufferException on
	 * malformed input. The parsed header is kept so getHeader() can return it.
	 */
	public Packet(byte[] bytes) throws InvalidProtocolBufferException {
		ProtoPacketWrapper protoPacketWrapper = ProtoPacketWrapper.parseFrom(bytes);
		header = protoPacketWrapper.getHeader();
		ProtoPayload tmp = protoPacketWrapper.getPayload();
		type = header.getType();
		version = header.getVersion();
		msgId = header.getMsgId();
		// Content is decoded as UTF-8 only when the header returns a non-null ByteString;
		// otherwise it stays null.
		if(header.getContent() != null)
			content = header.getContent().toStringUtf8();
		extra = tmp.getExtra();
		// Only the sub-message named by the type code is taken as the payload. For example type 48
		// reads getMessageRecord(), while a code with no case, such as 17 or 44, falls to the
		// default branch.
		switch (type) {
		case 1:
			payload = tmp.getRequestConfig();	
			break;
		case 2:
			payload = tmp.getResponseConfig();
			break;
		case 3:
			payload = tmp.getRequestPostThirdPlatformToken();
			break;
		case 4:
			payload = tmp.getResponsePostThirdPlatformToken();
			break;
		case 5:
			payload = tmp.getRequestGetThirdPlatformToken();
			break;
		case 6:
			payload = tmp.getResponseGetThirdPlatformToken();
			break;
		case 7:
			payload = tmp.getRequestThirdPlatformEvent();
			break;
		case 8:
			payload = tmp.getRequestInitConv();
			break;
		case 9:
			payload = tmp.getRequestResetUnReadMsg();
			break;
		case 10:
			payload = tmp.getRequestTyping();
			break;
		case 11:
			payload = tmp.getRequestUser();
			break;
		case 12:
			payload = tmp.getRequestLoginCreate();
			break;
		case 13:
			payload = tmp.getRequestLogin();
			break;
		case 14:
			payload = tmp.getRequestLogout();
			break;
		case 15:
			payload = tmp.getRequestHeartbeat();
			break;
		case 16:
			payload = tmp.getRequestRobotVerify();
			break;
		case 18:
			payload = tmp.getResponseInitConv();
			break;
		case 19:
			payload = tmp.getResponseVerify();
			break;
		case 23:
			payload = tmp.getResponseTyping();
			break;
		case 31:
			payload = tmp.getRequestUserUpdate();
			break;
		case 32:
			payload = tmp.getRequestMessage();
			break;
		case 33:
			payload = tmp.getRequestUpdatePwd();
			break;
		case 34:
			payload = tmp.getRequestSetSelfUuid();
			break;
		case 35:
			payload = tmp.getRequestSearchUser();
			break;
		case 36:
			payload = tmp.getRequestClient();
			break;
		case 37:
			payload = tmp.getRequestCheck();
			break;
		case 38:
			payload = tmp.getRequestTransparentMsg();
			break;
		case 39:
			payload = tmp.getRequestAddFriend();
			break;
		case 40:
			payload = tmp.getRequestRemoveFriend();
			break;
		case 41:
			payload = tmp.getRequestFriendCycle();
			break;
		case 42:
			payload = tmp.getRequestReset();
			break;
		case 43:
			payload = tmp.getRequestSetUnread();
			break;
		case 45:
			payload = tmp.getRequestAppSessionInfo();
			break;
		case 46:
			payload = tmp.getRequestAppIndividualConv();
			break;
		case 47:
			payload = tmp.getRequestAppAtMsg();
			break;
		case 48:
			payload = tmp.getMessageRecord();
			break;
		case 54:
			payload = tmp.getRequestQuery();
			break;
		case 55:
			payload = tmp.getRequestUpdateUser();
			break;
		case 56:
			payload = tmp.getRequestAddNoDisturb();
			break;
		case 57:
			payload = tmp.getRequestUpdateConversationInfo();
			break;
		case 58:
			payload = tmp.getRequestPersistent();
			break;
		case 59:
			payload = tmp.getRequestResource();
			break;
		case 60:
			payload = tmp.getRequestUpdateFriendLabel();
			break;
		case 61:
			payload = tmp.getRequestEncrypt();
			break;
		case 63:
			payload = tmp.getRequestTranslate();
			break;
		case 64:
			payload = tmp.getRequestReplyMsg();
			break;
		case 65:
			payload = tmp.getRequestModifyMsg();
			break;
		case 66:
			payload = tmp.getRequestRevoke();
			break;
		case 67:
			payload = tmp.getRequestApplyBlack();
			break;
		case 68:
			payload = tmp.getRequestAddAdmin();
			break;
		case 69:
			payload = tmp.getRequestAtMsg();
			break;
		case 80:
			payload = tmp.getRequestSearchRoom();
			break;
		case 81:
			payload = tmp.getRequestInitRoom();
			break;
		case 82:
			payload = tmp.getRequestUpdateContent();
			break;
		case 83:
			payload = tmp.getRequestAddInShare();
			break;
		case 84:
			payload = tmp.getRequestDeleteInShare();
			break;
		case 85:
			payload = tmp.getRequestQueryRoom();
			break;
		case 86:
			payload = tmp.getRequestKickout();
			break;
		case 87:
			payload = tmp.getRequestUpdateRoom();
			break;
		case 88:
			payload = tmp.getRequestBatchQueryUser();
			break;
		case 89:
			payload = tmp.getRequestAddAS();
			break;
		case 90:
			payload = tmp.getRequestDeleteAS();
			break;
		case 130:
			payload = tmp.getRequestAppSession();
			break;
		case 131:
			payload = tmp.getRequestAppRoom();
			break;
		case 132:
			payload = tmp.getRequestAppAll();
			break;
		case 133:
			payload = tmp.getRequestAppMyRoom();
			break;
		case 1000:
			payload = tmp.getApplication();
			break;
		default:
			// Logs the unknown type under tag strings[0] with strings[1] prefixed, then leaves the
			// payload null so callers can test for it.
			Logger2.warn(strings[0], (new StringBuilder(strings[1])).append(type).toString());
			payload = null;
			break;
		}
	}

	/**
	 * Builds a new wrapper on every call from the current fields. The header's flag is always 1
	 * and the parsed header field is never used, so re-building a parsed packet does not carry
	 * over its original flag.
	 */
	public final ProtoPacketWrapper build() {
		ProtoHeader.Builder header = ProtoHeader.newBuilder().setType(type).setVersion(version).setFlag(1).setMsgId(msgId);
		// Only non-blank content is written: "  " trims to "" and is skipped. Content that passes
		// the check is sent untrimmed.
		if(content != null && !"".equalsIgnoreCase(content.trim()))
			header.setContent(ByteString.copyFromUtf8(content));
		ProtoPacketWrapper.Builder protoPacketWrapperBuilder = ProtoPacketWrapper.newBuilder().setHeader(header.build());
		// Local copies so the switch reads one consistent set of values.
		int type = this.type;
		Object payload = this.payload;
		ProtoExtra extra = this.extra;
		ProtoPayload.Builder protoPayloadBuilder = ProtoPayload.newBuilder();
		if(extra != null)
			protoPayloadBuilder.setExtra(extra);
		// With a null payload the payload message carries only the extra, if any, and no typed
		// sub-message.
		if(payload != null)
			switch (type) {
			case 1:
				protoPayloadBuilder.setRequestConfig((cn.zensaro.biz.dispatch.proto.config.RequestConfig) payload);	
				break;
			case 2:
				protoPayloadBuilder.setResponseConfig((cn.zensaro.biz.dispatch.proto.config.ResponseConfig) payload);
				break;
			case 3:
				protoPayloadBuilder.setRequestPostThirdPlatformToken((cn.zensaro.biz.dispatch.proto.user.RequestPostThirdPlatformToken) payload);
				break;
			case 4:
				protoPayloadBuilder.setResponsePostThirdPlatformToken((cn.zensaro.biz.dispatch.proto.user.ResponsePostThirdPlatformToken) payload);
				break;
			case 5:
				protoPayloadBuilder.setRequestGetThirdPlatformToken((cn.zensaro.biz.dispatch.proto.thirdparty.RequestGetThirdPlatformToken) payload);
				break;
			case 6:
				protoPayloadBuilder.setResponseGetThirdPlatformToken((cn.zensaro.biz.dispatch.proto.thirdparty.ResponseGetThirdPlatformToken) payload);
				break;
			case 7:
				protoPayloadBuilder.setRequestThirdPlatformEvent((cn.zensaro.biz.dispatch.proto.thirdparty.RequestThirdPlatformEvent) payload);
				break;
			case 8:
				protoPayloadBuilder.setRequestInitConv((cn.zensaro.biz.dispatch.proto.conversation.RequestInitConv) payload);
				break;
			case 9:
				protoPayloadBuilder.setRequestResetUnReadMsg((cn.zensaro.biz.dispatch.proto.conversation.RequestResetUnReadMsg) payload);
				break;
			case 10:
				protoPayloadBuilder.setRequestTyping((cn.zensaro.biz.dispatch.proto.conversation.RequestTyping) payload);
				break;
			case 11:
				protoPayloadBuilder.setRequestUser((cn.zensaro.biz.dispatch.proto.conversation.RequestUser) payload);
				break;
			case 12:
				protoPayloadBuilder.setRequestLoginCreate((cn.zensaro.biz.dispatch.proto.conversation.RequestLoginCreate) payload);
				break;
			case 13:
				protoPayloadBuilder.setRequestLogin((cn.zensaro.biz.dispatch.proto.user.RequestLogin) payload);
				break;
			case 14:
				protoPayloadBuilder.setRequestLogout((cn.zensaro.biz.dispatch.proto.user.RequestLogout) payload);
				break;
			case 15:
				protoPayloadBuilder.setRequestHeartbeat((cn.zensaro.biz.dispatch.proto.user.RequestHeartbeat) payload);
				break;
			case 16:
				protoPayloadBuilder.setRequestRobotVerify((cn.zensaro.biz.dispatch.proto.user.RequestRobotVerify) payload);
				break;
			case 18:
				protoPayloadBuilder.setResponseInitConv((cn.zensaro.biz.dispatch.proto.thirdparty.ResponseInitConv) payload);
				break;
			case 19:
				protoPayloadBuilder.setResponseVerify((cn.zensaro.biz.dispatch.proto.thirdparty.ResponseVerify) payload);
				break;
			case 23:
				protoPayloadBuilder.setResponseTyping((cn.zensaro.biz.dispatch.proto.config.ResponseTyping) payload);
				break;
			case 31:
				protoPayloadBuilder.setRequestUserUpdate((cn.zensaro.biz.dispatch.proto.user.RequestUserUpdate) payload);
				break;
			case 32:
				protoPayloadBuilder.setRequestMessage((cn.zensaro.biz.dispatch.proto.user.RequestMessage) payload);
				break;
			case 33:
				protoPayloadBuilder.setRequestUpdatePwd((cn.zensaro.biz.dispatch.proto.user.RequestUpdatePwd) payload);
				break;
			case 34:
				protoPayloadBuilder.setRequestSetSelfUuid((cn.zensaro.biz.dispatch.proto.user.RequestSetSelfUuid) payload);
				break;
			case 35:
				protoPayloadBuilder.setRequestSearchUser((cn.zensaro.biz.dispatch.proto.user.RequestSearchUser) payload);
				break;
			case 36:
				protoPayloadBuilder.setRequestClient((cn.zensaro.biz.dispatch.proto.user.RequestClient) payload);
				break;
			case 37:
				protoPayloadBuilder.setRequestCheck((cn.zensaro.biz.dispatch.proto.user.RequestCheck) payload);
				break;
			case 38:
				protoPayloadBuilder.setRequestTransparentMsg((cn.zensaro.biz.dispatch.proto.user.RequestTransparentMsg) payload);
				break;
			case 39:
				protoPayloadBuilder.setRequestAddFriend((cn.zensaro.biz.dispatch.proto.friend.RequestAddFriend) payload);
				break;
			case 40:
				protoPayloadBuilder.setRequestRemoveFriend((cn.zensaro.biz.dispatch.proto.friend.RequestRemoveFriend) payload);
				break;
			case 41:
				protoPayloadBuilder.setRequestFriendCycle((cn.zensaro.biz.dispatch.proto.friend.RequestFriendCycle) payload);
				break;
			case 42:
				protoPayloadBuilder.setRequestReset((cn.zensaro.biz.dispatch.proto.conversation.RequestReset) payload);
				break;
			case 43:
				protoPayloadBuilder.setRequestSetUnread((cn.zensaro.biz.dispatch.proto.conversation.RequestSetUnread) payload);
				break;
			case 45:
				protoPayloadBuilder.setRequestAppSessionInfo((cn.zensaro.biz.dispatch.proto.app.RequestAppSessionInfo) payload);
				break;
			case 46:
				protoPayloadBuilder.setRequestAppIndividualConv((cn.zensaro.biz.dispatch.proto.app.RequestAppIndividualConv) payload);
				break;
			case 47:
				protoPayloadBuilder.setRequestAppAtMsg((cn.zensaro.biz.dispatch.proto.app.RequestAppAtMsg) payload);
				break;
			case 48:
				protoPayloadBuilder.setMessageRecord((MessageRecord) payload);
				break;
			case 54:
				protoPayloadBuilder.setRequestQuery((cn.zensaro.biz.dispatch.proto.app.RequestQuery) payload);
				break;
			case 55:
				protoPayloadBuilder.setRequestUpdateUser((cn.zensaro.biz.dispatch.proto.user.RequestUpdateUser) payload);
				break;
			case 56:
				protoPayloadBuilder.setRequestAddNoDisturb((cn.zensaro.biz.dispatch.proto.conversation.RequestAddNoDisturb) payload);
				break;
			case 57:
				protoPayloadBuilder.setRequestUpdateConversationInfo((cn.zensaro.biz.dispatch.proto.user.RequestUpdateConversationInfo) payload);
				break;
			case 58:
				protoPayloadBuilder.setRequestPersistent((cn.zensaro.biz.dispatch.proto.user.RequestPersistent) payload);
				break;
			case 59:
				protoPayloadBuilder.setRequestResource((cn.zensaro.biz.dispatch.proto.conversation.RequestResource) payload);
				break;
			case 60:
				protoPayloadBuilder.setRequestUpdateFriendLabel((cn.zensaro.biz.dispatch.proto.friend.RequestUpdateFriendLabel) payload);
				break;
			case 61:
				protoPayloadBuilder.setRequestEncrypt((cn.zensaro.biz.dispatch.proto.encrypt.RequestEncrypt) payload);
				break;
			case 63:
				protoPayloadBuilder.setRequestTranslate((cn.zensaro.biz.dispatch.proto.message.RequestTranslate) payload);
				break;
			case 64:
				protoPayloadBuilder.setRequestReplyMsg((cn.zensaro.biz.dispatch.proto.message.RequestReplyMsg) payload);
				break;
			case 65:
				protoPayloadBuilder.setRequestModifyMsg((cn.zensaro.biz.dispatch.proto.conversation.RequestModifyMsg) payload);
				break;
			case 66:
				protoPayloadBuilder.setRequestRevoke((cn.zensaro.biz.dispatch.proto.friend.RequestRevoke) payload);
				break;
			case 67:
				protoPayloadBuilder.setRequestApplyBlack((cn.zensaro.biz.dispatch.proto.message.RequestApplyBlack) payload);
				break;
			case 68:
				protoPayloadBuilder.setRequestAddAdmin((cn.zensaro.biz.dispatch.proto.message.RequestAddAdmin) payload);
				break;
			case 69:
				protoPayloadBuilder.setRequestAtMsg((cn.zensaro.biz.dispatch.proto.conversation.RequestAtMsg) payload);
				break;
			case 80:
				protoPayloadBuilder.setRequestSearchRoom((cn.zensaro.biz.dispatch.proto.conversation.RequestSearchRoom) payload);
				break;
			case 81:
				protoPayloadBuilder.setRequestInitRoom((cn.zensaro.biz.dispatch.proto.conversation.RequestInitRoom) payload);
				break;
			case 82:
				protoPayloadBuilder.setRequestUpdateContent((cn.zensaro.biz.dispatch.proto.conversation.RequestUpdateContent) payload);
				break;
			case 83:
				protoPayloadBuilder.setRequestAddInShare((cn.zensaro.biz.dispatch.proto.conversation.RequestAddInShare) payload);
				break;
			case 84:
				protoPayloadBuilder.setRequestDeleteInShare((cn.zensaro.biz.dispatch.proto.conversation.RequestDeleteInShare) payload);
				break;
			case 85:
				protoPayloadBuilder.setRequestQueryRoom((cn.zensaro.biz.dispatch.proto.conversation.RequestQueryRoom) payload);
				break;
			case 86:
				protoPayloadBuilder.setRequestKickout((cn.zensaro.biz.dispatch.proto.conversation.RequestKickout) payload);
				break;
			case 87:
				protoPayloadBuilder.setRequestUpdateRoom((cn.zensaro.biz.dispatch.proto.conversation.RequestUpdateRoom) payload);
				break;
			case 88:
				protoPayloadBuilder.setRequestBatchQueryUser((cn.zensaro.biz.dispatch.proto.conversation.RequestBatchQueryUser) payload);
				break;
			case 89:
				protoPayloadBuilder.setRequestAddAS((cn.zensaro.biz.dispatch.proto.conversation.RequestAddAS) payload);
				break;
			case 90:
				protoPayloadBuilder.setRequestDeleteAS((cn.zensaro.biz.dispatch.proto.conversation.RequestDeleteAS) payload);
				break;
			case 130:
				protoPayloadBuilder.setRequestAppSession((cn.zensaro.biz.dispatch.proto.app.RequestAppSession) payload);
				break;
			case 131:
				protoPayloadBuilder.setRequestAppRoom((cn.zensaro.biz.dispatch.proto.app.RequestAppRoom) payload);
				break;
			case 132:
				protoPayloadBuilder.setRequestAppAll((cn.zensaro.biz.dispatch.proto.app.RequestAppAll) payload);
				break;
			case 133:
				protoPayloadBuilder.setRequestAppMyRoom((cn.zensaro.biz.dispatch.proto.app.RequestAppMyRoom) payload);
				break;
			case 1000:
				// Matches getApplication() in parsing, so an application packet round-trips as raw
				// bytes.
				protoPayloadBuilder.setApplication((ByteString) payload);
				break;		
			default:
				// A type with no case logs a warning built from strings[9], the type and
				// strings[10]; the payload is dropped, but the wrapper is still returned with its
				// header and any extra.
				Logger2.warn(strings[0], new StringBuilder(strings[9]).append(type).append(strings[10]).toString());
				break;
			}
		// A payload message is always attached, even when it holds nothing.
		return protoPacketWrapperBuilder.setPayload(protoPayloadBuilder.build()).build();
	}

	/**
	 * Returns this so it can be chained onto a constructor call.
	 */
	public final Packet setContent(String content) {
		this.content = content;
		return this;
	}
	
	/**
	 * No type check happens here; a payload of the wrong class fails only later, when build()
	 * casts it.
	 */
	public final void setPayload(Object payload) {
		this.payload = payload;
	}

	public final int getType() {
		return type;
	}

	public final long getMsgId() {
		return msgId;
	}

	public final ProtoExtra getExtra() {
		return extra;
	}

	public final Object getPayload() {
		return payload;
	}

	public final ProtoHeader getHeader() {
		return header;
	}
	
	public final boolean isNeedsAck() {
		return needsAck;
	}

	@Override
	public final String toString() {
		return new StringBuilder(strings[6])
		.append(type)
		.append(strings[4])
		.append(version)
		.append(strings[3])
		.append(msgId)
		.append(strings[2])
		.append(content)
		.append(retryCount < 0 ? "" : new StringBuilder(strings[5]).append(retryCount).toString())
		.append((retryCount < 0 || reason == null) ? "" : new StringBuilder(strings[8]).append(reason).toString()) 
		.append((payload != null) ? new StringBuilder(strings[7]).append(payload.toString()).toString() : "")
		.toString();
	}
}
