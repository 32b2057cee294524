/*
 * Keeps the device's push registration id in step with the server. Each pause() asks GcmRegistrar
 * for an id, and a successful id that differs from the stored one is sent through the SERVER
 * channel when the activation has a non-zero user id. When the server accepts it, the listener
 * hands the id to the LOCAL channel, which stores it, so a later registration with the same id
 * sends nothing. A failed registration schedules a sync five seconds later instead.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel.LocalChannel;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel.MessageChannel;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel.ServerChannel;
import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.google.GcmRegistrar;
import pl.lorletix.yanosik.autostop.services.sync.AutostopSyncService;

public class CloudMessagingManager {

  /**
   * EnumMap iterates in Route order, so the loops below visit LOCAL before SERVER.
   */
  private EnumMap<Route, MessageChannel> channels = new EnumMap<Route, MessageChannel>(Route.class);

  /**
   * Shared by both channels; only SERVER token changes are acted on, so the LOCAL channel's own
   * report after storing ends the chain instead of looping back.
   */
  private MessageChannel.ChannelListener listener             = new MessageChannel.ChannelListener() {

    @Override
    public void onTokenChanged(MessageChannel.ChannelType channel, String token) {

      switch (channel) {
        case SERVER:
          // token accepted by the server is stored locally
          channels.get(Route.LOCAL).setToken(token);
          break;
      }
    }

    @Override
    public void onTokenRejected(MessageChannel.ChannelType channel) {
      switch (channel) {

      }
    }
  };
  private GcmRegistrar.RegistrationCallback registrationCallback = new GcmRegistrar.RegistrationCallback() {
    @Override
    public void onRegistered(String registrationId) {
      sendTokenIfChanged(registrationId);
    }

    @Override
    public void onError() {
      // TimeUnit turns the 5 second delay into 5000 ms for the sync scheduler.
      AutostopSyncService.scheduleSync(YanosikAutoStopApp.getAppContext(), TimeUnit.SECONDS.toMillis(5));
    }
  };
  private GcmRegistrar registrar;

  public CloudMessagingManager(Context context) {
    registrar = new GcmRegistrar(context, registrationCallback);
    channels.put(Route.LOCAL, new LocalChannel());
    channels.put(Route.SERVER, new ServerChannel());

    // Listeners must be attached before any token flows, since both channels call the listener
    // without checking it for null.
    for (Map.Entry<Route, MessageChannel> entry : channels.entrySet()) {
      entry.getValue().setListener(listener);
    }

  }


  public void pause() {
    for (Map.Entry<Route, MessageChannel> entry : channels.entrySet()) {
      entry.getValue().pause();
    }
    // Registration starts after the channels are paused; its result arrives later through
    // registrationCallback.
    registrar.register();

  }


  public void resume() {
    for (Map.Entry<Route, MessageChannel> entry : channels.entrySet()) {
      entry.getValue().resume();
    }

  }

  private void sendTokenIfChanged(String registrationId) {
    String oldId = channels.get(Route.LOCAL).fetchToken();

    // Example: stored id "a" and new id "b" differ, so "b" is sent; once "b" is stored, a repeat
    // registration of "b" sends nothing.
    if (oldId == null || !oldId.equals(registrationId)) {
      // With a user id of 0 the id is neither sent nor stored, so a later registration tries
      // again.
      if (Activation.newInstance().getUserId() != 0) {
        channels.get(Route.SERVER).setToken(registrationId);
      }
    }
  }


  private enum Route {
    LOCAL, SERVER
  }

}
