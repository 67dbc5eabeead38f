// Stand-in for the consent platform's ConsentError (the form error the start screen reads): an
// error code and a message. Code 3 means the form is not required here (outside the EEA).
package o;

public class ConsentError {

    /** The activity is finishing or gone, so nothing could be shown. */
    public static final int ERROR_NO_ACTIVITY = 1;
    /** The form was asked for before requestConsentInfoUpdate reported a status. */
    public static final int ERROR_INFO_NOT_UPDATED = 2;
    /** Consent is not required for this user (outside the EEA), so there is no form. */
    public static final int ERROR_FORM_NOT_REQUIRED = 3;
    /** A consent form is already on screen. */
    public static final int ERROR_FORM_ALREADY_SHOWING = 4;

    private final int code;
    private final String message;

    public ConsentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ConsentError(" + code + ", " + message + ")";
    }
}
