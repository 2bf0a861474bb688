/*
 * Takes a place name and coordinates typed by the user and hands them back to the calling screen
 * as an activity result. The radius passed in as "geo_radius" is shown only, never returned.
 * Tapping the confirm text at the top right checks the input; anything unparseable, an empty name
 * or coordinates out of range keep the screen open with a toast.
 */
package com.branoro.air.ui.activity.geo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;

/**
 * The geofence's place. The map itself is not rebuilt: in its plainest form the screen takes a
 * place name with its latitude and longitude and returns them as "location", "lat" and "lng".
 */
public class GeoMapActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_geo_map;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTitle(R.string.tv_geolocation);
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.confirm);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.radiusText)).setText(getString(R.string.geo_radius_metres, getIntent().getIntExtra("geo_radius", 0)));
    }

    @Override
    public void onClick(View v) {
        // super handles the back area first; every other click except the confirm text is then
        // ignored.
        super.onClick(v);
        if (v.getId() != R.id.layout_top_right_text) {
            return;
        }
        String place = ((EditText) findViewById(R.id.placeEdit)).getText().toString().trim();
        try {
            double lat = Double.parseDouble(((EditText) findViewById(R.id.latEdit)).getText().toString());
            double lng = Double.parseDouble(((EditText) findViewById(R.id.lngEdit)).getText().toString());
            // Reuses the parse exception so every bad input ends in the same toast. Latitude 91 or
            // longitude -181 is rejected, while exactly 90 or 180 passes.
            if (place.isEmpty() || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new NumberFormatException();
            }
            // Only this path sets a result; leaving by back gives the caller RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("location", place).putExtra("lat", lat).putExtra("lng", lng));
            finish();
        } catch (NumberFormatException e) {
            ToastUtil.show(this, getString(R.string.geo_place_invalid));
        }
    }
}
