package com.dalbefen.stopbadapp.antispy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
    private android.support.v7.a.u appCompatDelegate;

    final android.support.v7.a.u getDelegate() {
        if (this.appCompatDelegate == null) {
            this.appCompatDelegate = android.support.v7.a.u.a(this, null);
        }
        return this.appCompatDelegate;
    }

    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().b(view, layoutParams);
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }

    public void invalidateOptionsMenu() {
        getDelegate().g();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().a(configuration);
    }

    protected void onCreate(Bundle bundle) {
        getDelegate().i();
        getDelegate().a(bundle);
        super.onCreate(bundle);
    }

    protected void onDestroy() {
        super.onDestroy();
        getDelegate().h();
    }

    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().c();
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().f();
    }

    protected void onStop() {
        super.onStop();
        getDelegate().e();
    }

    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        getDelegate().a(charSequence);
    }

    public void setContentView(int i) {
        getDelegate().b(i);
    }

    public void setContentView(View view) {
        getDelegate().a(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().a(view, layoutParams);
    }
}
