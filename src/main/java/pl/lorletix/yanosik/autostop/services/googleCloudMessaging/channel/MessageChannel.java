/*
 * Base for push channels: each subclass names its type, keeps the last token passed to setToken,
 * and reports token outcomes to a single listener set from outside.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.channel;

public abstract class MessageChannel {

  /**
   * Assigned during base construction, before subclass fields exist, so resolveType must return a
   * value that does not depend on them.
   */
  protected final ChannelType type = resolveType();

  protected ChannelListener listener;

  protected String token;

  protected abstract ChannelType resolveType();

  public void setToken(String token) {
    this.token = token;
  }

  public abstract String fetchToken();

  public void setListener(ChannelListener listener) {
    this.listener = listener;
  }

  public abstract void pause();

  public abstract void resume();

  public interface ChannelListener {

    void onTokenChanged(ChannelType channel, String token);

    void onTokenRejected(ChannelType channel);
  }

  public enum ChannelType {
    LOCAL, SERVER
  }

}
