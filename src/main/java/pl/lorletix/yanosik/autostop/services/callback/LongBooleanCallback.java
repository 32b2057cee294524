/*
 * Binds the two-value result callback to a Long and a Boolean.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.BiResultCallback;

public interface LongBooleanCallback extends BiResultCallback<Long, Boolean> {
}
