/*
 * RecyclerView adapter that shows Entry objects as one-line rows and opens ItemDetailActivity for
 * a tapped row. Each bound row carries its Entry as the view tag, and the shared click listener
 * reads that tag back to fill the "item" extra, so a row must be bound before a tap on it can be
 * handled.
 */
package app.book2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.book.Entry;

import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.ui.book.ItemDetailActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public final AppCompatActivity owner;
    public final View.OnClickListener clickListener;
    public final List items;
    public final boolean twoPane;

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int i) {
        // items is a raw List, so every element must be an Entry or this cast throws
        // ClassCastException.
        Entry item = (Entry) items.get(i);
        StringBuilder sb = new StringBuilder();
        // A positive number prefixes the title with a space: number 3 and title "Intro" give "3
        // Intro", and a number of 0 or below shows the title alone.
        sb.append(item.number > 0 ? item.number + " " : "");
        sb.append(item.title);
        holder.titleView.setText(sb.toString());
        View view = holder.itemView;
        // Rows are recycled, so the tag is reset on every bind to point at the entry now at this
        // position.
        view.setTag(item);
        view.setOnClickListener(this.clickListener);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_list_content, recyclerView, false);
        Intrinsics.checkNotNull(inflate);
        return new ItemViewHolder(inflate);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public ItemListAdapter(AppCompatActivity host, List list, boolean z) {
        this.owner = host;
        this.items = list;
        this.twoPane = z;
        // A single listener instance, created once here, is reused for every bound row: a tap
        // opens the row's entry.
        this.clickListener = view -> owner.startActivity(
                new Intent(owner, ItemDetailActivity.class).putExtra("item", (Entry) view.getTag()));
    }
}
