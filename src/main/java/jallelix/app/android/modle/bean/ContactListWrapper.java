/*
 * Holds the two user lists of a contact answer; a list the answer leaves out stays null.
 */
package jallelix.app.android.modle.bean;

import java.util.List;

/**
 * goodFriend: the users who follow each other with the signed-in user; userFollow: all that it follows.
 */
public class ContactListWrapper {
    private List<User> goodFriend;
    private List<User> userFollow;

    public List<User> getGoodFriend() {
        return goodFriend;
    }

    public void setGoodFriend(List<User> goodFriend) {
        this.goodFriend = goodFriend;
    }

    public List<User> getUserFollow() {
        return userFollow;
    }

    public void setUserFollow(List<User> userFollow) {
        this.userFollow = userFollow;
    }
}
