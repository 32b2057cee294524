/*
 * Maps autostop status codes to constants and back. fromCode scans the constants and returns
 * UNKNOWN for any unmatched code, for example 3, the same as for -1.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum AutostopStatus {
    UNKNOWN(-1),
    OK(0),
    USED(1),
    TOO_MANY_AS(2);

    private final int code;

    AutostopStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A linear scan over four constants; the first constant whose code is equal wins.
     */
    public static AutostopStatus fromCode(int code) {
        for (AutostopStatus autostopStatus : AutostopStatus.values()) {
            if (autostopStatus.getCode() == code) {
                return autostopStatus;
            }
        }
        return UNKNOWN;
    }
}
