/*
 * Fixes the generic result callback's type to Integer, adding no methods.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.ResultCallback;

public interface CountCallback extends ResultCallback<Integer> {
}
