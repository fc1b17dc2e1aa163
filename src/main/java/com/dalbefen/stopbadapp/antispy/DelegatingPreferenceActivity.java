/*
 * Lets a PreferenceActivity use AppCompat styling by forwarding content-view, menu, title and
 * lifecycle calls to one AppCompatDelegate, created on first use. Subclasses set their layout
 * through the overridden setContentView methods, which place it in the delegate's decor rather
 * than the framework's. Creation callbacks reach the delegate before super, while stop, destroy
 * and post-callbacks reach it after super.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate appCompatDelegate;

    final AppCompatDelegate getDelegate() {
        if (this.appCompatDelegate == null) {
            // Created lazily so that whichever callback runs first gets the same instance. The
            // null argument means no extra AppCompatCallback is attached.
            this.appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return this.appCompatDelegate;
    }

    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle bundle) {
        // The view factory goes in before the delegate's onCreate and before super.onCreate. That
        // way, every layout inflated from then on gets the AppCompat widget versions.
        getDelegate().installViewFactory();
        getDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().onPostCreate(bundle);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        // The framework title change is mirrored to the delegate so the AppCompat action bar shows
        // the same title.
        getDelegate().setTitle(charSequence);
    }

    public void setContentView(int i) {
        getDelegate().setContentView(i);
    }

    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}
