// Stand-in for the consent platform's consent form type: only its DismissListener, told by
// ConsentPlatform.showConsentForm when the form closes (null) or could not be shown (an error).
package o;

public final class ConsentDialogForm {

    private ConsentDialogForm() {
    }

    public interface DismissListener {

        void onDismissed(ConsentError formError);
    }
}
