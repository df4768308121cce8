/*
 * RecyclerView adapter used for both side-menu lists. Rows are plain TextViews built in code that
 * show a Channel's name or any other item's toString. A click hands the item to the
 * PlayerSelectionCallback, whose kind decides whether it is treated as a category or a channel.
 * The items field is public and not final, so the list shown can be replaced from outside.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvira.iptv.models.Channel;

import java.util.List;

import mohon.iptvbd.com.tv.R;

public final class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List items;
    public final PlayerSelectionCallback callback;

    public PlayerListAdapter(Context context, List items, PlayerSelectionCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public PlayerListAdapter(Context context, PlayerSelectionCallback callback) {
        // Starts on the shared immutable empty list, so items must be replaced rather than added
        // to.
        this(context, EmptyListValue.INSTANCE, callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Focusable rows with the focus drawable let a D-pad move between them and show a
        // highlight. The text size of 18 is in sp, while the padding is in pixels.
        row.setFocusable(true);
        row.setBackgroundResource(R.drawable.focus_background);
        row.setTextColor(0xFFFFFFFF);
        row.setTextSize(18);
        row.setPadding(24, 12, 24, 12);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(item instanceof Channel ? ((Channel) item).getName() : item.toString());
        // The lambda captures this row's item, and rebinding a recycled view replaces the
        // listener, so a click never reaches a stale item.
        row.setOnClickListener(view -> callback.invoke(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
