/*
 * Wires the login user-code fragment's views and click handlers, and returns an object that undoes
 * that wiring. bind looks up the title and code text views and stores them straight into the
 * fragment's fields. It then looks up the login, ten digit and backspace buttons and gives each a
 * click listener that calls the matching fragment method. Each button view is also kept in the
 * returned unbinder, because unbind needs it to detach its listener, while the two text fields are
 * reached through the target. bind must run before unbind, and unbind may run only once.
 */
package com.vellenex.visonicalerts.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vellenex.visonicalerts.R;

/**
 * The type parameter accepts the fragment or any subclass of it, so the same binder serves them
 * all.
 */
public class LoginUserCodeFragment$$ViewBinder<T extends LoginUserCodeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each button view found below can be stored in it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field or method in the error ButterKnife reports when the
    // id is missing from source, so a layout without this id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    // castView casts the found view to the field's declared type, TextView here.
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.user_code_text_view, "field 'userCodeTextView'");
    target.userCodeTextView = finder.castView(view, R.id.user_code_text_view, "field 'userCodeTextView'");
    view = finder.findRequiredView(source, R.id.login_button, "method 'doLogin'");
    unbinder.loginButton = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // previous one, so a fast double tap on login calls doLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    // The digit buttons follow the same pattern, and each listener calls the push method named for
    // its digit.
    view = finder.findRequiredView(source, R.id.digit0_button, "method 'push0'");
    unbinder.digit0Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push0();
      }
    });
    view = finder.findRequiredView(source, R.id.digit1_button, "method 'push1'");
    unbinder.digit1Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push1();
      }
    });
    view = finder.findRequiredView(source, R.id.digit2_button, "method 'push2'");
    unbinder.digit2Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push2();
      }
    });
    view = finder.findRequiredView(source, R.id.digit3_button, "method 'push3'");
    unbinder.digit3Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push3();
      }
    });
    view = finder.findRequiredView(source, R.id.digit4_button, "method 'push4'");
    unbinder.digit4Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push4();
      }
    });
    view = finder.findRequiredView(source, R.id.digit5_button, "method 'push5'");
    unbinder.digit5Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push5();
      }
    });
    view = finder.findRequiredView(source, R.id.digit6_button, "method 'push6'");
    unbinder.digit6Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push6();
      }
    });
    view = finder.findRequiredView(source, R.id.digit7_button, "method 'push7'");
    unbinder.digit7Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push7();
      }
    });
    view = finder.findRequiredView(source, R.id.digit8_button, "method 'push8'");
    unbinder.digit8Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push8();
      }
    });
    view = finder.findRequiredView(source, R.id.digit9_button, "method 'push9'");
    unbinder.digit9Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.push9();
      }
    });
    // Backspace calls pop, which removes the most recently entered digit.
    view = finder.findRequiredView(source, R.id.backspace_button, "method 'pop'");
    unbinder.backspaceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pop();
      }
    });
    // The returned unbinder holds the target until unbind is called.
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return its own InnerUnbinder subclass with extra
   * cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and every view that got a listener, since those views are not stored on the
   * fragment.
   */
  protected static class InnerUnbinder<T extends LoginUserCodeFragment> implements Unbinder {
    /**
     * Set to null by the first unbind, which is what makes a second call fail.
     */
    private T target;

    View loginButton;
    View digit0Button;
    View digit1Button;
    View digit2Button;
    View digit3Button;
    View digit4Button;
    View digit5Button;
    View digit6Button;
    View digit7Button;
    View digit8Button;
    View digit9Button;
    View backspaceButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws rather than touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Cleanup runs before the target is dropped, because unbind(T) works on it.
      unbind(target);
      target = null;
    }

    /**
     * Clears the two bound fields so the fragment no longer refers to the old views, then removes
     * each button's listener, which also drops that listener's reference to the fragment.
     */
    protected void unbind(T target) {
      target.titleTextView = null;
      target.userCodeTextView = null;

      loginButton.setOnClickListener(null);
      digit0Button.setOnClickListener(null);
      digit1Button.setOnClickListener(null);
      digit2Button.setOnClickListener(null);
      digit3Button.setOnClickListener(null);
      digit4Button.setOnClickListener(null);
      digit5Button.setOnClickListener(null);
      digit6Button.setOnClickListener(null);
      digit7Button.setOnClickListener(null);
      digit8Button.setOnClickListener(null);
      digit9Button.setOnClickListener(null);
      backspaceButton.setOnClickListener(null);
    }
  }
}
