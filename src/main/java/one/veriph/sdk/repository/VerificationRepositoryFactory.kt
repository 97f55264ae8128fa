/*
 * A singleton-scoped Dagger component joins the RetrofitInstance and VerificationDataSource
 * modules, so callers get an injected VerificationRepository.
 */
package one.veriph.sdk.repository

import dagger.Component

import javax.inject.Singleton

import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.network.VerificationDataSource

@Singleton
@Component(modules = [
    RetrofitInstance::class,
    VerificationDataSource::class
])
interface VerificationRepositoryFactory {
    fun verificationRepo(): VerificationRepository
}
