package one.veriph.sdk.network

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import one.veriph.sdk.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the [VerificationApi] at BuildConfig.API_BASE_URL, or at the URL in the system property
 * [BASE_URL_PROPERTY] when it is set. A "READ_TIMEOUT" header (in milliseconds) becomes that call's
 * read timeout and is not sent.
 */
@Module
object RetrofitInstance {
    const val BASE_URL_PROPERTY = "veriph.apiBaseUrl"
    private const val READ_TIMEOUT_HEADER = "READ_TIMEOUT"

    @Provides
    @Singleton
    fun provideVerificationApi(): VerificationApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val readTimeout = request.header(READ_TIMEOUT_HEADER)?.toIntOrNull()
                if (readTimeout == null) {
                    chain.proceed(request)
                } else {
                    chain.withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .proceed(request.newBuilder().removeHeader(READ_TIMEOUT_HEADER).build())
                }
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VerificationApi::class.java)
    }
}
