/*
 * Checks the preference defaults on a fresh test application and the tip counter. Each call to
 * nextTipIndex both returns and advances the stored index, so four calls with a count of 3 yield
 * 0, 1, 2 and then 0 again.
 */
package com.torvelor.cockroachesinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePrefsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallDefaultsAndTheirFlags() {
        assertEquals(0, GamePrefs.getDelay(app));
        assertEquals(15, GamePrefs.getCustomDelay(app));
        assertTrue(GamePrefs.isSoundEnabled(app));
        assertTrue(GamePrefs.isFirstTimeAppRun(app));
        GamePrefs.markFirstTimeRunDone(app);
        assertFalse(GamePrefs.isFirstTimeAppRun(app));
    }

    @Test
    public void tipIndexWrapsAfterTheLastTip() {
        int[] expected = { 0, 1, 2, 0 };
        for (int index : expected) {
            assertEquals(index, GamePrefs.nextTipIndex(app, 3));
        }
    }
}
