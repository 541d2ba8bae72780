// Stand-in for Play services maps (a renderer, which this machine lacks), in the shrunk form that the
// app calls. The map is a list of views: a "My location" button, shown while my-location and its
// button are enabled, then one view for each marker that shows its title and icon; a tap on a
// marker calls the info-window listener (GoogleMap.a). The camera is not drawn: the map view's
// content description tells where it points. Not Google's code.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface a {
        void a(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    final LinearLayout view;
    private final Button myLocationButton;
    private final UiSettings settings = new UiSettings(this);
    private a infoWindowListener;
    private OnMyLocationButtonClickListener myLocationListener;
    private boolean myLocationEnabled;
    boolean myLocationButtonEnabled = true;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        myLocationButton = new Button(context);
        myLocationButton.setText("My location");
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationButtonClick();
                }
            }
        });
        view.addView(myLocationButton);
        showMyLocationButton();
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocationEnabled && myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getTitle());
        TextView pin = new TextView(view.getContext());
        pin.setText(options.getTitle());
        pin.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().getResourceId(), 0, 0, 0);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowListener != null) {
                    infoWindowListener.a(marker);
                }
            }
        });
        view.addView(pin);
        return marker;
    }

    public UiSettings b() {
        return settings;
    }

    /**
     * Moves the camera.
     */
    public void a(CameraUpdate update) {
        view.setContentDescription(update.target);
    }

    /**
     * Animates the camera; without a renderer it moves at once.
     */
    public void b(CameraUpdate update) {
        a(update);
    }

    public void a(a listener) {
        infoWindowListener = listener;
    }

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocationButton();
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Clears the markers.
     */
    public void a() {
        view.removeViews(1, view.getChildCount() - 1);
    }
}
