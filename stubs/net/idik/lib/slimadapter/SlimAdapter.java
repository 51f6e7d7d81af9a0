// Stands in for SlimAdapter (net.idik.lib.slimadapter): rows inflated from registered layouts, bound by injectors.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector<Object>> injectors = new ArrayList<>();
    private final List<Class<?>> types = new ArrayList<>();
    private List<Object> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        layouts.add(layoutRes);
        injectors.add((SlimInjector<Object>) injector);
        types.add(itemClass(injector));
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
        notifyDataSetChanged();
        return this;
    }

    // the T of SlimInjector<T> when the injector's class records it (null for lambdas)
    private static Class<?> itemClass(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) argument = ((ParameterizedType) argument).getRawType();
                return argument instanceof Class ? (Class<?>) argument : null;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < types.size(); i++) if (types.get(i) != null && types.get(i).isInstance(item)) return i;
        for (int i = 0; i < types.size(); i++) if (types.get(i) == null) return i;
        throw new IllegalStateException("No injector registered for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        injectors.get(holder.getItemViewType()).onInject(data.get(position), new ViewInjector(holder.itemView));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
