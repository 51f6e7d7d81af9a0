// Stands in for the permission helper library's base activity (shrunk name j.c.a.b).
package j.c.a;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public abstract class b extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        a.b().current = this;
    }

    @Override
    protected void onPause() {
        if (a.b().current == this) a.b().current = null;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        a.b().deliver(requestCode, grantResults);
    }
}
