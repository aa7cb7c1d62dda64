/*
 * Callback pair reporting whether an initialization attempt succeeded or failed.
 */
package app.ads;

public interface InitListener {
	void onInitSuccess();

	void onInitFailed();
}
