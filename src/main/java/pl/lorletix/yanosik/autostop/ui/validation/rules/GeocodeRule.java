package pl.lorletix.yanosik.autostop.ui.validation.rules;

import android.content.res.Resources;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;

/**
 * Rule that verifies if geocode describing AutoStop in input view is valid
 * and optionally checks if it's equal to target (which should not be possible)
 *
 */
public class GeocodeRule extends BaseRule {

	private GeocodeDescription geocode;
	private GeocodeDescription targetGeocode;
	private boolean checkTarget;
	private boolean targetMismatch = false;

	public GeocodeRule(Resources resources, GeocodeDescription geocode, GeocodeDescription targetGeocode, boolean checkTarget) {
		super(resources);
		this.geocode = geocode;
		this.targetGeocode = targetGeocode;
		this.checkTarget = checkTarget;
	}

	/**
	 * Records why it failed, for getErrorMessage. A missing geocode fails; so does one equal to
	 * the target, when checkTarget is set.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;

		if (geocode == null) {
			targetMismatch = false;
		} else if (checkTarget && targetGeocode != null && geocode.equals(targetGeocode)) {
			targetMismatch = true;
		} else {
			targetMismatch = false;
			valid = true;
		}

		return valid;
	}

	@Override
	public String getErrorMessage() {
		// Shows the target message only if the last isValid failed on the target check.
		return targetMismatch ? getResources().getString(R.string.autostop_new_offer_wrong_target) : getResources().getString(R.string.autostop_new_offer_wrong_geocode);
	}

}
