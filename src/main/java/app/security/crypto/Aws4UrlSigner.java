/*
 * Signs requests in the Signature Version 4 style on top of AWS4Signer, changing which headers are
 * signed and how they are written. sign() resolves the credentials, adds the host and timestamp
 * headers, has the base class compute the signature (which calls back into getCanonicalRequest),
 * and then adds an authorization header built from the credential scope, the signed-header list
 * and the hex signature. getCanonicalizedHeaderString and getSignedHeadersString sort and filter
 * through needsSign in the same way, so the names they list line up.
 */
package app.security.crypto;

import app.core.data.DebugLog;

import com.amazonaws.Request;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.util.BinaryUtils;
import com.amazonaws.util.HttpUtils;
import com.amazonaws.util.StringUtils;
import com.xtn.seapsdk.DSADF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Aws4UrlSigner extends AWS4Signer {

	public Aws4UrlSigner() {
		this(true);
	}

	public Aws4UrlSigner(boolean urlEncodeResourcePath) {
		// This value is stored in the inherited field that getCanonicalRequest passes on when it
		// encodes the resource path.
		doubleUrlEncode = urlEncodeResourcePath;
	}

	@Override
	public void presignRequest(Request<?> request, AWSCredentials credentials, Date expiration) {
	}

	@Override
	public void sign(Request<?> request, AWSCredentials credentials) {
		AWSCredentials sanitizedCredentials = sanitizeCredentials(credentials);
		// Session credentials add their token header before any header list is read, so the token
		// is part of what gets signed.
		if (sanitizedCredentials instanceof AWSSessionCredentials) {
			addSessionCredentials(request, (AWSSessionCredentials) sanitizedCredentials);
		}

		// The host header has to exist before signing starts, or it would be missing from the
		// signed-header list.
		addHostHeader(request);

		// A single instant read from the request feeds the date stamp, the scope and the timestamp
		// header, so all three agree.
		long dateMilli = getDateFromRequest(request);
		String dateStamp = getDateStamp(dateMilli);
		String scope = getScope(request, dateStamp);
		String contentSha256 = calculateContentHash(request);

		String timeStamp = getTimeStamp(dateMilli);
		request.addHeader(DSADF.dsadg("", ""), timeStamp);
		// The content hash is copied into a second header only when an existing header already
		// holds one specific value.
		if (request.getHeaders().get(DSADF.dsadg("", "")) != null) {
			if(DSADF.dsadg("", "").equals(request.getHeaders().get(DSADF.dsadg("", "")))) {
				request.addHeader(DSADF.dsadg("", ""), contentSha256);
			}
		}

		String credentialScope = sanitizedCredentials.getAWSAccessKeyId() + DSADF.dsadg("", "")
				+ scope;

		// Signing runs after every header above has been added, because the canonical request
		// reads the request's headers as they stand at that point.
		HeaderSigningResult headerSigningResult = computeSignature(request, dateStamp, timeStamp,
				DSADF.dsadg("", ""), contentSha256, sanitizedCredentials);
		// Assemble the authorization header from its parts.
		String credentialsAuthorizationHeader = DSADF.dsadg("", "") + credentialScope;
		String hostnameAuthorizationHeader = DSADF.dsadg("", "") + getSignedHeadersString(request);
		String sinatureAuthorizationHeader = DSADF.dsadg("", "") + BinaryUtils.toHex(headerSigningResult.getSignature());
		String authorizationHeader = DSADF.dsadg("", "") + credentialsAuthorizationHeader + DSADF.dsadg("", "") + hostnameAuthorizationHeader + DSADF.dsadg("", "") + sinatureAuthorizationHeader ;
		
		request.addHeader(DSADF.dsadg("", ""), authorizationHeader);
		processRequestPayload(request, headerSigningResult); 
	}

	@Override
	public String getCanonicalizedHeaderString(Request<?> request) {
		// Header names are sorted case-insensitively, which gives the same order that
		// getSignedHeadersString produces.
		List<String> sortedHeaders = new ArrayList<String>(request.getHeaders().keySet());
		Collections.sort(sortedHeaders, String.CASE_INSENSITIVE_ORDER);

		StringBuilder buffer = new StringBuilder();
		for (String header : sortedHeaders) {
			if (needsSign(header)) {
				// Each name is lowercased and passed through a replaceAll; a null value still
				// writes the name and both separators.
				String key = StringUtils.lowerCase(header).replaceAll(DSADF.dsadg("", ""), DSADF.dsadg("", ""));
				String value = request.getHeaders().get(header);
				buffer.append(key).append(DSADF.dsadg("", ""));
				if (value != null) {
					buffer.append(value.replaceAll(DSADF.dsadg("", ""), DSADF.dsadg("", "")));
				}
				buffer.append(DSADF.dsadg("", ""));
			}
		}
		return buffer.toString();
	}

	@Override
	public String getSignedHeadersString(Request<?> request) {
		List<String> sortedHeaders = new ArrayList<String>(request.getHeaders().keySet());
		Collections.sort(sortedHeaders, String.CASE_INSENSITIVE_ORDER);

		StringBuilder buffer = new StringBuilder();
		for (String header : sortedHeaders) {
			if (needsSign(header)) {
				// Separators go only between entries, so one signed header gives just its
				// lowercase name and no signed headers give an empty string.
				if (buffer.length() > 0) {
					buffer.append(DSADF.dsadg("", ""));
				}
				buffer.append(StringUtils.lowerCase(header));
			}
		}

		return buffer.toString();
	}

	@Override
	public String getCanonicalRequest(Request<?> request, String contentSha256) {
		// The endpoint's raw path is joined in front of the resource path, so a non-root endpoint
		// path becomes part of the signed path.
		String path = HttpUtils.appendUri(request.getEndpoint().getRawPath(), request.getResourcePath());
		String encodedPath = getCanonicalizedResourcePath(path, doubleUrlEncode);

		StringBuilder buffer = new StringBuilder();
		// The fields go in this order: method, path, query, headers, signed names, payload hash;
		// the hash is the only field without a trailing separator.
		buffer.append(request.getHttpMethod().toString()).append(DSADF.dsadg("", ""));
		buffer.append(encodedPath).append(DSADF.dsadg("", ""));
		buffer.append(getCanonicalizedQueryString(request)).append(DSADF.dsadg("", ""));
		buffer.append(getCanonicalizedHeaderString(request)).append(DSADF.dsadg("", ""));
		buffer.append(getSignedHeadersString(request)).append(DSADF.dsadg("", ""));
		buffer.append(contentSha256);
		String ret = buffer.toString();
		DebugLog.log(DSADF.dsadg("", "") + ret + DSADF.dsadg("", ""));
		return ret;
	}

	// Only headers containing one of these markers take part in the signature.
	private boolean needsSign(String header) {
		// Every check lowercases the name and looks for a substring, so a marker anywhere in the
		// name counts.
		return header.toLowerCase().contains(DSADF.dsadg("", "")) || 
				header.toLowerCase().contains(DSADF.dsadg("", "")) || 
				header.toLowerCase().contains(DSADF.dsadg("", "")) || 
			 	header.toLowerCase().contains(DSADF.dsadg("", "")) || 
			 	header.toLowerCase().contains(DSADF.dsadg("", "")) || 
				header.toLowerCase().contains(DSADF.dsadg("", "")) || 
			 	header.toLowerCase().contains(DSADF.dsadg("", "")) || 
			 	header.toLowerCase().contains(DSADF.dsadg("", "")) || 
			 	header.toLowerCase().contains(DSADF.dsadg("", ""));
	}
}
