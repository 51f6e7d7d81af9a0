// Stands in for the permission helper library's requester (shrunk name j.c.a.a), asking through the resumed j.c.a.b.
package j.c.a;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

public final class a {
    public interface c {
        void onResult(boolean allGranted);
    }

    private static final a instance = new a();
    private final SparseArray<c> pending = new SparseArray<>();
    private int nextCode = 1;
    b current;

    private a() {
    }

    public static a b() {
        return instance;
    }

    public void a(c listener, String... permissions) {
        if (current == null) {
            listener.onResult(false);
            return;
        }
        int code = nextCode++ & 0xff;
        pending.put(code, listener);
        ActivityCompat.requestPermissions(current, permissions, code);
    }

    void deliver(int requestCode, int[] grantResults) {
        c listener = pending.get(requestCode);
        if (listener == null) return;
        pending.remove(requestCode);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
        listener.onResult(allGranted);
    }
}
