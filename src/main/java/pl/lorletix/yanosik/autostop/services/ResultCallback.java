package pl.lorletix.yanosik.autostop.services;

/**
 * Delivers a result, or reports that the request failed.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onFailure();

}
