/*
 * Collects read-count updates from a batch of event packets and applies them as last-message-date
 * updates on conversations. handle must run before dispatchCallback: it parses each packet's
 * description into a ReadCntUpdateEntity, skips packets sent by the current uid, and keeps only
 * the newest entity per target in readCounts. dispatchCallback then walks the kept entities. Type
 * 3 targets are resolved to a user name through CacheCallbacks before the single conversation is
 * touched, and type 4 targets are handled directly as groups. Log texts come from a five-entry
 * table built in the static initializer.
 */
package cn.zensaro.biz.event.receipt;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.event.proto.MessageProto;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCountHandler extends ReceiptHandler {

    private static final String[] strings;
    private static final String TAG;
    /**
     * Keyed by entity target. It holds at most one entity per target: the one with the latest
     * packet creation time.
     */
    private Map<Long, JsonModels.ReadCntUpdateEntity> readCounts = new HashMap();

    public ReadCountHandler(List<MessageProto.GroupEventPacket> eventPackets) {
        super(eventPackets);
    }

    @Override
    public final void handle() {
        for (MessageProto.GroupEventPacket packet : this.packets) {
            // Packets sent by the current uid are only logged and never enter readCounts.
            if (JCoreInterface.getUid() == packet.getFromUid()) {
                Logger2.verbose(TAG, strings[4]);
            } else {
                JsonModels.ReadCntUpdateEntity entity = JsonUtils.fromJsonString(packet.getDescription().toStringUtf8(), JsonModels.ReadCntUpdateEntity.class);
                // mTime is set from the packet creation time, and the newest-wins check below
                // compares these values.
                entity.mTime = packet.getCtime();
                JsonModels.ReadCntUpdateEntity cnt = this.readCounts.get(entity.target);
                Logger2.info(TAG, strings[2] + entity);
                // An incoming entity replaces the stored one unless the stored time is equal or
                // later. With a stored time of 100, an incoming 90 or 100 keeps the stored entity
                // and an incoming 101 replaces it, so ties go to the packet seen first.
                if (cnt == null || !(cnt.mTime >= entity.mTime)) {
                    this.readCounts.put(entity.target, entity);
                }
            }
        }
        Logger2.info(TAG, strings[3] + this.readCounts);
    }

    @Override
    public final void dispatchCallback(BasicCallback callback) {
        // With nothing to apply, the callback is still answered once with code 0.
        if (this.readCounts.isEmpty()) {
            invokeCallback(callback, 0, strings[1]);
            return;
        }
        // The callback is invoked once per type-3 or type-4 entity, so a batch with several
        // targets reports several results; entities of any other type produce no callback.
        for (final JsonModels.ReadCntUpdateEntity entity : this.readCounts.values()) {
            Logger2.info(TAG, strings[0] + entity);
            switch (entity.type) {
                case 3:
                    // The numeric target is resolved to a user name asynchronously. The
                    // conversation is created and its date updated only when at least one name
                    // comes back, and the callback receives the lookup's own code and message.
                    CacheCallbacks.requestUserNames(entity.target, new CacheCallbacks.UserNameCallback(false) {
                        @Override
                        public final void gotResult(int i, String s, List<String> userIds) {
                            String userId;
                            if (userIds != null && !userIds.isEmpty()) {
                                userId = userIds.get(0);
                                String appKey = CacheCallbacks.getAppKey(entity.target);
                                if (ConversationManager.getInstance().createConversation(ConversationType.single, userId, appKey) != null) {
                                    ConversationManager.getInstance().updateLastMsgDate(ConversationType.single, userId, appKey, entity.mTime);
                                }
                            }
                            ReadCountHandler.this.invokeCallback(callback, i, s);
                        }
                    });
                    break;
                case 4:
                    // Groups are keyed by the decimal string of the target id, with an empty app
                    // key.
                    String gid = String.valueOf(entity.target);
                    // The date is updated only if createConversation returns a conversation.
                    if (ConversationManager.getInstance().createConversation(ConversationType.group, gid, "") != null) {
                        ConversationManager.getInstance().updateLastMsgDate(ConversationType.group, gid, "", entity.mTime);
                    }
                    invokeCallback(callback, 0, strings[1]);
                    break;
                default:
                    break;
            }
        }
    }

    // decodes the obfuscated string table
    static {
        // Builds the five-entry table with the XOR decode run over five literals. Stage -1 fills
        // slot 0, stages 0 to 2 fill slots 1 to 3, and stage 3 fills slot 4 and publishes the
        // array along with TAG.
        String[] decoded = new String[5];
        String encoded = "";
        int stage = -1;
        int index = 0;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length > 1) {
                pos = 0;
                pending = 0;
            } else {
                pos = 0;
                pending = 1;
            }
            decode: while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char current = buffer[pos];
                        int key;
                        // Character i uses the key at position i modulo 5; for example, index 9
                        // falls to the default key.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 100;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 11;
                                break;
                            case 3:
                                key = 16;
                                break;
                            default:
                                key = 44;
                                break;
                        }
                        buffer[pos] = (char) (key ^ current);
                        pos = keyIndex + 1;
                        if (length != 0) {
                            pending = 0;
                            continue decode;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                }
                if (length <= pos) {
                    break;
                }
                pending = 1;
            }
            String value = new String(chars).intern();
            switch (stage) {
                case 0:
                    decoded[index] = value;
                    encoded = "";
                    index = 2;
                    stage = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    encoded = "";
                    index = 3;
                    stage = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    strings = decoded;
                    TAG = ReadCountHandler.class.getSimpleName();
                    break;
                default:
                    decoded[index] = value;
                    encoded = "";
                    index = 1;
                    stage = 0;
                    continue;
            }
            break;
        }
    }
}
