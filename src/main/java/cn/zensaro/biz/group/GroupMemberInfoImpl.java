/*
 * Represents one group member, with final setters for inherited fields and lazy lookup of the
 * member's user record. getUserInfo reads the user cache and, on a miss, starts a background fetch
 * and returns a placeholder holding only the user id. getDisplayName prefers the group nickname
 * and otherwise goes through getUserInfo. toString joins the fields with labels decoded once in
 * the static block.
 */
package cn.zensaro.biz.group;

import android.text.TextUtils;

import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.manager.UserCache;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;

public class GroupMemberInfoImpl extends GroupMemberInfo {
    /**
     * Set only on a cache hit in getUserInfo; never holds the placeholder.
     */
    protected ChatUser userInfo;

    public GroupMemberInfoImpl() {
    }

    public GroupMemberInfoImpl(long userId, long ctime) {
        this.uid = userId;
        this.cTime = ctime;
    }

    public final long getUid() {
        return this.uid;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setKeepSilence(boolean silent) {
        this.keepSilence = silent;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final long getCTime() {
        return this.cTime;
    }

    @Override
    public GroupMemberInfo.Type getType() {
        // The type is derived from flag on each call, so setFlag changes it directly.
        return GroupMemberInfo.Type.getTypeFromValue(this.flag);
    }

    @Override
    public String getDisplayName() {
        // A null or empty nickname falls back to the user record's display name, possibly the
        // placeholder's.
        if (!TextUtils.isEmpty(nickname)) {
            return this.nickname;
        } else {
            return this.getUserInfo().getDisplayName();
        }
    }

    @Override
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // On a miss the field stays null, so each later call checks the cache again and starts
            // another fetch until the user is cached.
            userInfo = UserCache.getInstance().getUser(this.uid);
            if (userInfo == null) {
                new GetUserInfoTask(uid, null, true, false, false).execute();
                ChatUser placeholder = new ChatUser();
                placeholder.setUserId(this.uid);
                return placeholder;
            }
        }
        return this.userInfo;
    }

    public String toString() {
        // Labels are read in the order 1, 3, 2, 4, 0 to pair with groupID, uid, flag, keepSilence
        // and cTime; the closing brace is a literal.
        return labels[1] + this.groupID + labels[3] + this.uid +
                labels[2] + this.flag + labels[4] + this.keepSilence +
                labels[0] +this.cTime + '}';
    }
    private static final String[] labels;

    static {
        String[] strings = new String[5];
        String[] encoded = {"", "", "", "", ""};
        // Each of the five entries is decoded on its own and interned under the same index in
        // labels.
        for (int n = 0; n < strings.length; n++) {
            // XOR-decodes each label with a repeating five-value key
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                    case 3:
                        key = 93;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 91;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            strings[n] = new String(chars).intern();
        }
        labels = strings;
    }

}
