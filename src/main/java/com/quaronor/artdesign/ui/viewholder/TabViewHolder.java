/*
 * Plain holder, not a RecyclerView one, that injects the tab layout's title text view so callers
 * can set it through the public field.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.quaronor.artdesign.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_tab_layout)
public class TabViewHolder {
    @ViewInject(R.id.tvTitle)
    public AppCompatTextView title;


    public TabViewHolder(View view){
        x.view().inject(this,view);

    }


}
