/*
 * Sends a push id to the server. setToken remembers the id, builds a request and binds
 * NetworkService; once bound, the request is sent and a listener waits for the reply. A
 * ResultCodeResponse of OK reports the id as changed, GCM_WRONG, USER_ID_WRONG and UNKNOWN report
 * a rejection, and after any result-code reply or a handle call the service is unbound. Reading
 * the id back is not supported.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.new_network.NetworkMessage;
import pl.lorletix.yanosik.autostop.new_network.NetworkService;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.new_network.RequestHandler;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.CommentRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ResultCodeResponse;

public class ServerChannel extends MessageChannel {

  /**
   * Set only while bound; disconnect clears it.
   */
  NetworkService service;
  RequestHandler serviceListener = new RequestHandler() {
    @Override
    public void handle(NetworkMessage requestObj) {
      disconnect();
    }

    @Override
    public void onMessage(ParsableMessage payload, NetworkMessage request) {
      // Replies of other types are ignored and leave the service bound.
      if (payload != null && payload instanceof ResultCodeResponse) {
        ResultCodeResponse res = (ResultCodeResponse) payload;

        switch (res.getResultCode()) {
          case OK:
            listener.onTokenChanged(type, token);
            break;
          // Rejections are reported as such, and the manager ignores them. The id stays unsaved, so
          // the next registration tries again.
          case GCM_WRONG:
            listener.onTokenRejected(type);
            break;
          case USER_ID_WRONG:
            listener.onTokenRejected(type);
            break;
          case UNKNOWN:
            listener.onTokenRejected(type);
            break;
          default:
            break;
        }
        // Every result-code reply, including codes that fall to default, ends the binding.
        disconnect();
      }

    }
  };
  CommentRequest tokenRequest;

  @Override
  protected ChannelType resolveType() {
    return ChannelType.SERVER;
  }

  @Override
  public void setToken(String token) {
    super.setToken(token);
    // A new request each time; onServiceConnected sends whichever request is current when the
    // binding completes.
    tokenRequest = new CommentRequest();

    tokenRequest.setComment(token);

    Intent intent = new Intent(YanosikAutoStopApp.getAppContext(), NetworkService.class);
    // BIND_AUTO_CREATE starts the service if needed; the send itself waits for onServiceConnected.
    YanosikAutoStopApp.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);

  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {
  }

  @Override
  public String fetchToken() {
    // The manager reads stored ids only from the LOCAL channel.
    throw new UnsupportedOperationException("Server does not support getting GCM key");
  }

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder binder) {

      service = ((NetworkService.LocalBinder) binder).getService();
      // The listener is added before sending so the reply cannot arrive unheard.
      service.addListener(serviceListener);
      service.send(tokenRequest, 1, 0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  private void disconnect() {
    if (service != null) {
      service.removeListener(serviceListener);
    }

    // unbindService throws IllegalArgumentException when not bound, for example when disconnect
    // runs twice; that case is ignored.
    try {
      YanosikAutoStopApp.getAppContext().unbindService(connection);
    } catch (IllegalArgumentException ex) {

    }

    service = null;

  }
}
