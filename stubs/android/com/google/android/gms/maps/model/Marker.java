// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services Maps SDK, which cannot run here).
// It keeps what it is given and reports it back.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String id;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;
	private float anchorU, anchorV, zIndex;
	private boolean visible = true, flat, infoWindowShown;
	private Object tag;

	/**
	 * Only position, title, snippet, icon and anchor come from the options; the real marker also
	 * takes visibility, flatness and z-index from them.
	 */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	public String getId() { return id; }
	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
	public Object getTag() { return tag; }
	public void setTag(Object tag) { this.tag = tag; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	public void setFlat(boolean flat) { this.flat = flat; }
	public boolean isFlat() { return flat; }
	public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
	public BitmapDescriptor getIcon() { return icon; }
	public void setZIndex(float zIndex) { this.zIndex = zIndex; }
	public float getZIndex() { return zIndex; }
	public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
	public void showInfoWindow() { infoWindowShown = true; }
	public void hideInfoWindow() { infoWindowShown = false; }
	public boolean isInfoWindowShown() { return infoWindowShown; }
}
