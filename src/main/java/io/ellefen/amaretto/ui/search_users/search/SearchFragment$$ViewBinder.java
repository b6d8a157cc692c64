/*
 * Binds nine view fields of a SearchFragment to views found by resource id in a source, and clears
 * them again. bind looks up each id, casts the view to the field's type and stores it on the
 * target. unbind nulls the same fields so the fragment stops referencing views after teardown.
 */
package io.ellefen.amaretto.ui.search_users.search;

import adult.dating.amaretto.R;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchFragment$$ViewBinder<T extends io.ellefen.amaretto.ui.search_users.search.SearchFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView. The quoted field name is the text ButterKnife uses in its
     * error when a view is missing or has the wrong type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresher, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresher, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.nosoul, "field 'nosoul'");
        target.nosoul = finder.castView(view, R.id.nosoul, "field 'nosoul'");
        view = finder.findRequiredView(source, R.id.targetIncl, "field 'targetIncl'");
        target.targetIncl = finder.castView(view, R.id.targetIncl, "field 'targetIncl'");
        view = finder.findRequiredView(source, R.id.titleTarget, "field 'titleTarget'");
        target.titleTarget = finder.castView(view, R.id.titleTarget, "field 'titleTarget'");
        view = finder.findRequiredView(source, R.id.femaleBtn, "field 'femaleBtn'");
        target.femaleBtn = finder.castView(view, R.id.femaleBtn, "field 'femaleBtn'");
        view = finder.findRequiredView(source, R.id.maleBtn, "field 'maleBtn'");
        target.maleBtn = finder.castView(view, R.id.maleBtn, "field 'maleBtn'");
        view = finder.findRequiredView(source, R.id.elseBtn, "field 'elseBtn'");
        target.elseBtn = finder.castView(view, R.id.elseBtn, "field 'elseBtn'");
        // This id comes from com.onesignal.R, not the app's R. It has to match the id in the @Bind
        // annotation on SearchFragment.progressBar.
        view = finder.findRequiredView(source, com.onesignal.R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, com.onesignal.R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.sendNoSoul, "field 'sendNoSoul'");
        target.sendNoSoul = finder.castView(view, R.id.sendNoSoul, "field 'sendNoSoul'");
    }

    /**
     * This must null exactly the fields that bind fills. A field added to bind needs a matching
     * line here.
     */
    @Override public void unbind(T target) {
        target.refreshLayout = null;
        target.nosoul = null;
        target.targetIncl = null;
        target.titleTarget = null;
        target.femaleBtn = null;
        target.maleBtn = null;
        target.elseBtn = null;
        target.progressBar = null;
        target.sendNoSoul = null;
    }
}
