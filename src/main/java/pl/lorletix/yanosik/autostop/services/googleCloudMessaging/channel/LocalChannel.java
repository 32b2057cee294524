/*
 * Persists the push id in the Activation record, reads it back from there, and reports each stored
 * id to the listener.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel;

import pl.lorletix.yanosik.autostop.model.Activation;

public class LocalChannel extends MessageChannel {
  @Override
  protected ChannelType resolveType() {
    return ChannelType.LOCAL;
  }

  @Override
  public void setToken(String token) {
    super.setToken(token);
    // The id is written through Activation first, then reported as a LOCAL change, which the
    // manager ignores.
    Activation activation = Activation.newInstance();
    activation.setGcmId(token);
    activation.store();
    listener.onTokenChanged(type, token);
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {
  }

  @Override
  public String fetchToken() {
    Activation activation = Activation.newInstance();
    if (activation != null && activation.getGcmId() != null) {
      return activation.getGcmId();
    }
    // An empty string, not null, comes back when no id is stored, so any real id compares as
    // changed.
    return "";
  }


}
