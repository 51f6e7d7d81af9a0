/*
 * Base for the app's activities: onCreate reads the saved theme name from SettingsStore and
 * applies the matching style, then puts the decor view into a fixed system UI visibility mode and
 * attaches a UiVisibilityListener that restores that mode after any change. It also offers a
 * permission request helper that forwards to a shared requester, and a helper that fingerprints
 * the app's first signing certificate.
 */
package com.brabetor.ltq.activity;

import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.que.R;

import java.security.MessageDigest;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseActivity extends j.c.a.b {
    public final void requestAppPermissions(@NotNull j.c.a.a.c resultListener, @NotNull String... permissions) {
        Intrinsics.checkNotNullParameter(resultListener, "resultListener");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // Arrays.copyOf hands the requester its own copy of the varargs array rather than the
        // caller's.
        j.c.a.a.b().a(resultListener, Arrays.copyOf(permissions, permissions.length));
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        String defaultTheme = new SettingsStore(this).getDefaultTheme();
        // AppTheme_Blue is the fallback: "blue", an unknown name, or a name whose hash matches a
        // case but whose text differs all leave it in place.
        int i = R.style.AppTheme_Blue;
        // The switch branches on the string's hashCode and each case then confirms with equals,
        // because different strings can share a hash; for example "red" hashes to 112785 and only
        // the exact text "red" selects AppTheme_Red.
        switch (defaultTheme.hashCode()) {
            case -1008851410:
                if (defaultTheme.equals("orange")) {
                    i = R.style.AppTheme_Orange;
                    break;
                }
                break;
            case -976943172:
                if (defaultTheme.equals("purple")) {
                    i = R.style.AppTheme_Purple;
                    break;
                }
                break;
            case 112785:
                if (defaultTheme.equals("red")) {
                    i = R.style.AppTheme_Red;
                    break;
                }
                break;
            case 3027034:
                defaultTheme.equals("blue");
                break;
            case 3181155:
                if (defaultTheme.equals("gray")) {
                    i = R.style.AppTheme_Gray;
                    break;
                }
                break;
            case 93818879:
                if (defaultTheme.equals("black")) {
                    i = R.style.AppTheme_Black;
                    break;
                }
                break;
            case 98619139:
                if (defaultTheme.equals("green")) {
                    i = R.style.AppTheme_Green;
                    break;
                }
                break;
        }
        // The theme is set before subclasses inflate their layout after super.onCreate returns, as
        // VideoSplashActivity does, so their views pick up the chosen style.
        setTheme(i);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        View decorView = window.getDecorView();
        // UiVisibilityListener applies this same flag value again after system UI changes, so the
        // two values must stay in step.
        decorView.setSystemUiVisibility(3846);
        decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(decorView));
    }

    @Override
    protected void onRestoreInstanceState(@NotNull Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "savedInstanceState");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
    }

    @NotNull
    public final String getSignatureSha1() {
        try {
            // Only the first entry of the returned signatures array is hashed.
            Signature signature = getPackageManager().getPackageInfo(getPackageName(), 64).signatures[0];
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            instance.update(signature.toByteArray());
            // The 20-byte SHA-1 digest encodes to 28 Base64 characters, and the trailing newline
            // the encoder appends is trimmed off before returning.
            String encodeToString = Base64.encodeToString(instance.digest(), 0);
            Intrinsics.checkNotNullExpressionValue(encodeToString, "Base64.encodeToString(md.digest(), Base64.DEFAULT)");
            return StringsKt.trimEnd(encodeToString, new char[]{'\n'});
        } catch (Throwable thrown) {
            // Any failure, including checked ones such as a missing package or digest algorithm,
            // propagates unchanged but unchecked, so callers need no throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
