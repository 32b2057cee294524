/*
 * Maps registration result codes to constants. fromCode returns UNKNOWN_STATUS for any unmatched
 * code, for example 7, the same as -1. Codes 1 to 6 each name one rejected nick, email or password
 * condition.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum RegistrationStatus {
    UNKNOWN_STATUS(-1),
    OK(0),
    NICK_DIRTY(1),
    NICK_BUSY(2),
    NICK_WRONG(3),
    EMAIL_BUSY(4),
    EMAIL_WRONG(5),
    PASSWORD_WRONG(6);

    private int code;

    RegistrationStatus(int code) {
        this.code = code;
    }

    public static RegistrationStatus fromCode(int code) {
        for (RegistrationStatus registrationStatus : RegistrationStatus.values()) {
            if (registrationStatus.code == code) {
                return registrationStatus;
            }
        }
        return UNKNOWN_STATUS;
    }
}
