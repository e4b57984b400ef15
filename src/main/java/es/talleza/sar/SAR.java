package es.talleza.sar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talleza.utilities.Preferences;

/**
 * Rating dialog. Each show() counts a session and appears only on the sessions the rule allows
 * (session(first, every): at session first, then every `every` sessions after it) and never after
 * showNever(); force() shows it at once. A rating at or above the threshold, or below it, goes to
 * the rating listener; a low rating then turns the dialog (shown again if the listener closed it)
 * into a feedback form whose send and cancel go to the form listener and close it. The session
 * count and the never flag live in the app's preferences.
 */
public class SAR extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    private static final String SESSION_KEY = "sar_session_count";
    private static final String NEVER_KEY = "sar_show_never";

    private final Builder builder;
    private RatingBar ratingBar;
    private EditText feedback;

    private SAR(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sar_dialog);
        ratingBar = (RatingBar) findViewById(R.id.sar_rating);
        feedback = (EditText) findViewById(R.id.sar_feedback);
        if (builder.ratingBarColor != 0) {
            ratingBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), builder.ratingBarColor), PorterDuff.Mode.SRC_ATOP);
        }
        ratingBar.setOnRatingBarChangeListener(this);
        findViewById(R.id.sar_send).setOnClickListener(this);
        findViewById(R.id.sar_cancel).setOnClickListener(this);
    }

    @Override
    public void show() {
        int session = Preferences.readSharedPreference(SESSION_KEY, 0) + 1;
        Preferences.writeSharedPreference(SESSION_KEY, session);
        boolean due = session == builder.firstSession
                || session > builder.firstSession && builder.everySessions > 0 && (session - builder.firstSession) % builder.everySessions == 0;
        if (due && !Preferences.readSharedPreference(NEVER_KEY, false)) super.show();
    }

    public void force() {
        super.show();
    }

    public void showNever() {
        Preferences.writeSharedPreference(NEVER_KEY, true);
    }

    /**
     * The app's page in the store app, or on the store's web site when no store app is there.
     */
    public void openPlaystore(Context context) {
        String packageName = context.getPackageName();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException noStore) {
            context.startActivity(store.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        if (!fromUser) return;
        boolean thresholdPassed = rating >= builder.threshold;
        if (builder.ratingListener != null) builder.ratingListener.onRatingSelected(this, rating, thresholdPassed);
        if (!thresholdPassed) {
            ((TextView) findViewById(R.id.sar_title)).setText(R.string.sar_form_title);
            ratingBar.setVisibility(View.GONE);
            feedback.setVisibility(View.VISIBLE);
            findViewById(R.id.sar_form_buttons).setVisibility(View.VISIBLE);
            // A listener that closed the dialog gets it back as the form.
            if (!isShowing()) super.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (builder.formListener != null) {
            if (view.getId() == R.id.sar_send) builder.formListener.onFormSubmitted(this, feedback.getText().toString());
            else builder.formListener.onFormCancelled(this);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private int firstSession = 1;
        private int everySessions;
        private float threshold = 1;
        private int ratingBarColor;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(int firstSession, int everySessions) {
            this.firstSession = firstSession;
            this.everySessions = everySessions;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = colorRes;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public SAR build() {
            return new SAR(this);
        }

        public interface RatingDialogListener {
            void onRatingSelected(SAR sar, float rating, boolean thresholdPassed);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(SAR sar, String feedback);

            void onFormCancelled(SAR sar);
        }
    }
}
