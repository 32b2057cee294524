/*
 * Callback that receives two results at once, or a failure with no details.
 */
package pl.lorletix.yanosik.autostop.services;

public interface BiResultCallback<T, S> {

    void onResult(T result1, S result2);

    void onFailure();

}
