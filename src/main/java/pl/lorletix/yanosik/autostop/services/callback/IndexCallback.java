/*
 * Another named callback type, binding the generic result callback to Integer.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.ResultCallback;

public interface IndexCallback extends ResultCallback<Integer> {
}
