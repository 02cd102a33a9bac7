/*
 * Checks the CPU filters through FilterRenderer, which returns a new bitmap and leaves its input
 * unchanged. Each colour filter is tried on one-row bitmaps: invert, grayscale and hue, checking
 * alpha and exact colours. Blur, sharpen and emboss must leave a flat colour unchanged to the
 * border, and sketch must turn it white. LookupFilter must invert colours through a 512 x 512
 * table holding the inverse of each cell. Helpers build 1-pixel-high bitmaps and read their
 * filtered pixels back in order.
 */
package com.quanobex.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import unnamed.BlurFilter;
import unnamed.EmbossFilter;
import unnamed.FilterRenderer;
import unnamed.GrayscaleFilter;
import unnamed.HueFilter;
import unnamed.ImageFilter;
import unnamed.InvertFilter;
import unnamed.LookupFilter;
import unnamed.SharpenFilter;
import unnamed.SketchFilter;

/** Rules of the CPU filters behind the editor's strip, through FilterRenderer. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own renderer; setFilter
     * replaces the active filter.
     */
    private final FilterRenderer renderer = new FilterRenderer(RuntimeEnvironment.getApplication());

    @Test
    public void colourFiltersKeepAlphaAndLeaveTheInputAlone() {
        Bitmap in = noise();
        // Untouched copy to prove filtering never writes into the input.
        Bitmap copy = in.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap plain = renderer.getFilteredBitmap(in); // no filter set: a copy
        assertNotSame(in, plain);
        assertTrue(plain.sameAs(in));

        renderer.setFilter(new InvertFilter());
        Bitmap once = renderer.getFilteredBitmap(in);
        // Inverting twice must give back the input exactly.
        assertTrue(renderer.getFilteredBitmap(once).sameAs(in));
        assertTrue(in.sameAs(copy));
        // A half-transparent pixel keeps alpha 0x80 through invert.
        assertEquals(0x80, Color.alpha(renderer.getFilteredBitmap(pixels(0x80408020)).getPixel(0, 0)));

        // grey stays grey; green weighs most, blue least
        int[] grey = filtered(new GrayscaleFilter(), 0xff646464, 0xffff0000, 0xff00ff00, 0xff0000ff);
        // Equal channels (100 each) must come out unchanged.
        assertEquals(0xff646464, grey[0]);
        // Pure green's grey beats pure red's, which beats pure blue's.
        assertTrue(Color.red(grey[2]) > Color.red(grey[1]) && Color.red(grey[1]) > Color.red(grey[3]));
        // a third of a turn takes red to green and green to blue; a whole turn changes nothing
        int[] turned = filtered(new HueFilter(120), 0xffff0000, 0xff00ff00, 0xffc08040);
        assertEquals(0xff00ff00, turned[0]);
        assertEquals(0xff0000ff, turned[1]);
        // A 360-degree turn must leave the colour exactly as it was.
        assertEquals(0xffc08040, filtered(new HueFilter(360), 0xffc08040)[0]);
    }

    @Test
    public void neighbourhoodAndLookupFiltersFollowTheirTables() {
        // edges are clamped, so a plain colour stays plain up to the border
        Bitmap flat = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        flat.eraseColor(0xff6080a0);
        SharpenFilter sharpen = new SharpenFilter();
        // Sharpness 2 makes the test stronger, yet a flat area must still not change.
        sharpen.setSharpness(2f);
        for (ImageFilter filter : new ImageFilter[] {new BlurFilter(), sharpen, new EmbossFilter()}) {
            renderer.setFilter(filter);
            // The class name in the message identifies which filter failed.
            assertTrue(filter.getClass().getSimpleName(), renderer.getFilteredBitmap(flat).sameAs(flat));
        }
        renderer.setFilter(new SketchFilter());
        Bitmap white = flat.copy(Bitmap.Config.ARGB_8888, true);
        white.eraseColor(Color.WHITE);
        assertTrue(renderer.getFilteredBitmap(flat).sameAs(white));

        // a table holding the inverse of each cell inverts, colours between cells included
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // Blue index b picks the 64 x 64 cell at column b % 8, row b / 8; red runs along x, green
        // along y. E.g. b = 9, r = g = 0 is pixel (64, 64) holding rgb(255, 255, 219).
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    table.setPixel(b % 8 * 64 + r, b / 8 * 64 + g, Color.rgb(255 - r * 255 / 63, 255 - g * 255 / 63, 255 - b * 255 / 63));
                }
            }
        }
        LookupFilter lookup = new LookupFilter();
        renderer.setFilter(lookup);
        Bitmap in = noise();
        // Before a table is set the lookup leaves the image as it is.
        assertTrue(renderer.getFilteredBitmap(in).sameAs(in)); // without a table
        lookup.setLookupBitmap(table);
        Bitmap out = renderer.getFilteredBitmap(in);
        for (int x = 0; x < in.getWidth(); x++) {
            int p = in.getPixel(x, 0), q = out.getPixel(x, 0);
            // Each channel lands within 1 of 255 minus the input, including colours between table
            // cells.
            assertTrue(Math.abs(255 - Color.red(p) - Color.red(q)) <= 1);
            assertTrue(Math.abs(255 - Color.green(p) - Color.green(q)) <= 1);
            assertTrue(Math.abs(255 - Color.blue(p) - Color.blue(q)) <= 1);
        }
    }

    /** 256 x 1 random opaque colours. */
    private static Bitmap noise() {
        // Fixed seed 7 gives the same 256 colours every run; OR-ing in 0xff000000 makes each
        // opaque.
        int[] colours = new Random(7).ints(256).map(c -> c | 0xff000000).toArray();
        return pixels(colours);
    }

    private static Bitmap pixels(int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(colours.length, 1, Bitmap.Config.ARGB_8888);
        // Stride equals the width, and the pixels are laid out as a single row.
        bitmap.setPixels(colours, 0, colours.length, 0, 0, colours.length, 1);
        return bitmap;
    }

    private int[] filtered(ImageFilter filter, int... colours) {
        renderer.setFilter(filter);
        Bitmap out = renderer.getFilteredBitmap(pixels(colours));
        int[] result = new int[colours.length];
        out.getPixels(result, 0, colours.length, 0, 0, colours.length, 1);
        return result;
    }
}
