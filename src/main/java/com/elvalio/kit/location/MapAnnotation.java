/*
 * Map overlay that holds a list of markers, all drawn with one pin image. The constructors set the
 * pin's anchor from an alignment code. addOverlay appends an item and calls populate, after which
 * ItemizedOverlay reads the items back through size and createItem. Drawing always passes false
 * for the shadow flag, and taps are consumed without further action.
 */
package com.elvalio.kit.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapAnnotation extends ItemizedOverlay {

    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    public static final int BOUND_CENTER = 0;
    public static final int BOUND_CENTER_BOTTOM = 1;
    public static final int BOUND_BOTTOM_RIGHT = 2;
    
    public MapAnnotation(Drawable pin, int alignment) {
    	super(pin);

    	// An alignment value that matches none of the three constants leaves the pin's bounds as
    	// they were.
    	if(alignment == BOUND_CENTER){
    		boundCenter(pin);
    	}
    	else if (alignment == BOUND_CENTER_BOTTOM){
    		boundCenterBottom(pin);
    	}
    	else if(alignment == BOUND_BOTTOM_RIGHT){
    		boundBottomRight(pin);
    	}
      }
    
    public MapAnnotation(Drawable pin, Context context, int alignment) {
      super(pin);
      if(alignment == BOUND_CENTER){
    		boundCenter(pin);
    	}
    	else if (alignment == BOUND_CENTER_BOTTOM){
    		boundCenterBottom(pin);
    	}
    	else if(alignment == BOUND_BOTTOM_RIGHT){
    		boundBottomRight(pin);
    	}
    }
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
      // Forwards false on both passes, so a shadow of the pin is never drawn.
      super.draw(canvas, mapView, false);
    }
    
    public void addOverlay(OverlayItem overlay) {
      mOverlays.add(overlay);
      // populate has to follow every change to the list so the overlay re-reads it through size
      // and createItem; without it the new item would not be shown.
      populate();
    }
    
    @Override
    protected OverlayItem createItem(int i) {
      return mOverlays.get(i);
    }
    
    @Override
    public int size() {
      return mOverlays.size();
    }
    
    @Override
    protected boolean onTap(int index) {
    	// Returning true reports every tap as handled, so it is not passed on to overlays beneath.
    	return true;
    }
    
    protected static Drawable boundBottomRight(Drawable balloon) {
    	// Places the image up and to the left of the point; for a 20 by 30 image the bounds are
    	// (-20, -30, 0, 0), so its bottom-right corner sits on the map point.
    	balloon.setBounds(-balloon.getIntrinsicWidth(), -balloon.getIntrinsicHeight(), 0, 0);
		return balloon;
	}

  }
