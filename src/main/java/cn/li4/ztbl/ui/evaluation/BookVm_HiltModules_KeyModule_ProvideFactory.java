/*
 * Wraps BookVm_HiltModules.KeyModule.provide as a Factory of String that holds no state. create()
 * returns one shared instance, and get() returns the key after a null check.
 */
package cn.li4.ztbl.ui.evaluation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BookVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BookVm_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class defers building INSTANCE until the first create() call, and the language's
    // class initialization makes that happen once.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BookVm_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BookVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookVm_HiltModules_KeyModule_ProvideFactory();
  }
}
