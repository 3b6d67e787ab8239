/*
 * Fills brace-delimited placeholders in a message with values read from an object. substitute
 * hands each match's captured text to resolvePath and splices in the value's string form, while
 * resolvePath walks a dotted path one key at a time through maps, public getters and declared
 * fields.
 */
package com.pelderix.ads;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TemplateFormatter {
    private static final Pattern indexedPlaceholder = Pattern.compile("[{](\\d+)[}]");
    /**
     * Matches any brace-free text in braces such as {user.name}, which group 1 captures as the
     * path.
     */
    private static final Pattern namedPlaceholder = Pattern.compile("[{]([^{}]+)[}]");

    public static String substitute(Pattern placeholder, String message, Object o) {
        if (o == null) {
            return message;
        }
        Matcher m = placeholder.matcher(message);
        if (m.find()) {
            StringBuffer sb = new StringBuffer(message.length() + 100);
            while (true) {
                Object value = resolvePath(o, m.group(1));
                // placeholders without a value are left as they are
                if (value != null) {
                    // quoteReplacement keeps $ and backslashes in values literal; a skipped match
                    // still reaches the output because the next append copies from the last append
                    // position.
                    m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
                }
                if (!m.find()) {
                    m.appendTail(sb);
                    return sb.toString();
                }
            }
        }
        return message;
    }

    // Walks a dotted path through maps, getters and declared fields; a null step yields null.
    public static Object resolvePath(Object o , String path) {
        try {
            for (String key : path.split("[.]")) {
                if (o == null) {
                    return null;
                }
                if ((o instanceof Map)) {
                    o = ((Map) o).get(key);
                } else {
                    try {
                        // A key like name becomes getName(); an empty key, as from a..b, throws
                        // and is wrapped below.
                        o = o.getClass().getMethod("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1)).invoke(o);
                    } catch (NoSuchMethodException e) {
                        try {
                            // Only fields declared on the runtime class itself are found, not
                            // inherited ones.
                            Field field = o.getClass().getDeclaredField(key);
                            field.setAccessible(true);
                            o = field.get(o);
                        } catch (NoSuchFieldException ignore) {
                            o = null;
                        }
                    }
                }
            }
            return o;
        } catch (Exception e) {
            throw new RuntimeException("get param value error", e);
        }
    }

}
