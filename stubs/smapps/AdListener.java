// Stand-in for the ad SDK (package smapps), which no registry serves: the interface that the game
// canvas implements to hear from the ad manager.
package smapps;

public interface AdListener {

	void handleAction(int code);

	void refresh();
}
