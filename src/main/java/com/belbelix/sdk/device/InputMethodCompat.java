package com.belbelix.sdk.device;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compatibility class to read enabled input methods.
 */
public class InputMethodCompat {

    /**
     * Read all enabled/approved input methods by user.
     *
     * @param imInfo the InputMethodInfo from the {@code InputMethodManager}.
     * @param imManager the {@code InputMethodManager} from the platform.
     *
     * @return non-null list of json objects describing enabled/approved input methods.
     */
    @NonNull
    public static List<JSONObject> getInputMethods(@NonNull final InputMethodInfo imInfo, @NonNull final InputMethodManager imManager) {
        return impl.listInputMethods(imInfo, imManager);
    }

    @NonNull
    private static JSONObject createSubtypeJson(@NonNull String method, @NonNull String language) throws JSONException {
        final JSONObject jsonSubtype = new JSONObject();
        jsonSubtype.put("method", method);
        jsonSubtype.put("language", language);
        return  jsonSubtype;
    }

    private static class InputMethodHelper implements InputMethodProvider {

        /**
         * Before API 24 the language is the subtype's locale string.
         */
        @NonNull
        public String getSubtypeLanguage(@NonNull final  InputMethodSubtype im) {
            return im.getLocale();
        }

        @Override
        @NonNull
        public List<JSONObject> listInputMethods(@NonNull final InputMethodInfo imInfo, @NonNull final InputMethodManager imManager) {
            // InputMethodSubtype referred to as "keyboard language" entry in Settings app
            final List<InputMethodSubtype> inputMethodSubtypes = imManager.getEnabledInputMethodSubtypeList(imInfo, true);
            // The true flag also includes implicitly selected subtypes. A null result is mapped to
            // an empty list, so callers always get a non-null list.
            if (inputMethodSubtypes == null) {
                return Collections.emptyList();
            }
            final List<JSONObject> jsonInputMethods = new ArrayList<JSONObject>();
            // Each enabled subtype becomes one JSON object, in the order returned. Duplicates are
            // kept.
            for (InputMethodSubtype im : inputMethodSubtypes) {
                final String method = im.getMode();
                final String language = getSubtypeLanguage(im);

                try {
                    jsonInputMethods.add(createSubtypeJson(method, language));
                } catch (JSONException ignored) {
                    // Ignored in order to try and collect the remaining input methods
                }
            }

            return jsonInputMethods;
        }

    }

    @RequiresApi(24)
    private static final class Api24InputMethodHelper extends InputMethodHelper {
        @Override
        @NonNull
        public String getSubtypeLanguage(@NonNull final InputMethodSubtype im) {
            // on API 24+ rely on language tag when available, otherwise fall back to the locale
            return TextUtils.isEmpty(im.getLanguageTag())
                    ? im.getLocale()
                    : im.getLanguageTag();
        }
    }

    private interface InputMethodProvider {
        @NonNull
        List<JSONObject> listInputMethods(@NonNull final InputMethodInfo imInfo, @NonNull final InputMethodManager imManager);
    }


    /**
     * The helper is chosen once, at class load. getLanguageTag() exists only from API 24.
     */
    @NonNull
    private static final InputMethodProvider impl
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? new Api24InputMethodHelper()
            : new InputMethodHelper();

}
