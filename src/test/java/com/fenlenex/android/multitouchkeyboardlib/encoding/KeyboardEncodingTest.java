/*
 * Checks that KeyboardEncoding.loadAssetKeyboardSet maps keyboard types to encodings, once for the
 * app's bundled asset and once for a small asset written by the test. The second test packs its
 * text into a zip under assets/, gives a fresh AssetManager that zip as its asset path, and passes
 * a Context whose getAssets returns it.
 */
package com.fenlenex.android.multitouchkeyboardlib.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding.KeyboardType;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the application, its assets and AssetManager for both tests.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEncodingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theAppsAssetGivesLettersDigitsAndNumberKeyboards() {
        // The asset is loaded from the application's own assets.
        EnumMap<KeyboardType, KeyboardEncoding> set = KeyboardEncoding.loadAssetKeyboardSet(
                RuntimeEnvironment.getApplication(), "default_keyboard.txt");

        KeyboardEncoding text = set.get(KeyboardType.DEFAULT);
        // Types that share a keyboard map to the same object, not to equal copies.
        assertSame(text, set.get(KeyboardType.TEXT_EMAIL));
        assertEquals("a", value(text, true, PointerType.left, PointerKey.three, false));
        assertEquals("A", value(text, true, PointerType.left, PointerKey.three, true));
        // mainSet false selects the other set of the same key: the left finger's key three gives
        // "a" in the main set and "1" in the other.
        assertEquals("1", value(text, false, PointerType.left, PointerKey.three, false));
        // The centre finger's key zero has no value in this keyboard, and the lookup gives null.
        assertNull(value(text, true, PointerType.center, PointerKey.zero, false));
        KeyboardEncoding number = set.get(KeyboardType.NUMBER);
        assertSame(number, set.get(KeyboardType.PHONE));
        assertEquals("1", value(number, true, PointerType.left, PointerKey.three, false));
    }

    @Test
    public void commentsAndUnknownKeywordsAreSkippedAndKeyboardStartsAnother() throws Exception {
        // KEYBOARD= starts a keyboard, HAND, FINGER and POS pick the key, and LOWER sets its
        // value; the "#" line and the unknown COLOUR line must be skipped without ending the first
        // keyboard.
        Context context = contextWithAsset("test.txt",
                "# a comment\nKEYBOARD=DEFAULT\nHAND=left\nFINGER=left\nPOS=three\nCOLOUR=red\n"
                + "LOWER=x\nKEYBOARD=NUMBER\nHAND=left\nFINGER=left\nPOS=three\nLOWER=7\n");

        EnumMap<KeyboardType, KeyboardEncoding> set =
                KeyboardEncoding.loadAssetKeyboardSet(context, "test.txt");

        assertEquals("x", value(set.get(KeyboardType.DEFAULT), true, PointerType.left, PointerKey.three, false));
        assertEquals("7", value(set.get(KeyboardType.NUMBER), true, PointerType.left, PointerKey.three, false));
        // Only the types named in the file get an entry; PHONE comes with NUMBER in the app's
        // asset, not here.
        assertFalse(set.containsKey(KeyboardType.PHONE));
        assertTrue(set.get(KeyboardType.DEFAULT) != set.get(KeyboardType.NUMBER));
    }

    /**
     * Always reads the left hand; finger picks the pointer and upper the case.
     */
    private static String value(KeyboardEncoding encoding, boolean mainSet, PointerType finger,
            PointerKey key, boolean upper) {
        return encoding.getKeyValue(HandType.left, mainSet, upper, finger, key);
    }

    private Context contextWithAsset(String name, String text) throws Exception {
        // The zip is laid out like a package, with its entries under assets/, so the AssetManager
        // finds "test.txt" by its name alone.
        File apk = folder.newFile("assets.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/" + name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.close();
        final AssetManager assets = AssetManager.class.newInstance();
        assets.addAssetPath(apk.getPath());
        // Everything except the assets comes from the real application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
