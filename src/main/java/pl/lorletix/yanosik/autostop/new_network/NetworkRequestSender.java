/*
 * Hands a request to NetworkService by starting it with an Intent. The Intent carries the
 * serializable request and its try counters under the keys request, request_try and tr_fut.
 */
package pl.lorletix.yanosik.autostop.new_network;

import android.content.Intent;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.util.Logger;

public class NetworkRequestSender {

    public static void send(NetworkMessage request) {
        // A first send counts as try 1, with a future-try count of 0.
        sendWithTries(request, 1, 0);
    }

    public static void sendWithTries(NetworkMessage request, int tr, int futureTr) {
        Logger.logDebug("Network - prepare to send - " + request + ", try=" + tr + ", tryFuture=" + futureTr);
        Intent communicationIntent = new Intent(YanosikAutoStopApp.getAppContext(), NetworkService.class);
        communicationIntent.putExtra("request_try", tr);
        communicationIntent.putExtra("tr_fut", futureTr);
        communicationIntent.putExtra("request", request);
        YanosikAutoStopApp.getAppContext().startService(communicationIntent);
    }
}
