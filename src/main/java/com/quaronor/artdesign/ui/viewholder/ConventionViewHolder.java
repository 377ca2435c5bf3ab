/*
 * Abstract base for rows of a convention's content; each subclass renders one ContentPart in
 * update.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaronor.artdesign.http.model.response.ConventionContent;

public abstract class ConventionViewHolder extends RecyclerView.ViewHolder {
    public ConventionViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void update(ConventionContent.ContentPart data);
}
