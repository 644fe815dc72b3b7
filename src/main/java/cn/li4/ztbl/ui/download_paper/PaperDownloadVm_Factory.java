/*
 * Creates PaperDownloadVm instances from an Application and an ApiRepository, each obtained
 * through a Provider. create() stores the providers, and get() resolves both and forwards them to
 * newInstance. newInstance can also be called directly with already resolved values, skipping the
 * providers entirely.
 */
package cn.li4.ztbl.ui.download_paper;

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
public final class PaperDownloadVm_Factory implements Factory<PaperDownloadVm> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiRepository> apiRepositoryProvider;

  public PaperDownloadVm_Factory(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
  }

  @Override
  public PaperDownloadVm get() {
    // Each call resolves both providers afresh and builds a new view model, so this factory keeps
    // no instance between calls.
    return newInstance(applicationProvider.get(), apiRepositoryProvider.get());
  }

  public static PaperDownloadVm_Factory create(Provider<Application> applicationProvider,
      Provider<ApiRepository> apiRepositoryProvider) {
    return new PaperDownloadVm_Factory(applicationProvider, apiRepositoryProvider);
  }

  // The parameter order, application then repository, mirrors the PaperDownloadVm constructor that
  // this method calls.
  public static PaperDownloadVm newInstance(Application application,
      ApiRepository apiRepository) {
    return new PaperDownloadVm(application, apiRepository);
  }
}
