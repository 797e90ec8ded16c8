/*
 * Lets feed code show an author without depending on which user class carries it; User implements
 * it.
 */
package jallelix.app.android.modle.bean;

/**
 * A user as the video feed shows it: the author of a video.
 */
public interface IUser {
    long getUserId();

    String getUserName();

    String getUserLogo();

    /**
     * Whether the signed-in user follows this user.
     */
    boolean meFollowTa();

    void setMeFollowTa(boolean meFollowTa);
}
