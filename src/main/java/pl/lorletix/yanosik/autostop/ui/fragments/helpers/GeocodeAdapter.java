/*
 * Adapter that fills a RecyclerView with geocode search results held in a list it keeps by
 * reference, not copied. Each row is either a status message chosen by the item's extra state, or
 * a regular place showing its non-empty name fields, a type icon, its distance from the location
 * in LocationHolder, and a click handler. A tap on a regular row hands that item to the hosting
 * context, which must implement OnGeocodeClickListener. Rows beyond the fourth fade in the first
 * time they are bound while scrolling further down.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.helpers;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.lorletix.yanosik.autostop.R;
import pl.lorletix.yanosik.autostop.services.network.codes.PlaceType;
import pl.lorletix.yanosik.autostop.services.network.model.Coordinates;
import pl.lorletix.yanosik.autostop.services.network.model.GeocodeDescription;
import pl.lorletix.yanosik.autostop.services.tracking.LocationHolder;
import pl.lorletix.yanosik.autostop.util.GeoUtils;

public class GeocodeAdapter extends RecyclerView.Adapter<GeocodeAdapter.GeocodeViewHolder> {
    /**
     * Receives the item behind a tapped regular row; the adapter does not take it as a parameter
     * but casts its context to it.
     */
    public interface OnGeocodeClickListener {
        void onGeocodeClick(GeocodeDescription geocode);
    }
	
	private OnGeocodeClickListener listener;
	private Context context;
	private List<GeocodeDescription> geocodes;
	private LayoutInflater inflater = null;
	/**
	 * Highest position that has already faded in; it starts at -1 and only grows, so rows scrolled
	 * back into view are not animated a second time.
	 */
	private int lastAnimatedPosition = -1;
	
	public GeocodeAdapter(Context context, List<GeocodeDescription> geocodes){
		this.context = context;
		this.geocodes = geocodes;
		inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException at construction if the context does not implement
        // OnGeocodeClickListener.
        this.listener = (OnGeocodeClickListener) context;
	}

	@Override
	public GeocodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself; the parent is
		// passed only so the layout params resolve.
		View view = inflater.inflate(R.layout.geocode_recyclerview_item, parent, false);
		return new GeocodeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(GeocodeViewHolder geocodeViewHolder, final int position) {	
		populateGeocode(geocodeViewHolder, position);	
	}
	
	@Override
	public int getItemCount() {
		return geocodes.size();
	}

	/**
	 * Each field's visibility is set before the state branch, so a null or empty field is gone in
	 * any row. Status rows hide the whole textLayout instead and leave the fields' old text in
	 * place.
	 */
	private void populateGeocode(GeocodeViewHolder geocode, final int position) {

		if(geocodes.get(position).getPoiName() !=null && !geocodes.get(position).getPoiName().equals("")){
			geocode.poiNameText.setVisibility(View.VISIBLE);
		}else geocode.poiNameText.setVisibility(View.GONE);
		
		if(geocodes.get(position).getPlaceName() !=null && !geocodes.get(position).getPlaceName().equals("")){
			geocode.placeNameText.setVisibility(View.VISIBLE);
		}else geocode.placeNameText.setVisibility(View.GONE);
		
		if(geocodes.get(position).getCityName() !=null && !geocodes.get(position).getCityName().equals("")){
			geocode.cityNameText.setVisibility(View.VISIBLE);
		}else geocode.cityNameText.setVisibility(View.GONE);

		if(geocodes.get(position).getDistrict() !=null && !geocodes.get(position).getDistrict().equals("")){
			geocode.districtText.setVisibility(View.VISIBLE);
		}else geocode.districtText.setVisibility(View.GONE);
        if(geocodes.get(position).getRegion() !=null && !geocodes.get(position).getRegion().equals("")){
            geocode.regionText.setVisibility(View.VISIBLE);
        }else geocode.regionText.setVisibility(View.GONE);
		if(geocodes.get(position).getCommunity() !=null && !geocodes.get(position).getCommunity().equals("")){
			geocode.communityText.setVisibility(View.VISIBLE);
		}else geocode.communityText.setVisibility(View.GONE);

		// extra state: 3 = no results, 2 = similar, 1 = connection error, 0 = regular result
		// A status row reusing a holder drops the listener of the place shown there before.
		geocode.rowView.setOnClickListener(null);
		// Status rows show only statusText with its string and hide the icon and the text block. A
		// state outside 0 to 3 matches no branch, so apart from field visibility and the cleared
		// listener the holder keeps what its previous binding set.
		if(geocodes.get(position).getExtraState() == 3){
			geocode.statusText.setText(context.getResources().getString(R.string.main_geocode_no_results));			
			geocode.statusText.setVisibility(View.VISIBLE);
			geocode.typeIcon.setVisibility(View.GONE);
			geocode.textLayout.setVisibility(View.GONE);
		}else if(geocodes.get(position).getExtraState() == 2){
			geocode.statusText.setText(context.getResources().getString(R.string.main_geocode_similar));	
			geocode.statusText.setVisibility(View.VISIBLE);	
			geocode.typeIcon.setVisibility(View.GONE);
			geocode.textLayout.setVisibility(View.GONE);
		}else if(geocodes.get(position).getExtraState() == 1){
			geocode.statusText.setText(context.getResources().getString(R.string.main_geocode_connection_error));	
			geocode.statusText.setVisibility(View.VISIBLE);
			geocode.typeIcon.setVisibility(View.GONE);
			geocode.textLayout.setVisibility(View.GONE);
		}else if(geocodes.get(position).getExtraState() == 0){
			// statusText is hidden again because this recycled holder may have shown a status
			// message before.
			geocode.textLayout.setVisibility(View.VISIBLE);
			geocode.statusText.setVisibility(View.GONE);
			geocode.poiNameText.setText(geocodes.get(position).getPoiName());
			geocode.placeNameText.setText(geocodes.get(position).getPlaceName());
			geocode.cityNameText.setText(geocodes.get(position).getCityName());
			geocode.districtText.setText(geocodes.get(position).getDistrict());
            geocode.regionText.setText(geocodes.get(position).getRegion());
			geocode.communityText.setText(geocodes.get(position).getCommunity());

			// showTypeIcon also makes the icon visible again after a status row hid it.
			showTypeIcon(geocode, geocodes.get(position).getPlaceType());

            animateIfNeeded(geocode.rowView, position);
			// With no known location the distance text is cleared, so a recycled row keeps no
			// older row's distance.
			showDistance(geocode, position);
			// Only regular results get a click listener.
			geocode.rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    listener.onGeocodeClick(geocodes.get(position));
				}
			});
		}
	}

    /**
     * Positions 0 to 3 never animate. For example, binding 4, 5 and 6 fades each one in and leaves
     * lastAnimatedPosition at 6, so binding 5 again after scrolling back does nothing.
     */
    private void animateIfNeeded(View geocode, int position) {
        if (position > 3 && position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_in);
            geocode.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }
	
	/**
	 * Converts the distance GeoUtils reports in metres to kilometres and prints one decimal: 12345
	 * m gives 12.345 and then "12.3km". String.format uses the default locale, so the decimal
	 * separator can be a comma.
	 */
	private void showDistance(GeocodeViewHolder geocode, int index) {
		Location location = LocationHolder.getLocation();
		if (location != null) {
			Coordinates currentLocation = new Coordinates(location);
			float distance = GeoUtils.distanceMeters(geocodes.get(index).getCoordinates(), currentLocation)/1000f;
			geocode.distanceText.setText(String.format("%.01f", distance) + "km");
		} else {
			geocode.distanceText.setText("");
		}
	}
	
	/**
	 * The icon is always made visible. A type other than the four handled here, including null,
	 * leaves whatever drawable this holder showed last.
	 */
	public void showTypeIcon(GeocodeViewHolder geocode, PlaceType type){
		geocode.typeIcon.setVisibility(View.VISIBLE);
		if(type == PlaceType.CITY){
			geocode.typeIcon.setImageResource(R.drawable.ic_geocode_city);
		}else if(type == PlaceType.TOWN){
			geocode.typeIcon.setImageResource(R.drawable.ic_geocode_town);
		}else if(type == PlaceType.VILLAGE){
			geocode.typeIcon.setImageResource(R.drawable.ic_geocode_village);
		}else if(type == PlaceType.POI){
            geocode.typeIcon.setImageResource(R.drawable.ic_geocode_poi);
        }
	}
		
	/**
	 * Looks up the row's views once per inflated row, so later bindings reuse the references.
	 */
	public class GeocodeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowView;
		public LinearLayout textLayout;
		public TextView statusText;
		public TextView cityNameText;
		public TextView poiNameText;
		public TextView districtText;
		public TextView communityText;
        public TextView regionText;
		public TextView placeNameText;
		public TextView distanceText;
		
		public ImageView typeIcon;

		GeocodeViewHolder(View v) {
			super(v);
			// Each cast throws if the layout holds a view of a different class under that id.
			rowView = (LinearLayout) v.findViewById(R.id.geocode_recyclerview_row_view);
			textLayout = (LinearLayout) v.findViewById(R.id.text_layout);
			statusText = (TextView) v.findViewById(R.id.geocode_status);
			cityNameText = (TextView) v.findViewById(R.id.geocode_city_name);
			districtText = (TextView) v.findViewById(R.id.geocode_district);
			communityText = (TextView) v.findViewById(R.id.geocode_community);
            regionText = (TextView) v.findViewById(R.id.geocode_region);
			typeIcon = (ImageView) v.findViewById(R.id.geocode_image);
			poiNameText = (TextView) v.findViewById(R.id.geocode_poi_name);
			placeNameText = (TextView) v.findViewById(R.id.geocode_place_name);
			districtText = (TextView) v.findViewById(R.id.geocode_district);
			distanceText = (TextView) v.findViewById(R.id.geocode_distance);
		}
	}
}
