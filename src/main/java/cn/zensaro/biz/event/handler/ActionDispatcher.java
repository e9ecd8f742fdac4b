/*
 * Routes a batch of group event packets to a receipt handler picked by a type number, then gives
 * the caller's callback to that same handler. handleResponse gets the number from the url, or from
 * the first packet's target id when there is no url. It builds a ReadReceiptHandler for 200 or a
 * ReadCountHandler for 201 and runs it at once. deliver must follow handleResponse, because it
 * reaches the callback only through the task field that handleResponse last set; when no handler
 * was picked, the callback is never invoked.
 */
package cn.zensaro.biz.event.handler;

import cn.zensaro.biz.event.receipt.ReadCountHandler;
import cn.zensaro.biz.event.receipt.ReadReceiptHandler;
import cn.zensaro.biz.event.receipt.ReceiptHandler;
import cn.zensaro.biz.im.proto.MessageProto.GroupEventPacket;
import cn.zensaro.log.Logger2;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class ActionDispatcher extends BaseSyncTask {
    // strings are stored xor-masked with a repeating five-value key
    private static final int[] MASK = {5, 43, 6, 5, 58};

    private static final String[] strings = {
            unmask("", MASK),
            unmask("", MASK) };

    private static final String TAG = ActionDispatcher.class.getSimpleName();

    /**
     * Set by each handleResponse call and read by deliver; null whenever the type number matched
     * neither case of the switch.
     */
    private ReceiptHandler task = null;

    private static String unmask(String masked, int[] key) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (key[i % 5] ^ chars[i]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * True only for 200 and 201, the two numbers the switch in handleResponse maps to handlers;
     * 199 and 202 both give false.
     */
    static boolean isSuccessCode(int code) {
        return 200 <= code && code <= 201;
    }

    @Override
    protected final void handleResponse(String url, List<GroupEventPacket> list, int code) {
        // Stays 0 when the url is null and the list is null or empty, or when parsing throws; 0
        // then falls into the default branch.
        int digit = 0;
        try {
            // without a url the type is taken from the first packet
            if (url == null) {
                if (list != null && !list.isEmpty()) {
                    // The long target id is narrowed to int, so only its low 32 bits take part in
                    // the match below.
                    digit = (int) list.get(0).getTargetId();
                }
            } else {
                digit = Integer.parseInt(url.split("")[1]);
            }
        } catch (NumberFormatException e) {
            Logger2.error(TAG, strings[0]);
        }

        switch (digit) {
            case 200:
                task = new ReadReceiptHandler(list);
                break;
            case 201:
                task = new ReadCountHandler(list);
                break;
            // Any other number, including the fallback 0, clears the task so deliver cannot reuse
            // a handler left from an earlier call.
            default:
                task = null;
                Logger2.warn(TAG, new StringBuilder(strings[1])
                        .append(digit).toString());
        }

        if (task != null) {
            task.handle();
        }
    }

    @Override
    protected final void deliver(List<GroupEventPacket> list, BasicCallback callback) {
        if (task != null) {
            task.dispatchCallback(callback);
        }
    }
}
