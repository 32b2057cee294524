package pl.lorletix.yanosik.autostop.model;

import java.util.Locale;

import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.storage.PreferenceReader;
import pl.lorletix.yanosik.autostop.storage.PreferenceWriter;
import pl.lorletix.yanosik.autostop.storage.Storable;
import pl.lorletix.yanosik.autostop.storage.StorageLocation;
import pl.lorletix.yanosik.autostop.storage.StorageManager;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.util.Analytics;
import pl.lorletix.yanosik.autostop.util.Logger;

/**
 * Model with whole information about user.
 */
public final class Activation implements Storable {
    
    private String facebookId = "";
    
    private String email = "";
    
    private String name = "";
    
    private String surname = "";
    
    private String nickname = "";
    
    private String description = "";
    
    private int age;
    
    private long birthday;
    
    private SexType sex = SexType.MEN;
    
    private String phoneNumber = "";
    
    private String secret = "";
    
    private long userId;
    
    private String gcmId = "";
    
    private String avatarUrl = "";
    
    private String avatarBase64 = "";

    private int animals;

    private int cigarettes;

    private boolean updateProfile = false;

    private int groupId;

    private String groupName = "";

    private String groupUnit = "";

    private String groupSegment = "";

    /**
     * Used as the value only until the first load. Later it is replaced by the stored value, or by
     * null if the key is missing.
     */
    private String creandiId = "empty_CreandiId";
    
    /**
     * @return new instance filled with the values stored in the preferences
     */
    public static Activation newInstance() {
        // The private constructor fills placeholder values. They survive only if load returns
        // without reading, because load sets every field.
        Activation activation = new Activation();
        // A missing key overwrites the field with null for strings, zero for numbers and false for
        // booleans.
        StorageManager.getInstance(YanosikAutoStopApp.getAppContext()).load(activation, StorageLocation.PREFERENCE);
        return activation;
    }
    
    /**
     * The method allows to save all fields to the preferences
     */
    public void store() {
        // All fields are written in one batch, and the batch is committed when the writer closes.
        StorageManager.getInstance(YanosikAutoStopApp.getAppContext()).save(this, StorageLocation.PREFERENCE);
    }
    
    /**
     * The method allows to check if active account exist.
     *
     * @return true when active account exist
     */
    public boolean isAccountExist() {
        Logger.logDebug(String.format(Locale.getDefault(), "Activation->isAccountExist => '%s'", userId));
        // Zero is the default both in the constructor and when the stored key is missing, so an
        // account counts as existing only after a positive id is stored.
        return userId > 0;
    }

    public void setCreandiId(String creandiId) {
        this.creandiId = creandiId;
    }

    /**
     * @return facebook unique ID.
     */
    public String getFacebookId() {
        return facebookId;
    }
    
    /**
     * The method allows to set facebook unique ID.
     *
     * @param facebookId - facebook ID
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
    
    /**
     * @return user email
     */
    public String getEmail() {
        return email;
    }
    
    /**
     * The method allows to set user email
     *
     * @param email - user email
     */
    public void setEmail(String email) {
        this.email = email;
    }
    
    /**
     * @return user name
     */
    public String getName() {
        // A null value, which comes from a missing key, is returned as an empty string.
        return (name == null) ? "" : name;
    }
    
    /**
     * The method allows to set user name
     *
     * @param name - user name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return user surname
     */
    public String getSurname() {
        return (surname == null) ? "" : surname;
    }
    
    /**
     * The method allows to set user surname
     *
     * @param surname - user surname
     */
    public void setSurname(String surname) {
        this.surname = surname;
    }
    
    /**
     * @return user nickname
     */
    public String getNickname() {
        return nickname;
    }
    
    /**
     * The method allows to set user nickname
     *
     * @param nickname - nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    /**
     * The method allows to set user age
     *
     * @param age - user age
     */
    public void setAge(int age) {
        this.age = age;
    }
    
    /**
     * @return birth date in milliseconds
     */
    public long getBirthday() {
        return birthday;
    }
    
    /**
     * The method allows to set birth date in milliseconds
     *
     * @param birthday - birth date in milliseconds
     */
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
    
    /**
     * @return sex type
     */
    public SexType getSex() {
        return sex;
    }
    
    /**
     * The method allows to set sex type
     *
     * @param sex - sex type
     */
    public void setSex(SexType sex) {
        this.sex = sex;
    }
    
    /**
     * @return phone number
     */
    public String getPhoneNumber() {
        return (phoneNumber == null) ? "" : phoneNumber;
    }
    
    /**
     * The method allows to set phone number
     *
     * @param phoneNumber - phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
    /**
     * @return secret
     */
    public String getSecret() {
        return secret;
    }
    
    /**
     * The method allows to set secret info
     *
     * @param secret - secret info
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }
    
    /**
     * @return user Id
     */
    public long getUserId() {
        return userId;
    }
    
    /**
     * The method allows to set user ID
     *
     * @param userId - user ID
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    /**
     * @return URL avatar
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }
    
    /**
     * The method allows to set URL avatar
     *
     * @param avatarUrl - URL avatar
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    
    /**
     * @return user description
     */
    public String getDescription() {
        return (description == null) ? "" : description;
    }
    
    /**
     * The method allows to set user description
     *
     * @param description - user description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return gcm id
     */
    public String getGcmId() {
        return (gcmId == null) ? "" : gcmId;
    }
    
    /**
     * The method allows to set gcm id
     *
     * @param gcmId - gcm id
     */
    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }
    
    /**
     * @return avatar in Base64 format
     */
    public String getAvatarBase64() {
        return avatarBase64;
    }
    
    /**
     * The method allows to set avatar representation in Base64 format
     */
    public void setAvatarBase64(String avatarBase64) {
        this.avatarBase64 = avatarBase64;
    }

    public int getAnimals() {
        return animals;
    }

    public void setAnimals(int animals) {
        this.animals = animals;
    }

    public int getCigarettes() {
        return cigarettes;
    }

    public void setCigarettes(int cigarettes) {
        this.cigarettes = cigarettes;
    }

    public boolean isUpdateProfile() {
        return updateProfile;
    }

    public void setUpdateProfile(boolean updateProfile) {
        this.updateProfile = updateProfile;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupUnit(String groupUnit) {
        this.groupUnit = groupUnit;
    }

    public void setGroupSegment(String groupSegment) {
        this.groupSegment = groupSegment;
    }

    @Override
    public String toString() {
        // Includes only part of the fields. Secret, avatar and group data are left out.
        return String.format(Locale.getDefault(),
                             "Activation(userID=%s, fid=%s, mail=%s, name=%s, nick=%s, age=%s, sex=%s, phone=%s)",
                             userId, facebookId, email, name, nickname, age, sex, phoneNumber);
    }
    
    /**
     * Private so that instances come only from newInstance, which loads the stored state.
     */
    private Activation() {
        this.facebookId = "empty_FacebookId";
        this.email = "empty_Email";
        this.name = "empty_Name";
        this.surname = "empty_Surname";
        this.nickname = "empty_Nickname";
        this.age = 0;
        this.sex = SexType.MEN;
        this.phoneNumber = "empty_PhoneNumber";
        this.secret = "empty_Secret";
        this.description = "empyt_descryption";
        this.userId = 0;
        this.gcmId = "empty_gcm";
        this.avatarUrl = "";
        this.avatarBase64 = "";
        this.cigarettes = 0;
        this.animals = 0;
        this.updateProfile = false;
        this.groupId = 0;
        this.groupName = "";
        this.groupUnit = "";
        this.groupSegment = "";
    }
    
    /**
     * Preference key names. Renaming a key makes values stored under the old name unreadable, so
     * they load as defaults.
     */
    private static class Keys {
        
        private static final String USER_ID = "activation-user_id";

        private static final String FACEBOOK_ID = "activation-key-facebook-id";
        
        private static final String AGE = "activation-key-age";
        
        private static final String BIRTHDAY = "activation-key-birthday";
        
        private static final String SEX = "activation-key-sex";
        
        private static final String EMAIL = "activation-key-email";
        
        private static final String NAME = "activation-key-name";
        
        private static final String SURNAME = "activation-key-surname";
        
        private static final String NICKNAME = "activation-key-nickname";
        
        private static final String PHONENUMBER = "activation-key-phonenumber";
        
        private static final String SECRET = "activation-secret";
        
        private static final String USER_DESCRIPTION = "activation-user_descrytpion";
        
        private static final String GCM_ID = "activation-gmc-id";

        private static final String AVATAR_URL = "activation-avatar-url";

        private static final String AVATAR_IN_BASE64 = "activation-avatar-base64";

        private static final String CIGARETTES = "activation-cigarettes";

        private static final String ANIMALS = "activation-animals";

        private static final String UPDATE_PROFILE = "activation-update-profile";

        private static final String GROUP_ID = "activation-group-id";

        private static final String GROUP_NAME = "activation-group-name";

        private static final String GROUP_UNIT = "activation-group-unit";

        private static final String GROUP_SEGMENT = "activation-group-segment";

        private static final String CREANDI_ID = "activation-key-creandi-id";
    }


    @Override
    public void save(PreferenceWriter writer) {
        Logger.logDebug("Activation->save()");
        writer.putString(Keys.CREANDI_ID, creandiId);
        writer.putString(Keys.FACEBOOK_ID, facebookId);

        writer.putString(Keys.EMAIL, email);
        writer.putString(Keys.NAME, name);
        writer.putString(Keys.SURNAME, surname);
        writer.putString(Keys.NICKNAME, nickname);
        writer.putInt(Keys.AGE, age);
        writer.putLong(Keys.BIRTHDAY, birthday);
        // Sex is stored as a boolean, so only the man and not-man distinction survives a store and
        // load.
        writer.putBoolean(Keys.SEX, sex.isMan());
        writer.putString(Keys.PHONENUMBER, phoneNumber);
        writer.putString(Keys.SECRET, secret);
        writer.putString(Keys.USER_DESCRIPTION, description);
        writer.putLong(Keys.USER_ID, userId);
        writer.putString(Keys.GCM_ID, gcmId);
        writer.putString(Keys.AVATAR_URL, avatarUrl);
        writer.putString(Keys.AVATAR_IN_BASE64, avatarBase64);
        writer.putInt(Keys.CIGARETTES, cigarettes);
        writer.putInt(Keys.ANIMALS, animals);
        writer.putBoolean(Keys.UPDATE_PROFILE, updateProfile);
        writer.putInt(Keys.GROUP_ID, groupId);
        writer.putString(Keys.GROUP_NAME, groupName);
        writer.putString(Keys.GROUP_UNIT, groupUnit);
        writer.putString(Keys.GROUP_SEGMENT, groupSegment);
    }

    @Override
    public void load(PreferenceReader reader) {
        Logger.logDebug("Activation->load()");
        // Every field is set from storage, including fields whose keys were never written.
        creandiId = reader.readString(Keys.CREANDI_ID);
        facebookId = reader.readString(Keys.FACEBOOK_ID);
        email = reader.readString(Keys.EMAIL);
        name = reader.readString(Keys.NAME);
        surname = reader.readString(Keys.SURNAME);
        nickname = reader.readString(Keys.NICKNAME);
        age = reader.readInt(Keys.AGE);
        birthday = reader.readLong(Keys.BIRTHDAY);
        // A missing key reads as false and maps through fromMaleFlag(false).
        sex = SexType.fromMaleFlag(reader.readBoolean(Keys.SEX));
        phoneNumber = reader.readString(Keys.PHONENUMBER);
        secret = reader.readString(Keys.SECRET);
        userId = reader.readLong(Keys.USER_ID);
        description = reader.readString(Keys.USER_DESCRIPTION);
        gcmId = reader.readString(Keys.GCM_ID);
        avatarUrl = reader.readString(Keys.AVATAR_URL);
        avatarBase64 = reader.readString(Keys.AVATAR_IN_BASE64);
        cigarettes = reader.readInt(Keys.CIGARETTES);
        animals = reader.readInt(Keys.ANIMALS);
        updateProfile = reader.readBoolean(Keys.UPDATE_PROFILE);
        groupId = reader.readInt(Keys.GROUP_ID);
        groupName = reader.readString(Keys.GROUP_NAME);
        groupUnit = reader.readString(Keys.GROUP_UNIT);
        groupSegment = reader.readString(Keys.GROUP_SEGMENT);
        // The analytics user id is set from the nickname on every load, even when the nickname is
        // null.
        Analytics.setUserId(nickname);
    }

}
