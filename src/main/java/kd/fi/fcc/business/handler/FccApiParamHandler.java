/*
 * Reads loosely typed request parameters from a String-to-Object map and converts each value to
 * the requested type. When the key is absent, the value is null, the type is unsupported or the
 * text will not parse, it returns the caller's default instead. Every method does one map lookup
 * and then branches on the runtime type, so bad values never throw, but the map itself must be
 * non-null. The only shared state is the read-only list of date patterns used by getDateOrDefault.
 */
package kd.fi.fcc.business.handler;

import com.alibaba.fastjson.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FccApiParamHandler {
    // 支持的日期格式，按顺序依次尝试
    private static final String[] DATE_PATTERNS = {
            // ISO 8601 格式（末尾Z按字面匹配）
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            // 日期时间
            "yyyy-MM-dd HH:mm:ss",
            // 日期
            "yyyy-MM-dd"
    };

    /**
     * 从参数Map中获取Long类型的列表，若类型不支持则返回默认值
     *
     * 支持的原始类型：JSONArray（JSON数组）、Collection<?>（集合）、Long[]（数组）
     * 无法转换的元素会被跳过
     * @param params 参数Map
     * @param key 目标字段名
     * @param defaultValue 默认值（可传null）
     * @return 转换后的Long列表
     */
    public static List<Long> getLongListOrDefault(Map<String, Object> params, String key, List<Long> defaultValue) {
        Object value = params.get(key);
        Object source = null;

        // 步骤1：根据类型提取原始数据源
        if (value instanceof JSONArray) {
            source = value;
        } else if (value instanceof Collection<?>) {
            source = value;
        } else if (value instanceof Long[]) {
            source = Arrays.asList((Long[]) value); // 数组转集合
        } else {
            // A missing key or a null value also returns here, because instanceof is false for
            // null.
            return defaultValue; // 不支持的类型，返回默认值
        }

        // 步骤2：转换数据源中的元素为Long
        List<Long> result = new ArrayList<>(((Collection<?>) source).size());
        // Numbers are truncated through longValue and numeric strings are parsed after trimming.
        // Nulls, blanks, unparsable strings and other types are dropped, so the result may be
        // empty but is never null. Example: ["12", " ", "x", 5, 3.7] gives [12, 5, 3].
        for (Object item : (Collection<?>) source) {
            if (item instanceof Number) {
                result.add(((Number) item).longValue());
            } else if (item instanceof String) {
                String str = ((String) item).trim();
                if (!str.isEmpty()) { // 跳过空字符串，不抛异常
                    try {
                        result.add(Long.valueOf(str));
                    } catch (NumberFormatException e) {
                        // 忽略无法解析的元素
                    }
                }
            }
        }

        return result;
    }

    /**
     * 安全获取Map中的String类型值
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return 字符串值（若不存在或类型不匹配则返回默认值）
     */
    public static String getStringOrDefault(Map<String, Object> params, String key, String defaultValue) {
        Object value = params.get(key);
        // Only a real String is returned; a Number is not turned into text and yields the default.
        return (value instanceof String) ? (String) value : defaultValue;
    }

    /**
     * 安全获取Map中的Date类型值（支持String/Date类型自动转换）
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return Date对象（若不存在、类型不匹配或格式无效则返回默认值）
     */
    public static Date getDateOrDefault(Map<String, Object> params, String key, Date defaultValue) {
        Object value = params.get(key);
        if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof String) {
            String dateStr = ((String) value).trim();
            if (!dateStr.isEmpty()) {
                // 尝试多种日期格式转换
                for (String pattern : DATE_PATTERNS) {
                    try {
                        // A new SimpleDateFormat is built for each attempt because instances are
                        // not thread-safe. The first pattern that parses wins.
                        SimpleDateFormat format = new SimpleDateFormat(pattern);
                        return format.parse(dateStr);
                    } catch (ParseException ignored) {
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * 安全获取Map中的Long类型值
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return Long值（若不存在、类型不匹配或转换失败则返回默认值）
     */
    public static Long getLongOrDefault(Map<String, Object> params, String key, Long defaultValue) {
        Object value = params.get(key);
        if (value instanceof Number) {
            // A fractional Number is truncated, so 4.9 gives 4. " 42 " parses to 42 after
            // trimming, while "4.2" fails and gives the default.
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            String str = ((String) value).trim();
            if (!str.isEmpty()) {
                try {
                    return Long.valueOf(str);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * 安全获取Map中的Boolean类型值
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return Boolean值（若不存在或类型不匹配则返回默认值）
     */
    public static Boolean getBooleanOrDefault(Map<String, Object> params, String key, Boolean defaultValue) {
        Object value = params.get(key);
        // The text "true" is not converted; only a Boolean instance is returned.
        return (value instanceof Boolean) ? (Boolean) value : defaultValue;
    }

    /**
     * 安全获取Map中的List类型值
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return List对象（若不存在或类型不匹配则返回默认值）
     */
    public static List<String> getStringListOrDefault(Map<String, Object> params, String key, List<String> defaultValue) {
        Object value = params.get(key);
        if (value instanceof List) {
            // The caller's List is returned as the same object, and its elements are not checked.
            // A String[] becomes a fixed-size list backed by the array.
            return (List<String>) value;
        } else if (value instanceof String[]) {
            // 支持数组转List
            return Arrays.asList((String[]) value);
        }
        return defaultValue;
    }

    /**
     * 安全获取Map中的Integer类型值（支持数字/字符串自动转换）
     * @param params 参数Map
     * @param key 目标key
     * @param defaultValue 默认值（可传null）
     * @return Integer值（若不存在、类型不匹配或转换失败则返回默认值）
     */
    public static Integer getIntegerOrDefault(Map<String, Object> params, String key, Integer defaultValue) {
        Object value = params.get(key);
        if (value instanceof Number) {
            // intValue truncates fractions and keeps only the low 32 bits of a larger Long. A
            // string outside the int range makes valueOf throw, which gives the default.
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String str = ((String) value).trim();
            if (!str.isEmpty()) {
                try {
                    return Integer.valueOf(str);
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }
}
