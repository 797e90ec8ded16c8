/*
 * Holds one user's full profile as the server sends it, parsed by field name. MainActivity reads
 * id to open the user's page and mobile to decide whether a phone must be bound. LoginPresenter
 * stores this object in UserToken after a sign-in.
 */
package jallelix.app.android.modle.bean;

/**
 * The signed-in user, or a user's page; token is set only for the signed-in user.
 */
public class UserInfo {
    /**
     * The id passed to UserDetailActivity.toDetail when the signed-in user opens its own page.
     */
    private long id;
    private String token;
    /**
     * A null or empty mobile makes MainActivity open the bind-phone screen on start.
     */
    private String mobile;
    private String nickName;
    private String image;
    /**
     * Kept as the raw number the server sends; nothing here maps it to a meaning.
     */
    private int sex;
    private int age;
    /**
     * birthday and vipExpiration are kept as the server's strings and are not parsed into dates.
     */
    private String birthday;
    private String locality;
    private String schoolName;
    private String invitationCode;
    private boolean vip;
    private String vipExpiration;
    /**
     * The counts are as the server reported them; nothing here keeps them in step with later
     * follows or likes.
     */
    private int fansCounts;
    private int followCounts;
    private int collectionCounts;
    private int dynamicCount;
    private int likeVideoCount;
    /**
     * Has the same role as IUser.meFollowTa, but UserInfo does not implement IUser, so the two
     * classes are not interchangeable.
     */
    private boolean meFollowTa;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getVipExpiration() {
        return vipExpiration;
    }

    public void setVipExpiration(String vipExpiration) {
        this.vipExpiration = vipExpiration;
    }

    public int getFansCounts() {
        return fansCounts;
    }

    public void setFansCounts(int fansCounts) {
        this.fansCounts = fansCounts;
    }

    public int getFollowCounts() {
        return followCounts;
    }

    public void setFollowCounts(int followCounts) {
        this.followCounts = followCounts;
    }

    public int getCollectionCounts() {
        return collectionCounts;
    }

    public void setCollectionCounts(int collectionCounts) {
        this.collectionCounts = collectionCounts;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public int getLikeVideoCount() {
        return likeVideoCount;
    }

    public void setLikeVideoCount(int likeVideoCount) {
        this.likeVideoCount = likeVideoCount;
    }

    public boolean meFollowTa() {
        return meFollowTa;
    }

    public void setMeFollowTa(boolean meFollowTa) {
        this.meFollowTa = meFollowTa;
    }
}
