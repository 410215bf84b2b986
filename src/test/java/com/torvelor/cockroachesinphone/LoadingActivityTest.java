/*
 * Checks the launcher screen in three steps against a stored set of preferences. The controls must
 * show the stored values when created, each control change must be written back at once, and Start
 * must send the current values as service extras. The second step changes every value, so the
 * extras can match only if Start reads the updated store.
 */
package com.torvelor.cockroachesinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenShowsSavesAndStartsTheStoredSettings() {
        GamePrefs.setDelay(app, 2);
        GamePrefs.setCustomDelay(app, 7);
        GamePrefs.setCockroachesSize(app, 40);
        GamePrefs.setSoundEnabled(app, false);
        GamePrefs.setTransparentIcon(app, true);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        RadioGroup delay = (RadioGroup) activity.findViewById(R.id.delay);
        EditText customDelay = (EditText) activity.findViewById(R.id.custom_delay);
        SeekBar size = (SeekBar) activity.findViewById(R.id.size);
        AnimalZoomPreview preview = (AnimalZoomPreview) activity.findViewById(R.id.preview);
        CheckBox sound = (CheckBox) activity.findViewById(R.id.sound);
        CheckBox hideIcon = (CheckBox) activity.findViewById(R.id.hide_icon);
        // Delay index 2 selects the third radio button, the custom one.
        assertEquals(R.id.delay_custom, delay.getCheckedRadioButtonId());
        assertEquals("7", customDelay.getText().toString());
        assertEquals(40, size.getProgress());
        // Size 40 means a zoom of 1.4, so the preview scale is its base scale times 1.4.
        assertEquals(preview.baseScale * 1.4f, preview.scale, 1e-4);
        assertFalse(sound.isChecked());
        assertTrue(hideIcon.isChecked());

        activity.findViewById(R.id.delay_ten).performClick();
        size.setProgress(50);
        // Clearing the field must store nothing, so the custom delay stays 7 until 12 is typed.
        customDelay.setText("");
        assertEquals(7, GamePrefs.getCustomDelay(app));
        customDelay.setText("12");
        sound.performClick();
        hideIcon.performClick();
        assertEquals(1, GamePrefs.getDelay(app));
        assertEquals(50, GamePrefs.getCockroachesSize(app));
        assertEquals(preview.baseScale * 1.5f, preview.scale, 1e-4);

        activity.findViewById(R.id.start).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CockroachesService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("bundle.delay.index", -1));
        assertEquals(12, start.getIntExtra("bundle.delay.time", -1));
        assertEquals(50, start.getIntExtra("bundle.cockroaches_size", -1));
        assertTrue(start.getBooleanExtra("bundle.cockroaches_sound", false));
        // The hide-icon box was clicked off above, so the extra is false; the default of true
        // makes a missing extra fail.
        assertFalse(start.getBooleanExtra("bundle.hide.icon", true));
        assertFalse(start.getBooleanExtra("bundle.stop_service", true));
    }
}
