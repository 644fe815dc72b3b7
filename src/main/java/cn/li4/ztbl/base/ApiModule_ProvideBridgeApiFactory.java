/*
 * Supplies the ApiService binding by calling provideBridgeApi on the held ApiModule. get() goes
 * through the static provideBridgeApi, so both entry points apply the same null check.
 */
package cn.li4.ztbl.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiModule_ProvideBridgeApiFactory implements Factory<ApiService> {
  private final ApiModule module;

  public ApiModule_ProvideBridgeApiFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideBridgeApi(module);
  }

  public static ApiModule_ProvideBridgeApiFactory create(ApiModule module) {
    return new ApiModule_ProvideBridgeApiFactory(module);
  }

  public static ApiService provideBridgeApi(ApiModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, so a null ApiService
    // never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideBridgeApi());
  }
}
