/*
 * Maps message kinds to how each is identified on the wire and to the class that carries its body.
 * Entries built with a byte code keep group and subtype at -1. Entries built with a group and
 * subtype keep code at -1, and hasGroupAndSubtype tells the two kinds apart. The three lookups
 * scan values() in declaration order and return UNKNOWN when nothing matches.
 * MessageFactory.decode instantiates getRequestClass, so a response entry puts its own message
 * class in the request slot. A request entry's response class names the class expected back.
 */
package pl.lorletix.yanosik.autostop.new_network;

import pl.lorletix.common.network.messages.ExceptionResponse;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketAck;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketErrorResponse;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketMessage;
import pl.lorletix.yanosik.autostop.new_network.ticket.TicketRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.AutostopTrackEditRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.GeocodeResponse;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.CommentRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.DistanceRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.EmailRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.FlagRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.IdRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.LoginRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.MultiTrackRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.NicknameRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.ParamsRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.PingRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.ProfileRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RegisterRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.ReportRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.RouteRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.SpeedRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.StatusRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TimeRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackCreateRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackDetailsRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackEventRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackIdRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackReportRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackSettingsRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackUpdateRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TripRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.CountResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.CounterResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.CounterTimeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.EntryListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ErrorResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ExtendedStatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.FlagResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ItemListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.JourneyListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.MessageListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.MyTrackListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.NotificationListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.RangeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ResultCodeResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ScoreResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ServiceResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.SimpleListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.StatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TimedResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TimestampResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TokenStatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TrackHistoryResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TrackListResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.UserLoginResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.UserSessionResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ValueResponse;

public enum  MessageType {

        GEOCODE_REQUEST((byte)0x15,  AutostopTrackEditRequest.class, null),
        GEOCODE_RESPONSE((byte)0x16,  GeocodeResponse.class, null),
        /**
         * Grouped entries come in pairs in group 8: a request with an odd subtype, then its
         * response with the next even subtype. The request's response class equals the next
         * entry's request class, e.g. REGISTER_AUTOSTOP_USER_REQUEST (8, 0x01) expects
         * ExtendedStatusResponse, which REGISTER_AUTOSTOP_USER_RESPONSE (8, 0x02) decodes.
         */
        REGISTER_AUTOSTOP_USER_REQUEST(TrackCreateRequest.class, ExtendedStatusResponse.class,
                (short)0x08, (short)0x01),
        /**
         * Response entries have a null response class; their first class is what MessageFactory
         * instantiates for incoming bytes with this group and subtype.
         */
        REGISTER_AUTOSTOP_USER_RESPONSE(ExtendedStatusResponse.class, null,
                (short)0x08, (short)0x02),
        LOGIN_AUTOSTOP_USER_REQUEST(RegisterRequest.class, UserSessionResponse.class,
                (short)0x08, (short)0x03),
        LOGIN_AUTOSTOP_USER_RESPONSE(UserSessionResponse.class, null,
                (short)0x08, (short)0x04),
        REGISTER_FACEBOOK_USER_REQUEST(TrackUpdateRequest.class, TokenStatusResponse.class,
                (short)0x08, (short)0x05),
        REGISTER_FACEBOOK_USER_RESPONSE(TokenStatusResponse.class, null,
                (short)0x08, (short)0x06),
        LOGIN_FACEBOOK_USER_REQUEST(LoginRequest.class, UserLoginResponse.class,
                (short)0x08, (short)0x07),
        LOGIN_FACEBOOK_USER_RESPONSE(UserLoginResponse.class, null,
                (short)0x08, (short)0x08),
        UPDATE_USER_REQUEST(TrackDetailsRequest.class, ServiceResponse.class,
                (short)0x08, (short)0x09),
        UPDATE_USER_RESPONSE(ServiceResponse.class, null,
                (short)0x08, (short)0x0A),
        SEARCH_TRACK_REQUEST(TrackRequest.class, TrackHistoryResponse.class,
                (short)0x08, (short)0x0B),
        SEARCH_TRACK_RESPONSE(TrackHistoryResponse.class, null,
                (short)0x08, (short)0x0C),
        GET_MY_TRACKS_REQUEST(StatusRequest.class, MyTrackListResponse.class,
                (short)0x08, (short)0x0D),
        GET_MY_TRACKS_RESPONSE(MyTrackListResponse.class, null,
                (short)0x08, (short)0x0E),
        EDIT_TRACK_REQUEST(RouteRequest.class, RangeResponse.class,
                (short)0x08, (short)0x0F),
        EDIT_TRASK_RESPONSE(RangeResponse.class, null,
                (short)0x08, (short)0x10),
        OFFER_TRACK_REQUEST(IdRequest.class, TimestampResponse.class,
                (short)0x08, (short)0x11),
        OFFER_TRACK_RESPONSE(TimestampResponse.class, null,
                (short)0x08, (short)0x12),
        OFFER_CONFIRM_REQUEST(ProfileRequest.class, ValueResponse.class,
                (short)0x08, (short)0x13),
        OFFER_CONFIRM_RESPONSE(ValueResponse.class, null,
                (short)0x08, (short)0x14),
        GET_MESSAGES_REQUEST(TrackIdRequest.class, MessageListResponse.class,
                (short)0x08, (short)0x15),
        GET_MESSAGES_RESPONSE(MessageListResponse.class, null,
                (short)0x08, (short)0x16),
        /**
         * Subtypes 0x17 and 0x18 have no entry, so fromGroupAndSubtype(8, 0x17) falls through to
         * UNKNOWN.
         */
        SAVE_GCM_REQUEST(CommentRequest.class, ResultCodeResponse.class,
                (short)0x08, (short)0x19),
        SAVE_GCM_RESPONSE(ResultCodeResponse.class, null,
                (short)0x08, (short)0x1A),
        PASSWORD_REMINDER_REQUEST(NicknameRequest.class, StatusResponse.class,
                (short)0x08, (short)0x1B),
        PASSWORD_REMINDER_RESPONSE(StatusResponse.class, null,
                (short)0x08, (short)0x1C),
        FIND_DRIVER_TRACKS_REQUEST(TrackReportRequest.class, TrackListResponse.class,
                (short)0x08, (short)0x1D),
        FIND_DRIVER_TRACKS_RESPONSE(TrackListResponse.class, null,
                (short)0x08, (short)0x1E),
        FIND_MY_TRACKS_REQUEST(PingRequest.class, ItemListResponse.class,
                (short)0x08, (short)0x1F),
        FIND_MY_TRACKS_RESPONSE(ItemListResponse.class, null,
                (short)0x08, (short)0x20),
        SUGGESTION_POINT_REQUEST(TrackEventRequest.class, NotificationListResponse.class,
                (short)0x08, (short)0x21),
        SUGGESTION_POINT_RESPONSE(NotificationListResponse.class, null,
                (short)0x08, (short)0x22),
        ROUTED_REQUEST(MultiTrackRequest.class, SimpleListResponse.class,
                (short)0x08, (short)0x23),
        ROUTED_RESPONSE(SimpleListResponse.class, null,
                (short)0x08, (short)0x24),
        ADD_DRIVER_TRACK_REQUEST(TrackSettingsRequest.class, CounterTimeResponse.class,
                (short)0x08, (short)0x25),
        ADD_DRIVER_TRACK_RESPONSE(CounterTimeResponse.class, null,
                (short)0x08, (short)0x26),
        DELETE_DRIVER_TRACK_REQUEST(TimeRequest.class, CountResponse.class,
                (short)0x08, (short)0x27),
        DELETE_DRIVER_TRACK_RESPONSE(CountResponse.class, null,
                (short)0x08, (short)0x28),
        ADD_COMMENT_REQUEST(ReportRequest.class, ScoreResponse.class,
                (short)0x08, (short)0x29),
        ADD_COMMENT_RESPONSE(ScoreResponse.class, null,
                (short)0x08, (short)0x2A),
        GET_USER_COMMENT_REQUEST(SpeedRequest.class, JourneyListResponse.class,
                (short)0x08, (short)0x2B),
        GET_USER_COMMENT_RESPONSE(JourneyListResponse.class, null,
                (short)0x08, (short)0x2C),
        REMOVE_AUTOSTOP_REQUEST(DistanceRequest.class, FlagResponse.class,
                (short)0x08, (short)0x2D),
        REMOVE_AUTOSTOP_RESPONSE(FlagResponse.class, null,
                (short)0x08, (short)0x2E),
        TLS_TRACK_OFFER_REQUEST(ParamsRequest.class, TimedResponse.class,
                (short)0x08, (short)0x2F),
        TLS_TRACK_OFFER_RESPONSE(TimedResponse.class, null,
                (short)0x08, (short)0x30),
        TLS_TRACK_OFFER_CONFIRM_REQUEST(FlagRequest.class, ErrorResponse.class,
                (short)0x08, (short)0x31),
        TLS_TRACK_OFFER_CONFIRM_RESPONSE(ErrorResponse.class, null,
                (short)0x08, (short)0x32),
        GET_TLS_MESSAGE_REQUEST(TripRequest.class, EntryListResponse.class,
                (short)0x08, (short)0x33),
        GET_TLS_MESSAGE_RESPONSE(EntryListResponse.class, null,
                (short)0x08, (short)0x34),
        SAVE_PASSWORD_REQUEST(EmailRequest.class, CounterResponse.class,
                (short)0x08, (short)0x35),
        SAVE_PASSWORD_RESPONSE(CounterResponse.class, null,
                (short)0x08, (short)0x36),
        /**
         * The cast keeps the low eight bits as a signed byte, so 0x9b is stored as -101. fromCode
         * must be given -101, e.g. a byte read from a stream, and not 155.
         */
        GET_TICKET_RESPONSES((byte) 0x9b, TicketRequest.class, null),
        TICKET_RESPONSE_ERROR_MESSAGE((byte)0x9e, TicketErrorResponse.class, null),
        /**
         * Code 0x00, so fromCode(0) returns this entry.
         */
        KAFKA_OK((byte)0x00, TicketMessage.class, null),
        /**
         * (byte)0xff is stored as -1, so fromCode(-1) and fromCode((byte) 0xff) return this entry,
         * while fromCode(255) returns UNKNOWN.
         */
        KAFKA_ERROR((byte)0xff, TicketAck.class, null),
        EXCEPTION_RESPONSE((byte)0x9a, ExceptionResponse.class, null),
        /**
         * UNKNOWN names no classes, so MessageFactory.decode returns null for it.
         * fromRequestClass(null) lands here, since every other entry names a request class, and
         * fromCode(0x45) returns it directly.
         */
        UNKNOWN((byte)0x45, null, null);

    /**
     * Both are -1 for byte-coded entries; hasGroupAndSubtype relies on real groups and subtypes
     * being non-negative.
     */
    private final short group;
        private final short subtype;
    /**
     * Stays -1 for grouped entries because their constructor never assigns it; the byte
     * constructor overwrites it.
     */
    private byte code = -1;
        /**
         * Class instantiated when a message of this type is decoded; null only for UNKNOWN.
         */
        private Class<?> requestClass;
        /**
         * Set only on grouped request entries; null on response entries and on all byte-coded
         * ones.
         */
        private Class<?> responseClass;

    /**
     * Used by byte-coded messages. group and subtype are final, so they must be set to -1 here,
     * which marks the entry as ungrouped.
     */
    MessageType(byte code, Class<?> requestClass, Class<?> responseClass) {
            this.code = code;
            this.requestClass = requestClass;
            this.responseClass = responseClass;
            this.group = -1;
            this.subtype = -1;
        }

        /**
         * Used by group-and-subtype messages; code keeps its -1 default.
         */
        MessageType(Class<?> requestClass, Class<?> responseClass, short group, short subtype) {
            this.requestClass = requestClass;
            this.responseClass = responseClass;
            this.group = group;
            this.subtype = subtype;
        }

    /**
     * True for every grouped entry, since their group is 8 and subtypes start at 0x01. False for
     * byte-coded ones, whose group and subtype are -1.
     */
    public boolean hasGroupAndSubtype() {
            return (group >= 0 && subtype >= 0);
        }

        public Class<?> getRequestClass() {
            return requestClass;
        }

        public Class<?> getResponseClass() {
            return responseClass;
        }

        /**
         * Signed byte, widened to int in fromCode, so codes of 0x80 and above compare as negative
         * numbers.
         */
        public byte getCode() {
            return code;
        }

        public short getGroup() {
            return group;
        }

        public short getSubtype() {
            return subtype;
        }


        /**
         * Checks only byte-coded entries and returns the first in declaration order whose code
         * equals the argument, e.g. fromCode(0x16) gives GEOCODE_RESPONSE.
         */
        public static MessageType fromCode(int code) {
        for (MessageType value : values()) {
            // grouped types carry code -1, which would shadow KAFKA_ERROR
            if (!value.hasGroupAndSubtype() && value.getCode() == code) {
                return value;
            }
        }
        // Reached for values that no byte-coded entry holds, e.g. fromCode(1).
        return UNKNOWN;
        }

    /**
     * Matches on both fields, byte-coded entries included. fromGroupAndSubtype(-1, -1) returns
     * GEOCODE_REQUEST, the first entry with those values, so only non-negative pairs pick out a
     * grouped entry.
     */
    public static MessageType fromGroupAndSubtype(int group, int subtype) {
        for (MessageType value : values()) {
            if (value.getGroup() == group && value.getSubtype() == subtype) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Compares Class objects by identity and returns the first entry whose request class is cls.
     * For ExtendedStatusResponse it returns REGISTER_AUTOSTOP_USER_RESPONSE, since only that
     * response entry lists it in the request slot.
     */
    public static MessageType fromRequestClass(Class<?> cls) {
        for (MessageType value : values()) {
            if (value.getRequestClass() == cls) {
                return value;
            }
        }
        return UNKNOWN;
    }
    }
