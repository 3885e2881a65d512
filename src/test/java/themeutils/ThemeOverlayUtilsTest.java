/*
 * Checks that ThemeOverlayUtils.createThemedContext wraps a plain context for the colored
 * BottomAppBar style in a ContextThemeWrapper carrying the primary BottomAppBar overlay. It also
 * checks that an already wrapped context comes back unchanged.
 */
package themeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeOverlayUtilsTest {

    @Test
    public void wrapsInTheStyleOverlayOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Context themed = ThemeOverlayUtils.createThemedContext(context, null, 0,
                R.style.Widget_MaterialComponents_BottomAppBar_Colored);

        // The overlay is chosen from the style passed in, not from the context's theme.
        assertEquals(R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) themed).getThemeResId());
        // Passing the wrapped context back must return the same instance, so the overlay is not
        // applied a second time.
        assertSame(themed, ThemeOverlayUtils.createThemedContext(themed, null, 0,
                R.style.Widget_MaterialComponents_BottomAppBar_Colored));
    }
}
