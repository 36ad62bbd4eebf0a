/*
 * Static string helpers for list joining, fixed concatenations, price and path prefixes,
 * splitting, and a small text format for maps and lists. The format writes key=value entries, each
 * ending in '|', and puts '#' after a key whose value is a list or nested map. The deserializers
 * drop the first character of their input and recurse into any value or item that starts with 'M'
 * (map) or 'L' (list). Several concatenation helpers return a fixed failure message when a
 * required input is empty, and they throw on null input.
 */
package com.zenvobex.audition.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringHelper {
    private static final String NESTED_SEPARATOR = "#";
    private static final String ENTRY_SEPARATOR = "|";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Null and "" elements are skipped, and a separator follows each written element unless it
     * sits at the last index. For example, ["a","","b"] with "," gives "a,b". A null or empty list
     * gives "".
     */
    public static String join(String separator, List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null || "".equals(list.get(i)))
                    continue;
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(separator);
                }
            }
            return sb.toString();
        }
        return "";
    }

    // 拼接两个字符串
    public static String concatPair(String str1, String str2) {
        return str1 + str2;
    }

    // 拼接三个字符串
    public static String concatTriple(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    // 将 Map 序列化为字符串
    @SuppressWarnings("unchecked")
    private static String serializeMap(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        Object value;

        // Null keys are skipped. A list value is written as key#items joined by '=', a map value
        // as key# followed by its nested serialization, and any other value as key=value. Each
        // entry is closed by '|', so {a=1} gives "a=1|".
        for (final Object key : map.keySet()) {
            if (key == null) {
                continue;
            }
            value = map.get(key);
            if (value instanceof List) {
                sb.append(key.toString()).append(NESTED_SEPARATOR)
                        .append(join(KEY_VALUE_SEPARATOR, (List<Object>) value))
                        .append(ENTRY_SEPARATOR);
            } else if (value instanceof Map) {
                sb.append(key.toString()).append(NESTED_SEPARATOR)
                        .append(serializeMap((Map<?, ?>) value))
                        .append(ENTRY_SEPARATOR);
            } else {
                sb.append(key.toString()).append(KEY_VALUE_SEPARATOR)
                        .append(value.toString()).append(ENTRY_SEPARATOR);
            }
        }

        return sb.toString();
    }

    // 将字符串反序列化为 Map
    public static Map<String, Object>
    deserializeMap(String serialized) {
        if (null == serialized || "".equals(serialized))
            return null;
        // The first character is dropped before parsing, so "Xa=1|b=2" gives {a="1", b="2"}.
        serialized = serialized.substring(1);
        Map<String, Object> map = new HashMap<String, Object>();
        String[] mapItems = serialized.split("\\" + ENTRY_SEPARATOR);
        String key;
        String value;
        String[] keyValuePair;
        for (String item : mapItems) {
            keyValuePair = item.split("\\" + KEY_VALUE_SEPARATOR);
            // 这句做数据验证，防止某字段为 null
            if (keyValuePair.length >= 2) {
                // An entry with no '=' or with an empty value splits into fewer than two parts and
                // is skipped. Text after a second '=' is dropped, so "a=1=2" stores "1".
                key = keyValuePair[0];
                value = keyValuePair[1];
            } else {
                continue;
            }
            // A value starting with 'M' or 'L' is parsed again recursively, and that call also
            // drops its first character.
            if (value.charAt(0) == 'M') {
                map.put(key, deserializeMap(value));
            } else if (value.charAt(0) == 'L') {
                map.put(key, deserializeList(value));
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    // 将字符串反序列化为 List
    public static List<Object> deserializeList(String serialized) {
        if (null == serialized || "".equals(serialized))
            return null;
        serialized = serialized.substring(1);
        List<Object> list = new ArrayList<Object>();
        // After the first character is dropped, items split on '#', so "X1#2" gives ["1","2"].
        String[] objectArray = serialized.split("\\" + NESTED_SEPARATOR);
        for (String item : objectArray) {
            if (item.charAt(0) == 'M') {
                list.add(deserializeMap(item));
            } else if (item.charAt(0) == 'L') {
                list.add(deserializeList(item));
            } else {
                list.add(item);
            }
        }
        return list;
    }

    // 使用 StringBuilder 进行字符串拼接，将三个字符串拼接起来
    public static String joinNonEmpty(String str1, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        // Only str1 and str2 are checked for emptiness; str3 is appended even when empty.
        if (!str1.isEmpty() && !str2.isEmpty()) {
            sb.append(str1).append(str2).append(str3);
            return sb.toString();
        } else {
            return "字符串拼接失败";
        }
    }

    // 使用 StringBuilder 进行字符串拼接，将两个字符串拼接起来
    public static String joinNonEmptyPair(String str1, String str2) {
        StringBuilder sb = new StringBuilder();
        if (!str1.isEmpty() && !str2.isEmpty()) {
            sb.append(str1).append(str2);
            return sb.toString();
        } else {
            return "字符串拼接失败";
        }
    }

    // 字符串拼接
    public static String formatOriginalPrice(String originalPrice) {
        StringBuilder sb = new StringBuilder();
        if (!originalPrice.isEmpty()) {
            sb.append("原价: ");
            sb.append("¥");
            sb.append(originalPrice);
            return sb.toString();
        } else {
            return "字符串拼接失败";
        }
    }

    // 给输入的字符串前面加上一个"/"
    public static String prefixWithSlash(String input) {
        StringBuilder sb = new StringBuilder();
        if (!input.isEmpty()) {
            sb.append("/");
            sb.append(input);
            return sb.toString();
        } else {
            return "字符串拼接失败";
        }
    }

    // 字符串拼接
    public static String formatPrice(double price) {
        // The double is printed in Java's default form, so 9.9 gives "原价: ¥9.9" and 10 gives "原价:
        // ¥10.0".
        return "原价: ¥" + price;
    }

    // 拼接字符串
    public static String appendMyMessage(String message) {
        StringBuilder sb = new StringBuilder();
        if (!message.isEmpty()) {
            sb.append(message);
            sb.append(" 我的消息");
            return sb.toString();
        } else {
            return "字符串拼接失败";
        }
    }

    /**
     * 拼接三个String，并返回一个新的String对象
     *
     * @param str1 第一个String
     * @param str2 第二个String
     * @param str3 第三个String
     * @return 拼接后的新String对象
     */
    public static String joinTriple(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }

    /**
     * 拼接两个String，并返回一个新的String对象
     *
     * @param str1 第一个String
     * @param str2 第二个String
     * @return 拼接后的新String对象
     */
    public static String joinPair(String str1, String str2) {
        return str1 + str2;
    }

    /**
     * 按分隔符，分割字符串
     *
     * @param str   原始字符串
     * @param split 分隔符
     * @return 分隔后的数组
     */
    public static String[] splitBy(String str, String split) {
        // split treats the separator as a regex, so "." or "|" must be escaped. Trailing empty
        // parts are removed, so splitBy(",,", ",") returns null while splitBy("", ",") returns
        // [""].
        String[] parts = str.split(split);
        if (parts.length > 0)
            return parts;
        else
            return null;
    }

    /**
     * 转为换行字符串
     *
     * @param str 原始字符串
     */
    public static String toMultiLine(String str) {
        String multiLine = "";
        if (!TextUtils.isEmpty(str)) {
            // Every segment, including the first, gets a leading newline, so "a;b" gives "\na\nb".
            // Null or empty input gives "".
            String[] segments = str.split(";");
            if (segments.length > 0) {
                for (String segment : segments) {
                    multiLine += "\n" + segment;
                }
            }

        }
        return multiLine;
    }

}
