/*
 * Shows a list of keyword strings in a RecyclerView and reports taps on each row's close icon to
 * an OnKeywordRemovedListener. setKeywords swaps in a new list, and DiffUtil with
 * KeywordsDiffCallback dispatches only the row changes between the old and new lists.
 * onCreateViewHolder inflates a row and wires its close icon once per holder. onBindViewHolder
 * stores the row's keyword in the KeywordViewHolder and fills its text, so the click handler reads
 * the keyword of the row the holder is currently bound to.
 */
package com.obviza.spoilers.ui.features.keywords;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvezo.common.base.BaseViewHolder;
import com.obviza.spoilers.R;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeywordsAdapter extends RecyclerView.Adapter {

    private final OnKeywordRemovedListener callback;
    private List<String> keywords;

    public KeywordsAdapter(OnKeywordRemovedListener callback) {
        super();
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        // Starts empty, so getItemCount returns 0 before the first setKeywords call.
        this.keywords = CollectionsKt.emptyList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeyword((KeywordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeywordViewHolder(parent, viewType);
    }
    
    public final void setKeywords( List<String> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The old list is kept before the field is replaced because the diff compares it with the
        // new one, and getItemCount already reports the new size when updates are dispatched.
        // Example: old [a, b] and new [b, c] give a removal of a and an insertion of c.
        List<String> oldKeywords = this.keywords;
        this.keywords = value;
        DiffUtil.calculateDiff(new KeywordsDiffCallback(oldKeywords, value)).dispatchUpdatesTo(this);
    }

    public KeywordViewHolder createKeywordViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated with attachToRoot false so that the RecyclerView itself adds the row to its
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        // The close listener is set once per holder and reads the keyword at click time. A
        // recycled holder therefore reports the keyword it was last bound to, not the one it had
        // when it was created.
        final KeywordViewHolder holder = new KeywordViewHolder(view);
        ((ImageView)holder.getViewById(R.id.itemKeywordClose)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                callback.onKeywordRemoved(holder.getKeyword());
            }
        }));
        return holder;
    }

    public void bindKeyword(KeywordViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // position indexes the current keywords list, so it must be below getItemCount.
        holder.setKeyword(this.keywords.get(position));
        TextView keywordView = (TextView)holder.getViewById(R.id.itemKeywordKeyword);
        Intrinsics.checkExpressionValueIsNotNull(keywordView, "holder.itemKeywordKeyword");
        keywordView.setText(holder.getKeyword());
    }

    @Override
    public int getItemCount() {
        return this.keywords.size();
    }
    
    /**
     * Holds one row, remembers its bound keyword and caches lookups of its child views.
     */
    public static final class KeywordViewHolder extends BaseViewHolder {
        
        public String keyword;
        /**
         * Maps Integer view ids to views and is created on the first getViewById call.
         */
        private HashMap viewCache;

        public final void setKeyword( String keyword) {
            Intrinsics.checkParameterIsNotNull(keyword, "<set-?>");
            this.keyword = keyword;
        }

        public final String getKeyword() {
            // The field stays null until bindKeyword has run on this holder, and then the
            // throwUninitializedPropertyAccessException branch is taken.
            String keyword = this.keyword;
            if(keyword == null) {
                Intrinsics.throwUninitializedPropertyAccessException("keyword");
            }

            return keyword;
        }

        public KeywordViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }

        // Looks views up in the container view once and caches them by id.
        @Override
        public View getViewById(int id) {
            if(this.viewCache == null) {
                this.viewCache = new HashMap();
            }

            View view = (View)this.viewCache.get(Integer.valueOf(id));
            if(view == null) {
                View containerView = this.getContainerView();
                // Without a container view nothing is cached, so a later call tries the lookup
                // again.
                if(containerView == null) {
                    return null;
                }

                view = containerView.findViewById(id);
                // A null result from findViewById is stored too, but a stored null reads back as
                // null, so that id is looked up again on the next call.
                this.viewCache.put(Integer.valueOf(id), view);
            }

            return view;
        }
    }
    
    
    /**
     * Receives the keyword of the row whose close icon was tapped.
     */
    public interface OnKeywordRemovedListener {
        void onKeywordRemoved(String keyword);
    }
    
    
    /**
     * Both comparison methods call areEqual on the same pair of strings, only with the arguments in
     * opposite order.
     */
    public static final class KeywordsDiffCallback extends DiffUtil.Callback {
        
        /**
         * Only read. DiffUtil passes indexes below getOldListSize for this list and below
         * getNewListSize for newList.
         */
        private final List<String> oldList;
        private final List<String> newList;

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return Intrinsics.areEqual(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return Intrinsics.areEqual(this.newList.get(newItemPosition), this.oldList.get(oldItemPosition));
        }

        public KeywordsDiffCallback(List<String> oldList, List<String> newList) {
            super();
            Intrinsics.checkParameterIsNotNull(oldList, "oldList");
            Intrinsics.checkParameterIsNotNull(newList, "newList");
            this.oldList = oldList;
            this.newList = newList;
        }
    }

}
