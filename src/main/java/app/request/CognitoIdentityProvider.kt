/*
 * Cognito developer identity provider backed by a LambdaAwsObject. The identity id is read from
 * the session on each call, and refresh pushes the session's identity id and token through update
 * before returning that token.
 */
package app.request

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider
import com.amazonaws.regions.Regions
import com.zaldetra.global.telrerio.model.LambdaAwsObject

class CognitoIdentityProvider(
    accountId: String?,
    private val developerProvider: String,
    region: Regions,
    private val session: LambdaAwsObject
) : AWSAbstractCognitoDeveloperIdentityProvider(accountId, null, region) {

    override fun getProviderName(): String = developerProvider

    override fun getIdentityId(): String = session.identityId

    override fun refresh(): String? {
        update(session.identityId, session.token)
        return session.token
    }
}
