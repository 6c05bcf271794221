/*
 * Shows a static watermark layout. getWatermarkFragment hands out one shared instance, created
 * lazily, and reload does nothing.
 */
package com.telvobex.mobility.v2.view.vault;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.AbstractFragment;

public class VZWatermarkFragment extends AbstractFragment {
    /**
     * Created on the first getWatermarkFragment call and returned by every later call, so all
     * callers share one fragment object.
     */
    public static VZWatermarkFragment instance = null;

    public static VZWatermarkFragment getWatermarkFragment(){
        if(instance == null){
            instance = new VZWatermarkFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout parameters and leaves
        // attaching to the framework.
        return inflater.inflate(R.layout.fragment_watermark_layout, container, false);
    }

    @Override
    public void reload() {

    }
}
