/*
 * Enumerates two states, active and inactive; LocationHolder starts out INACTIVE.
 */
package pl.lorletix.yanosik.autostop.services.tracking;

public enum ActivityState {
    ACTIVE,
    INACTIVE
}
