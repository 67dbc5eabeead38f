// Stand-in for the consent platform's consent information: the status is an int kept in the app's
// default SharedPreferences under "consent_status" (0 unknown, 1 not required, 2 required,
// 3 obtained). Obtained consent is stored with a plain marker string (no real encoding) under
// "IABTCF_TCString", the key the app reads as the record of consent. An update request turns
// unknown, and obtained whose string is gone, into required and reports success through the
// main looper, marking the time it calls the success listener (ConsentPlatform reads the mark);
// ads may be requested when consent is not required or obtained.
package o;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInfo {

    /** Key of the status in the default SharedPreferences. */
    public static final String PREF_CONSENT_STATUS = "consent_status";

    /** Key of the consent string, stored beside the status while consent is obtained. */
    public static final String PREF_CONSENT_STRING = "IABTCF_TCString";

    /** The stand-in's consent string: a plain marker, not an encoded consent. */
    public static final String CONSENT_STRING_MARKER = "stand-in consent obtained";

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NOT_REQUIRED = 1;
    public static final int STATUS_REQUIRED = 2;
    public static final int STATUS_OBTAINED = 3;

    public interface UpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    public interface UpdateFailureListener {

        void onConsentInfoUpdateFailure(ConsentError formError);
    }

    /** True while an update calls its success listener. */
    static boolean reportingUpdateSuccess;

    private final Context context;

    ConsentInfo(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
    }

    public int getConsentStatus() {
        return preferences().getInt(PREF_CONSENT_STATUS, STATUS_UNKNOWN);
    }

    public boolean canRequestAds() {
        final int status = getConsentStatus();
        return status == STATUS_NOT_REQUIRED || status == STATUS_OBTAINED;
    }

    /**
     * Reports on the main looper, never before this call returns. An unknown status, or an
     * obtained one without its consent string, becomes required; any other stored status is kept.
     * Fails when the activity is finishing by then.
     */
    public void requestConsentInfoUpdate(final Activity activity, ConsentRequestParams params,
            final UpdateSuccessListener successListener,
            final UpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    if (failureListener != null) {
                        failureListener.onConsentInfoUpdateFailure(new ConsentError(
                                ConsentError.ERROR_NO_ACTIVITY, "The activity is not running"));
                    }
                    return;
                }
                final int status = getConsentStatus();
                if (status == STATUS_UNKNOWN || (status == STATUS_OBTAINED
                        && !preferences().contains(PREF_CONSENT_STRING))) {
                    setConsentStatus(STATUS_REQUIRED);
                }
                if (successListener != null) {
                    reportingUpdateSuccess = true;
                    try {
                        successListener.onConsentInfoUpdateSuccess();
                    } finally {
                        reportingUpdateSuccess = false;
                    }
                }
            }
        });
    }

    /** Obtained consent also stores the marker string. */
    void setConsentStatus(int status) {
        final SharedPreferences.Editor editor = preferences().edit()
                .putInt(PREF_CONSENT_STATUS, status);
        if (status == STATUS_OBTAINED) {
            editor.putString(PREF_CONSENT_STRING, CONSENT_STRING_MARKER);
        }
        editor.commit();
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
