/*
 * Holds geocoding results decoded from a legacy protobuf reply, plus a static list of cities read
 * from an Android string-array resource. parseFrom turns each protobuf description into a
 * GeocodeDescription and appends it to the instance list that getDescriptions hands out. The city
 * list is built once, when the class is initialised, and each resource line becomes a city-typed
 * description with empty place fields.
 */
package pl.lorletix.yanosik.autostop.services.network.messages;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.lorletix.proto.messages.common.ProtoGeocodeMessage;
import pl.lorletix.protocol.autostop.legacy.GeocodeResponseProto;
import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.YanosikAutoStopApp;
import pl.lorletix.yanosik.autostop.new_network.ParsableMessage;
import pl.lorletix.yanosik.autostop.services.network.codes.PlaceType;
import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.util.Logger;

/**
 * Odpowiedz z serwera autoStop w formacie protobuf.
 */
public class GeocodeResponse extends ParsableMessage {

    /**
     * The list is never cleared, so calling parseFrom twice on one instance appends the second
     * reply after the first. getDescriptions returns this same mutable list.
     */
    private List<GeocodeDescription> descriptions = new ArrayList<>();


    //------------------------------------------------------------------------------------------------------------------
    // FROM PROTOBUF
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void parseFrom(byte[] messageBytes) throws InvalidProtocolBufferException {
        GeocodeResponseProto protoMessage = GeocodeResponseProto.parseFrom(messageBytes);

        Logger.logDebug("GeocodeResponseMessage: " +
                "descriptions: " + protoMessage.getDescriptionsCount());

        // Results keep the order of the protobuf repeated field.
        for (ProtoGeocodeMessage protoTrack : protoMessage.getDescriptionsList()) {
            descriptions.add(new GeocodeDescription(protoTrack));
        }
    }

    public List<GeocodeDescription> getDescriptions() {
        return descriptions;
    }

    // CITIES
    private final static List<GeocodeDescription> CITIES = loadCities();

    /**
     * Runs during static initialisation, so the application context must already be available when
     * GeocodeResponse is first used. An exception thrown here, for instance from a malformed
     * resource line, surfaces as ExceptionInInitializerError.
     */
    private static List<GeocodeDescription> loadCities() {
        CharSequence[] cities = YanosikAutoStopApp.getAppContext().getResources().getTextArray(R.array.geocode_european_cities);
        List<GeocodeDescription> result = new LinkedList<>();
        for (CharSequence city : cities) {
            GeocodeDescription desc = parseCity(city);
            result.add(desc);
        }
        return result;
    }

    @SuppressWarnings("all")
    private static GeocodeDescription parseCity(CharSequence cityLine) {
        // A null line yields null, which loadCities adds to the list as is.
        if (cityLine == null) {
            return null;
        }
        // Each line must look like "Name,52.23,21.01": tokens[0] becomes the city name, and
        // tokens[1] and tokens[2] are parsed as doubles and passed to Coordinates in that order.
        // Fewer than three tokens throws ArrayIndexOutOfBoundsException, and a non-numeric token
        // throws NumberFormatException.
        String[] tokens = cityLine.toString().split(",");
        GeocodeDescription desc = new GeocodeDescription();

        desc.setCityName(tokens[0]);
        desc.setCoordinates(new Coordinates(Double.parseDouble(tokens[1]), Double.parseDouble(tokens[2])));
        desc.setPlaceType(PlaceType.CITY);
        desc.setPoiName("");
        desc.setPlaceName("");
        desc.setDistrict("");
        desc.setRegion("");
        desc.setExtraState(4);


        return desc;
    }
}
