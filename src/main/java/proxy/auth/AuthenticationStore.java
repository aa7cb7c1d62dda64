/*
 * Keeps username and password credentials for host and port pairs, for later lookup.
 */
package proxy.auth;

import java.net.PasswordAuthentication;

public interface AuthenticationStore {

  void addAuthentication(String host, int port, String username, String password);

  PasswordAuthentication getAuthentication(String host, int port);

}
