/*
 * Turns a group-announcement event packet into a stored announcement and a
 * GroupAnnouncementChangedEvent. handle reads the packet description as UTF-8 JSON and
 * deserializes it into a GroupAnnouncementImpl. It stamps the publisher and group id from the
 * packet, updates the group's flags from a version field when one is present, saves the
 * announcement in GroupCache, and posts one publish change on EventBus2. The JSON key that
 * parseVersion reads is built once in the static initializer, before any handler instance runs.
 */
package cn.zensaro.biz.event.handler2;

import cn.zensaro.biz.event.proto.MessageProto;
import cn.zensaro.biz.group.GroupAnnouncementImpl;
import cn.zensaro.biz.manager.GroupCache;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.support.google.gson.JsonObject;
import cn.jpush.im.android.api.event.GroupAnnouncementChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupAnnouncementHandler extends GroupEventHandler {

    /**
     * Field name read by parseVersion; it is assigned only in the static initializer.
     */
    private static final String JSON_KEY;
    private static final String TAG;

    public GroupAnnouncementHandler(MessageProto.GroupEventPacket eventContext) {
        super(eventContext);
    }

    /**
     * Returns the integer stored under JSON_KEY, or 0 when the key is absent, so 0 means "no
     * version" to the caller; an explicit 0 in the JSON looks the same as a missing key.
     */
    public static int parseVersion(String data) {
        JsonObject dataJson = JsonUtils.fromJsonString(data, JsonObject.class);
        if (!dataJson.has(JSON_KEY)) {
            return 0;
        }
        return dataJson.getAsJsonPrimitive(JSON_KEY).getAsInt();
    }

    @Override
    protected final void handle(List<String> targetAppKeys) {
        String data = this.eventContext.getDescription().toStringUtf8();
        GroupAnnouncementImpl announcement = JsonUtils.fromExposedJson(data, GroupAnnouncementImpl.class);
        long groupID = this.eventContext.getGroupId();
        announcement.setPublisher(this.eventContext.getFromUid());
        announcement.setGroupID(groupID);
        // The same description text is parsed twice: once into the announcement model and once
        // here for the version field.
        int flag = parseVersion(data);
        // Flags are written only for a nonzero version, so a packet without the key leaves the
        // cached flags as they were.
        if (flag != 0) {
            GroupCache.getInstance().setGroupFlags(groupID, flag);
        }
        // The cache is updated before the event is posted below.
        GroupCache.getInstance().saveGroup(announcement);
        // The change list always holds exactly one publish entry, carrying the sender uid, the
        // announcement and the packet creation time.
        List<GroupAnnouncementChangedEvent.ChangeEntity> changes = new ArrayList();
        changes.add(new GroupAnnouncementChangedEvent.ChangeEntity(this.eventContext.getFromUid(),
                GroupAnnouncementChangedEvent.ChangeEntity.Type.publish_group_annoucement, announcement, this.eventContext.getCtime()));
        GroupAnnouncementChangedEvent event = new GroupAnnouncementChangedEvent(this.eventContext.getGroupId(), changes);
        EventBus2.getInstance().post(event);
    }

    // decodes the obfuscated JSON key
    static {
        // Builds JSON_KEY by XOR-ing each character of the literal with one of five keys picked by
        // its position modulo 5; for example, position 6 uses the case-1 key and position 10 wraps
        // back to case 0.
        int pos = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        if (length <= 1 || length > pos) {
            decode: while (true) {
                int keyIndex = pos;
                while (true) {
                    char current = chars[pos];
                    int key;
                    switch (keyIndex % 5) {
                        case 0:
                            key = 112;
                            break;
                        case 1:
                            key = 72;
                            break;
                        case 2:
                            key = 70;
                            break;
                        case 3:
                            key = 106;
                            break;
                        default:
                            key = 120;
                            break;
                    }
                    chars[pos] = (char) (key ^ current);
                    // pos moves past the character just processed; the inner loop breaks out to
                    // handle the next character while pos is below length, and the whole block
                    // ends once pos reaches length.
                    pos = keyIndex + 1;
                    if (length != 0) {
                        if (length > pos) {
                            break;
                        }
                        break decode;
                    }
                    keyIndex = pos;
                    pos = length;
                }
            }
        }
        // Interned, so equal strings share one instance.
        JSON_KEY = new String(chars).intern();
        TAG = GroupAnnouncementHandler.class.getSimpleName();
    }
}
