/*
 * Converts between JSON text and Java objects, typed lists and string-keyed maps using Gson. Every
 * method builds a new Gson, performs one conversion, and on any exception prints the stack trace
 * and returns a fallback instead of throwing: null from fromJson and the four writers, and the
 * preset empty list or map from the three collection readers. Callers therefore see failures only
 * through the returned value.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName JsonUtils
 */
public class JsonUtils {

    /**
     * Gson maps JSON fields onto the fields of clazz by name and ignores keys that clazz has no
     * field for.
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> List<T> fromJsonList(String jsonString, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // getParameterized builds the runtime type List<clazz>, so elements are decoded as
            // clazz instead of as maps; for example, clazz User gives List<User>.
            result = gson.fromJson(jsonString, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适用于 List<Map<String, Object>> 这样的数据格式
     */
    public static List<Map<String, Object>> fromJsonListOfMaps(String jsonString) {
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic type that erasure would drop. Values typed
            // Object get Gson's defaults, so a JSON number such as 3 arrives as the Double 3.0 and
            // nested objects arrive as maps.
            result = gson.fromJson(jsonString, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适用于Map<String, Object>这样的数据格式
     */
    public static Map<String, Object> fromJsonMap(String jsonString) {
        Map<String, Object> result = new HashMap<>();
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适用于 Map<String, Object> 这样的形式
     */
    public static String toJsonMap(Map<String, Object> map) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适用于 Map<String, String> 这样的形式
     */
    public static String toJsonStringMap(Map<String, String> map) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 适用于 List<T> 这样的形式
     */
    public static <T> String toJsonList(List<T> objectList) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(objectList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gson serializes the fields of the runtime class by reflection, so any object type works
     * here, not just lists or maps.
     */
    public static <T> String toJson(T object) {
        String result = null;
        try {
            Gson gson = new Gson();
            result = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
