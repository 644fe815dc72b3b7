/*
 * Builds an ApiRepository from an ApiService and an Application, each pulled from its Provider.
 * create() only stores the two providers without resolving them. get() resolves both providers at
 * call time and passes the values to newInstance, which calls the constructor directly.
 */
package cn.li4.ztbl.base;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiRepository_Factory implements Factory<ApiRepository> {
  private final Provider<ApiService> restApiProvider;

  private final Provider<Application> applicationProvider;

  public ApiRepository_Factory(Provider<ApiService> restApiProvider,
      Provider<Application> applicationProvider) {
    this.restApiProvider = restApiProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApiRepository get() {
    // Providers are resolved in constructor argument order, rest API first and then application.
    // Every get() call constructs a new repository; nothing is cached here.
    return newInstance(restApiProvider.get(), applicationProvider.get());
  }

  public static ApiRepository_Factory create(Provider<ApiService> restApiProvider,
      Provider<Application> applicationProvider) {
    return new ApiRepository_Factory(restApiProvider, applicationProvider);
  }

  public static ApiRepository newInstance(ApiService restApi, Application application) {
    return new ApiRepository(restApi, application);
  }
}
