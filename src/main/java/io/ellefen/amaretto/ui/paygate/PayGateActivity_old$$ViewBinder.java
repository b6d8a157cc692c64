/*
 * Binds the layout view with id supportTrial into the activity's supportTrial field, failing if
 * the view is missing from the layout, and sets the field back to null on unbind.
 */
package io.ellefen.amaretto.ui.paygate;

import adult.dating.amaretto.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PayGateActivity_old$$ViewBinder<T extends PayGateActivity_old> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.supportTrial, "field 'supportTrial'");
    target.supportTrial = finder.castView(view, R.id.supportTrial, "field 'supportTrial'");
  }

  @Override
  public void unbind(T target) {
    target.supportTrial = null;
  }
}
