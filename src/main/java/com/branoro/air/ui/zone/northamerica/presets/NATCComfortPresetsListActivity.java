/*
 * Lists the thermostat's comfort presets, one text row each. A row holds the preset's name, its
 * mode name and its set points. The rows are built from the model's preset list, and a placeholder
 * row is shown when the list is empty.
 */
package com.branoro.air.ui.zone.northamerica.presets;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.NATCListActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The thermostat's comfort presets (Home, Away, Sleep), each with its mode and set points.
 */
public class NATCComfortPresetsListActivity extends NATCListActivity {
    public static final String FROM_WHERE = "FROM_WHERE";
    private static final String[] NAMES = {"Home", "Away", "Sleep"};

    @Override
    protected int getTitleRes() {
        return R.string.Comfort_Presets;
    }

    @Override
    protected List<String> getRows(NATCModel model) {
        List<String> rows = new ArrayList<>();
        for (PresetBean preset : model.getPresetListData()) {
            // Mode 1 shows both set points as heat then cool, for example "heat - cool". Every
            // other mode shows one set point, from getTempSet with true unless the mode is 2.
            String temperatures = preset.getMode() == 1
                    ? temperature(preset.getTempSetHeat()) + " - " + temperature(preset.getTempSetCool())
                    : temperature(preset.getTempSet(preset.getMode() != 2));
            // The preset id must parse to 0, 1 or 2 to pick a name ("1" gives Away); anything else
            // throws.
            rows.add(NAMES[Integer.parseInt(preset.getId())] + "  " + modeName(preset.getMode()) + "  " + temperatures);
        }
        // Presets always get a placeholder row, unlike the schedule and vacation lists.
        if (rows.isEmpty()) {
            rows.add(getString(R.string.no_presets));
        }
        return rows;
    }
}
