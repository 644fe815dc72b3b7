/*
 * Wraps PaperDownloadVm_HiltModules.KeyModule.provide as a Factory of String that holds no state.
 * create() hands out a single shared instance, and get() returns the class-name key after a null
 * check.
 */
package cn.li4.ztbl.ui.download_paper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PaperDownloadVm_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaperDownloadVm_HiltModules_KeyModule_ProvideFactory create() {
    // INSTANCE is built when InstanceHolder is first loaded, so it is created on the first
    // create() call without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PaperDownloadVm_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PaperDownloadVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaperDownloadVm_HiltModules_KeyModule_ProvideFactory();
  }
}
