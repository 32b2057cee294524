/*
 * Maps general response codes to constants. fromCode returns FAILURE for any unmatched code, for
 * example 5, so an unexpected code never reads as SUCCESS.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum StatusCode {
    SUCCESS(0),
    FAILURE(1),
    USER_NOT_FOUND(2);

    private int code;

    StatusCode(int code) {
        this.code = code;
    }

    public static StatusCode fromCode(int code) {
        for (StatusCode statusCode : StatusCode.values()) {
            if (statusCode.code == code) {
                return statusCode;
            }
        }
        return FAILURE;
    }
}
