/*
 * Binds the views of FinishEventDetailActivity for ButterKnife. bind creates an InnerUnbinder,
 * whose constructor looks up sixteen views in source by resource id and stores each into the
 * matching package-visible field of the activity. unbind later nulls those same fields. A second
 * unbind call throws.
 */
package com.evmerel.xfhqssp;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Reached through ButterKnife.bind(this) in the activity's onCreate. The returned Unbinder holds
 * the target until unbind is called.
 */
public class FinishEventDetailActivity$$ViewBinder<T extends FinishEventDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FinishEventDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Each findRequiredViewAsType call fails if the id is absent from source or the view is not of
     * the given class. A layout that lacks any of these sixteen ids stops binding at that point.
     * The quoted string only names the field in that failure message.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.sxbtTV = finder.findRequiredViewAsType(source, R.id.tv_sxbt, "field 'sxbtTV'", TextView.class);
      target.lbTV = finder.findRequiredViewAsType(source, R.id.tv_lb, "field 'lbTV'", TextView.class);
      target.sxjyTV = finder.findRequiredViewAsType(source, R.id.tv_sxjy, "field 'sxjyTV'", TextView.class);
      target.dlwzTV = finder.findRequiredViewAsType(source, R.id.tv_dlwz, "field 'dlwzTV'", TextView.class);
      target.jtdzTV = finder.findRequiredViewAsType(source, R.id.tv_jtdz, "field 'jtdzTV'", TextView.class);
      target.bgrTV = finder.findRequiredViewAsType(source, R.id.tv_bgr, "field 'bgrTV'", TextView.class);
      target.sjhmTV = finder.findRequiredViewAsType(source, R.id.tv_sjhm, "field 'sjhmTV'", TextView.class);
      target.qksmTV = finder.findRequiredViewAsType(source, R.id.tv_qksm, "field 'qksmTV'", TextView.class);
      target.tbdxTV = finder.findRequiredViewAsType(source, R.id.tv_tbdx, "field 'tbdxTV'", TextView.class);
      target.tbsjTV = finder.findRequiredViewAsType(source, R.id.tv_tbsj, "field 'tbsjTV'", TextView.class);
      target.zbdwTV = finder.findRequiredViewAsType(source, R.id.tv_zbdw, "field 'zbdwTV'", TextView.class);
      target.gridView = finder.findRequiredViewAsType(source, R.id.gv_photo, "field 'gridView'", MyGridView.class);
      target.cjsqBtn = finder.findRequiredViewAsType(source, R.id.btn_cjsq, "field 'cjsqBtn'", Button.class);
      target.wzckBtn = finder.findRequiredViewAsType(source, R.id.btn_wzck, "field 'wzckBtn'", Button.class);
      target.gridViewRelative = finder.findRequiredViewAsType(source, R.id.relative_gridView, "field 'gridViewRelative'", RelativeLayout.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.lv_event_detail, "field 'listView'", ListViewForScrollView.class);
    }

    /**
     * Clears exactly the fields set in the constructor, so the activity drops its view references.
     * Any field added to the constructor needs a matching line here.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.sxbtTV = null;
      target.lbTV = null;
      target.sxjyTV = null;
      target.dlwzTV = null;
      target.jtdzTV = null;
      target.bgrTV = null;
      target.sjhmTV = null;
      target.qksmTV = null;
      target.tbdxTV = null;
      target.tbsjTV = null;
      target.zbdwTV = null;
      target.gridView = null;
      target.cjsqBtn = null;
      target.wzckBtn = null;
      target.gridViewRelative = null;
      target.listView = null;

      // Nulling target is what makes a repeated unbind hit the IllegalStateException above instead
      // of clearing the fields twice.
      this.target = null;
    }
  }
}
