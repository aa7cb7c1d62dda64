/*
 * Holds credentials in a HashMap keyed by "host:port", so adding a pair again replaces the earlier
 * entry.
 */
package proxy.auth;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;

public class MemoryAuthenticationStore implements AuthenticationStore {

  public final Map<String, PasswordAuthentication> credentials = new HashMap<>();

  @Override
  public void addAuthentication(final String host, final int port, final String username, final String password) {
    credentials.put(host + ":" + port, new PasswordAuthentication(username, password.toCharArray()));
  }

  @Override
  public PasswordAuthentication getAuthentication(final String host, final int port) {
    String key = host + ":" + port;
    // Returns null when nothing was added; host matching is exact and case-sensitive.
    return credentials.get(key);
  }
}
