/*
 * Maps integer login result codes to constants. fromCode returns FAILURE for any unmatched code,
 * so an unexpected 4 reads the same as -1.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum LoginResult {
    FAILURE(-1),
    OK(0),
    LOGIN_PASSWORD_WRONG(1),
    UPDATE_ROLE(2),
    UPDATE_PASSWORD(3);

    private int code;

    LoginResult(int code) {
        this.code = code;
    }

    public static LoginResult fromCode(int code) {
        for (LoginResult loginResult : LoginResult.values()) {
            if (loginResult.code == code) {
                return loginResult;
            }
        }
        return FAILURE;
    }
}
