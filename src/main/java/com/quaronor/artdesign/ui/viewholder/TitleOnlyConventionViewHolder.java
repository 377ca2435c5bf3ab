/*
 * Binds one content part to a single title view, rendering the part's value as HTML markup. The
 * view is injected from the item layout in the constructor, and update can run again each time the
 * holder is recycled.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ConventionContent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 仅包含标题的类型
 */
@ContentView(R.layout.item_convention_content_title_only)
public class TitleOnlyConventionViewHolder extends ConventionViewHolder {

    @ViewInject(R.id.tvTitle)
    AppCompatTextView tvTitle;

    public TitleOnlyConventionViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    @Override
    public void update(ConventionContent.ContentPart part) {
        String desc = part.value;
        // Null and empty values both become an empty string, so Html.fromHtml always gets a
        // non-null source and the title is blanked.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        tvTitle.setText(Html.fromHtml(desc));
    }

}
