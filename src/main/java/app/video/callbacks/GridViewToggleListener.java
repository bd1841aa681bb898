/*
 * Saves the switch state as the GRIDVIEW boolean in the TAMILDATA preferences on every change and
 * shows a toast each time. Nothing here redraws the layout.
 */
package app.video.callbacks;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.allania.video.status.Settings;

public class GridViewToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Settings settings;

    public GridViewToggleListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches store the value of isChecked itself.
        if (isChecked) {
            AppUtils.putBoolPref("GRIDVIEW", true, settings);
        } else {
            AppUtils.putBoolPref("GRIDVIEW", false, settings);
        }

        Toast.makeText(settings, "Please Restart the App to apply this Settings", Toast.LENGTH_SHORT).show();
    }
}
