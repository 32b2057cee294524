/*
 * Decodes a ProtoResultMessage and maps its integer result code onto the nested ResultCode enum,
 * which getResultCode returns.
 */
package pl.lorletix.yanosik.autostop.services.network.messages.responses;

import com.google.protobuf.InvalidProtocolBufferException;

import pl.lorletix.proto.autostop.messages.ProtoResultMessage;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;

public class ResultCodeResponse extends ParsableMessage {

    /**
     * Defaults to UNKNOWN so that a response that was never parsed still returns a value.
     */
    private ResultCode resultCode = ResultCode.UNKNOWN;


    @Override
    public void parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        resultCode = ResultCode.fromCode(ProtoResultMessage.parseFrom(bytes).getResultCode());
    }

    public ResultCode getResultCode() {
        return resultCode;
    }


    public enum ResultCode {
        OK(0),
        USER_ID_WRONG(1),
        GCM_WRONG(2),

        UNKNOWN(666)
        ;

        private final int code;

        private ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code matches,
         * falling back to UNKNOWN. For example, 2 gives GCM_WRONG while 5 gives UNKNOWN.
         */
        public static ResultCode fromCode(int code) {
            for (ResultCode resultCode : ResultCode.values()) {
                if (resultCode.getCode() == code) {
                    return resultCode;
                }
            }
            return UNKNOWN;
        }



    }
}
