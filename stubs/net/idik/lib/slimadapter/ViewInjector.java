// Stands in for SlimAdapter's view injector (net.idik.lib.slimadapter): sets the views of one bound item.
package net.idik.lib.slimadapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewInjector {
    private final View root;

    ViewInjector(View root) {
        this.root = root;
    }

    // findViewById also matches the root itself
    private <V extends View> V find(int id) {
        return root.findViewById(id);
    }

    public ViewInjector text(int id, CharSequence text) {
        this.<TextView>find(id).setText(text);
        return this;
    }

    public ViewInjector image(int id, int res) {
        this.<ImageView>find(id).setImageResource(res);
        return this;
    }

    public ViewInjector image(int id, Drawable drawable) {
        this.<ImageView>find(id).setImageDrawable(drawable);
        return this;
    }

    public ViewInjector clicked(int id, View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
        return this;
    }

    public ViewInjector longClicked(int id, View.OnLongClickListener listener) {
        find(id).setOnLongClickListener(listener);
        return this;
    }

    public ViewInjector visibility(int id, int visibility) {
        find(id).setVisibility(visibility);
        return this;
    }
}
