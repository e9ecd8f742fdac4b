/*
 * Handles a forced-logout event. It captures the current user's info, logs a warning, posts a
 * LoginStateChangeEvent with reason user_password_change on EventBus2, and then logs out through
 * JMessageClient. LOG_MESSAGE is produced in the static initializer with a five-key XOR loop like
 * the one in the other handlers of this package.
 */
package cn.zensaro.biz.event.handler2;

import cn.zensaro.biz.event.proto.MessageProto;
import cn.zensaro.common.eventbus.EventBus2;
import cn.zensaro.log.Logger2;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

public class LogoutHandler extends EventHandler {

    private static final String LOG_MESSAGE;
    private static final String TAG;

    public LogoutHandler(MessageProto.GroupEventPacket eventContext) {
        super(eventContext);
    }

    @Override
    protected final void handle() {
        // Fetched before logout() is called, so the posted event names the account that is being
        // signed out.
        UserInfo userInfo = JMessageClient.getMyInfo();
        Logger2.warn(TAG, LOG_MESSAGE);
        // The reason is fixed to user_password_change; handle never reads the packet's contents.
        // The event is posted before logout() runs.
        EventBus2.getInstance().post(new LoginStateChangeEvent(userInfo, LoginStateChangeEvent.Reason.user_password_change));
        JMessageClient.logout();
    }

    // decodes the obfuscated log message
    static {
        // XORs each literal character with a key chosen by its index modulo 5 (index 3 takes the
        // case-3 key, index 5 restarts at case 0), then interns the result as LOG_MESSAGE.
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
                            key = 120;
                            break;
                        case 1:
                            key = 94;
                            break;
                        case 2:
                            key = 56;
                            break;
                        case 3:
                            key = 1;
                            break;
                        default:
                            key = 24;
                            break;
                    }
                    chars[pos] = (char) (key ^ current);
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
        LOG_MESSAGE = new String(chars).intern();
        TAG = LogoutHandler.class.getSimpleName();
    }
}
