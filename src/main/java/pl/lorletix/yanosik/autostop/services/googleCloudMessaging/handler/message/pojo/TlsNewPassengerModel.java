/*
 * Gson-mapped push payload for a passenger booking event on a track. Each annotated field takes
 * the JSON key named in @SerializedName. The raw integer status is turned into the nested Status
 * enum on first access and cached in enumStatus, which has no JSON mapping.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TlsNewPassengerModel {
    @Expose
    @SerializedName("awatar")
    private String awatar;
    @Expose
    @SerializedName("endPlace")
    private String endPlace;
    // Resolved lazily from the raw status code.
    private Status enumStatus;
    @Expose
    @SerializedName("nick")
    private String nick;
    @Expose
    @SerializedName("startPlace")
    private String startPlace;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("trackDate")
    private long trackDate;
    @Expose
    @SerializedName("trackId")
    private long trackId;

    /**
     * Only the first call converts the raw code. Later changes to status are not seen. setStatus
     * replaces the cached enum without touching the raw int, and setStatus(null) makes the next
     * call convert again.
     */
    public Status getStatus() {
        if (enumStatus == null) {
            enumStatus = Status.valueOf(status);
        }
        return enumStatus;
    }

    public void setStatus(Status enumStatus) {
        this.enumStatus = enumStatus;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public long getTrackDate() {
        return trackDate;
    }

    public void setTrackDate(long trackDate) {
        this.trackDate = trackDate;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAwatar() {
        return awatar;
    }

    public void setAwatar(String awatar) {
        this.awatar = awatar;
    }

    public enum Status {
        TLS_BOOK(1),
        YANOSIK_CONFIRMED(2),
        YANOSIK_REJECT(3),
        TLS_UNBOOK(4),
        YANOSIK_REMOVED(5),
        UNKNOWN(-666);

        final int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * This overloads the enum's generated valueOf(String) with an int form. It scans the
         * constants in order. Unmatched codes such as 0 or 7 give UNKNOWN, as does -666 itself.
         */
        public static Status valueOf(int code) {
            for (Status status : values()) {
                if (code == status.getValue()) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
