package com.brabetor.ltq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;
import com.brabetor.ltq.content.ContentType;
import com.brabetor.ltq.download.*;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.fragment.support.SupportFragment;
import com.brabetor.ltq.fragment.vod.VodDetailFragment;
import com.brabetor.que.R;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import lib.iptv.api.model.ServerInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VodScratchTmpTest {
    AppCompatActivity activity;

    @Test
    public void screens() throws Exception {
        PortalServer portal = PortalServer.start(Paths.get("stubs/portal/data"), 0);
        PortalServer expired = PortalServer.start(Paths.get("stubs/portal/data"), 0);
        portal.activate("demo");
        Factory.INSTANCE.getDatabase().setServerUrl(portal.url());
        Repository.INSTANCE.setClient(j.f.a.c.i_2.a_4.create(portal.url(), "demo", "demo", false));
        Repository.INSTANCE.refresh().blockingSubscribe();
        activity = Robolectric.buildActivity(Themed.class).setup().get();
        for (Fragment f : new Fragment[]{VodListFragment.Companion.newInstance(ContentType.MOVIE), VodListFragment.Companion.newInstance(ContentType.SERIES),
                VodDetailFragment.Companion.newInstance(ContentType.MOVIE), VodDetailFragment.Companion.newInstance(ContentType.SERIES),
                new AppStoreFragment(), new AccountFragment(), new SupportFragment(), new DownloadFragment(), new DownloadFragment(), new DownloadFragment()}) {
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
            settle();
            System.out.println("== " + f.getClass().getSimpleName() + " ready=" + ((BaseFragment) f).isContentReady() + ": " + String.join(" | ", texts(f.getView(), new ArrayList<>())));
            RecyclerView rv = f.getView().findViewById(f instanceof VodDetailFragment ? R.id.rvEpisodes : f instanceof AppStoreFragment ? R.id.recyclerView : R.id.rvItems);
            if (f instanceof VodDetailFragment && rv.getChildCount() == 0) { f.getView().findViewById(R.id.btnPlay).performClick(); }
            else if (rv != null && rv.getChildCount() > 0) {
                if (f instanceof VodListFragment) { // pick second category for list
                    RecyclerView cats = f.getView().findViewById(R.id.rvCategories);
                    cats.getChildAt(1).performClick(); settle();
                    System.out.println("   after category 2: " + String.join(" | ", texts(rv, new ArrayList<>())));
                }
                if (f instanceof DownloadFragment && ((DownloadFragment) f) != null && f == lastDownload(f)) {
                    Repository.INSTANCE.saveAccount(Repository.INSTANCE.getUser(), new ServerInfo("127.0.0.1", expired.url().replaceAll(".*:", ""), "http"));
                    rv.getChildAt(1).performClick();
                } else rv.getChildAt(0).performClick();
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("   started: " + (next == null ? null : next.getComponent() + " " + next.getExtras()));
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) System.out.println("   toast: " + texts(toast.getView(), new ArrayList<>()));
        }
        portal.stop(); expired.stop();
    }

    int downloads = 0;
    Fragment lastDownload(Fragment f) { return ++downloads == 3 ? f : null; }

    public static class Themed extends AppCompatActivity {
        @Override protected void onCreate(android.os.Bundle b) { setTheme(R.style.AppTheme_Blue); super.onCreate(b); }
    }

    void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
