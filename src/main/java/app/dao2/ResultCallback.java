/*
 * Reports a success flag, a message and an id, which is -1 on failure.
 */
package app.dao2;

public interface ResultCallback {
    void callback(boolean success,String msg,long id);

}
