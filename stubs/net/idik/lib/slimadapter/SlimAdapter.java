// Stands in for SlimAdapter (net.idik.lib.slimadapter): rows inflated from the registered layout, bound by its injector.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int layout;
    private SlimInjector<Object> injector;
    private List<Object> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        // Keeps only the last registration for all items, whereas SlimAdapter picks the layout by
        // item class.
        layout = layoutRes;
        this.injector = (SlimInjector<Object>) injector;
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
        notifyDataSetChanged();
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        injector.onInject(data.get(position), new ViewInjector(holder.itemView));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
