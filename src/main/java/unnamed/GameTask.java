package unnamed;

import java.util.TimerTask;

/**
 * Per-tick driver: repaints while started and, only in state 0, checks collisions and spawns an
 * signal once every 70 ticks.
 */
final class GameTask extends TimerTask {
    private TrafficGameCanvas game;
    private int ticks;

    public GameTask(TrafficGameCanvas g) {
        game = g;
    }

    @Override
    public final void run() {
        if (game.started) {
            game.repaint();

            if (game.state == 0) {
                // Update collision checks every frame
                game.checkCollisions();

                // Spawn a signal every 70 ticks
                if (ticks == 70) {
                    ticks = 0;
                    game.spawnSignal();
                }
                ticks++;
            }
        }
    }
}
