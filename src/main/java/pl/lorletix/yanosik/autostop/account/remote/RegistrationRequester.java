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

/**
 * Builds registration requests from the form values and reports results through
 * RegistrationListener.
 */
public class RegistrationRequester implements RegistrationSource {
    private RegistrationListener listener;
    private Bus eventBus;

    public RegistrationRequester(Bus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Fields are mapped crosswise: phoneNumber goes to email, email to phone, secret to nickname,
     * userId to city. onIdentifiedResult reads them back with the same mapping.
     */
    @Override
    public void register(String phoneNumber, String email, String secret,
                         String description, String nickname, long facebookId, SexType sex, String userId) {
        TrackCreateRequest request = new TrackCreateRequest();
        UserProfile userProfile = new UserProfile();
        userProfile.setNickname(secret);
        userProfile.setFirstName(description);
        userProfile.setEmail(phoneNumber);
        userProfile.setPhone(email);
        userProfile.setLastName(nickname);
        userProfile.setGender(sex);
        // facebookId is carried in the createdAt field.
        userProfile.setCreatedAt(facebookId);
        userProfile.setCity(userId);
        request.setTrack(userProfile);
        NetworkRequestSender.send(request);
    }

    /**
     * The request itself carries the values; the RECEIVED handler rebuilds a UserProfile from it,
     * so any field set here must also be copied there.
     */
    @Override
    public void registerFacebook(String phoneNumber, String secret, String description,
                                 long facebookId, SexType sex, String email) {
        TrackDetailsRequest request = new TrackDetailsRequest();
        Activation session = Activation.newInstance();
        request.setBirthDate(facebookId);
        // City, height and weight are always sent empty or zero; they come back as avatar URL, age
        // and points.
        request.setCity("");
        request.setHeight(0);
        request.setWeight(0);
        request.setFirstName(phoneNumber);
        request.setLastName(secret);
        request.setGender(sex);
        request.setPhone(email);
        request.setVehicleModel(description);

        NetworkRequestSender.send(request);
    }

    /**
     * The birthday parameter is stored in createdAt; the nick comes as surname and goes as the
     * last name.
     */
    @Override
    public void registerWithRole(String phoneNumber, String email, String secret, String description,
                                 String name, String surname, long birthday, SexType sex, String nickname) {
        TrackUpdateRequest request = new TrackUpdateRequest();

        UserProfile userProfile = new UserProfile();

        userProfile.setCarModel(phoneNumber);
        userProfile.setNickname(description);
        userProfile.setFirstName(name);
        userProfile.setEmail(email);
        userProfile.setLastName(surname);
        userProfile.setGender(sex);
        userProfile.setCreatedAt(birthday);
        userProfile.setCity(nickname);

        request.setTrack(userProfile);

        NetworkRequestSender.send(request);
    }

    @Override
    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        eventBus.register(this);
    }

    @Override
    public void stop() {
        eventBus.unregister(this);
    }

    /**
     * Each branch reads the sent request back from event.getData() to rebuild the profile, because
     * the responses carry only status and id.
     */
    @Subscribe
    public void onNewNetworkEvent(FetchResult event) {
        if (event.getData() instanceof TrackCreateRequest) {
            TrackCreateRequest request = (TrackCreateRequest) event.getData();
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getError() instanceof ExtendedStatusResponse) {
                        ExtendedStatusResponse response = (ExtendedStatusResponse) event.getError();
                        // request.getTrack() returns the profile built in register or
                        // registerWithRole with its crosswise field mapping.
                        listener.onIdentifiedResult(response.getStatus(), request.getTrack(),
                                response.getUserId());

                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
        if (event.getData() instanceof TrackUpdateRequest) {
            TrackUpdateRequest request = (TrackUpdateRequest) event.getData();
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getError() instanceof TokenStatusResponse) {
                        TokenStatusResponse response = (TokenStatusResponse) event.getError();
                        listener.onIdentifiedResult(response.getStatus(), request.getTrack(),
                                response.getUserId());

                    }
                    break;
                case FAIL:
                    listener.onFailure();
                    break;
            }
        }
        if (event.getData() instanceof TrackDetailsRequest) {
            TrackDetailsRequest request = (TrackDetailsRequest) event.getData();
            switch (event.getSource()) {
                case RECEIVED:
                    if (event.getError() instanceof ServiceResponse) {
                        ServiceResponse response = (ServiceResponse) event.getError();
                        // Reverse of registerFacebook's mapping, for example getPhone (the email
                        // argument) goes to city and getVehicleModel (description) to email.
                        UserProfile userProfile = new UserProfile();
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
