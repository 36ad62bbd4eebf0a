/*
 * Returns random version-4 UUIDs as 36-character hyphenated strings.
 */
package com.zenvobex.audition.util;

import java.util.UUID;

public class UuidUtils {
    public static String randomUuid(){
        return UUID.randomUUID().toString();
    }
}
