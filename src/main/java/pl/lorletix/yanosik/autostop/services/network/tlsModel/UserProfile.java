/*
 * Holds a user's profile as a mutable Serializable bean of strings, two flags, counters, a
 * creation time and a gender. Most fields have a getter and a setter. Gender has only a setter and
 * is read through isMale, and country has only a getter.
 */
package pl.lorletix.yanosik.autostop.services.network.tlsModel;

import java.io.Serializable;

import pl.lorletix.yanosik.autostop.services.network.codes.SexType;

public class UserProfile implements Serializable {

    /* LOGIKA */
    private String nickname;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String carModel;
    /**
     * The constructor sets both flags to false, and no method in this class changes them, since
     * each has only a getter.
     */
    private boolean verified;
    private boolean premium;

    private long createdAt;

    private String avatarUrl;
    private int age;
    private int points;

    private String city;
    /**
     * Country has no setter here, so on a profile made by the constructor it stays an empty
     * string.
     */
    private String country;
    private SexType gender;

    /**
     * Every string starts as an empty string, every number as 0 and every flag as false, so a
     * fresh profile can be read without null checks. Gender starts as SexType.MEN so that isMale
     * has a non-null value to call.
     */
    public UserProfile() {
        nickname = "";
        firstName = "";
        lastName = "";
        email = "";
        phone = "";
        carModel = "";
        verified = false;
        premium = false;
        createdAt = 0;
        avatarUrl = "";
        age = 0;
        points = 0;
        city = "";
        country = "";
        gender = SexType.MEN;
    }

    /**
     * Delegates to the stored SexType's isMan, so gender must be non-null when this is called.
     */
    public boolean isMale() {
        return this.gender.isMan();
    }

    /**
     * Stores the value as given without a check. A null here makes the next isMale call throw
     * NullPointerException.
     */
    public void setGender(SexType gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
