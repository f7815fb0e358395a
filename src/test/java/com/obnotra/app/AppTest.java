/*
 * Robolectric tests that check the generated resource ids, the manifest and the packaged resources
 * agree, running on SDK 34. One test walks every nested class of R by reflection and loads each id
 * through the getter for its type. Another compares the manifest's label, icons and theme with R
 * ids. A third resolves theme attributes into colours and compares them with the colour resources.
 */
package com.obnotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyIdNamesAndLoadsItsResource() throws Exception {
        // Any nested R class not handled by the switch fails at its default branch, so a new
        // resource type needs its own case.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // R fields are static ints, so getInt(null) reads them without an instance.
                int id = field.getInt(null);
                // The field name is the assertion message, so a failure names the offending
                // resource.
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots that become underscores in field names; for
                // example, entry a.b maps to field a_b.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                switch (type.getSimpleName()) {
                    case "color": res.getColor(id, null); break;
                    case "drawable": case "mipmap": assertNotNull(res.getDrawable(id, null)); break;
                    case "integer": res.getInteger(id); break;
                    // Reading one byte proves the raw stream opens, and try-with-resources closes
                    // it.
                    case "raw": try (InputStream in = res.openRawResource(id)) { in.read(); } break;
                    case "string": assertNotNull(res.getString(id)); break;
                    case "style": res.newTheme().applyStyle(id, true); break;
                    default: throw new AssertionError(type);
                }
            }
        }
    }

    @Test
    public void startsFromItsManifest() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
    }

    @Test
    public void themesCarryTheirColours() {
        assertEquals(res.getColor(R.color.colorPrimary, null), themed(R.style.AppTheme, android.R.attr.colorPrimary));
        assertEquals(res.getColor(R.color.splashscreen_background, null),
                themed(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    }

    /**
     * Applies the style to a fresh theme and returns the colour of the single requested attribute,
     * or 0 when the attribute is unset.
     */
    private int themed(int style, int attr) {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        return theme.obtainStyledAttributes(new int[] {attr}).getColor(0, 0);
    }
}
