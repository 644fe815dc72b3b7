/*
 * Registers BookVm with Hilt through two Dagger modules. BindsModule adds it to a String-keyed map
 * of ViewModel bindings. KeyModule contributes the same fully qualified class name to a set of
 * keys.
 */
package cn.li4.ztbl.ui.evaluation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BookVm_HiltModules {
  private BookVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string returned by KeyModule.provide so that both registrations
     * name the same entry.
     */
    @Binds
    @IntoMap
    @StringKey("cn.li4.ztbl.ui.evaluation.BookVm")
    public abstract ViewModel binds(BookVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cn.li4.ztbl.ui.evaluation.BookVm";
    }
  }
}
