/*
 * Binds the generic result callback to Integer and declares nothing else.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.ResultCallback;

public interface IntegerCallback extends ResultCallback<Integer> {
}
