/*
 * Serves both as a feed author, through IUser, and as a contact-list row, through IViewType, so
 * one parsed object can be shown in either place.
 */
package jallelix.app.android.modle.bean;

import jallelix.app.android.comment.IViewType;

/**
 * A user in a video, a comment or the contact list.
 */
public class User implements IUser, IViewType {
    private long userId;
    private String nickname;
    private String image;
    private boolean meFollowTa;

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getUserName() {
        // The IUser name and logo are the nickname and image fields under other names; both pairs
        // return the same values.
        return nickname;
    }

    @Override
    public String getUserLogo() {
        return image;
    }

    @Override
    public boolean meFollowTa() {
        return meFollowTa;
    }

    @Override
    public void setMeFollowTa(boolean meFollowTa) {
        this.meFollowTa = meFollowTa;
    }
}
