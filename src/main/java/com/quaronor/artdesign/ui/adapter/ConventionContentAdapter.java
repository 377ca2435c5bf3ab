/*
 * Shows a convention's content parts in a RecyclerView, choosing one of four row layouts for each
 * part. getItemViewType reads each part's type string and, for images, its show type;
 * onCreateViewHolder turns that view type into a layout and holder; onBindViewHolder hands the
 * part to the holder's update. The part list is kept by reference from the constructor, not
 * copied, so the caller owns it and must notify the adapter after changing it.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.ui.viewholder.ConventionViewHolder;
import com.quaronor.artdesign.ui.viewholder.ImgOnlyConventionViewHolder;
import com.quaronor.artdesign.ui.viewholder.ImgsConventionViewHolder;
import com.quaronor.artdesign.ui.viewholder.TitleOnlyConventionViewHolder;
import com.quaronor.artdesign.ui.viewholder.TxtOnlyConventionViewHolder;

import java.util.HashSet;
import java.util.List;

public class ConventionContentAdapter extends RecyclerView.Adapter<ConventionViewHolder> {

    /**
     * Row view types: only their distinctness matters, since getItemViewType produces them and
     * onCreateViewHolder switches on them.
     */
    private final int VIEW_TYPE_TITILE_ONLYE = 0b1;
    private final int VIEW_TYPE_TXT_ONLYE = 0b10;
    private final int VIEW_TYPE_IMG = 0b11;
    private final int VIEW_TYPE_IMGS = 0b100;
    /**
     * getItemCount reports 0 when this list is null.
     */
    private final List<ConventionContent.ContentPart> datas;
    private HashSet<String> articleIds = new HashSet<>();
    private LayoutInflater layoutInflater = null;

    public ConventionContentAdapter(List<ConventionContent.ContentPart> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public ConventionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is made once from the first parent's context and reused for every later
        // row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case VIEW_TYPE_TXT_ONLYE:
                View textView = layoutInflater.inflate(R.layout.item_convention_content_txt, parent, false);
                return new TxtOnlyConventionViewHolder(textView);
            case VIEW_TYPE_IMG:
                View imgView = layoutInflater.inflate(R.layout.item_convention_content_img, parent, false);
                return new ImgOnlyConventionViewHolder(imgView);
            case VIEW_TYPE_IMGS:
                View imgs = layoutInflater.inflate(R.layout.item_convention_content_imgs, parent, false);
                return new ImgsConventionViewHolder(imgs);
            // The title layout is also the fallback for any view type not listed above.
            case VIEW_TYPE_TITILE_ONLYE:
            default:
                View titleOnly = layoutInflater.inflate(R.layout.item_convention_content_title_only, parent, false);
                return new TitleOnlyConventionViewHolder(titleOnly);
        }
    }

    @Override
    public int getItemViewType(int position) {
        String type = datas.get(position).type;
        // A null or empty type becomes the empty string, so the string switch cannot throw on null
        // and falls through to the title row.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        switch (type) {
            case "img":
                // Worked: type "img" with showtype 4 gives the multi-image row and showtype 1 the
                // single-image row, while showtype 2, for example, breaks out of the switch.
                int showtype = datas.get(position).getShowtype();
                switch (showtype) {
                    case 4:
                        return VIEW_TYPE_IMGS;
                    case 1:
                        return VIEW_TYPE_IMG;
                    default:
                        break;
                }
                break;
            case "txt":
                return VIEW_TYPE_TXT_ONLYE;
            case "title":
            default:
                return VIEW_TYPE_TITILE_ONLYE;
        }
        // images with any other show type are shown as text items
        return VIEW_TYPE_TXT_ONLYE;
    }

    @Override
    public void onBindViewHolder(@NonNull ConventionViewHolder holder, int position) {
        holder.update(datas.get(position));
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
