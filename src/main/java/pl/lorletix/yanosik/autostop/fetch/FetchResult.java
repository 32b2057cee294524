package pl.lorletix.yanosik.autostop.fetch;

import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

/**
 * Result of a fetch.
 * Describes content of result and source of result
 */
public class FetchResult {

    /**
     * Which of request and response is set depends on the caller; the constructor enforces no pairing
     * with source and accepts nulls for all three.
     */
    private FetchSource source;
    private NetworkMessage request;
    private ParsableMessage response;


    public enum FetchSource{
        RECEIVED,
        FAIL,
        CACHE
    }

    /**
     * Fields are assigned once here and never changed, so a result is effectively read-only after
     * construction.
     */
    public FetchResult(FetchSource source, NetworkMessage request, ParsableMessage response) {
        this.source = source;
        this.request = request;
        this.response = response;
    }

    public FetchSource getSource() {
        return source;
    }

    public NetworkMessage getRequest() {
        return request;
    }


    public ParsableMessage getResponse() {
        return response;
    }
}
