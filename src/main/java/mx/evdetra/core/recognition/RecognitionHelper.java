/*
 * Runs one voice search per instance: the constructor checks that speech recognition exists and
 * that the microphone permission is granted, then listen creates a SpeechRecognizer, shows a
 * cancelable spinner dialog and asks for a single free-form result. The first recognized text goes
 * to the activity's startSearch, while an error or an empty result shows a toast. finish is the
 * one teardown, reached from a result, an error or the dialog's dismissal, and it tolerates being
 * called more than once.
 */
package mx.evdetra.core.recognition;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.SimpleToast;

import java.util.ArrayList;

import mx.evdetra.R;
import mx.evdetra.interfaces.OnFragmentInteractionListener;

/**
 * Voice search: listens once through the platform's SpeechRecognizer while a dialog shows, and
 * hands the best text to the activity's startSearch. Self-contained, as the activity keeps no
 * reference: without the microphone permission it asks for it and the user taps again.
 */
public class RecognitionHelper {
    /**
     * The activity must also implement OnFragmentInteractionListener, or the cast in onResults
     * throws.
     */
    private final Activity activity;
    private SpeechRecognizer speechRecognizer;
    private MaterialDialog dialog;

    public RecognitionHelper(Activity activity) {
        this.activity = activity;
        // Without a recognition service only a toast appears; listen never runs and both fields
        // stay null.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            SimpleToast.showShort(R.string.voice_unavailable);
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the permission answer goes to the activity and this instance does
            // nothing more, so the user taps again.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        listen();
    }

    private void listen() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Teardown runs before startSearch, so the dialog and recognizer are gone when the
                // search starts.
                finish();
                if (texts != null && !texts.isEmpty()) {
                    ((OnFragmentInteractionListener) activity).startSearch(texts.get(0));
                } else {
                    SimpleToast.showShort(R.string.voice_not_understood);
                }
            }

            @Override
            public void onError(int error) {
                // Every error code, such as no match or a timeout, gets the same toast as an empty
                // result.
                finish();
                SimpleToast.showShort(R.string.voice_not_understood);
            }

            // The progress callbacks stay empty: the dialog's spinner is indeterminate,
            // progress(true, 0), and follows nothing the recognizer reports.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        dialog = new MaterialDialog.Builder(activity)
                .content(R.string.voice_listening)
                .progress(true, 0)
                .negativeText(android.R.string.cancel)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Cancel, back or a result: the recognizer stops with the dialog.
                        finish();
                    }
                })
                .show();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only one result is asked for, which texts.get(0) then reads.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Listening starts after the dialog shows; results come back through the listener set
        // above.
        speechRecognizer.startListening(intent);
    }

    private void finish() {
        // The field is cleared before dismiss because dismiss calls onDismiss, which calls finish
        // again: that nested call sees a null dialog, destroys the recognizer and nulls it, so the
        // outer call then skips both steps.
        MaterialDialog shown = dialog;
        dialog = null;
        if (shown != null) {
            shown.dismiss();
        }
        // The null check makes a later finish, such as from the dismiss listener, a no-op for the
        // recognizer.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }
}
