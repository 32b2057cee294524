/*
 * Maps integer result codes of account operations to constants. fromCode scans the constants, and
 * any unmatched code, for example 7, becomes FAILURE, the same as -1.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum AccountResult {
    FAILURE(-1),
    OK(0),
    EMAIL_OR_FACEBOOK_WRONG(1),
    UPDATE_ROLE(2),
    NOT_FACEBOOK_USER(3);

    private int code;

    AccountResult(int code) {
        this.code = code;
    }

    public static AccountResult fromCode(int code) {
        for (AccountResult accountResult : AccountResult.values()) {
            if (accountResult.code == code) {
                return accountResult;
            }
        }
        return FAILURE;
    }
}
