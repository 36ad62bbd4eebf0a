/*
 * Builds an MD5 request signature from the call's header fields and its request parameters. The
 * header fields are lowercased into one map, and a HashMap or LinkedHashMap argument is flattened
 * by flattenParams into lowercase dotted keys that are added unless a header field already holds
 * the key. Keys are sorted by character code, and the value of each key is turned into text and
 * followed by "&". The secret is appended and the MD5 result is lowercased. signRequest takes
 * every field and the secret as arguments, while signRequestWithStoredSecret fixes most fields and
 * reads the secret from AuditionCacheHelper.
 */
package com.zenvobex.audition.net.sign;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.util.AuditionCacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 接口签名算法
 */
public class ApiSigner {

    /**
     * 接口签名：签名涉及参数：请求参数+Header中的参数
     */
    public static String signRequest(Object arg, boolean isIncludeNullValue,String dynamicKey,String appKey,String appSecret,String method,String methodVersion,String signMethod,long timestamp) {
        HashMap<String, Object> dic = new HashMap<String, Object>();
        // Both key and value are lowercased so that header names and flattened parameter keys,
        // which are also lowercased, share one key space.
        dic.put("appKey".toLowerCase(), appKey.toLowerCase());
        dic.put("dynamicKey".toLowerCase(), dynamicKey.toLowerCase());
        dic.put("method".toLowerCase(), method.toLowerCase());
        dic.put("methodVersion".toLowerCase(), methodVersion.toLowerCase());
        dic.put("signMethod".toLowerCase(), signMethod.toLowerCase());
        // The timestamp stays a long and is turned into text by toString in the value loop, so 123
        // becomes "123".
        dic.put("timestamp".toLowerCase(), timestamp);
        // The class must equal HashMap or LinkedHashMap exactly, so a subclass or any other Map
        // type adds no parameters at all.
        if (arg != null && (arg.getClass() == HashMap.class || arg.getClass() == LinkedHashMap.class)) {
            HashMap<String, Object> requestParams = flattenParams(null, (HashMap) arg, isIncludeNullValue);
            for (String paramKey : requestParams.keySet()) {
                // Header fields win over request parameters: a parameter named "Method" lowercases
                // to "method" and is dropped.
                if (!dic.containsKey(paramKey)) {
                    dic.put(paramKey, requestParams.get(paramKey));
                }
            }
        }
        // Keys are ordered by UTF-16 character code, so digits and "_" sort before lowercase
        // letters. Distinct keys never compare equal, so the TreeSet keeps one entry for each key
        // of dic.
        SortedSet sortedSet = new TreeSet<String>((first, second) -> {
            char[] firstChars = first.toCharArray();
            char[] secondChars = second.toCharArray();
            for (int i = 0; i < firstChars.length; i++) {
                if (secondChars.length <= i) {
                    return 1;
                } else if (firstChars[i] < secondChars[i]) {
                    return -1;
                } else if (firstChars[i] > secondChars[i]) {
                    return 1;
                } else {
                    continue;
                }
            }
            // A key that is the start of a longer one comes first, as "method" before
            // "methodversion".
            return firstChars.length - secondChars.length;
        });
        sortedSet.addAll(dic.keySet());
        // Only values go into the text, never keys. Values "k", "d" and "m" give "k&d&m&" before
        // the secret is added.
        String signText = "";
        for (Object key : sortedSet) {
            String val = "";
            Object obj = dic.get(key.toString());
            // A null value, which is present only when nulls are included, still adds an empty
            // field and its "&".
            if (obj == null) {
                val = "";
            } else if (obj.getClass() == String.class) {
                val = (String) obj;
            } else if (obj.getClass().isArray() || obj.getClass().getName().indexOf("ArrayList") >= 0) {
                // List and array values are joined with commas, so [1, 2] becomes "1,2" and a null item
                // gives "null".
                for (Object item : obj.getClass().isArray() ? java.util.Arrays.asList((Object[]) obj) : (List) obj) {
                    val += String.valueOf(item) + ",";
                }
                if (val.length() > 0) {
                    val = val.substring(0, val.length() - 1);
                }
            } else {
                // Numbers, booleans and any other objects use toString. A List whose class name
                // lacks "ArrayList" also lands here.
                val = obj.toString();
            }
            signText += String.format("%s&", val);
        }
        // The secret follows the last "&" with no separator of its own.
        signText += appSecret;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return Md5Util.md5(signText.getBytes()).toLowerCase();
    }

    /**
     * 接口签名：签名涉及参数：请求参数+Header中的参数
     * secret用缓存取
     */
    public static String signRequestWithStoredSecret(Object arg,  String openId, String method, long timestamp) {
        // The work is the same as in signRequest, except that the app key, method version and sign
        // method are fixed and the dynamic key is the openId.
        HashMap<String, Object> dic = new HashMap<String, Object>();
        dic.put("appKey".toLowerCase(), "YOUR_APP_KEY".toLowerCase());
        dic.put("dynamicKey".toLowerCase(), openId.toLowerCase());
        dic.put("method".toLowerCase(), method.toLowerCase());
        dic.put("methodVersion".toLowerCase(), "1.0.1".toLowerCase());
        dic.put("signMethod".toLowerCase(), "md5".toLowerCase());
        dic.put("timestamp".toLowerCase(), timestamp);

        if (arg != null && (arg.getClass() == HashMap.class || arg.getClass() == LinkedHashMap.class)) {
            // Null parameter values are always included here, so each one adds an empty field to
            // the signed text.
            HashMap<String, Object> requestParams = flattenParams(null, (HashMap) arg, true);
            for (String paramKey : requestParams.keySet()) {
                if (!dic.containsKey(paramKey)) {
                    dic.put(paramKey, requestParams.get(paramKey));
                }
            }
        }

        SortedSet sortedSet = new TreeSet<String>((first, second) -> {
            char[] firstChars = first.toCharArray();
            char[] secondChars = second.toCharArray();
            for (int i = 0; i < firstChars.length; i++) {
                if (secondChars.length <= i) {
                    return 1;
                } else if (firstChars[i] < secondChars[i]) {
                    return -1;
                } else if (firstChars[i] > secondChars[i]) {
                    return 1;
                } else {
                    continue;
                }
            }
            // A key that is the start of a longer one comes first, as "method" before
            // "methodversion".
            return firstChars.length - secondChars.length;
        });
        sortedSet.addAll(dic.keySet());
        String signText = "";
        for (Object key : sortedSet) {
            String val = "";
            Object obj = dic.get(key.toString());
            if (obj == null) {
                val = "";
            } else if (obj.getClass() == String.class) {
                val = (String) obj;
            } else if (obj.getClass().isArray() || obj.getClass().getName().indexOf("ArrayList") >= 0) {
                for (Object item : obj.getClass().isArray() ? java.util.Arrays.asList((Object[]) obj) : (List) obj) {
                    val += String.valueOf(item) + ",";
                }
                if (val.length() > 0) {
                    val = val.substring(0, val.length() - 1);
                }
            } else {
                val = obj.toString();
            }
            signText += String.format("%s&", val);
        }

        // The secret comes from the value cached under "dynamic_secret" for the application
        // instance, so that value must be stored before signing.
        signText += AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret");
        return Md5Util.md5(signText.getBytes()).toLowerCase();
    }


    /**
     * Recursively turns nested maps into one level, with keys joined by dots and lowercased. For
     * example, {"User": {"Name": "a"}} becomes "user.name" -> "a".
     */
    private static HashMap<String, Object> flattenParams(String parentName, HashMap params, boolean isIncludeNullValue) {
        HashMap<String, Object> dic = new HashMap<String, Object>();
        if (params == null) {
            return dic;
        }
        try {

            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = entry.getKey().toString();
                // A null or blank parentName marks the top level, where keys get no prefix.
                if (parentName != null && parentName.trim().length() > 0) {
                    key = String.format("%s.%s", parentName, key);
                }
                // Lowercasing after prefixing makes the whole dotted path lowercase.
                key = key.toLowerCase();
                Object value = entry.getValue();
                // A null value is kept only when isIncludeNullValue is set, and it is never
                // recursed into.
                if (value == null) {
                    if (isIncludeNullValue) {
                        dic.put(key, value);
                    }
                    continue;
                }
                Class<?> valueClass = value.getClass();
                Class<?> elementClass = getElementClass(value);
                // A value of a java.lang type is stored as it is, and so is a list whose first
                // element is one, or that is empty or starts with null. A list of strings
                // therefore stays a list and is comma-joined later.
                if (valueClass.getName().indexOf("java.lang.") >= 0 || elementClass == null || elementClass.getName().indexOf("java.lang.") >= 0) {
                    dic.put(key, value);
                } else if (valueClass.getName().indexOf("ArrayList") >= 0) {
                    // Each element of such a list is flattened as a map under the list's key, and
                    // mergeParamLists then gathers the values of equal keys into lists.
                    ArrayList list = (ArrayList) value;
                    for (Object obj : list) {
                        HashMap<String, Object> childParams = flattenParams(key, (HashMap) obj, isIncludeNullValue);
                        dic = mergeParamLists(dic, childParams);
                    }
                } else if (valueClass == HashMap.class || valueClass == LinkedHashMap.class) {
                    HashMap<String, Object> childParams = flattenParams(key, (HashMap) value, isIncludeNullValue);
                    for (String s : childParams.keySet()) {
                        // The first value stored under a key is kept, and later ones with the same
                        // flattened key are ignored.
                        if (!dic.containsKey(s)) {
                            dic.put(s, childParams.get(s));
                        }
                    }
                } else {
                    // Any other object is stored as it is and is turned into text with toString
                    // during signing.
                    dic.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dic;
    }

    /**
     * Puts each value of source into a list under the same key. Example: [{id: 1}, {id: 2}]
     * under "items" yields "items.id" -> [1, 2]. Any value target already holds for one of those
     * keys must be a List.
     */
    private static HashMap<String, Object> mergeParamLists(HashMap<String, Object> target, HashMap<String, Object> source) {
        if (target == null) {
            target = new HashMap<String, Object>();
        }
        if (source == null) {
            return target;
        }

        for (String key : source.keySet()) {
            // A new list is used only when target has no value for the key yet.
            List<Object> values = new ArrayList<Object>();
            if (target.containsKey(key)) {
                values = (List<Object>) target.get(key);
                values.add(source.get(key));
                target.put(key, values);
            } else {
                values.add(source.get(key));
                target.put(key, values);
            }
        }
        return target;
    }

    /**
     * For an exact java.util.ArrayList, returns the class of the first element, or null when the
     * list is empty or its first element is null. A value whose class name has "[L" after its
     * first character is read as an object array in the same way. Any other non-null value returns
     * its own class.
     */
    public static Class<?> getElementClass(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj.getClass().getName().equals("java.util.ArrayList")) {
            List<Object> list = (List<Object>) obj;
            if (list.size() > 0 && list.get(0) != null) {
                return list.get(0).getClass();
            }
        } else if (obj.getClass().getName().indexOf("[L") > 0) {
            Object[] array = (Object[]) obj;
            if (array.length > 0 && array[0] != null) {
                return array[0].getClass();
            }
        } else {
            return obj.getClass();
        }
        return null;
    }

}
