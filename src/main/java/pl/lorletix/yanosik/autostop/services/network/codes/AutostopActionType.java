/*
 * Numbers autostop action kinds 0 through 5, read through getCode. This enum has no lookup from
 * code back to constant.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum AutostopActionType {
    UNKNOWN(0),
    OFFER(1),
    ACCEPT_OFFER(2),
    REJECT_OFER(3),
    REMOVE_AUTOSTOP_USER(4),
    DELETE_TRACK(5);

    private int code;

    AutostopActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
