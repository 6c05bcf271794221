/*
 * ViewHolder base that the vault fragments and adapters are typed on.
 */
package com.telvobex.mobility.v2.view.material;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }


}
