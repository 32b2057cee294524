/*
 * Maps track change codes to constants. fromCode returns UNKNOWN for any unmatched code, for
 * example 9, the same as for 0 itself.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum TrackChangeType {
    UNKNOWN(0),
    ADD(1),
    MODIFY(2),
    DELETE(3),
    CANCEL(4);

    private int code;

    TrackChangeType(int code) {
        this.code = code;
    }

    public static TrackChangeType fromCode(int code) {
        for (TrackChangeType type : TrackChangeType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
