package com.quanobex.manhairstylephotoeditor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Mends the test host: Robolectric's AssetManager.list returns every file below a folder
 * ("beard/0.webp") where Android returns the folder's own entries ("beard"). Named in
 * robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        if (files == null) {
            return null;
        }
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        for (String file : files) {
            entries.add(file.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
