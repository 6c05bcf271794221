/*
 * Holds the child views of one file row or grid cell so an adapter can bind a VZFile without
 * repeated lookups. The constructor resolves each view once by its layout id.
 */
package com.telvobex.mobility.v2.view.material;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;

public class VZFileViewHolder extends AbstractViewHolder {
    public TextView nameText;
    public ImageView iconImage;
    public TextView deviceText;
    public TextView dateText;
    /**
     * actionButton and file are not assigned by the constructor, so they start as null until code
     * outside this class sets them.
     */
    public ImageButton actionButton;
    public View rootView;
    public RelativeLayout metadataLayout;
    public LinearLayout sectionLayout;
    public TextView txtSection;
    public ImageButton popupButton;
    public ImageView favOverlayImage;
    public VZFile file;

    public VZFileViewHolder(View view) {
        super(view);

        this.rootView = view;
        // Each cast assumes the inflated layout has this id with a matching widget type. A missing
        // id leaves the field null, and a different widget type throws ClassCastException.
        this.sectionLayout = (LinearLayout) view.findViewById(R.id.section);
        this.metadataLayout = (RelativeLayout) view.findViewById(R.id.metadata1);
        this.txtSection = (TextView) view.findViewById(R.id.txt_section);
        this.nameText = (TextView) view.findViewById(R.id.txtName);
        this.deviceText = (TextView) view.findViewById(R.id.txtDevice);
        this.dateText = (TextView) view.findViewById(R.id.txtDate);
        this.iconImage = (ImageView) view.findViewById(R.id.imageIcon);
        this.popupButton = (ImageButton) view.findViewById(R.id.imgOpenPopup);
        this.favOverlayImage = (ImageView) view.findViewById(R.id.imageFavOverlay);
    }

    @Override
    public String toString() {
        // Appends the displayed name in single quotes to the default description for log output,
        // e.g. a row named Report.pdf ends with 'Report.pdf'.
        return super.toString() + " '" + nameText.getText() + "'";
    }
}
