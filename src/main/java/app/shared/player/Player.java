/*
 * The playback states passed between players and their controllers.
 */
package app.shared.player;

public interface Player {
    enum State { IDLE, PLAYING, PAUSED, SEEKING, BUFFERING, STOPPED, COMPLETED, RELEASED }
}
