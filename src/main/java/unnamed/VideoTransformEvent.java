package unnamed;

/**
 * Posted on the event bus when the full-screen player switches the video to its transformed
 * (rotated or rescaled) picture.
 */
public class VideoTransformEvent {
}
