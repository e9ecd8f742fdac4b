/*
 * Supplies the fixed tag string that the BaseLogger base class asks for through getCommonTag. The
 * string is rebuilt once at class load: each character of a stored char array is XOR-ed with a key
 * chosen by its position modulo 5, and the result is interned.
 */
package cn.zensaro.log;

import cn.jiguang.api.BaseLogger;

public final class CommonLogger extends BaseLogger {
    /**
     * Assigned exactly once, at the end of the static initializer, and returned unchanged by every
     * getCommonTag call.
     */
    private static final String TAG;

    // Decodes the obfuscated tag string.
    static {
        int currentIndex = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        if (length <= 1 || length > currentIndex) {
            decodeLoop:
            while (true) {
                int keyIndex = currentIndex;
                while (true) {
                    char originalChar = chars[currentIndex];
                    int operationValue;
                    // The five keys repeat by position, so index 5 takes the same key as index 0,
                    // index 6 the same as index 1, and so on.
                    switch (keyIndex % 5) {
                        case 0:
                            operationValue = 121;
                            break;
                        case 1:
                            operationValue = 10;
                            break;
                        case 2:
                            operationValue = 9;
                            break;
                        case 3:
                            operationValue = 31;
                            break;
                        default:
                            operationValue = 1;
                            break;
                    }
                    chars[currentIndex] = (char) (operationValue ^ originalChar);
                    currentIndex = keyIndex + 1;
                    if (length != 0) {
                        // When characters remain, the inner loop is left for the outer one, which
                        // restarts it at the new index. After the last character, the whole loop
                        // ends.
                        if (length > currentIndex) {
                            break;
                        }
                        break decodeLoop;
                    }
                    keyIndex = currentIndex;
                    currentIndex = length;
                }
            }
        }

        String tagString = new String(chars);
        // Interning means any equal string elsewhere shares this one instance.
        TAG = tagString.intern();
    }

    @Override
    public final String getCommonTag() {
        return TAG;
    }

}
