// Stand-in for the consent platform's ConsentRequestParams: the parameters of a consent info
// update, made through its Builder. Only the under-age tag exists; the stand-in does not act on it.
package o;

public final class ConsentRequestParams {

    private final boolean underAgeOfConsent;

    private ConsentRequestParams(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static final class Builder {

        private boolean underAgeOfConsent;

        public Builder() {
        }

        public Builder setUnderAgeOfConsent(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequestParams build() {
            return new ConsentRequestParams(underAgeOfConsent);
        }
    }
}
