/*
 * Tests that PackageNameHelper.getPackageName looks through arrays of any depth, generic arrays
 * included, to their element type, and through a parameterized type with one argument to that
 * argument. A primitive gives null.
 */
package com.beldetia.connect.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldetia.connect.common.dto.ErrorInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PackageNameHelperTest {

    @Test
    public void resolvesElementTypes() {
        assertEquals("com.beldetia.connect.common.dto", PackageNameHelper.getPackageName(ErrorInfo[][].class));
        assertEquals("com.beldetia.connect.common.dto",
                PackageNameHelper.getPackageName(new TypeToken<List<ErrorInfo>>() { }.getType()));
        // For Map<String, ErrorInfo> the expected package is that of Map itself, not of either
        // type argument.
        assertEquals("java.util",
                PackageNameHelper.getPackageName(new TypeToken<Map<String, ErrorInfo>>() { }.getType()));
        assertEquals("com.beldetia.connect.common.dto",
                PackageNameHelper.getPackageName(new TypeToken<List<ErrorInfo>[]>() { }.getType()));
        assertEquals("java.lang", PackageNameHelper.getPackageName(List.class));
        assertNull(PackageNameHelper.getPackageName(int.class));
    }
}
