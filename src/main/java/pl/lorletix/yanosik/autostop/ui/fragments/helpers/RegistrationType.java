/*
 * Three registration kinds, each paired with a fixed integer code that getValue returns.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

public enum RegistrationType {
    
    NORMAL(0), FACEBOOK_REGISTRATION(1), UPDATE_ROLE(2);
    
    private int value;

    private RegistrationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
