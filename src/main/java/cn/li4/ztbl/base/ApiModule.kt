/*
 * Hilt module that builds one ApiService through ApiClient.create with a fixed base URL. The
 * singleton scope means every injection point shares that one instance.
 */
package cn.li4.ztbl.base

import cn.li4.lib_base.network.ApiClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ApiModule {


    @Provides
    @Singleton
    fun provideBridgeApi(): ApiService {
        return ApiClient.create(
            ApiService::class.java,
            "https://api.example/mobilev4.php/",
            ApiService::class.java
        )
    }
}
