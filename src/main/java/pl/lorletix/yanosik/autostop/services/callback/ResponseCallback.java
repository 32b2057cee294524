/*
 * Fixes the generic result callback to deliver an AutostopTrackEditResponse object as its result.
 */
package pl.lorletix.yanosik.autostop.services.callback;

import pl.lorletix.yanosik.autostop.services.ResultCallback;
import pl.lorletix.yanosik.autostop.services.network.messages.AutostopTrackEditResponse;

public interface ResponseCallback extends ResultCallback<AutostopTrackEditResponse> {
}
