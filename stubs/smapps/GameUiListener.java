// Stand-in for the ad SDK (package smapps), which no registry serves: the interface that the menu
// canvas implements to hear from the game UI.
package smapps;

public interface GameUiListener {

	void gotoScreen(int code);

	void refresh();
}
