/*
 * Merges read receipts from a batch of event packets and marks the listed messages as read in
 * their conversations. handle parses each packet not sent by the current uid into a
 * ReadReceiptEntity and attaches the packet's message id list. It merges entities by target, so
 * each target keeps one entity whose id list grows with every later packet. dispatchCallback,
 * called after handle, marks those ids read in the single conversation (type 3, after resolving
 * the target to a user name) or in the group conversation (type 4). A four-entry log table is
 * built in the static initializer.
 */
package cn.zensaro.biz.event.receipt;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.biz.event.proto.MessageProto;
import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.biz.manager.ConversationManager;
import cn.zensaro.biz.util.CacheCallbacks;
import cn.zensaro.log.Logger2;
import cn.zensaro.util.JsonUtils;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReceiptHandler extends ReceiptHandler {

    private static final String[] strings;
    private static final String TAG;
    /**
     * One entity per target; the first entity seen for a target absorbs the message ids of the
     * later ones.
     */
    private Map<Long, JsonModels.ReadReceiptEntity> receipts = new HashMap();

    public ReadReceiptHandler(List<MessageProto.GroupEventPacket> eventPackets) {
        super(eventPackets);
    }

    @Override
    public final void handle() {
        for (MessageProto.GroupEventPacket packet : this.packets) {
            if (JCoreInterface.getUid() == packet.getFromUid()) {
                Logger2.verbose(TAG, strings[3]);
            } else {
                JsonModels.ReadReceiptEntity entity = JsonUtils.fromJsonString(packet.getDescription().toStringUtf8(), JsonModels.ReadReceiptEntity.class);
                // The message ids come from the packet, not from the JSON description.
                entity.setMsgIds(packet.getMsgIdList());
                JsonModels.ReadReceiptEntity cnt = this.receipts.get(entity.target);
                Logger2.info(TAG, strings[1] + entity);
                // Receipts are merged rather than replaced. For example, packets for target 5 with
                // ids [1,2] and then [3] leave one entity, and [3] is passed to its
                // addToMsgIdList.
                if (cnt != null) {
                    cnt.addToMsgIdList(entity.getMsgIds());
                } else {
                    this.receipts.put(entity.target, entity);
                }
            }
        }
        Logger2.info(TAG, strings[2] + this.receipts);
    }

    @Override
    public final void dispatchCallback(BasicCallback callback) {
        // An empty batch still answers the callback once with code 0.
        if (this.receipts.isEmpty()) {
            invokeCallback(callback, 0, strings[0]);
            return;
        }
        for (final JsonModels.ReadReceiptEntity entity : this.receipts.values()) {
            // Captured for the asynchronous callback, which derives the app key from it.
            Long usreNumId = entity.target;
            // The conversation is marked only if the lookup returns code 0 and at least one name,
            // but the callback receives the lookup's code and message either way.
            if (3 == entity.type) {
                CacheCallbacks.requestUserNames(entity.target, new CacheCallbacks.UserNameCallback() {
                    @Override
                    public final void gotResult(int i, String s, List<String> userIds) {
                        if (i == 0 && !userIds.isEmpty()) {
                            String userName = userIds.get(0);
                            String appKey = CacheCallbacks.getAppKey(usreNumId);
                            JmConversation conv = ConversationManager.getInstance().getOrCreateSingleConversation(userName, appKey);
                            if (conv != null) {
                                conv.markMessagesRead(entity.getMsgIds());
                            }
                        }
                        ReadReceiptHandler.this.invokeCallback(callback, i, s);
                    }
                });
            } else if (4 == entity.type) {
                JmConversation conv = ConversationManager.getInstance().getOrCreateGroupConversation(entity.target.longValue());
                if (conv != null) {
                    conv.markMessagesRead(entity.getMsgIds());
                }
                invokeCallback(callback, 0, strings[0]);
            }
        }
    }

    // decodes the obfuscated string table
    static {
        // Builds the four-entry table. Stage -1 fills slot 0, stages 0 and 1 fill slots 1 and 2,
        // and stage 2 fills slot 3 and then publishes strings and TAG; each literal is XOR-decoded
        // with a key that cycles over five values by character index.
        String[] decoded = new String[4];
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
                        // For example, the characters at indices 2 and 7 share the case-2 key.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 124;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 6;
                                break;
                            case 3:
                                key = 108;
                                break;
                            default:
                                key = 52;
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
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    strings = decoded;
                    TAG = ReadReceiptHandler.class.getSimpleName();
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
