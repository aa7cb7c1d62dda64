/*
 * Installs a process-wide java.net Authenticator that answers credential requests from an
 * AuthenticationStore, looked up by the requesting host and port. setDefault has to run before the
 * static addAuthentication, which otherwise throws NullPointerException.
 */
package proxy.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

  public static volatile ProxyAuthenticator instance;

  public static synchronized ProxyAuthenticator getDefault() {
    return instance;
  }

  public static synchronized void setDefault(ProxyAuthenticator authenticator) {
    instance = authenticator;
    // Also makes it the JVM's default Authenticator.
    Authenticator.setDefault(instance);
  }

  public static void addAuthentication(String host, int port, String username, String password) {
    if (instance == null) {
      throw new NullPointerException("ProxyAuthenticator instance is null. Use ProxyAuthenticator.setDefault() to init");
    }

    instance.authStore.addAuthentication(host, port, username, password);
  }

  public final AuthenticationStore authStore;

  public ProxyAuthenticator(final AuthenticationStore authStore) {
    this.authStore = authStore;
  }

  @Override
  public PasswordAuthentication getPasswordAuthentication() {
    // A null from the store means no credentials are offered for this request.
    return authStore.getAuthentication(getRequestingHost(), getRequestingPort());
  }

}
