/*
 * Shows a checkbox matching the GRIDVIEW preference, which defaults to false, and passes changes
 * to GridViewToggleListener. The saved state is set before the listener is attached, so loading it
 * fires no change callback.
 */
package com.allania.video.status;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import app.video.callbacks.AppUtils;
import app.video.callbacks.GridViewToggleListener;

public class Settings extends AppCompatActivity {

    public CheckBox gridCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        gridCheckBox = findViewById(R.id.grid);
        if (AppUtils.getBoolPref("GRIDVIEW", false, Settings.this)) {
            gridCheckBox.setChecked(true);
        } else {
            gridCheckBox.setChecked(false);
        }
        gridCheckBox.setOnCheckedChangeListener(new GridViewToggleListener(this));
    }
}
