/*
 * Shows one guide message on a plain screen. startAct puts the serializable bean in the intent,
 * and the bar title and page body are read back from that extra each time they are needed.
 */
package com.branoro.air.ui.message.guides;

import android.app.Activity;
import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;

/**
 * A guide page, in its plainest form: its title and address.
 */
public class GuidesMessageDetailsActivity extends PlainActivity {
    private static final String KEY_BEAN = "KEY_BEAN";

    public static void startAct(Activity activity, GuidesMessageDetailsBean bean) {
        activity.startActivity(new Intent(activity, GuidesMessageDetailsActivity.class).putExtra(KEY_BEAN, bean));
    }

    private GuidesMessageDetailsBean bean() {
        return (GuidesMessageDetailsBean) getIntent().getSerializableExtra(KEY_BEAN);
    }

    @Override
    protected int getTitleRes() {
        return R.string.guide;
    }

    @Override
    public void initBar() {
        super.initBar();
        // The parent first sets the fixed guide title, and this call then replaces it with the
        // bean's own main title.
        initTitle(bean().mainTitle);
    }

    @Override
    protected CharSequence getContent() {
        return bean().urlViewDetail;
    }
}
