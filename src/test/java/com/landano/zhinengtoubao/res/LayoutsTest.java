/*
 * Lists every XML file in the module's layout folder, turns each file name into its generated
 * R.layout id by reflection, and inflates it into a throwaway FrameLayout under AppTheme. Runtime
 * failures are gathered rather than thrown, so a single run reports every layout that breaks.
 */
package com.landano.zhinengtoubao.res;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates with the app's theme (custom views, Fresco views and all). */
@RunWith(HttpClientRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws ReflectiveOperationException {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failed = new ArrayList<String>();
        String[] layouts = new File("src/main/res/layout").list();
        for (String layout : layouts) {
            String name = layout.replace(".xml", "");
            try {
                // A file with no matching R.layout field makes getField throw
                // NoSuchFieldException, which is not caught here and fails the test at once;
                // attachToRoot false means the FrameLayout only supplies layout params.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(inflater.getContext()), false);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // The path is relative to the module directory, so a low count means the folder was not
        // the one expected.
        assertTrue(layouts.length > 150);
        // Comparing against the empty string makes a failure print each broken layout with its
        // exception.
        assertEquals("", String.join("\n", failed));
    }
}
