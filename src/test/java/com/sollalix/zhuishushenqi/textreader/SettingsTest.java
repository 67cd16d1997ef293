/*
 * Exercises the reader's settings panel and its options activity, checking each control through
 * its effect. The effects checked are the page's text size and content, the values saved through
 * SharedPreferencesUtil and the reader's readerSettings. The window's brightness and requested
 * orientation are checked too, along with the colour actually drawn over the page. panel() opens
 * the menu and then the settings panel, so controls exist before any is clicked. Eye protection is
 * judged by rendering views to bitmaps and comparing how warm a pixel is.
 */
package com.sollalix.zhuishushenqi.textreader;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reader's settings panel and its more options. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends TextReaderTestBase {

    private static ReaderActivity panel(ReaderActivity reader) {
        // Opens the menu and then the settings panel, and returns the same reader so a test can
        // chain it onto read().
        menu(reader);
        reader.findViewById(R.id.reader_menu_setting).performClick();
        return reader;
    }

    @Test
    public void thePanelChangesTheTextAndLooksOfThePage() throws Exception {
        ReaderActivity reader = panel(read("b1001"));
        // The starting size in pixels, compared after the larger-text button.
        float size = ((android.widget.TextView) page(reader).findViewById(R.id.page_content)).getTextSize();
        reader.findViewById(R.id.btn_increase).performClick();
        waitUntil("bigger text", () -> ((android.widget.TextView) page(reader).findViewById(R.id.page_content)).getTextSize() > size);
        reader.findViewById(R.id.big).performClick();
        // The "big" line-height choice is saved as 1.
        assertEquals(1, (int) SharedPreferencesUtil.get(app(), "new_line_height", 0));
        reader.findViewById(R.id.reader_set_bg_3).performClick();
        assertEquals(3, reader.readerSettings.getThemeStyle());
        String simplified = ((android.widget.TextView) page(reader).findViewById(R.id.page_content)).getText().toString();
        reader.findViewById(R.id.iv_font_hant).performClick(); // traditional characters
        assertTrue(reader.readerSettings.isTraditional());
        // Switching to traditional characters rewrites the page text, so it must differ from the
        // simplified text captured before.
        waitUntil("traditional text", () -> !((android.widget.TextView) page(reader).findViewById(R.id.page_content)).getText().toString().equals(simplified));
        reader.findViewById(R.id.iv_protect_eye).performClick();
        assertTrue(SharedPreferencesUtil.get(app(), "protect_eye", false));
        assertTrue(warmthOverPage(reader) > 0);
        SeekBar brightness = reader.findViewById(R.id.sb_brightness);
        // Calls the SeekBar's listener directly, as a user drag would. A progress of 51 out of 255
        // gives a window brightness of 51/255 = 0.2.
        org.robolectric.Shadows.shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 51, true);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        reader.findViewById(R.id.reader_menu_night).performClick();
        assertTrue(reader.readerSettings.isNightMode());
        // In night mode the button's label turns to the day-mode word, offering the way back.
        assertEquals("日间", text(reader, R.id.reader_menu_night));
        // a new start lays the saved eye protection over the page
        assertTrue(warmthOverPage(read("b1001")) > 0);
    }

    /** How much warmer (red less blue) the screen is drawn than the page alone, at the page's left margin. */
    private static int warmthOverPage(ReaderActivity reader) {
        // Subtracting the page's own warmth cancels the theme background, so only a layer over the
        // page counts; a positive result means extra red.
        return warmth(reader.findViewById(R.id.reader_root)) - warmth(page(reader));
    }

    private static int warmth(View view) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples two pixels in from the left, a third of the way down. Red minus blue ranges from
        // -255 to 255.
        int pixel = bitmap.getPixel(2, view.getHeight() / 3);
        return Color.red(pixel) - Color.blue(pixel);
    }

    @Test
    public void moreOptionsTurnTheScreenAndResetToTheDefaults() throws Exception {
        ReaderActivity reader = panel(read("b1001"));
        reader.findViewById(R.id.reader_set_more).performClick();
        ReaderOptionActivity options = launch(next(reader));
        options.findViewById(R.id.option_orientation).performClick();
        // One tap on the orientation option sets landscape on the reader behind the options.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        options.findViewById(R.id.option_flip_animation).performClick();
        // Each get() default is the opposite of the expected value, so a pass proves a value was
        // written rather than defaulted.
        assertFalse(SharedPreferencesUtil.get(app(), "click_flip_animation", true));
        options.findViewById(R.id.option_full_screen).performClick();
        assertTrue(SharedPreferencesUtil.get(app(), "reader_opt_full_screen", false));
        options.findViewById(R.id.option_auto_buy).performClick();
        assertTrue(SharedPreferencesUtil.get(app(), "auto_buy_chapter", false));
        // Reset restores portrait, flip animation on, full screen off and auto-buy off.
        options.findViewById(R.id.option_reset).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        assertTrue(SharedPreferencesUtil.get(app(), "click_flip_animation", false));
        assertFalse(SharedPreferencesUtil.get(app(), "reader_opt_full_screen", true));
        assertFalse(SharedPreferencesUtil.get(app(), "auto_buy_chapter", true));
    }
}
