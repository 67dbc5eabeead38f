// Stand-in for the consent platform's entry point (the start screen's ConsentPlatform): gives the
// consent information and shows the consent form as a plain AlertDialog with one accept button.
// Status 2 (required) or 3 (obtained, shown again for review): the form is shown, and accepting
// stores 3 with the marker consent string (see ConsentInfo) and reports onDismissed(null). Asked
// for while a consent update reports its success, the form is only for required consent: status 3
// then shows nothing and reports onDismissed(null) (the update has already turned 3 without its
// consent string back into 2).
// Status 1 (not required): error 3, nothing shown.
// Status 0 (no update yet): error 2, nothing shown. A form still showing on the same activity:
// error 4.
package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class ConsentPlatform {

    public static final String FORM_TITLE = "Privacidad y anuncios";
    public static final String FORM_MESSAGE = "Esta aplicación muestra anuncios. Pulsa Aceptar para"
            + " dar tu consentimiento al uso de tus datos para mostrarte anuncios.";
    public static final String FORM_ACCEPT = "Aceptar";

    private static WeakReference<AlertDialog> showingForm = new WeakReference<AlertDialog>(null);
    private static WeakReference<Activity> showingFormActivity = new WeakReference<Activity>(null);

    private ConsentPlatform() {
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo(context);
    }

    public static void showConsentForm(Activity activity,
            final ConsentDialogForm.DismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            dismissed(dismissListener, new ConsentError(ConsentError.ERROR_NO_ACTIVITY,
                    "The activity is not running"));
            return;
        }
        final ConsentInfo info = getConsentInfo(activity);
        final int status = info.getConsentStatus();
        if (status == ConsentInfo.STATUS_NOT_REQUIRED) {
            dismissed(dismissListener, new ConsentError(ConsentError.ERROR_FORM_NOT_REQUIRED,
                    "Consent is not required for this user"));
            return;
        }
        if (status != ConsentInfo.STATUS_REQUIRED && status != ConsentInfo.STATUS_OBTAINED) {
            dismissed(dismissListener, new ConsentError(ConsentError.ERROR_INFO_NOT_UPDATED,
                    "The consent information has not been updated"));
            return;
        }
        if (status == ConsentInfo.STATUS_OBTAINED && ConsentInfo.reportingUpdateSuccess) {
            dismissed(dismissListener, null);
            return;
        }
        final AlertDialog current = showingForm.get();
        if (current != null && current.isShowing() && showingFormActivity.get() == activity) {
            dismissed(dismissListener, new ConsentError(ConsentError.ERROR_FORM_ALREADY_SHOWING,
                    "A consent form is already showing"));
            return;
        }

        final AlertDialog form = new AlertDialog.Builder(activity)
                .setTitle(FORM_TITLE)
                .setMessage(FORM_MESSAGE)
                .setCancelable(false)
                .setPositiveButton(FORM_ACCEPT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        info.setConsentStatus(ConsentInfo.STATUS_OBTAINED);
                        dismissed(dismissListener, null);
                    }
                })
                .create();
        form.setCanceledOnTouchOutside(false);
        showingForm = new WeakReference<AlertDialog>(form);
        showingFormActivity = new WeakReference<Activity>(activity);
        form.show();
    }

    private static void dismissed(ConsentDialogForm.DismissListener listener, ConsentError error) {
        if (listener != null) {
            listener.onDismissed(error);
        }
    }
}
