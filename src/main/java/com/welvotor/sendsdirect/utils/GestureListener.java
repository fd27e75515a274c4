package com.welvotor.sendsdirect.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Resolves which row of the RecyclerView a gesture touches; the rows handle their own clicks.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final RecyclerView recyclerView;

    public GestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true only on a row lets the detector follow gestures that start on a row.
        // Touches on empty space are not claimed.
        return recyclerView.findChildViewUnder(e.getX(), e.getY()) != null;
    }
}
