/*
 * Maps place kind codes to constants. The codes are not contiguous. fromCode returns UNKNOWN both
 * for its own code 69 and for any unmatched code, for example 5.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum PlaceType {
    CITY(1),
    TOWN(2),
    VILLAGE(3),
    POI(4),
    USER_PLACE(666),
    UNKNOWN(69);

    private final int code;

    PlaceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PlaceType fromCode(int code) {
        for (PlaceType placeType : PlaceType.values()) {
            if (placeType.getCode() == code) {
                return placeType;
            }
        }
        return UNKNOWN;
    }
}
