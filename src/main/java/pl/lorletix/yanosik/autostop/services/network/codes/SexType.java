/*
 * Two sexes backed by one boolean flag. isMan and isMale both return the flag, and isWoman returns
 * its negation. Instances come from the flag itself or from a gender string.
 */
package pl.lorletix.yanosik.autostop.services.network.codes;

public enum SexType {
    MEN(true),
    WOMAN(false);

    private boolean male;

    SexType(boolean male) {
        this.male = male;
    }

    public boolean isMan() {
        return male;
    }

    public boolean isWoman() {
        return !male;
    }

    public boolean isMale() {
        return male;
    }

    /**
     * The two constants hold true and false, so every boolean finds a match.
     */
    public static SexType fromMaleFlag(boolean male) {
        for (SexType sex : values()) {
            if (male == sex.male) {
                return sex;
            }
        }
        throw new IllegalArgumentException("Wrong value(" + male + ") for SexType");
    }

    /**
     * Only the exact lowercase strings "female" and "male" match. Any other value, including null,
     * "Male" or an empty string, throws IllegalArgumentException. Comparing against constant
     * strings keeps a null gender from causing NullPointerException.
     */
    public static SexType fromGender(String gender) {
        for (SexType sex : values()) {
            if ("female".equals(gender) && sex.isWoman()) {
                return sex;
            }
            if ("male".equals(gender) && sex.isMale()) {
                return sex;
            }
        }
        throw new IllegalArgumentException("Wrong value(" + gender + ") for SexType");
    }
}
