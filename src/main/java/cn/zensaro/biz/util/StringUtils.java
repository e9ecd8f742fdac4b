/*
 * Provides static string helpers: joining ids and path pieces, hex-encoding bytes and digests,
 * emptiness checks, splitting paths on the platform separator, building a density-scaled image key
 * that a class loaded by reflection turns into a result, and parsing small JSON payloads into
 * JsonModels types. Most methods read fixed text pieces from the shared strings table by index.
 * Hex output goes through hexDigits or byteHexTable. The static initializer fills strings and
 * hexDigits once when the class loads, before any method can run. The methods keep no other state;
 * generateUniqueId calls md5, and md5 and toHexString share appendHexByte.
 */
package cn.zensaro.biz.util;

import android.text.TextUtils;

import cn.zensaro.biz.BizGlobals;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.httptask.task.JsonModels;
import cn.zensaro.util.JsonUtils;
import cn.zensaro.log.Logger2;
import cn.zensaro.network.util.HashUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

public final class StringUtils {

    /**
     * Character table indexed by nibble values 0..15 in appendHexByte, so it needs at least 16
     * characters; it is the last thing the static initializer assigns.
     */
    private static String hexDigits;
    /**
     * Sixteen entries, one per nibble value 0..15, indexed by md5Bytes.
     */
    private static final String[] byteHexTable = { "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "" };
    /**
     * Twenty-eight pieces read by fixed index across the class; index 11 is the tag in every
     * Logger2 call, and the other entries serve as prefixes, separators, a digest algorithm name,
     * a class name and a method name.
     */
    private static final String[] strings;

    public StringUtils() {
    }

    /**
     * Joins both arguments and puts strings[27] before the String.valueOf form of HashUtil.hash,
     * which runs over the joined text's default-charset bytes; a null argument joins as the text
     * "null" through string concatenation.
     */
    public static String md5OfConcat(String first, String second)
    {
        String joined = first + "" + second;
        String result = strings[27] + String.valueOf(HashUtil.hash(joined.getBytes()));
        return result;
    }

    /**
     * Mind the argument order: head comes before tail, each after a fixed piece, so
     * combineParts("b", "a", null) gives strings[22] + "a" + strings[21] + "b"; a null suffix is
     * left off rather than appended as "null".
     */
    public static String combineParts(String tail, String head, String suffix)
    {
        String combined = strings[22] + head + strings[21] + tail;
        if(suffix != null)
            combined = combined + "" + suffix; 
        return combined;
    }

    /**
     * Returns null, not an empty string, when ids is null or empty; otherwise the result starts
     * with prefix and strings[1], followed by each id in the collection's iteration order.
     */
    public  static String joinIds(String prefix, Collection<Long> ids)
    {
        String result = null;
        if(ids != null && ids.size() > 0) {
        	StringBuilder builder = new StringBuilder();
        	builder.append(prefix).append(strings[1]);
        	Iterator<Long> iterator = ids.iterator();
            // Both inner branches continue, so the loop ends only once the iterator is exhausted,
            // and only then is result built.
            while(true) {
                if(iterator.hasNext()) {
                    builder.append(iterator.next());
                    if(iterator.hasNext()) {
                        builder.append("");
                        continue;
                    }

                    builder.append(""); continue;
                }

                result = builder.toString();
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty path and whenever one of the caught reflective exceptions
     * is thrown; otherwise it returns whatever the reflectively invoked method yields for the
     * bucket and key.
     */
    public static String compressImage(String path, boolean scaleForDensity)
    {
        String densitySuffix = "";
        if(!TextUtils.isEmpty(((CharSequence)path))) {
        	// The path needs at least five separator-delimited segments, or segments[4] throws
        	// ArrayIndexOutOfBoundsException; "/a/b/c/d/e.jpg" splits to "", "a", "b", "c", "d",
        	// "e.jpg", so bucket is "c" and key is "d/e.jpg", taken from the first occurrence of
        	// segments[4] in the path.
        	String[] segments = path.split(File.separator);
        	String bucket = segments[3];
        	String key = path.substring(path.indexOf(segments[4]));
            float density = 0;
            if(scaleForDensity) {
                // pick the suffix of the closest density bucket (1.5, 2 or 3)
                density = BizGlobals.density;
                float diff15 = Math.abs(1.5f - density);
                float diff2 = Math.abs(2f - density);
                float diff3 = Math.abs(3f - density);
                float minDiff = Math.min(Math.min(diff15, diff2), diff3);
                Logger2.debug(strings[11], strings[3] + density + strings[12] + minDiff);
                // Matching against the minimum is checked in the order 2, then 3, with 1.5 as the
                // fallback, so ties go to 2: density 2.5 gives diff2 = diff3 = 0.5 and picks
                // strings[8], and 1.75 ties 1.5 and 2 at 0.25 and also picks strings[8]; density
                // 1.0 picks strings[4].
                if(minDiff == diff2) {
                    densitySuffix = strings[8];
                }else if(minDiff == diff3) {
                    densitySuffix = strings[2];
                }else {
                densitySuffix = strings[4];
                }
            }

            String scaledKey = "";
            // When the key contains the initial marker text, the density suffix goes just before
            // the marker's last occurrence; otherwise the suffix is appended to the end of the
            // key.
            if(!key.contains(scaledKey)) {
                scaledKey = key + densitySuffix;
            }else {
                scaledKey = key.substring(0, key.lastIndexOf(scaledKey)) + densitySuffix + key.substring(key.lastIndexOf(scaledKey));
            }

            Logger2.debug(strings[11], strings[9] + path + strings[5] + bucket + strings[6] + scaledKey);

            // The class named by strings[10] is built with BizGlobals.appKey and
            // BizGlobals.platformId through its (String, int) constructor, and its method
            // strings[7] takes a single String[] holding bucket and then key.
            try {
                Class<?> targetClass = Class.forName(strings[10]);
                Object  instance = targetClass.getConstructor(new Class[]{ String.class, int.class }).newInstance(new Object[]{ BizGlobals.appKey, BizGlobals.platformId });
                Method method = targetClass.getDeclaredMethod(strings[7], new Class[]{ String[].class });
                String[] args = new String[]{ bucket, scaledKey };
                // args is wrapped in an Object[] so that invoke passes the whole array as the one
                // String[] parameter, instead of spreading its elements as separate arguments.
                String ret = ((String)(method.invoke(instance, new Object[]{ args})));
                return ret;
            }catch (InstantiationException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            }catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (NoSuchMethodException e) {
                e.printStackTrace();
            }catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }else {
            return null;
        }

        return null;
    }

    /**
     * Starts with strings[23] followed by base, then adds the parts in order; every part after the
     * first is preceded by File.separator. With no parts the result is strings[23] + base, so base
     * "x" with parts "a", "b" gives strings[23] + "x" + "a" + separator + "b".
     */
    public static String joinPath(String base, String... parts)
    {
        String pathString = strings[23] + base;
        for(int i = 0; i <= parts.length - 1; i++){
            if(i != 0)
                pathString = pathString + File.separator + parts[i];
            else
                pathString = pathString + "" + parts[i];
        }
        return pathString;
    }

    /**
     * Writes two digits per byte, high nibble first, each pair followed by a space and the last
     * one included, so {0x1F, 0x02} gives hexDigits[1], hexDigits[15], space, hexDigits[0],
     * hexDigits[2], space; null input returns an empty string.
     */
    public static String toHexString(byte[] data)
    {
        if(data != null) {
            StringBuffer buffer = new StringBuffer(data.length * 2);
            int i = 0;
            while(i < data.length) {
                StringUtils.appendHexByte(buffer, data[i]);
                buffer.append(' ');
                ++i;
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * Each item except the last is followed by strings[18], the separator strings[16] and a space,
     * and the last item by strings[17]. With no items the result is an empty string, and a null
     * item appends as "null".
     */
    public static String joinWithSeparator(String... items)
    {
        String separator = strings[16];
        StringBuilder builder = new StringBuilder();
        int count = items.length;
        int i = 0;
        while(true) {
            if(i < count) {
                String item = items[i];
                if(i == count - 1)
                    builder.append(item).append(strings[17]);
                else
                    builder.append(item).append(strings[18]).append(separator).append(" ");
                ++i;
            }else {
                return builder.toString();
            }
        }
    }

    /**
     * value >> 4 sign-extends a negative byte, but the & 15 mask keeps only the nibble, so -1
     * (0xFF) reads hexDigits at 15 twice and 0x3A reads it at 3, then 10.
     */
    private static void appendHexByte(StringBuffer buffer, byte value)
    {
        buffer.append(StringUtils.hexDigits.charAt((value >> 4 & 15))).append(StringUtils.hexDigits.charAt((value & 15)));
    }

    /**
     * True for null or zero length; text made only of whitespace counts as not empty, unlike in
     * isBlank.
     */
    public static boolean isEmpty(CharSequence text)
    {
        boolean empty = true;
        if(text != null && text.length() != 0)
            empty = false;
        return empty;
    }

    /**
     * Also true when String.trim strips everything, which removes chars up to U+0020 at both ends,
     * so " \t" is blank while "a " is not.
     */
    public static boolean isBlank(String text)
    {
        boolean blank = true;
        if(text != null && text.length() != 0) {
            if(text.trim().length() == 0)
                return blank;
            blank = false;
        }
        return blank;
    }

    /**
     * Digests the default-charset bytes with the algorithm named by strings[0] and hex-encodes
     * them with no separators through appendHexByte; null input, empty input and an unavailable
     * algorithm all return null.
     */
    public static String md5(String text)
    {
        int i = 0;
        if(text != null) {
            if("".equals(text))
                return null;
            try {
            	MessageDigest digest = MessageDigest.getInstance(strings[0]);
                digest.update(text.getBytes());
                byte[] hash = digest.digest();
                if(hash != null) {
                    StringBuffer buffer = new StringBuffer(hash.length * 2);
                    while(i < hash.length) {
                        StringUtils.appendHexByte(buffer, hash[i]);
                        ++i;
                    }
                    return buffer.toString();
                }
                return "";
            }catch(NoSuchAlgorithmException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike md5, it takes raw bytes, builds each pair of digits from byteHexTable, and returns
     * null after printing the stack trace if anything inside throws.
     */
    public static String md5Bytes(byte[] data) {
         String md5 = null;
         try {
             MessageDigest md = MessageDigest.getInstance(strings[0]);
             byte[] md5Bytes = md.digest(data);
             StringBuffer hexValue = new StringBuffer();
             for( int i = 0; i < md5Bytes.length; i++) {
                 // & 0xff lifts a negative byte into 128..255, so 0xF0 (-16) gives val 240, first
                 // 15 and last 0.
                 int val = ((int) md5Bytes[i]) & 0xff;
                 int first = val / 16;
                 int last = val % 16;
                 hexValue.append(byteHexTable[first]+ byteHexTable[last]);
             }
             md5 = hexValue.toString();
         }catch(Exception e) {
             e.printStackTrace();
         }
         return md5;
    }

    public static String generateUniqueId(String suffix)
    {
        // The md5 input is the String.valueOf form of the user id, the current time in
        // milliseconds and a random value 0..999 combined by +, so two calls can produce the same
        // result.
        String hash = StringUtils.md5(String.valueOf(CurrentUser.getUserId() + System.currentTimeMillis() + new Random().nextInt(1000)));
        String pathString;
        // A null suffix, or one that trims to nothing, is dropped; any other suffix is appended
        // untrimmed.
        if(suffix != null && !TextUtils.isEmpty(suffix.trim()))
            pathString = hash + "" + suffix;
        else
            pathString = hash;

        return pathString;
    }

    /**
     * The separator is quoted so that it splits literally; an absolute path such as "/a/b" gives
     * "" as its first segment, and null or empty input returns null.
     */
    public static String firstPathSegment(String path)
    {
        String s = null;
        if(!TextUtils.isEmpty(((CharSequence)path)))
        {
            s = path.split(Pattern.quote(File.separator))[0];
        }
        return s;
    }

    /**
     * Splits on File.separator as a regex without quoting, unlike firstPathSegment; "/a/b" gives
     * "a", and a path with no separator gives one segment and returns null.
     */
    public static String secondPathSegment(String path)
    {
        if(!TextUtils.isEmpty(path)) {
            String[] segments = path.split(File.separator);
            if(segments.length <= 1) {
                return null;
            }
            return segments[1];
        }

        return null;
    }

    /**
     * Returns the text after the last occurrence of the literal marker, or null if the marker is
     * absent; a null path throws NullPointerException here, unlike in the other path helpers.
     */
    public static String baseName(String path)
    {
        String name = null;
        int index = path.lastIndexOf("");
        if(index != -1)
            name = path.substring(index + 1);

        return name;
    }

    /**
     * split drops trailing empty strings, so "a/b/" gives "b", while a path made only of
     * separators splits to an empty array and returns null.
     */
    public static String lastPathSegment(String path)
    {
        String segment = null;
        if(!TextUtils.isEmpty(((CharSequence)path))) {
        	String[] segments = path.split(Pattern.quote(File.separator));
            if(segments.length <= 0)
                segment = null;
            else
                segment = segments[segments.length - 1];
        }
        return segment;
    }

    /**
     * Returns 0 for null or empty JSON and when new_owner is absent; unlike parseUpdateEntity and
     * parseNickname, it catches nothing, so parser exceptions reach the caller.
     */
    public static long parseNewOwner(String json)
    {
        long owner = 0;
        if(TextUtils.isEmpty(((CharSequence)json))) {
        	return owner;
        }
        JsonModels.NewOwnerDescription description = JsonUtils.fromJsonString(json, JsonModels.NewOwnerDescription.class);
        Logger2.debug(strings[11], strings[20] + json + strings[19] + description.new_owner);
        if(description.new_owner != null) {
            // new_owner is a boxed value, unboxed with longValue only after the null check so that
            // a missing field cannot throw here.
            owner = description.new_owner.longValue();
        }
        return owner;
    }

    /**
     * Returns null for null or empty JSON, and also for any exception raised while parsing or
     * logging, after logging the exception's message at error level.
     */
    public static JsonModels.UpdateEntity parseUpdateEntity(String json)
    {
        JsonModels.UpdateEntity entity = null;
        if(TextUtils.isEmpty(((CharSequence)json))) {
        	return entity;
        }
        try {
        	entity = JsonUtils.fromJsonString(json, JsonModels.UpdateEntity.class);
            Logger2.debug(strings[11], strings[15] + json + strings[14] + entity);
        }catch(Exception e) {
            Logger2.error(strings[11], strings[13] + e.getMessage());
            return null;
        }

        return entity;
    }

    /**
     * Any exception while parsing or logging is logged and leaves the result null, so callers
     * cannot tell malformed JSON apart from a missing nickname.
     */
    public  static String parseNickname(String json) {
        String nickname = null;
        if(!TextUtils.isEmpty(((CharSequence)json))) {
            try {
                JsonModels.NicknameDescription description = JsonUtils.fromJsonString(json, JsonModels.NicknameDescription.class);
                Logger2.debug(strings[11], strings[24] + json + strings[25] + description.nickname);
                nickname = description.nickname;
            }catch(Exception e) {
                Logger2.error(strings[11], strings[26] + e.getMessage());
            }

        }
        return nickname;
    }

    // Decodes the XOR-masked string table and the hex digit string.
    static
    {
        // The entries are filled in a fixed order driven by state: state -1 writes index 0, each
        // state n from 0 to 25 writes index n + 1 and moves on to the next input, and state 26
        // writes index 27 and leaves the loop.
        strings = new String[28];
        String encoded = "";
        int state = -1;
        int index = 0;
        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int start = 0;
            // Inputs of length 0 or 1 are transformed at once; longer ones first pass through the
            // else-if, which sets decodeNow and loops back, so every input is transformed exactly
            // once before the break.
            int decodeNow = length > 1 ? 0 : 1;
            while(true) {
                if(decodeNow != 0) {
                    int pos = 0;
                    while(pos < length) {
                        int c = chars[pos];
                        // Each char is XORed with a key chosen by its position modulo 5, in the
                        // order 101, 30, 6, 32, 90, so the keys repeat every five chars and
                        // applying the pass twice gives back the input.
                        switch(pos % 5) {
                            case 0: {
                                c ^= 101;
                                break;
                            }
                            case 1: {
                                c ^= 30;
                                break;
                            }
                            case 2: {
                                c ^= 6;
                                break;
                            }
                            case 3: {
                                c ^= 32;
                                break;
                            }
                            default: {
                                c ^= 90;
                                break;
                            }
                        }

                        chars[pos] = (char)c;
                        ++pos;
                    }
                }else if(length > start) {
                    decodeNow = 1;
                    continue;
                }

                break;
            }

            // Each result is interned, so equal text elsewhere in the program shares the same
            // pooled String instance.
            String decoded = new String(chars).intern();
            switch(state) {
                case 0: {
                    strings[index] = decoded;
                    state = 1;
                    index = 2;
                    encoded = "";
                    continue;
                }
                case 1: {
                    StringUtils.strings[index] = decoded;
                    state = 2;
                    index = 3;
                    encoded = "";
                    continue;
                }
                case 2: {
                    StringUtils.strings[index] = decoded;
                    state = 3;
                    index = 4;
                    encoded = "";
                    continue;
                }
                case 3: {
                    StringUtils.strings[index] = decoded;
                    state = 4;
                    index = 5;
                    encoded = "";
                    continue;
                }
                case 4: {
                    StringUtils.strings[index] = decoded;
                    state = 5;
                    index = 6;
                    encoded = "";
                    continue;
                }
                case 5: {
                    StringUtils.strings[index] = decoded;
                    state = 6;
                    index = 7;
                    encoded = "";
                    continue;
                }
                case 6: {
                    StringUtils.strings[index] = decoded;
                    state = 7;
                    index = 8;
                    encoded = "";
                    continue;
                }
                case 7: {
                    StringUtils.strings[index] = decoded;
                    state = 8;
                    index = 9;
                    encoded = "";
                    continue;
                }
                case 8: {
                    StringUtils.strings[index] = decoded;
                    state = 9;
                    index = 10;
                    encoded = "";
                    continue;
                }
                case 9: {
                    StringUtils.strings[index] = decoded;
                    state = 10;
                    index = 11;
                    encoded = "";
                    continue;
                }
                case 10: {
                    StringUtils.strings[index] = decoded;
                    state = 11;
                    index = 12;
                    encoded = "";
                    continue;
                }
                case 11: {
                    StringUtils.strings[index] = decoded;
                    state = 12;
                    index = 13;
                    encoded = "";
                    continue;
                }
                case 12: {
                    StringUtils.strings[index] = decoded;
                    state = 13;
                    index = 14;
                    encoded = "";
                    continue;
                }
                case 13: {
                    StringUtils.strings[index] = decoded;
                    state = 14;
                    index = 15;
                    encoded = "";
                    continue;
                }
                case 14: {
                    StringUtils.strings[index] = decoded;
                    state = 15;
                    index = 16;
                    encoded = "";
                    continue;
                }
                case 15: {
                    StringUtils.strings[index] = decoded;
                    state = 16;
                    index = 17;
                    encoded = "";
                    continue;
                }
                case 16: {
                    StringUtils.strings[index] = decoded;
                    state = 17;
                    index = 18;
                    encoded = "";
                    continue;
                }
                case 17: {
                    StringUtils.strings[index] = decoded;
                    state = 18;
                    index = 19;
                    encoded = "";
                    continue;
                }
                case 18: {
                    StringUtils.strings[index] = decoded;
                    state = 19;
                    index = 20;
                    encoded = "";
                    continue;
                }
                case 19: {
                    StringUtils.strings[index] = decoded;
                    state = 20;
                    index = 21;
                    encoded = "";
                    continue;
                }
                case 20: {
                    StringUtils.strings[index] = decoded;
                    state = 21;
                    index = 22;
                    encoded = "";
                    continue;
                }
                case 21: {
                    StringUtils.strings[index] = decoded;
                    state = 22;
                    index = 23;
                    encoded = "";
                    continue;
                }
                case 22: {
                    StringUtils.strings[index] = decoded;
                    state = 23;
                    index = 24;
                    encoded = "";
                    continue;
                }
                case 23: {
                    StringUtils.strings[index] = decoded;
                    state = 24;
                    index = 25;
                    encoded = "";
                    continue;
                }
                case 24: {
                    StringUtils.strings[index] = decoded;
                    state = 25;
                    index = 26;
                    encoded = "";
                    continue;
                }
                case 25: {
                    StringUtils.strings[index] = decoded;
                    state = 26;
                    index = 27;
                    encoded = "";
                    continue;
                }
                case 26: {
                    // This is the last entry: the break exits the switch and the break after it
                    // ends the outer loop, so strings is complete before hexDigits is built.
                    StringUtils.strings[index] = decoded;
                    break;
                }
                case -1: {
                    StringUtils.strings[index] = decoded;
                    state = 0;
                    index = 1;
                    encoded = "";
                    continue;
                }
            }

            break;
        }

        // The same position-keyed XOR pass produces hexDigits, which appendHexByte and so md5 and
        // toHexString index from 0 to 15.
        String s = "";
        char[] chars = s.toCharArray();
        int length = chars.length;
        int start = 0;
        int decodeNow = length > 1 ? 0 : 1;
        while(true) {
            if(decodeNow != 0) {
                int pos = 0;
                while(pos < length) {
                    int c = chars[pos];
                    switch(pos % 5) {
                        case 0: {
                            c ^= 101;
                            break;
                        }
                        case 1: {
                            c ^= 30;
                            break;
                        }
                        case 2: {
                            c ^= 6;
                            break;
                        }
                        case 3: {
                            c ^= 32;
                            break;
                        }
                        default: {
                            c ^= 90;
                            break;
                        }
                    }

                    chars[pos] = (char)c;
                    ++pos;
                }
            }else if(length > start) {
                decodeNow = 1;
                continue;
            }

            break;
        }

        StringUtils.hexDigits = new String(chars).intern();
    }
}
