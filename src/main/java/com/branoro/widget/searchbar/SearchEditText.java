/*
 * Builds a search field from an inflated layout holding an icon, an EditText and a cancel button.
 * One internal TextWatcher and the setter for the permanent flag both call a single visibility
 * rule for the cancel button. Under that rule the button shows while the field has text or while
 * the flag is set. Callers get the EditText itself and can attach their own watchers next to the
 * internal one.
 */
package com.branoro.widget.searchbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;

/**
 * A text field with a search icon before it and a button that clears it.
 */
public class SearchEditText extends LinearLayout {
    private final ImageView searchIcon;
    private final EditText editText;
    private final ImageView cancelBtn;
    /**
     * When true, the cancel button stays visible even with an empty field. It starts false, so by
     * default the button appears only when there is text.
     */
    private boolean needCancelBtnPermanent;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this LinearLayout, so the three views looked up below are its children and
        // must carry these ids in the layout.
        inflate(context, R.layout.widget_search_edit_text, this);
        searchIcon = findViewById(R.id.search_icon);
        editText = findViewById(R.id.search_edit);
        cancelBtn = findViewById(R.id.search_cancel);
        // Clearing the text fires afterTextChanged, which hides the button again unless the
        // permanent flag is set.
        cancelBtn.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCancelBtn();
            }
        });
        // Sets the first state: the field starts empty, so the button starts GONE.
        updateCancelBtn();
    }

    private void updateCancelBtn() {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the row.
        cancelBtn.setVisibility(needCancelBtnPermanent || editText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setNeedCancelBtnPermanent(boolean needCancelBtnPermanent) {
        this.needCancelBtnPermanent = needCancelBtnPermanent;
        updateCancelBtn();
    }

    public void hideSearchDrawable() {
        searchIcon.setVisibility(View.GONE);
    }

    public EditText getSearchEditText() {
        return editText;
    }

    public void setSearchLayoutBackground(Drawable background) {
        setBackground(background);
    }

    /**
     * Adds the watcher alongside the internal one without replacing it, so the cancel button keeps
     * tracking the text.
     */
    public void addCustomTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
