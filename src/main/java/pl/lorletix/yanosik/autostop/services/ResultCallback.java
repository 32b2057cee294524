package pl.lorletix.yanosik.autostop.services;

/**
 * Delivers results, then a completion signal.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onComplete();

}
