/*
 * Sends three kinds of registration requests through NetworkRequestSender and maps their answers,
 * which arrive as FetchResult events on an Otto bus, back to one RegistrationListener. register
 * sends a TrackCreateRequest and registerWithRole a TrackUpdateRequest, and both are answered
 * through onIdentifiedResult with a server user id. registerFacebook sends a TrackDetailsRequest,
 * answered through onRegistrationResult. Callback profile data is rebuilt from the request carried
 * in the event, so the field mapping used when sending decides what the listener reads. Events
 * reach this object only between start and stop.
 */
package pl.lorletix.yanosik.autostop.account.remote;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import pl.lorletix.yanosik.autostop.fetch.FetchResult;
import pl.lorletix.yanosik.autostop.model.Activation;
import pl.lorletix.yanosik.autostop.new_network.NetworkRequestSender;
import pl.lorletix.yanosik.autostop.services.network.codes.SexType;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackCreateRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackDetailsRequest;
import pl.lorletix.yanosik.autostop.services.network.tls.requests.TrackUpdateRequest;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ExtendedStatusResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.ServiceResponse;
import pl.lorletix.yanosik.autostop.services.network.messages.responses.TokenStatusResponse;
import pl.lorletix.yanosik.autostop.services.network.tlsModel.UserProfile;

public class RegistrationRequester implements RegistrationSource {
    /**
     * Single listener that setListener replaces; it is dereferenced without a check when an event
     * arrives.
     */
    private RegistrationListener listener;
    private Bus eventBus;

    public RegistrationRequester(Bus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Fields are mapped crosswise: the name goes to nickname, the surname to firstName, the
     * password to phone, the nickname to lastName and the phone to city. onIdentifiedResult reads
     * them back with the same mapping.
     */
    @Override
    public void register(String email, String password, String name,
                         String surname, String nickname, long birthday, SexType sex, String phone) {
        // The profile travels inside a TrackCreateRequest, which comes back as event.getRequest(),
        // and that is how onNewNetworkEvent recovers it.
        TrackCreateRequest request = new TrackCreateRequest();
        UserProfile userProfile = new UserProfile();
        userProfile.setNickname(name);
        userProfile.setFirstName(surname);
        userProfile.setEmail(email);
        userProfile.setPhone(password);
        userProfile.setLastName(nickname);
        userProfile.setGender(sex);
        userProfile.setCreatedAt(birthday);
        userProfile.setCity(phone);
        request.setProfile(userProfile);
        NetworkRequestSender.send(request);
    }

    @Override
    public void registerFacebook(String name, String surname, String email,
                                 long birthday, SexType sex, String phone) {
        TrackDetailsRequest request = new TrackDetailsRequest();
        Activation session = Activation.newInstance();
        request.setBirthDate(birthday);
        // City, height and weight are fixed at "", 0 and 0; onNewNetworkEvent later reads them
        // back as avatarUrl, age and points.
        request.setCity("");
        request.setHeight(0);
        request.setWeight(0);
        request.setFirstName(name);
        request.setLastName(surname);
        request.setGender(sex);
        request.setPhone(phone);
        request.setVehicleModel(email);

        NetworkRequestSender.send(request);
    }

    /**
     * The birthday is stored in createdAt; the nickname goes as the last name and the phone as
     * the city.
     */
    @Override
    public void registerWithRole(String facebookId, String email, String secret, String name,
                                 String surname, String nickname, long birthday, SexType sex, String phone) {
        // Sent as a TrackUpdateRequest, so its answer takes the TokenStatusResponse branch of
        // onNewNetworkEvent.
        TrackUpdateRequest request = new TrackUpdateRequest();

        UserProfile userProfile = new UserProfile();

        userProfile.setCarModel(facebookId);
        userProfile.setNickname(name);
        userProfile.setFirstName(surname);
        userProfile.setEmail(email);
        userProfile.setLastName(nickname);
        userProfile.setGender(sex);
        userProfile.setCreatedAt(birthday);
        userProfile.setCity(phone);

        request.setProfile(userProfile);

        NetworkRequestSender.send(request);
    }

    @Override
    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Registers the @Subscribe handler with Otto; answers that arrive before this call are not
        // seen here.
        eventBus.register(this);
    }

    @Override
    public void stop() {
        // After unregistering, answers to requests still pending are not delivered to the
        // listener.
        eventBus.unregister(this);
    }

    /**
     * Each branch reads the sent request back from event.getRequest() to rebuild the profile, because
     * the responses carry only status and id.
     */
    @Subscribe
    public void onNewNetworkEvent(FetchResult event) {
        if (event.getRequest() instanceof TrackCreateRequest) {
            TrackCreateRequest request = (TrackCreateRequest) event.getRequest();
            switch (event.getSource()) {
                case RECEIVED:
                    // A response of any other type is ignored and the listener receives no call.
                    if (event.getResponse() instanceof ExtendedStatusResponse) {
                        ExtendedStatusResponse response = (ExtendedStatusResponse) event.getResponse();
                        // request.getProfile() returns the profile built in register or
                        // registerWithRole with its crosswise field mapping.
                        listener.onIdentifiedResult(response.getStatus(), request.getProfile(),
                                response.getUserId());

                    }
                    break;
                // onFailure carries no request, so the listener cannot tell which registration
                // failed.
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
        // Answers registerWithRole: the profile that method attached is passed back with the user
        // id from the TokenStatusResponse.
        if (event.getRequest() instanceof TrackUpdateRequest) {
            TrackUpdateRequest request = (TrackUpdateRequest) event.getRequest();
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getResponse() instanceof TokenStatusResponse) {
                        TokenStatusResponse response = (TokenStatusResponse) event.getResponse();
                        listener.onIdentifiedResult(response.getStatus(), request.getProfile(),
                                response.getUserId());

                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
        // Answers registerFacebook; unlike the other two branches, the listener gets a StatusCode
        // from getServiceType and a profile rebuilt here, with no user id.
        if (event.getRequest() instanceof TrackDetailsRequest) {
            TrackDetailsRequest request = (TrackDetailsRequest) event.getRequest();
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getResponse() instanceof ServiceResponse) {
                        ServiceResponse response = (ServiceResponse) event.getResponse();
                        // Reverse of registerFacebook's mapping, for example getPhone (the phone)
                        // goes to city and getVehicleModel (the e-mail) to email.
                        UserProfile userProfile = new UserProfile();
                        // Worked example: the height 0 and weight 0 set by registerFacebook become
                        // age 0 and points 0, and the empty city becomes an empty avatarUrl.
                        userProfile.setCreatedAt(request.getBirthDate());
                        userProfile.setAvatarUrl(request.getCity());
                        userProfile.setAge(request.getHeight());
                        userProfile.setPoints(request.getWeight());
                        userProfile.setNickname(request.getFirstName());
                        userProfile.setFirstName(request.getLastName());
                        userProfile.setGender(request.getGender());
                        userProfile.setCity(request.getPhone());
                        userProfile.setEmail(request.getVehicleModel());
                        listener.onRegistrationResult(response.getServiceType(),userProfile);

                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
    }


}
