package com.talleza.utilities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

public class Views {
    /**
     * Animar vista para que aparezca en pantalla
     *
     * @param view vista a animar
     */
    public static void appear( final View view ) {
        appear( view, 300 );
    }

    /**
     * Animar vista para que aparezca en pantalla
     *
     * @param view vista a animar
     */
    public static void appear( final View view, final int milliseconds ) {
        // This does nothing when the view is already VISIBLE. Alpha always ends at 1.0, so a
        // partly faded view is fully restored.
        if ( view.getVisibility() != View.VISIBLE ) {
            final ObjectAnimator alpha = ObjectAnimator.ofFloat( view, "alpha", 0.0f, 1.0f ).setDuration( milliseconds );
            alpha.start();
            view.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Animar vistas para que aparezcan en pantalla
     *
     * @param views un arreglo de vistas
     */
    public static void appear(int milliseconds, View... views) {
        // An empty list does nothing.
        if (views.length > 0) {
            for (View v : views)
                appear(v, milliseconds);
        }
    }

    public static void appearDelayed( final View view, long delay ) {
        // new Handler() posts to the calling thread's Looper, so call this from a thread that has
        // one, such as the main thread. The delay is in milliseconds and the fade always takes 300
        // ms.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                appear( view, 300 );
            }
        }, delay );

    }

    public static void disappearDelayed( final View view, long delay ) {
        // The same Looper rule as appearDelayed applies. The fade always takes 300 ms.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                disappear( view, 300 );
            }
        }, delay );
    }

    /**
     * Ocultar una vista
     *
     * @param view vista a ocultar
     */
    public static void disappear(View view) {
        disappear(view, 300);
    }

    /**
     * Ocultar una vista
     *
     * @param view         vista a ocultar
     * @param milliseconds milisegundos tardados en la animación
     */
    public static void disappear(final View view, final int milliseconds) {
        // Only a VISIBLE view is hidden. fade_out is a view animation, so the alpha property keeps
        // its value. The view ends GONE, not INVISIBLE, so it gives up its layout space.
        if (view.getVisibility() == View.VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
            fadeOut.setDuration(milliseconds);
            view.startAnimation(fadeOut);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Ocultar una vista con opción de tiempo a transcurrir
     *
     * @param views un arreglo de vistas
     */
    public static void disappear(int milliseconds, View... views) {
        if (views.length > 0) {
            for (View v : views)
                disappear(v, milliseconds);
        }
    }

    /**
     * Convertir dp a pixeles
     *
     * @param dp an integer with the amount of Density Pixels
     * @return integer with the amount of pixels
     */
    public static int dpToPixel(int dp) {
        // Zero or negative input returns 0.
        if (dp > 0) {
            DisplayMetrics displayMetrics = Application.getResources().getDisplayMetrics();
            // The cast truncates. For example, 3 dp at density 1.5 gives 4.5, returned as 4.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        }
        return 0;
    }

    /**
     * Convertir pixeles a dp
     *
     * @param px a float with the amount of pixels
     * @return float with the amount of Density Pixels
     */
    public static float pixelToDp(float px) {
        DisplayMetrics displayMetrics = Application.getResources().getDisplayMetrics();
        // densityDpi / 160 is the scale. At 480 dpi, 90 px gives 30 dp.
        return px / (displayMetrics.densityDpi / 160f);
    }

    /**
     * Buscar recurso por el nombre
     *
     * @param group caracteristicas del recurso (color,drawable, etc)
     * @param name  nombre del recurso (snc_inicio...)
     * @return identificador único del recurso
     */
    public static int getResourceByString(String group, String name) {
        // 0 is returned when the name is not found in this app's package or the lookup throws.
        int identifier = 0;
        try {
            identifier = Application.getResources().getIdentifier(name, group, Application.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return identifier;
    }

    /**
     * Ocultar el teclado
     *
     * @param editText vista editext que contiene el foco,
     *                 para poder ocultar teclado del foco actual
     */
    public static void hideKeyboard(View editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    public static void showKeyboard(View editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles, so if the keyboard is already showing, the call hides it.
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Obtener el string identificando el estado del visibilidad de una vista
     */

    public static String getVisibilityString(int visibility){
        if(visibility == View.VISIBLE)
            return "VISIBLE";
        if(visibility == View.INVISIBLE)
            return "INVISIBLE";
        if(visibility == View.GONE)
            return "GONE";
        // Any value other than the three constants gives "OTHER".
        return "OTHER";
    }
}
