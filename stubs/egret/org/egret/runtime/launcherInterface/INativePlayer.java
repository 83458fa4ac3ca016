// Stand-in for the Egret Native engine, which no registry serves: the player's interface, with the
// callback through which the game's script calls the app.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
