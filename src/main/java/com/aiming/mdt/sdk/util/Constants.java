/*
 * Shared constants: the UTF-8 charset that AdConfigHelper decodes the settings asset with, and the
 * fixed list of cache header names.
 */
package com.aiming.mdt.sdk.util;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class Constants {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Response headers kept beside a cached download and read back by name. */
    public static final List<String> HEADERS = Arrays.asList("ETag", "Last-Modified", "Cache-Control", "Content-Type");
}
