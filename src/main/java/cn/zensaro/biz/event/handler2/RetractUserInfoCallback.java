/*
 * Carries a MessageRetractHandler and its source user across an asynchronous user lookup, and
 * resumes the retraction with the fetched user once the lookup succeeds.
 */
package cn.zensaro.biz.event.handler2;

import cn.zensaro.biz.group.ChatUser;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

class RetractUserInfoCallback extends GetUserInfoCallback {

    private final MessageRetractHandler handler;
    private final ChatUser sourceUser;

    RetractUserInfoCallback(MessageRetractHandler handler, ChatUser sourceUser) {
        this.handler = handler;
        this.sourceUser = sourceUser;
    }

    @Override
    public final void gotResult(int code, String desc, UserInfo userInfo) {
        // Any nonzero code drops the retraction. The fetched UserInfo is cast to ChatUser, so it
        // must be of that type.
        if (code == 0) {
            this.handler.retractMessage(this.sourceUser, (ChatUser) userInfo);
        }
    }
}
