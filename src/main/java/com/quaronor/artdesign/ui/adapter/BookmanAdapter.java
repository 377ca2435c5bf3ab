/*
 * An editable list of BookMan entries, each row having name, ID code and phone fields and a delete
 * button. Typed text reaches a row's BookMan only when one of its fields gains or loses focus, not
 * on each keystroke. getBookMans and the change listener both receive the adapter's live list, so
 * they see those edits. Adding or deleting an entry redraws all rows and reports the list to the
 * listener. Row 0 hides its delete button, so the first entry cannot be removed from the list
 * screen.
 */
package com.quaronor.artdesign.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.request.BookMan;
import com.quaronor.artdesign.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BookmanAdapter extends RecyclerView.Adapter<BookmanAdapter.BookmanViewHolder> {

    private OnBookManChangeListner listner;

    public interface OnBookManChangeListner {
        /**
         * Receives the adapter's own list, not a copy.
         */
        void onBookManChange(List<BookMan> bookMansData);
    }

    //数据
    private List<BookMan> datas = new ArrayList<>();

    private LayoutInflater layoutInflater = null;
    private HashSet<String> articleIds = new HashSet<>();

    public BookmanAdapter(OnBookManChangeListner listner) {
        this.listner = listner;
    }

    @Override
    @NonNull
    public BookmanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return new BookmanViewHolder(layoutInflater.inflate(R.layout.item_book_man, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookmanViewHolder holder, int position) {
        if (holder instanceof BookmanViewHolder)
            holder.update(datas.get(position), position);
    }

    /**
     * ArrayList.add always returns true, so every call reports to the listener, redraws and
     * returns true.
     */
    public boolean addBookMan(BookMan bookman) {
        boolean successedAdd = datas.add(bookman);
        if (successedAdd) {
            if (listner != null) {
                listner.onBookManChange(datas);
            }
            notifyDataSetChanged();
        }
        return successedAdd;
    }

    /**
     * Returns the live list; changes made through it bypass the listener and any redraw.
     */
    public List<BookMan> getBookMans() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Inner, so rows can remove from datas and call the adapter's listener and notify methods.
     */
    @ContentView(R.layout.item_book_man)
    class BookmanViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnFocusChangeListener {

        @ViewInject(R.id.tvName)
        AppCompatEditText tvName;

        @ViewInject(R.id.tvIDCode)
        AppCompatEditText tvIDCode;

        @ViewInject(R.id.tvPhone)
        AppCompatEditText tvPhone;

        @ViewInject(R.id.btnDelete)
        AppCompatButton btnDelete;

        private BookMan data;
        private int position;

        public BookmanViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            btnDelete.setOnClickListener(this);
            // Focus changes are the only route from the text fields to the model.
            tvName.setOnFocusChangeListener(this);
            tvIDCode.setOnFocusChangeListener(this);
            tvPhone.setOnFocusChangeListener(this);

        }

        public void update(BookMan data, int position) {
            this.position = position;
            this.data = data;
            // Hides delete on the first row so that entry always stays.
            if (position == 0) {
                btnDelete.setVisibility(View.GONE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }
            tvName.setText(data.name);
            tvIDCode.setText(data.idCode);
            tvPhone.setText(data.phone);
        }

        @Override
        public void onClick(View v) {
            if (UIUtils.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.btnDelete:
                    // Removes by the position stored at the last bind; the full redraw rebinds
                    // every row, so stored positions match again. E.g. [P0,P1,P2] with delete on
                    // row 1 becomes [P0,P2], and P2 rebinds at position 1.
                    datas.remove(position);
                    notifyDataSetChanged();
                    if (listner != null) {
                        listner.onBookManChange(datas);
                    }
                    break;
            }
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.tvName:
                    data.name = tvName.getText().toString();
                    tvName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
                case R.id.tvIDCode:
                    data.idCode = tvIDCode.getText().toString();
                    tvIDCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    break;
                case R.id.tvPhone:
                    data.phone = tvPhone.getText().toString();
                    // Only the last row's phone field gets DONE; e.g. with three rows, position 2
                    // gets DONE and positions 0 and 1 get NEXT.
                    if (position == datas.size() - 1) {
                        tvPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        tvPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                    break;
            }
        }

    }
}
