/*
 * Shows a content part with several pictures as a two-column vertical grid nested in the row. Each
 * update builds a new inner adapter over the part's imglist. The inner holders inflate
 * item_convention_content_img with the outer holder's inflater and load each path center-cropped.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.ConventionContent;
import com.quaronor.artdesign.utils.GlideApp;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_convention_content_imgs)
public class ImgsConventionViewHolder extends ConventionViewHolder {
    @ViewInject(R.id.recycler_view)
    RecyclerView recycler_view;
    LayoutInflater layoutInflater;
    public ImgsConventionViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
        layoutInflater = LayoutInflater.from(itemView.getContext());
        // Two spans fill the grid row by row, so five images take three rows with the last one
        // alone.
        recycler_view.setLayoutManager(new GridLayoutManager(itemView.getContext(),2,GridLayoutManager.VERTICAL,false));

    }

    @Override
    public void update(ConventionContent.ContentPart data) {
        // A fresh adapter on every bind replaces the previous part's images when this holder is
        // recycled.
        recycler_view.setAdapter(new ConventionContentImgAdapter(data.imglist));
        recycler_view.getAdapter().notifyDataSetChanged();
    }

    class ConventionContentImgAdapter extends RecyclerView.Adapter<ConventionContentImgAdapter.ConventionContentImgViewHolder>{
        private final List<ConventionContent.ContentPart.ImglistBean> imgs;

        public ConventionContentImgAdapter(List<ConventionContent.ContentPart.ImglistBean> imgs) {
            this.imgs = imgs;
        }

        @NonNull
        @Override
        public ConventionContentImgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with the parent but without attaching lets the grid supply layout params;
            // RecyclerView adds the view itself.
            return new ConventionContentImgViewHolder(layoutInflater.inflate(R.layout.item_convention_content_img,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConventionContentImgViewHolder conventionContentImgViewHolder, int i) {
            conventionContentImgViewHolder.update(imgs.get(i));
        }

        @Override
        public int getItemCount() {
            // A null imglist gives an empty grid instead of an error.
            return imgs==null?0:imgs.size();
        }

        @ContentView(R.layout.item_convention_content_img)
        class ConventionContentImgViewHolder extends RecyclerView.ViewHolder{
            @ViewInject(R.id.ivImg)
            AppCompatImageView ivImg;

            public ConventionContentImgViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this,itemView);
            }
            public void update(ConventionContent.ContentPart.ImglistBean data){
                GlideApp.loadImgCenterCrop(itemView.getContext(),ivImg,data.path);
            }
        }
    }
}
