/*
 * Opens two user-feedback flows. One is a support email. The other is a rating dialog that sends
 * ratings past the threshold to the store page and sends lower ones to a feedback form that ends
 * in an email. Both emails append the same marker line and the output of getMobileDeviceInfo after
 * the user's text. Both go through a chooser, so the user picks the mail app.
 */
package mx.evdetra.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;

import es.talleza.sar.SAR;

import mx.evdetra.R;

public class Dialogs {

    public static void showEmailSupportDialog(final Activity activity) {
        // The blank lines leave room above the marker and device info for the user to type; breaks
        // are written as CRLF pairs.
        String text = "POR FAVOR ESCRIBE AQUÍ ABAJO EL PROBLEMA/DUDA QUE TENGAS" + '\r' + '\n' + '\r' + '\n' + '\r' + '\n';
        text += "No borres esto, esta info es de utilidad para nosotros==" + '\r' + '\n' + '\r' + '\n';
        text += com.talleza.utilities.System.getMobileDeviceInfo();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + Str.CONTACT_EMAIL));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contacto desde " + Application.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(emailIntent, "Enviar email usando"));
    }


    /**
     * With force true the dialog is opened through force() instead of show(); each rating path and
     * form path ends in one of the callbacks below.
     */
    public static void showRateDialog(final Activity activity, boolean force) {
        SAR sar = new SAR.Builder(activity)
                .session(7, 15)
                .threshold(4f)
                .ratingBarColor(R.color.gold)
                .onRatingChanged(new SAR.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(SAR sar, float rating, boolean thresholdPassed) {
                        Logs.info("SAR", "Rating:" + rating + ", thresholdPassed: " + thresholdPassed);
                        // showNever is the first action in every callback, so after a rating, a
                        // submitted form or a cancelled form the dialog is marked not to appear
                        // again.
                        sar.showNever();
                        // thresholdPassed is computed by the dialog against threshold(4f). On a
                        // pass the store page opens, and the toast shows the rating cast to int,
                        // so 4.5 reads as 4.
                        if (thresholdPassed) {
                            sar.openPlaystore(sar.getContext());
                            sar.cancel();
                            SimpleToast.showLong("Danos también " + (int) rating + " estrellas en Google Play para que sigamos mejorando!");
                        } else {
                            sar.dismiss();
                            SimpleToast.showLong("¡Gracias por tu valoración!");
                        }
                    }
                })
                .onRatingBarFormSumbit(new SAR.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(SAR sar, String feedback) {
                        Logs.info("SAR", "Feedback:" + feedback);
                        sar.showNever();
                        SimpleToast.showLong("Responderemos a tus comentarios lo antes posible. ¡Gracias!");
                        // The user's feedback gets three blank lines, the marker line and the
                        // device info appended before it becomes the email body.
                        feedback += "\r\n\r\n\r\n";
                        feedback += "No borres esto, esta info es de utilidad para nosotros==" + '\r' + '\n' + '\r' + '\n';
                        feedback += com.talleza.utilities.System.getMobileDeviceInfo();
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Str.CONTACT_EMAIL, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ayúdanos a mejorar " + Application.getString(R.string.app_name));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
                        activity.startActivity(Intent.createChooser(emailIntent, "Enviar con"));
                    }

                    @Override
                    public void onFormCancelled(SAR sar) {
                        sar.showNever();
                        SimpleToast.showShort("No se ha enviado nada");
                    }
                }).build();
        // Lets the dialog close through the back button or a touch outside it.
        sar.setCanceledOnTouchOutside(true);
        sar.setCancelable(true);
        if (force) {
            sar.force();
        } else {
            sar.show();
        }
    }

}
