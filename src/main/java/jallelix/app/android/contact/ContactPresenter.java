/*
 * Loads the user's contacts through UserModle and flattens them into a single list for
 * IContactView: a header, the good friends, a second header, then the followed users.
 * getContactList fetches the contacts with the default user token and caches both lists in fields.
 * filter rebuilds the same layout from those cached lists, keeping users whose nickname contains
 * the keyword. Calling filter before any fetch has succeeded yields just the two headers.
 */
package jallelix.app.android.contact;

import jallelix.app.android.comment.IViewType;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.ContactListWrapper;
import jallelix.app.android.modle.bean.User;
import jallelix.app.android.modle.impl.UserModleImpl;
import jallelix.app.android.modle.mi.UserModle;

import java.util.ArrayList;
import java.util.List;

import xlj.lib.android.base.component.BasePresenter;

public class ContactPresenter extends BasePresenter {
    private IContactView contactView;
    private UserModle userModle;
    /**
     * Both lists are filled by getContactList so that filter can narrow them without another
     * request. Each stays null until a fetch succeeds, or when the response carried no such list.
     */
    private List<User> goodFriends;
    private List<User> userFollows;

    public ContactPresenter(IContactView contactView) {
        this.contactView = contactView;
        userModle = new UserModleImpl();
    }

    public void filter(String keyword) {
        List<IViewType> listTemp = new ArrayList<>();
        listTemp.add(new IHeader() {
            @Override
            public String getHeadStr() {
                return "好友";
            }
        });
        if (goodFriends != null) {
            for (User user : goodFriends) {
                // contains is case-sensitive, and an empty keyword matches every user, so
                // filter("") restores the full list. Example: nicknames Ann and Bob with keyword
                // "n" keep only Ann in that section.
                if (user.getNickname().contains(keyword)) {
                    listTemp.add(user);
                }
            }
        }

        listTemp.add(new IHeader() {
            @Override
            public String getHeadStr() {
                return "全部关注";
            }
        });
        if (userFollows != null) {
            for (User user : userFollows) {
                if (user.getNickname().contains(keyword)) {
                    listTemp.add(user);
                }
            }
        }

        contactView.freshContactList(listTemp);
    }

    public void getContactList() {
        userModle.linkman(UserToken.getDefault().getToken(), new DataCallBack<ContactListWrapper>() {
            @Override
            public void onGetData(ContactListWrapper contactListWrapper) {
                super.onGetData(contactListWrapper);
                List<IViewType> contactList = new ArrayList<>();
                contactList.add(new IHeader() {
                    @Override
                    public String getHeadStr() {
                        return "好友";
                    }
                });
                // The cache is replaced even with null, so a later filter then leaves that section
                // empty under its header.
                goodFriends = contactListWrapper.getGoodFriend();
                if (contactListWrapper.getGoodFriend() != null)
                    contactList.addAll(contactListWrapper.getGoodFriend());

                contactList.add(new IHeader() {

                    @Override
                    public String getHeadStr() {
                        return "全部关注";
                    }
                });
                userFollows = contactListWrapper.getUserFollow();
                if (contactListWrapper.getUserFollow() != null)
                    contactList.addAll(contactListWrapper.getUserFollow());
                contactView.freshContactList(contactList);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A null list, rather than an empty one, tells the view the fetch failed. The
                // cached lists keep whatever values they had before.
                contactView.freshContactList(null);
            }
        });
    }
}
