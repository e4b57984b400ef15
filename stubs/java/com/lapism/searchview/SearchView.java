/*
 * Stand-in for the lapism SearchView library (com.lapism.searchview), which can't be had here: a
 * plain search bar for a layout XML, its views built in code. A vertical LinearLayout holding a bar
 * (navigation icon + text field) and, below it, the suggestion list (a RecyclerView showing the
 * SearchAdapter rows while the field has focus or is typed in). Every edit calls
 * OnQueryTextListener.onQueryTextChange; IME search/enter calls onQueryTextSubmit; a click on the
 * navigation icon calls OnNavigationIconClickListener.onNavigationIconClick. close() hides the
 * list at once (no animation), moves the focus from the field to the SearchView itself, hides the
 * keyboard and keeps the text.
 */
package com.lapism.searchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {
    private final ImageView navigationIcon;
    private final EditText queryText;
    private final RecyclerView suggestions;
    private OnQueryTextListener onQueryTextListener;
    private OnNavigationIconClickListener onNavigationIconClickListener;
    private boolean settingQuery;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnNavigationIconClickListener {
        void onNavigationIconClick(float position);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The SearchView takes the focus from the text field on close(), and the first focus of the
        // window, so the field (and the suggestion list) only opens when the user taps it.
        setFocusable(true);
        setFocusableInTouchMode(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackground(card());
        bar.setElevation(dp(2));
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        barParams.setMargins(dp(8), dp(4), dp(8), dp(4));
        addView(bar, barParams);

        navigationIcon = new ImageView(context);
        navigationIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        navigationIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        navigationIcon.setPadding(dp(12), dp(12), dp(12), dp(12));
        navigationIcon.setColorFilter(0x8A000000);
        navigationIcon.setContentDescription("Navigation");
        navigationIcon.setClickable(true);
        TypedValue background = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true)
                && background.resourceId != 0) {
            navigationIcon.setBackgroundResource(background.resourceId);
        }
        navigationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationIconClickListener != null) {
                    onNavigationIconClickListener.onNavigationIconClick(0f);
                }
            }
        });
        bar.addView(navigationIcon, new LayoutParams(dp(48), dp(48)));

        queryText = new EditText(context);
        queryText.setBackground(null);
        queryText.setPadding(dp(4), 0, dp(16), 0);
        queryText.setSingleLine(true);
        queryText.setInputType(InputType.TYPE_CLASS_TEXT);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        queryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        queryText.setTextColor(0xDE000000);
        queryText.setHintTextColor(0x8A000000);
        queryText.setHint(android.R.string.search_go);
        queryText.setGravity(Gravity.CENTER_VERTICAL);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingQuery && queryText.hasFocus()) {
                    showSuggestions();
                }
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        submit();
                        return true;
                    }
                    return false;
                }
                // Hardware enter (or an IME sending it): submit once, on the key down.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit();
                }
                return true;
            }
        });
        queryText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSuggestions();
                } else {
                    hideSuggestions();
                }
            }
        });
        queryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestions();
            }
        });
        queryText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && queryText.hasFocus()) {
                    showSuggestions();
                }
                return false;
            }
        });
        bar.addView(queryText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        suggestions = new RecyclerView(context);
        suggestions.setLayoutManager(new LinearLayoutManager(context));
        suggestions.setBackground(card());
        suggestions.setElevation(dp(2));
        suggestions.setOverScrollMode(OVER_SCROLL_NEVER);
        suggestions.setVisibility(GONE);
        LayoutParams listParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(dp(8), 0, dp(8), dp(4));
        addView(suggestions, listParams);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    public void setOnNavigationIconClickListener(OnNavigationIconClickListener listener) {
        this.onNavigationIconClickListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        suggestions.setAdapter(adapter);
        if (queryText.hasFocus()) {
            showSuggestions();
        }
    }

    /** Sets the text (onQueryTextChange is called); submit = also call onQueryTextSubmit. */
    public void setQuery(CharSequence query, boolean submit) {
        settingQuery = true;
        try {
            queryText.setText(query);
            queryText.setSelection(queryText.length());
        } finally {
            settingQuery = false;
        }
        if (submit) {
            submit();
        }
    }

    /** The current text, never null. */
    public CharSequence getQuery() {
        Editable text = queryText.getText();
        return text == null ? "" : text.toString();
    }

    public void close() {
        close(true);
    }

    /** Hides the suggestions, drops the field's focus and the keyboard; keeps the text. No animation either way. */
    public void close(boolean animate) {
        hideSuggestions();
        if (queryText.hasFocus() && !requestFocus()) {
            queryText.clearFocus();
        }
        IBinder token = queryText.getWindowToken();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (token != null && imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    private void submit() {
        String query = queryText.getText() == null ? "" : queryText.getText().toString();
        if (TextUtils.getTrimmedLength(query) == 0) {
            return;
        }
        if (onQueryTextListener != null) {
            onQueryTextListener.onQueryTextSubmit(query);
        }
    }

    private void showSuggestions() {
        RecyclerView.Adapter<?> adapter = suggestions.getAdapter();
        suggestions.setVisibility(adapter != null && adapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    private void hideSuggestions() {
        suggestions.setVisibility(GONE);
    }

    private GradientDrawable card() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(2));
        return drawable;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
