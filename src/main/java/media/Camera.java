package media;

/**
 * The session's camera, as SessionMediaControl hands it out.
 */
public interface Camera {
}
