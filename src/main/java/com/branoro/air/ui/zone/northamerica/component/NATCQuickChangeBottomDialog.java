/*
 * Bottom sheet listing the presets in a grid with one column per name. submitData turns each
 * PresetBean id into an OptionBean, takes the icon and label from parallel arrays, copies the
 * selected flag and hands the list to the adapter. A tap looks its option up by adapter position
 * and passes that option's int id to the listener.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.air.ui.zone.northamerica.adapter.NATCFanOptionAdapter;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of the comfort presets; a tap reports the preset's id.
 */
public class NATCQuickChangeBottomDialog extends Dialog {
    /**
     * Both arrays are indexed by preset id, so they must keep the same length and order: id 1
     * gives natc_icon_away and "Away".
     */
    private static final int[] ICONS = {R.drawable.natc_icon_home, R.drawable.natc_icon_away, R.drawable.natc_icon_sleep};
    private static final String[] NAMES = {"Home", "Away", "Sleep"};
    private final NATCFanOptionAdapter adapter = new NATCFanOptionAdapter();
    private final List<OptionBean> options = new ArrayList<>();
    private OptionSelectedChangeListener listener;

    /**
     * Private: dialogs are made through Builder.create.
     */
    private NATCQuickChangeBottomDialog(Context context) {
        super(context, R.style.bottom_view_style);
        setContentView(R.layout.natc_widget_mode_option_dialog_layout);
        // Pinned to the bottom at full width, with the height wrapped around the grid.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BaseRecyclerView recyclerView = findViewById(R.id.recyclerView);
        // One column per name, so all three presets fit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, NAMES.length));
        recyclerView.setAdapter(adapter);
        // position indexes options, which is the list submitted to the adapter, so the two line
        // up.
        recyclerView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (listener != null) {
                listener.onSelectedChange(options.get(position).getIntValue());
            }
        });
    }

    public void setOptionSelectedChangeListener(OptionSelectedChangeListener listener) {
        this.listener = listener;
    }

    public void submitData(List<PresetBean> presets) {
        options.clear();
        for (PresetBean preset : presets) {
            // Ids must be "0" to "2": other text throws NumberFormatException, and other numbers
            // run past the arrays.
            int id = Integer.parseInt(preset.getId());
            OptionBean option = new OptionBean(id, ICONS[id], NAMES[id]);
            option.setSelected(preset.isSelected());
            options.add(option);
        }
        // Submits options itself, the same list the click handler reads.
        adapter.submitList(options);
    }

    public void hideDialog() {
        dismiss();
    }

    /**
     * Takes only the context; the listener and data are set on the created dialog afterwards.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public NATCQuickChangeBottomDialog create() {
            return new NATCQuickChangeBottomDialog(context);
        }
    }
}
