/*
 * Creates ZiXunVm instances from an Application and an ApiRepository, each obtained through a
 * Provider. create() stores the providers, and get() resolves both and forwards them to
 * newInstance. newInstance can also be called directly when the two values are already at hand,
 * bypassing the providers.
 */
package cn.li4.ztbl.ui.beginner;

import android.app.Application;

import cn.li4.ztbl.base.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ZiXunVm_Factory implements Factory<ZiXunVm> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiRepository> apiRepositoryProvider;

  public ZiXunVm_Factory(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
  }

  @Override
  public ZiXunVm get() {
    // Both providers are resolved on each call, so every get() yields a separate view model built
    // with whatever the providers return at that moment.
    return newInstance(applicationProvider.get(), apiRepositoryProvider.get());
  }

  public static ZiXunVm_Factory create(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    return new ZiXunVm_Factory(applicationProvider, apiRepositoryProvider);
  }

  // The arguments are passed in the same order as the ZiXunVm constructor's parameters:
  // application first, then repository.
  public static ZiXunVm newInstance(Application application, ApiRepository apiRepository) {
    return new ZiXunVm(application, apiRepository);
  }
}
