/*
 * Builds the settings screen from stored preferences and writes each control change straight back,
 * so the preference store, not the views, holds the state. Start reads those stored values again
 * and sends them to the overlay service as extras, with the stop flag false. An incoming intent
 * carrying the remove flag, whether it arrives at first creation or through onNewIntent, instead
 * sends the service a stop request. The more-apps slots are set up once in onCreate and refilled
 * on every resume.
 */
package com.torvelor.cockroachesinphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.torvelor.cockroachesinphone.moreapps.MoreAppsPanel;

/**
 * The launcher and the app's one screen. Every control saves through GamePrefs, and Start hands
 * the stored settings to CockroachesService. Opened from the service's notification, it stops
 * the service's overlay.
 */
public class LoadingActivity extends Activity {

    /**
     * The four image view ids handed to the more-apps panel, in slot order.
     */
    private static final int[] MORE_APPS_VIEWS = { R.id.more_app_1, R.id.more_app_2, R.id.more_app_3, R.id.more_app_4 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The radio buttons stand in delay index order: none, 10 seconds, N seconds.
        RadioGroup delay = findViewById(R.id.delay);
        // The stored delay index picks a button by position, so it must be less than the group's
        // child count; a larger value makes getChildAt return null and the getId call throw.
        delay.check(delay.getChildAt(GamePrefs.getDelay(this)).getId());
        delay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the checked button's position, not its view id, because onCreate restores
                // by position; reordering the buttons in the layout changes what each stored index
                // means.
                GamePrefs.setDelay(LoadingActivity.this, group.indexOfChild(group.findViewById(checkedId)));
            }
        });

        EditText customDelay = findViewById(R.id.custom_delay);
        // The text is set before the watcher is attached, so showing the stored number does not
        // write it back.
        customDelay.setText(String.valueOf(GamePrefs.getCustomDelay(this)));
        customDelay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field keeps the stored value.
                if (s.length() > 0) {
                    // Only the empty case is filtered here; parseInt throws NumberFormatException
                    // on text that is not an int, such as an eleven-digit number.
                    GamePrefs.setCustomDelay(LoadingActivity.this, Integer.parseInt(s.toString()));
                }
            }
        });

        final AnimalZoomPreview preview = findViewById(R.id.preview);
        SeekBar size = findViewById(R.id.size);
        size.setProgress(GamePrefs.getCockroachesSize(this));
        // Progress maps to a zoom of 1 + progress / 100: 0 gives 1.0, 40 gives 1.4 and 50 gives
        // 1.5.
        preview.setZoom(1 + size.getProgress() / 100f);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every step of a drag is saved, not only the final position.
                GamePrefs.setCockroachesSize(LoadingActivity.this, progress);
                // The same factor that FieldSurfaceView.setAntsSize applies.
                preview.setZoom(1 + progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CheckBox sound = findViewById(R.id.sound);
        sound.setChecked(GamePrefs.isSoundEnabled(this));
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                GamePrefs.setSoundEnabled(LoadingActivity.this, checked);
            }
        });

        CheckBox hideIcon = findViewById(R.id.hide_icon);
        hideIcon.setChecked(GamePrefs.isTransparentIcon(this));
        hideIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                GamePrefs.setTransparentIcon(LoadingActivity.this, checked);
            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoadingActivity.this, CockroachesService.class);
                // The values come from the preference store rather than the views; both hold the
                // same values because every control saves on change. A stop_service value of false
                // marks this command as a start.
                intent.putExtra("bundle.delay.index", GamePrefs.getDelay(LoadingActivity.this));
                intent.putExtra("bundle.delay.time", GamePrefs.getCustomDelay(LoadingActivity.this));
                intent.putExtra("bundle.hide.icon", GamePrefs.isTransparentIcon(LoadingActivity.this));
                intent.putExtra("bundle.cockroaches_size", GamePrefs.getCockroachesSize(LoadingActivity.this));
                intent.putExtra("bundle.cockroaches_sound", GamePrefs.isSoundEnabled(LoadingActivity.this));
                intent.putExtra("bundle.stop_service", false);
                startService(intent);
            }
        });

        // Runs once per creation; showApps in onResume refreshes the slots each time the screen
        // comes back.
        MoreAppsPanel.init(this, MORE_APPS_VIEWS);

        // A recreated screen keeps its first intent, which must not stop a later start again.
        if (savedInstanceState == null) {
            removeAnimal(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A screen that is already open receives the notification's intent here rather than in
        // onCreate, so the stop check runs on both paths.
        removeAnimal(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoreAppsPanel.showApps(this);
    }

    /**
     * When the remove extra is true, sends the service a separate command that carries only the
     * stop flag; an intent without the extra, such as a launcher start, does nothing.
     */
    private void removeAnimal(Intent intent) {
        if (intent.getBooleanExtra("torvelor.cockroachesinphone.loading.removeAnimal", false)) {
            Intent stop = new Intent(this, CockroachesService.class);
            stop.putExtra("bundle.stop_service", true);
            startService(stop);
        }
    }
}
