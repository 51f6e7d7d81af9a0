/*
 * Maps the library's VideoController calls onto this app's show, hide, info and state hooks
 * through default methods. An implementer therefore writes only the five abstract methods. Each
 * VideoController entry point forwards to one of them.
 */
package app.shared.player;

import com.brabetor.gmediaplayer.VideoController;

import org.jetbrains.annotations.NotNull;

/**
 * Controls shown over a player; the VideoController calls map onto these.
 */
public interface PlayerController extends VideoController {
    void hide();

    void show(boolean autoHide);

    void setSubTitles(@NotNull String text);

    void showInfo(@NotNull String info);

    void onControllerStateChanged(@NotNull Player.State current, @NotNull Player.State target);

    @Override
    default void setControlsVisible(boolean visible) {
        if (visible) {
            // Showing the controls through the library interface always asks for auto-hide.
            show(true);
        } else {
            hide();
        }
    }

    @Override
    default void hideControls() {
        hide();
    }

    @Override
    default void onPlayerStateChanged(@NotNull Player.State current, @NotNull Player.State previous) {
        // The earlier state is passed in the parameter named target, so receivers get the previous
        // state there, not a destination.
        onControllerStateChanged(current, previous);
    }

    @Override
    default void setAspectLabel(@NotNull String label) {
        showInfo(label);
    }
}
