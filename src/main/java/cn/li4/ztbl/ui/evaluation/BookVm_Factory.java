/*
 * Creates BookVm instances from an Application and an ApiRepository, each obtained through a
 * Provider. create() stores the providers, and get() resolves both and forwards them to
 * newInstance. newInstance can also be called directly when both values are already resolved.
 */
package cn.li4.ztbl.ui.evaluation;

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
public final class BookVm_Factory implements Factory<BookVm> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiRepository> apiRepositoryProvider;

  public BookVm_Factory(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
  }

  @Override
  public BookVm get() {
    // Both providers are read on every call, so each get() returns a separate BookVm rather than a
    // cached one.
    return newInstance(applicationProvider.get(), apiRepositoryProvider.get());
  }

  public static BookVm_Factory create(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    return new BookVm_Factory(applicationProvider, apiRepositoryProvider);
  }

  // The arguments go to the BookVm constructor in its parameter order: application first, then
  // repository.
  public static BookVm newInstance(Application application, ApiRepository apiRepository) {
    return new BookVm(application, apiRepository);
  }
}
