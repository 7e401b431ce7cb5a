/*
 * Shows one location as a titled marker on a hybrid map, with a close button. onCreate copies the
 * coordinates and label from the launching Intent into fields, then asks the map fragment for its
 * map. The map calls back into onMapReady, which places the marker and moves the camera using
 * those fields.
 */
package com.obralix.weather.live.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.base.BaseActivity;

public class MapActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    private double latitude;
    private double longitude;
    private String addressName;

    private ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        // Missing extras fall back to 0.0, so an Intent without coordinates puts the marker at
        // latitude 0, longitude 0; address_name is read as-is and may be null.
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);
        addressName = intent.getStringExtra("address_name");
        // btnClose is only assigned inside initViews, so the click listener has to be attached
        // after this call.
        initViews();
        btnClose.setOnClickListener(this);
    }


    private void initViews() {
        btnClose = findViewById(R.id.iv_close_map);
        // If the fragment lookup or cast throws, the exception is dropped and getMapAsync is never
        // reached, so onMapReady never runs and no marker appears.
        try {
            SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view));
            mapFrag.getMapAsync(this);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng location = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(location).title(addressName));
        // Animates, rather than jumps, to zoom level 8 centred on the marker.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 8));
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_map:
                finish();
                break;
        }
    }
}
