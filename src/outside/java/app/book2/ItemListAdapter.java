package app.book2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m0_2;
import androidx.recyclerview.widget.o1_2;

import app.book.Entry;

import com.zensavo.android.tuvi.R;

import java.util.List;

import listeners.KindedClickListener;

import runtime.Intrinsics;

import ui.AdapterHost;

public final class ItemListAdapter extends m0_2 {
    public final AdapterHost owner;
    public final KindedClickListener clickListener;
    public final List items;
    public final boolean twoPane;

    @Override
    public final void e(o1_2 viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        Entry item = (Entry) items.get(i);
        StringBuilder sb = new StringBuilder();
        // A number of 0 or less is left out. For example, 3 with "Intro" shows "3 Intro", and 0
        // with "Intro" shows "Intro".
        sb.append(item.number > 0 ? item.number + " " : "");
        sb.append(item.title);
        holder.titleView.setText(sb.toString());
        View view = holder.a;
        // The entry is stored as the row's tag. It is the only per-row data set here, because one
        // listener is shared by every row.
        view.setTag(item);
        view.setOnClickListener(this.clickListener);
    }

    @Override
    public final o1_2 f(RecyclerView recyclerView, int i) {
        Intrinsics.checkParameter("parent", recyclerView);
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_list_content, recyclerView, false);
        Intrinsics.checkNotNull(inflate);
        return new ItemViewHolder(inflate);
    }

    @Override
    public final int a() {
        return items.size();
    }

    public ItemListAdapter(AdapterHost host, List list, boolean z) {
        this.owner = host;
        this.items = list;
        this.twoPane = z;
        // A single listener instance, created once here, is reused for every bound row.
        this.clickListener = new KindedClickListener(7, this);
    }
}
