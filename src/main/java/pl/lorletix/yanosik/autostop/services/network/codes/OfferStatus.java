/*
 * Numbers offer states 0 through 3 for getCode. This enum has no code-to-constant lookup.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum OfferStatus {
    FAILURE(0),
    OFFER(1),
    ACCEPTED(2),
    REJECTED(3);

    private final int code;

    OfferStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
