/*
 * Holds one group announcement and turns its publisher id into a user object. The constructors and
 * final setters fill inherited fields, and Gson can fill the publisher record from the user_info
 * key. getPublisher tries the user cache first, then the stored record, then a placeholder
 * carrying only the id. When a user is logged in, it also starts a background fetch whose callback
 * reloads the stored record from the cache. The static block builds the message for the
 * initialization check and the callback's log tag.
 */
package cn.zensaro.biz.group;

import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.httptask.task.GetUserInfoTask;
import cn.zensaro.biz.manager.UserCache;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.log.Logger2;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.zensaro.support.google.gson.annotations.SerializedName;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.GroupAnnouncement;
import cn.jpush.im.android.api.model.UserInfo;

public class GroupAnnouncementImpl extends GroupAnnouncement {
    private static final String logMessage;
    /**
     * Publisher record read by Gson from the user_info key; getPublisher also keeps its
     * placeholder here.
     */
    @SerializedName("user_info")
    @Expose
    protected ChatUser userInfo;
    /**
     * Log tag for the fetch callback in getPublisher.
     */
    private static final String className;

    public GroupAnnouncementImpl() {
    }

    public GroupAnnouncementImpl(long groupId, int id, String text, long publisherId, long ctime) {
        // id becomes announceID and publisherId becomes publisher; isTop and topTime keep their
        // defaults.
        this.groupID = groupId;
        this.announceID = id;
        this.text = text;
        this.publisher = publisherId;
        this.ctime = ctime;
    }

    public final long getPublisherId() {
        return publisher;
    }

    public final void setAnnounceID(int id) {
        this.announceID = id;
    }

    public final void setPublisher(long publisher) {
        this.publisher = publisher;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTop(boolean top) {
        this.isTop = top;
    }

    /**
     * 群公告发布者信息。
     */
    public final UserInfo getUserInfo() {
        // Returns the stored record without a cache lookup or fetch, so it is null until
        // deserialization or getPublisher fills it.
        return this.userInfo;
    }

    public final void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public final void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public final void setGroupID(long gid) {
        this.groupID = gid;
    }

    @Override
    public UserInfo getPublisher() {
        if (!ApiHelper.isInitialized(logMessage, null)) {
            return null;
        }
        // Id 0 gets a lazily built user with id 0, which is kept and returned on later calls
        // without touching the cache.
        if (publisher == 0) {
            if (userInfo == null) {
                userInfo = new ChatUser();
                userInfo.setUserId(0L);
            }
            return userInfo;
        }
        // A cache hit is returned as is and is not copied into userInfo.
        ChatUser info = UserCache.getInstance().getUser(publisher);
        if (info == null) {
            // An existing record, deserialized or left by an earlier call, is reused, so no
            // further fetch starts.
            if (userInfo == null) {
                ChatUser placeholder = new ChatUser();
                placeholder.setUserId(publisher);
                // When no user is logged in, the placeholder is returned but not stored, so the
                // next call checks the cache again.
                if (!CurrentUser.isLoggedIn()) {
                    return placeholder;
                }
                // Storing the placeholder before the task starts makes later calls return it
                // instead of starting another fetch.
                userInfo = placeholder;
                new GetUserInfoTask(publisher, new GetUserInfoCallback() {
                    private static final String resultLogMessage;

                    static {
                        // XOR-decodes the message with a repeating five-value key
                        char[] chars = "".toCharArray();
                        int index = 0;
                        do {
                            int key;
                            switch (index % 5) {
                                case 0:
                                    key = 82;
                                    break;
                                case 1:
                                    key = 15;
                                    break;
                                case 2:
                                    key = 123;
                                    break;
                                case 3:
                                    key = 27;
                                    break;
                                default:
                                    key = 111;
                                    break;
                            }
                            chars[index] = (char) (key ^ chars[index]);
                            index++;
                        } while (index < chars.length);
                        resultLogMessage = new String(chars).intern();
                    }

                    @Override
                    public final void gotResult(int status, String desc, UserInfo userInfo) {
                        if (status != 0 || userInfo != null) {
                            // The callback parameter shadows the field, hence the qualified name;
                            // the field takes whatever the cache now holds for the publisher,
                            // possibly null.
                            GroupAnnouncementImpl.this.userInfo = UserCache.getInstance().getUser(publisher);
                            return;
                        }
                        Logger2.info(className, resultLogMessage);
                    }
                }, true, false, true).execute();
            }
            return userInfo;
        } else {
            return info;
        }
    }

    static {
        // XOR-decodes the message with a repeating five-value key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);

        logMessage = new String(chars).intern();
        className = GroupAnnouncementImpl.class.getSimpleName();
    }
}
