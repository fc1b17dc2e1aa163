// Stand-in for the shrunk support library's AppCompatDelegate (obfuscated name u). It works on
// the activity's window and never calls back into the activity's own setContentView,
// getMenuInflater or invalidateOptionsMenu, which DelegatingPreferenceActivity routes here.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class u {

    private final Activity activity;

    private u(Activity activity) {
        this.activity = activity;
    }

    /** create(activity, callback); the callback is unused. */
    public static u a(Activity activity, Object callback) {
        return new u(activity);
    }

    /** getSupportActionBar: the activity's framework action bar, or null when it has none. */
    public a a() {
        ActionBar actionBar = activity.getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** setTitle; the framework activity already shows its title. */
    public void a(CharSequence title) {
    }

    /** onConfigurationChanged. */
    public void a(Configuration configuration) {
    }

    /** setContentView(View). */
    public void a(View view) {
        activity.getWindow().setContentView(view);
    }

    /** setContentView(View, LayoutParams). */
    public void a(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }

    /** getMenuInflater. */
    public MenuInflater b() {
        return new MenuInflater(activity);
    }

    /** addContentView. */
    public void b(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    /** setContentView(int). */
    public void b(int layoutResId) {
        activity.getWindow().setContentView(layoutResId);
    }

    /** onPostCreate. */
    public void c() {
    }

    /** onStop. */
    public void e() {
    }

    /** onPostResume. */
    public void f() {
    }

    /** invalidateOptionsMenu. */
    public void g() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    /** onDestroy. */
    public void h() {
    }

    /** installViewFactory. */
    public void i() {
    }
}
